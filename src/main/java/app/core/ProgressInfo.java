package app.core;

import android.os.Handler;

/**
 * Upload progress of one ListItem: bytes transferred out of limit. report() tells the listener
 * about bytes transferred since the last report (on handler's thread when there is one); step is
 * how many bytes may pass between reports.
 */
public class ProgressInfo {

    public interface Listener {
        void onProgress(ListItem item, long transferred, long limit);
    }

    public final ListItem item;
    public final Handler handler;
    public final Listener listener;
    public long transferred;
    public long threshold;
    public long step;
    public long limit;

    public ProgressInfo(ListItem item, Handler handler, Listener listener, long limit) {
        this.item = item;
        this.handler = handler;
        this.listener = listener;
        this.limit = limit;
        this.step = Defaults.defaultStep();
    }

    public void report() {
        if (transferred <= threshold) {
            return;
        }
        final long current = transferred;
        final long max = limit;
        if (handler == null) {
            listener.onProgress(item, current, max);
        } else {
            handler.post(() -> listener.onProgress(item, current, max));
        }
        threshold = transferred;
    }
}
