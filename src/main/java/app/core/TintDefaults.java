/*
 * SRC_IN as the default tint mode paints the tint colour wherever the drawable is opaque and keeps
 * the drawable's alpha.
 */
package app.core;

import android.graphics.PorterDuff;

/** Defaults of tinted drawables. */
public final class TintDefaults {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    private TintDefaults() {
    }
}
