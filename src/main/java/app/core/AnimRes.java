package app.core;

/**
 * Medical-history anim resource ids, each copied from the R.anim field of the same name (R resolves to
 * app.core.R).
 */
public class AnimRes {
    public static final int mediquo_right_side_in = R.anim.mediquo_right_side_in;
    public static final int mediquo_hold = R.anim.mediquo_hold;
}
