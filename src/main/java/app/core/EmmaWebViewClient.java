package app.core;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the SDK's campaign pages: "emma://close" closes the page, links that are not
 * http(s) open outside the app, everything else loads in the web view.
 */
public class EmmaWebViewClient extends WebViewClient {
    public final Context context;

    public EmmaWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("emma".equals(uri.getScheme()) && "close".equals(uri.getHost())) {
            onClose();
            return true;
        }
        if (!EmmaCore.INSTANCE.isValidUrl(url)) {
            new ExternalUrlHandler(context).open(url);
            onExternalLinkOpened();
            return true;
        }
        return false;
    }

    /** The page asked to close; subclasses close what shows it. */
    public void onClose() {
        Logger.log("Web view close requested");
    }

    /** A link was handed to another app. */
    public void onExternalLinkOpened() {
        Logger.log("Web view link opened outside the app");
    }
}
