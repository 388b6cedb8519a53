/*
 * Shares tint settings between drawables. It holds the wrapped drawable's constant state plus a
 * tint list and mode, and each newDrawable call builds a TintDrawable from this state. The copy
 * constructor copies the four field references, so a copy shares the same wrapped state and color
 * list.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintState extends Drawable.ConstantState {

    public int changingConfigs;
    // Base drawable type
    public Drawable.ConstantState drawableState;
    // Tint
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = TintDefaults.DEFAULT_TINT_MODE;

    public TintState(TintState orig) {
        if (orig != null) {
            changingConfigs = orig.changingConfigs;
            drawableState = orig.drawableState;
            tintList = orig.tintList;
            tintMode = orig.tintMode;
        }
    }

    @Override
    public int getChangingConfigurations() {
        // Combines its own flags with the wrapped state's flags by bitwise OR, so 0x1 and 0x4 give
        // 0x5. A null wrapped state adds nothing.
        return changingConfigs | (drawableState != null ? drawableState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return new TintDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new TintDrawable(this, res);
    }
}
