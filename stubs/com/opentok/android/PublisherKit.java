/*
 * Stand-in for the OpenTok Android SDK's PublisherKit (com.opentok.android, not served here): the
 * local side of a call. It keeps the audio/video publish switches and tells its listener when the
 * session has published or dropped its stream. No camera or microphone is opened.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class PublisherKit {
    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final BaseVideoRenderer renderer;
    private PublisherListener publisherListener;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    private Stream stream;

    protected PublisherKit(Context context) {
        renderer = new BaseVideoRenderer(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        publisherListener = listener;
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        renderer.getView().setVisibility(publishVideo ? View.VISIBLE : View.INVISIBLE);
    }

    public View getView() {
        return renderer.getView();
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public Stream getStream() {
        return stream;
    }

    void streamCreated(Stream created) {
        stream = created;
        if (publisherListener != null) publisherListener.onStreamCreated(this, created);
    }

    void streamDestroyed() {
        Stream destroyed = stream;
        stream = null;
        if (destroyed != null && publisherListener != null) {
            publisherListener.onStreamDestroyed(this, destroyed);
        }
    }

    void error(OpentokError error) {
        if (publisherListener != null) publisherListener.onError(this, error);
    }
}
