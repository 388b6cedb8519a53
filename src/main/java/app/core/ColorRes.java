package app.core;

/**
 * Medical-history color resource ids, each copied from the R.color field of the same name (R resolves to
 * app.core.R).
 */
public class ColorRes {
    public static final int seldano_soft_gray = R.color.seldano_soft_gray;
}
