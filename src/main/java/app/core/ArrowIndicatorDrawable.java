package app.core;

import android.content.Context;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer toggle's hamburger/arrow indicator (AppCompat's DrawerArrowDrawable). DrawerActionBarToggle
 * writes the two public fields and then calls invalidateSelf(), which hands them to the drawable.
 */
public class ArrowIndicatorDrawable extends DrawerArrowDrawable {
    /** Arrow flipped when the drawer is fully open. */
    public boolean verticalMirror;
    /** 0 = hamburger (closed), 1 = arrow (open). */
    public float progress;

    private boolean syncing;

    public ArrowIndicatorDrawable(Context context) {
        super(context);
    }

    @Override
    public void invalidateSelf() {
        if (!syncing) {
            syncing = true;
            // The setters invalidate only on change; the guard keeps them from re-entering here.
            setVerticalMirror(verticalMirror);
            setProgress(progress);
            syncing = false;
        }
        super.invalidateSelf();
    }
}
