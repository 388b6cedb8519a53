package app.core;

/** View ids of the SDK's web view layouts, copied from R.id. */
public final class EmmaViewIds {
    public static final int emma_webview = R.id.emma_webview;
    public static final int emma_main_webview = R.id.emma_main_webview;
    public static final int close_button = R.id.close_button;
}
