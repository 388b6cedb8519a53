package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

/**
 * Manages storing/deleting/sending of the requests.
 *
 */
public class EventDispatcher {
    /**
     * Shared by every instance, so all dispatchers post their flushes to one background thread.
     */
    public static ScheduledExecutorService executor;
    public static ScheduledFuture flushFuture;
    // Events added while no api key is available
    public static List<Event> queuedEvents;
    /**
     * Keyed by event id, so adding an event with an id already pending replaces the earlier one.
     */
    public static Map<String, Event> pending;
    public DeviceInfo deviceInfo;
    public final ApiRequestManager requestHandler;
    public State state;
    public TrackerConfig config;
    public ApiRequestManager transport;

    /**
     * Constructor
     *
     * @param config - config object for the tracker
     */
    public EventDispatcher(TrackerConfig config) {
        this.deviceInfo = config.deviceInfo.deviceInfo;
        this.config = config;
        this.requestHandler = new ApiRequestManager(config);

        // Only the first instance creates the static collections; later instances reuse them and
        // keep what is already stored.
        if (queuedEvents == null) {
            queuedEvents = new CopyOnWriteArrayList<Event>();
        }

        if (pending == null) {
            pending = Collections.synchronizedMap(new HashMap<String, Event>());
        }

        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            // A future left from an earlier executor is cancelled before rescheduling.
            // cancel(false) lets a flush that is already running finish.
            if (flushFuture != null) {
                flushFuture.cancel(false);
                flushFuture = null;
            }
        }

