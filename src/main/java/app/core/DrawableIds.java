package app.core;

/** Drawables looked up by code that names them through this table, copied from R.drawable. */
public final class DrawableIds {
    // Video call controls (CallControlClickListener)
    public static final int mediquovc_ic_microphone_on = R.drawable.mediquovc_ic_microphone_on;
    public static final int mediquovc_ic_microphone_off = R.drawable.mediquovc_ic_microphone_off;
    public static final int mediquovc_ic_video_on = R.drawable.mediquovc_ic_video_on;
    public static final int mediquovc_ic_video_off = R.drawable.mediquovc_ic_video_off;

    private DrawableIds() {
    }
}
