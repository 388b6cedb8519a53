/*
 * Forwards each activity's post-start and post-resume events to the ProcessLifecycleTracker held
 * by the given ProcessActivityCallbacks, which attaches one instance per activity before creation,
 * so the counts rise only after the activity's own onStart and onResume.
 */
package app.core;

import android.app.Activity;

public class ActivityPostCallbacks extends ActivityLifecycleCallbacksAdapter {

    public final ProcessActivityCallbacks tracker;

    public ActivityPostCallbacks(ProcessActivityCallbacks tracker) {

        this.tracker = tracker;
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        tracker.processTracker.activityStarted();
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        tracker.processTracker.activityResumed();

    }
}
