/*
 * Derives one app-wide lifecycle from two counters. The listener's onStart and onResume call
 * activityStarted and activityResumed, while ProcessActivityCallbacks lowers the counters on pause
 * and stop and posts delayedPauseRunnable. All of this state sits in public fields that both
 * classes change, and handler runs the delayed work on the main looper. attach moves registry to
 * CREATED and registers those callbacks.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

/**
 * Lifecycle of the whole app process: started while any activity is started, resumed while any is
 * resumed. Pause and stop wait 700 ms so that switching activities does not count.
 */
public class ProcessLifecycleTracker implements LifecycleOwner {
    public int startedActivities;
    public int resumedActivities;
    /** Set once ON_PAUSE went out; the next stop of the last activity then sends ON_STOP. */
    public boolean stopDispatchPending;
    /**
     * Starts true so that the very first activity start sends ON_START.
     */
    public boolean stopDispatched = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public final Runnable delayedPauseRunnable = new Runnable() {
        @Override
        public void run() {
            // The counts are read again when the runnable fires, so an activity resumed in the
            // meantime keeps ON_PAUSE from going out.
            if (resumedActivities == 0) {
                stopDispatchPending = true;
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            if (startedActivities == 0 && stopDispatchPending) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                stopDispatched = true;
            }
        }
    };

    public final ReportFragment.ActivityInitializationListener listener = new ReportFragment.ActivityInitializationListener() {
        @Override
        public void onCreate() {
        }

        @Override
        public void onStart() {
            activityStarted();
        }

        @Override
        public void onResume() {
            activityResumed();
        }
    };

    /** Starts following the app's activities. */
    public void attach(Context context) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ProcessActivityCallbacks(this));
    }

    public void activityStarted() {
        startedActivities++;
        // Only the first start after a stop sends ON_START. For example, with A started, B
        // starting makes the count 2 and sends nothing.
        if (startedActivities == 1 && stopDispatched) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            stopDispatched = false;
        }
    }

    public void activityResumed() {
        resumedActivities++;
        if (resumedActivities == 1) {
            // Resuming after ON_PAUSE went out sends ON_RESUME. Resuming within the 700 ms cancels
            // the pending runnable instead, so switching activities sends no events.
            if (stopDispatchPending) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                stopDispatchPending = false;
            } else {
                handler.removeCallbacks(delayedPauseRunnable);
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
