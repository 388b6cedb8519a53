/*
 * Keeps the shared config's current activity in step with the app's activities and drives session
 * tracking from lifecycle callbacks. Creating a first activity other than the deep-link one starts
 * the session once: observers are notified and a start request is queued. Starting an activity can
 * record an automatic screen event. Resuming clears the paused flag and resets the session start
 * date when sessionActive was false. Pausing replaces any queued SessionTimeTask, which is handed
 * this tracker, with a new one that runs later on the main thread.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.emma.android.activities.EMMADeepLinkActivity;
import io.emma.android.activities.EMMAWebViewActivity;

import java.util.Date;
import java.util.HashMap;

@TargetApi(14)
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true, becomes false on every resume and true again on every pause.
     */
    public boolean paused = true;
    /**
     * Holds the last task posted by onActivityPaused so that the next pause can cancel it before
     * posting a new one.
     */
    public Runnable pendingRunnable;
    /**
     * Bound to the main looper, so the delayed pause tasks run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A false value seen at the next resume marks a new session, and the resume sets it back to
     * true.
     */
    public boolean sessionActive = true;
    public TrackerConfig config;

    public ActivityLifecycleTracker(TrackerConfig trackerConfig) {
        config = trackerConfig;
        SessionInfo session = config.session;
        // The config must carry a session; with none, throw null raises a NullPointerException and
        // the tracker is never built.
        if (session != null) {
            session.startDate = new Date();
            return;
        }
        throw null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TrackerConfig trackerConfig = config;
        trackerConfig.currentActivity = activity;
        // The deep-link activity sets the current activity but never starts the session.
        if (!activity.getClass().equals(EMMADeepLinkActivity.class)) {
            EventTracker eventTracker = trackerConfig.eventTracker;
            // The flag lets only the first qualifying creation build the start request; observers
            // see it before it joins the request queue.
            if (!eventTracker.sessionStarted.get()) {
                eventTracker.sessionStarted.set(true);
                SessionStartRequest request = new SessionStartRequest(eventTracker.config.context);
                eventTracker.config.observers.notifySessionStart(request);
                eventTracker.config.requestQueue.add(request);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TrackerConfig trackerConfig = this.config;
        trackerConfig.observers.notifyStart();
        Activity current = trackerConfig.currentActivity;
        // The preference defaults to true, so screen events are on unless turned off, and they are
        // skipped while the web view activity is current.
        if (ConfigManager.getInstance(activity).preferences.getBoolean("configuration_track_screen_events", true)
                && (current == null || !current.getClass().equals(EMMAWebViewActivity.class))) {
            String defaultName = ActivityLifecycleTracker.class.getSimpleName();
            // With no title, the screen name falls back to this class's simple name.
            String title = activity.getTitle() != null ? activity.getTitle().toString() : defaultName;
            HashMap<String, Object> screenParams = new HashMap<>();
            screenParams.put("e_event_type", "e_screen_event");
            screenParams.put("e_screen_name", title);
            this.config.eventTracker.trackEvent("emma_auto_event", screenParams, true);
        }
        // Ignored activity classes do not replace the current activity here, although
        // onActivityCreated and onActivityResumed set it for every activity.
        if (!this.config.ignoredActivities.contains(activity.getClass())) {
            this.config.currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // The old value is read before sessionActive is set, so a false flag gives resumed true
        // and the start date is reset once.
        boolean resumed = !sessionActive;
        sessionActive = true;
        if (resumed) {
            SessionInfo session = config.session;
            if (session != null) {
                session.startDate = new Date();
            } else {
                throw null;
            }
        }
        config.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        Runnable runnable = pendingRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // The new task runs 100 ms after the pause unless a later pause removes it first.
        handler.postDelayed(pendingRunnable = new SessionTimeTask(this), 100);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
