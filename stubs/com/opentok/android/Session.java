/*
 * Stand-in for the OpenTok Android SDK's Session (com.opentok.android, not served here). The video
 * service is not reachable, so nothing goes over the network and no media flows: connect() checks
 * its arguments and reports the connection, publish() and subscribe() report their streams, and
 * streamReceived/streamDropped/reportError are where the other party's streams and service errors
 * enter the session. Listeners are called on the main thread, as the SDK does.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(context, apiKey, sessionId);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String apiKey;
    private final String sessionId;
    private final BaseAudioDevice audioDevice;
    private final List<Stream> remoteStreams = new ArrayList<>();
    private final List<SubscriberKit> subscribers = new ArrayList<>();
    private SessionListener sessionListener;
    private PublisherKit publisher;
    private boolean connected;

    protected Session(Context context, String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.audioDevice = AudioDeviceManager.getAudioDevice();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void connect(String token) {
        if (connected) {
            reportError(new OpentokError(OpentokError.Domain.SessionErrorDomain,
                    OpentokError.ErrorCode.SessionIllegalState, "Session is already connected"));
        } else if (isEmpty(sessionId)) {
            reportError(new OpentokError(OpentokError.Domain.SessionErrorDomain,
                    OpentokError.ErrorCode.InvalidSessionId, "No session id"));
        } else if (isEmpty(apiKey) || isEmpty(token)) {
            reportError(new OpentokError(OpentokError.Domain.SessionErrorDomain,
                    OpentokError.ErrorCode.AuthorizationFailure, "No API key or token"));
        } else {
            connected = true;
            if (audioDevice != null) audioDevice.startRendering();
            mainHandler.post(() -> {
                if (sessionListener != null) sessionListener.onConnected(this);
            });
        }
    }

    public void disconnect() {
        if (!connected) return;
        connected = false;
        final PublisherKit published = publisher;
        final List<SubscriberKit> subscribed = new ArrayList<>(subscribers);
        publisher = null;
        subscribers.clear();
        remoteStreams.clear();
        if (audioDevice != null) audioDevice.stopRendering();
        mainHandler.post(() -> {
            for (SubscriberKit subscriber : subscribed) subscriber.disconnected();
            if (published != null) published.streamDestroyed();
            if (sessionListener != null) sessionListener.onDisconnected(this);
        });
    }

    public void publish(PublisherKit publisherKit) {
        if (!connected) {
            mainHandler.post(() -> publisherKit.error(new OpentokError(OpentokError.Domain.PublisherErrorDomain,
                    OpentokError.ErrorCode.PublisherUnableToPublish, "Session is not connected")));
            return;
        }
        publisher = publisherKit;
        // The stream id is a random UUID made locally, whereas in the SDK a published stream's id
        // is assigned by the service.
        final Stream stream = new Stream(UUID.randomUUID().toString());
        mainHandler.post(() -> publisherKit.streamCreated(stream));
    }

    public void subscribe(SubscriberKit subscriberKit) {
        if (!connected || !remoteStreams.contains(subscriberKit.getStream())) {
            mainHandler.post(() -> subscriberKit.error(new OpentokError(OpentokError.Domain.SubscriberErrorDomain,
                    OpentokError.ErrorCode.SubscriberInternalError, "Stream is not in this session")));
            return;
        }
        subscribers.add(subscriberKit);
        mainHandler.post(subscriberKit::connected);
    }

    /** The other party has started publishing into this session. */
    public void streamReceived(Stream stream) {
        if (!connected || remoteStreams.contains(stream)) return;
        remoteStreams.add(stream);
        mainHandler.post(() -> {
            if (sessionListener != null) sessionListener.onStreamReceived(this, stream);
        });
    }

    /** The other party's stream has ended; its subscribers are disconnected. */
    public void streamDropped(Stream stream) {
        if (!remoteStreams.remove(stream)) return;
        final List<SubscriberKit> dropped = new ArrayList<>();
        for (SubscriberKit subscriber : subscribers) {
            if (subscriber.getStream() == stream) dropped.add(subscriber);
        }
        subscribers.removeAll(dropped);
        mainHandler.post(() -> {
            for (SubscriberKit subscriber : dropped) subscriber.disconnected();
            if (sessionListener != null) sessionListener.onStreamDropped(this, stream);
        });
    }

    /** A failure of the session is reported to its listener. */
    public void reportError(OpentokError error) {
        mainHandler.post(() -> {
            if (sessionListener != null) sessionListener.onError(this, error);
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
