package app.core;

import android.content.Context;

/** Gives code that has only a context (a service, a receiver) the process-wide SDK config. */
public class ContextHolder {
    public final TrackerConfig config;

    public ContextHolder(Context context) {
        this.config = TrackerConfig.get(context);
    }
}
