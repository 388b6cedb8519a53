package app.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a new copy of the state's drawable and tints it with the state's tint list and mode.
 */
public class TintDrawable extends DrawableWrapper {
    public final TintState state;

    public TintDrawable(TintState state, Resources res) {
        super(state.drawableState == null ? null : state.drawableState.newDrawable(res));
        this.state = state;
        setTintList(state.tintList);
        setTintMode(state.tintMode);
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return state;
    }
}
