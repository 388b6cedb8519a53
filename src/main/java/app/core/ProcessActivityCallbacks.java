/*
 * Lowers the ProcessLifecycleTracker's counts as activities pause and stop, while the
 * ActivityPostCallbacks attached to each activity raise them. When the resumed count reaches zero,
 * a delayed pause runnable is posted. When the started count reaches zero with a stop pending,
 * ON_STOP goes to the tracker's registry.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ReportFragment;

/** The app's activity callbacks that keep ProcessLifecycleTracker's counts. */
public class ProcessActivityCallbacks extends ActivityLifecycleCallbacksAdapter {

    public final ProcessLifecycleTracker processTracker;

    public ProcessActivityCallbacks(ProcessLifecycleTracker processTracker) {
        this.processTracker = processTracker;
    }

    @Override
    public void onActivityPreCreated(
            Activity activity,
            Bundle savedInstanceState) {
        // onActivityPreCreated is delivered only on API 29 and above, so the per-activity post
        // callbacks exist only there, and older versions take the ReportFragment path below.
        activity.registerActivityLifecycleCallbacks(new ActivityPostCallbacks(this));
    }

    @Override
    public void onActivityCreated(
            Activity activity,
            Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < 29) {
            ReportFragment.get(activity).setProcessListener(processTracker.listener);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        processTracker.resumedActivities--;
        // The decrement comes first, so only the drop from 1 to 0 posts the runnable, to run 700
        // ms later.
        if (processTracker.resumedActivities == 0) {
            processTracker.handler.postDelayed(processTracker.delayedPauseRunnable,
                    700);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        processTracker.startedActivities--;
        // Both conditions must hold, so reaching zero with no stop pending dispatches nothing and
        // leaves stopDispatched unchanged.
        if (processTracker.startedActivities == 0 && processTracker.stopDispatchPending) {
            processTracker.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            processTracker.stopDispatched = true;
        }
    }
}