        // Only one periodic flush exists across all instances. It runs at once, then every
        // "configuration_queue_time" seconds, 10 by default.
        if (flushFuture == null) {
            int initialDelay = 0;
            int period = ConfigManager.getInstance(config.context).preferences.getInt("configuration_queue_time", 10);
            flushFuture = executor.scheduleAtFixedRate(createFlushTask(), initialDelay, period, TimeUnit.SECONDS);
        }
    }

    public final synchronized Runnable createFlushTask() {
        return new Runnable() {
            @Override
            public void run() {
                flush();
            }
        };
    }

    /**
     * Sets the new state for the manager
     *
     * @param state - state to be set
     */
    public final void setState(State state) {
        this.state = state;
        // Returning to WAITING flushes at once only if some pending event is immediate. Other
        // events wait for the periodic task.
        if (state == State.WAITING) {
            boolean isImmediate = false;
            for (Event event : getEvents()) {
                if (event.isImmediate()) {
                    isImmediate = true;
                    break;
                }
            }
            if (isImmediate) {
                flush();
            }
        }
    }

    /**
     * Sends the operations to the server if necessary
     */
    public final synchronized void flush() {
        if (deviceInfo.apiKey != null && deviceInfo.apiKey.length() > 0) {
            for (Event event : queuedEvents) pending.put(event.id, event);
            queuedEvents.clear();
        }
        OperationRequest request = new OperationRequest();
        request.events = getEvents();

        boolean canSend = true;

        // Nothing is sent while a send is in progress, without an api key, or with no pending
        // events. Events stay pending in every case.
        if (state == State.SENDING) {
            canSend = false;
        } else if (!(deviceInfo.apiKey != null && deviceInfo.apiKey.length() > 0)) {
            canSend = false;
        } else if (request.events.size() < 1) {
            canSend = false;
            Logger.log("Empty operations");
        }

        if (!canSend) {
            return;
        }

        try {
            // Listeners hear onSent before the request goes out. An exception ends notification
            // for the remaining events but does not stop the send.
            for (Event event : request.events) {
                if (event instanceof CallbackEvent) {
                    CallbackEvent callbackEvent = (CallbackEvent) event;
                    if (callbackEvent.listener != null) {
                        // The path is reported when present, and the id otherwise.
                        String eventId = callbackEvent.path;
                        if (eventId == null) {
                            eventId = callbackEvent.id;
                        }
                        callbackEvent.listener.onSent(eventId);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // Entering SENDING before sending makes later flushes return early until the state changes
        // again.
        setState(State.SENDING);
        // Only immediate, removable events leave pending here. All others stay and are sent again
        // by later flushes.
        removeCompleted(request);
        requestHandler.send(request, new OperationCallback() {
            @Override public void onSuccess(OperationRequest r, OperationResponse response) { onResponse(r, response); setState(State.WAITING); }
            @Override public void onFailure(OperationRequest r, Throwable t) { EventDispatcher.this.onFailure(r, t); setState(State.ERROR); }
        });
    }

    /**
     * Adds new event to the storage
     *
     * @param event - event to be added
     */
    public synchronized void add(Event event) {
        // After opting out, events are dropped and never stored.
        boolean disabledTracking = ConfigManager.getInstance(config.context).preferences.getBoolean("configuration_emma_disabled_user_tracking", false);
        if (disabledTracking) {
            Logger.log("Discarded object because user opted out tracking");
            return;
        }
        config.eventIds.put(event.id, event.id);
        // Without an api key, events wait in queuedEvents until a flush finds the key.
        boolean hasApiKey = deviceInfo.apiKey != null && deviceInfo.apiKey.length() > 0;
        if (hasApiKey) {
            pending.put(event.id, event);
        } else {
            queuedEvents.add(event);
        }
        if (event.isImmediate()) {
            flush();
        }
    }

    /**
     * Matches the items of the response against the events of the request
     *
     * @param request  - the operations request sent for the server
     * @param response the operations response received
     */
    public final synchronized void onResponse(OperationRequest request, OperationResponse response) {
        if (response != null && response.attribution != null) {
            ConfigManager.getInstance(config.context).preferences.edit().putString("EMMA_preference_attr_campaign",
                    new com.google.gson.Gson().toJson(response.attribution)).apply();
            AttributionListener listener = TrackingManager.getInstance().getComponents().getAttributionModule().getListener();
            if (listener != null) listener.onResult(response.attribution);
        }
        if (response != null && response.items != null) {
            for (ValueHolder value : response.items) {
                String key = value.value;
                List<Event> events = request.events;
                if (events == null) continue;
                for (final Event evt : events) {
                    if (evt.id.equals(key)) { removeEvent(key); break; }
                }
            }
        }
    }

    /**
     * Handles the callbacks after receiving the error for certain data batch
     *
     * @param request - the operations request sent for the server
     * @param t       the throwable with the error occurred
     */
    public final synchronized void onFailure(OperationRequest request, Throwable t) {
        // After a TLS handshake failure the batch leaves pending and is not retried. Other
        // failures keep it for the next flush.
        if (t != null && t instanceof SSLHandshakeException && request != null) {
            for (Event event : request.events) removeEvent(event.id);
        }
        if (request != null) {
            try {
                for (Event event : request.events) {
                    if (event instanceof CallbackEvent) {
                        CallbackEvent callbackEvent = (CallbackEvent) event;
                        if (callbackEvent.listener != null) {
                            String eventId = callbackEvent.path;
                            if (eventId == null) {
                                eventId = callbackEvent.id;
                            }
                            callbackEvent.listener.onFailure(eventId);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * Gets the list of the operations for the current state of the eventDispatcher
     *
     * @return the list of the operations
     */
    public final List<Event> getEvents() {
        // Returns a fixed-size snapshot, so later changes to pending do not alter it.
        Event[] pendingArr = new Event[pending.values().size()];
        return Arrays.asList(pending.values().toArray(pendingArr));
    }

    /**
     * Removes the pending event with the given id
     *
     * @param eventId - eventId to remove
     */
    public final void removeEvent(String eventId) {
        // An unknown id is ignored and nothing is logged.
        if (pending.containsKey(eventId)) {
            pending.remove(eventId);
            Logger.log("Transmitted object with id: " + eventId);
        }
    }

    /**
     * Removes the events of the request that are immediate and removable
     *
     * @param request - request contained all the operations dispatched
     */
    public final synchronized void removeCompleted(OperationRequest request) {
        for (Event event : request.events) {
            if (event.isImmediate() && event.isRemovable()) removeEvent(event.id);
        }
    }

    public enum State {
        WAITING, SENDING, ERROR,
    }
}
