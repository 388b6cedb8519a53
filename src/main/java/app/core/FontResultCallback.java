package app.core;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

/**
 * Callback to be invoked for handling a font result. Results are posted to the given
 * handler, or to the main thread when no handler is given.
 */
public abstract class FontResultCallback {

    /**
     * Called when the font request finishes with a {@link Typeface}.
     */
    public abstract void onFontRetrieved(Typeface typeface);

    /**
     * Called when the font request failed.
     */
    public abstract void onFontRetrievalFailed(int reason);

    /**
     * A null handler means the main looper. The callback is always posted and runs later on the
     * handler's thread, even when the caller is already on that thread.
     */
    public final void callbackSuccess(final Typeface typeface, Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFontRetrieved(typeface);
            }
        });
    }

    /**
     * Same delivery rule as for success. The reason code is passed through unchanged.
     */
    public final void callbackFailed(final int reason, Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFontRetrievalFailed(reason);
            }
        });
    }
}
