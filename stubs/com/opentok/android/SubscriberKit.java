/*
 * Stand-in for the OpenTok Android SDK's SubscriberKit (com.opentok.android, not served here):
 * the view of the other party's stream. It tells its listener when the session has subscribed it
 * and when its stream has gone. No media is received.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {
    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final Stream stream;
    private final BaseVideoRenderer renderer;
    private SubscriberListener subscriberListener;

    protected SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        this.renderer = new BaseVideoRenderer(context);
    }

    public void setSubscriberListener(SubscriberListener listener) {
        subscriberListener = listener;
    }

    public Stream getStream() {
        return stream;
    }

    public View getView() {
        return renderer.getView();
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    void connected() {
        if (subscriberListener != null) subscriberListener.onConnected(this);
    }

    void disconnected() {
        if (subscriberListener != null) subscriberListener.onDisconnected(this);
    }

    void error(OpentokError error) {
        if (subscriberListener != null) subscriberListener.onError(this, error);
    }
}
