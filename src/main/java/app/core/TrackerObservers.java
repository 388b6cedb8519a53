/*
 * Passes tracker notifications on to listeners: each notify method calls the matching callback on
 * every observer in list order, synchronously on the caller's thread. An observer that throws
 * stops the loop, so the observers after it miss that notification.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells registered observers about app starts, session starts, user attributes and app events. */
public class TrackerObservers {
    public interface Observer {
        void onStart();

        void onSessionStart(Event sessionStart);

        void onUserAttributes(Map<String, Object> attributes);

        void onEvent(Event event);
    }

    /**
     * Each loop walks a snapshot of this copy-on-write list, so an observer added or removed
     * during a notification takes part only from the next one, and no
     * ConcurrentModificationException arises.
     */
    public final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public void notifyStart() {
        for (Observer o : observers) o.onStart();
    }

    public void notifySessionStart(Event sessionStart) {
        for (Observer o : observers) o.onSessionStart(sessionStart);
    }

    public void notifyUserAttributes(Map<String, Object> attributes) {
        for (Observer o : observers) o.onUserAttributes(attributes);
    }

    public void onEvent(Event event) {
        for (Observer o : observers) o.onEvent(event);
    }
}
