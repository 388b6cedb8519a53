package app.core;

/** Layouts of the SDK's web views, copied from R.layout. */
public final class EmmaLayoutIds {
    public static final int emma_webview = R.layout.emma_webview;
    public static final int emma_activity_webview = R.layout.emma_activity_webview;
}
