package app.core;

/**
 * Medical-history drawable resource ids, each copied from the R.drawable field of the same name (R resolves to
 * app.core.R).
 */
public class DrawableRes {
    public static final int list_separator = R.drawable.list_separator;
    public static final int mediquo_circle_gray = R.drawable.mediquo_circle_gray;
    public static final int mediquo_circle_medicalhistory = R.drawable.mediquo_circle_medicalhistory;
}
