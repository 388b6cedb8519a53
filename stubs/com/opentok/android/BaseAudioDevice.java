/*
 * Stand-in for the OpenTok Android SDK's BaseAudioDevice (com.opentok.android, not served here):
 * the audio device a session plays and records through. The session tells the device when the
 * call audio starts and stops; no samples are moved.
 */
package com.opentok.android;

public abstract class BaseAudioDevice {
    /** The session has connected: call audio begins. */
    public abstract boolean startRendering();

    /** The session has disconnected: call audio ends. */
    public abstract boolean stopRendering();
}
