/*
 * Stand-in for the OpenTok Android SDK's Stream (com.opentok.android, not served here): a media
 * stream in a session, known only by its id. No media flows through it.
 */
package com.opentok.android;

public class Stream {
    private final String streamId;

    public Stream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
