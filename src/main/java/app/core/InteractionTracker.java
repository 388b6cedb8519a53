package app.core;

import android.app.Activity;

import io.emma.android.messaging.EMMAWebView;

/** Reports clicks on a campaign's web view through the SDK's event tracker. */
public class InteractionTracker implements EMMAWebView.InteractionListener {
    public final Activity activity;
    public final InteractiveAdItem content;
    public final EventTracker eventTracker;

    public InteractionTracker(Activity activity, InteractiveAdItem content) {
        this.activity = activity;
        this.content = content;
        this.eventTracker = TrackerConfig.get(activity).eventTracker;
    }
}
