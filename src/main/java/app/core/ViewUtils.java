/*
 * Rounds a view by clipping its drawing to an outline provider that reports a rounded rectangle
 * the size of the view.
 */
package app.core;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/** View helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Rounds the view's corners by radius pixels (API 21 and later). */
    public static void setRadius(View view, final float radius) {
        // Outline clipping needs API 21, so older devices return here and keep square corners.
        if (Build.VERSION.SDK_INT < 21) return;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The size is read each time the outline is asked for, so the rounding follows the
                // view after it is resized.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
