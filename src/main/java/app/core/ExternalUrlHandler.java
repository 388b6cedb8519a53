/*
 * Hands a url to whichever app handles ACTION_VIEW for it: open rejects null and empty text before
 * parsing, and handle builds and starts the intent.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link outside the app (browser, store, dialer...) with an ACTION_VIEW intent. */
public class ExternalUrlHandler {
    private final Context context;

    public ExternalUrlHandler(Context context) {
        this.context = context;
    }

    public void open(String url) {
        if (url == null || url.isEmpty()) {
            Logger.log("Empty url, nothing to open");
            return;
        }
        handle(Uri.parse(url));
    }

    public void handle(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed so a context that is not an activity can start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app accepts the uri, only a log line is left and the caller is not told.
            Logger.log("No activity can open " + uri);
        }
    }
}
