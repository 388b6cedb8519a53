/*
 * Stand-in for the OpenTok Android SDK's AudioDeviceManager (com.opentok.android, not served
 * here): holds the audio device that sessions built afterwards use.
 */
package com.opentok.android;

public final class AudioDeviceManager {
    private static BaseAudioDevice audioDevice;

    private AudioDeviceManager() {
    }

    public static void setAudioDevice(BaseAudioDevice device) {
        audioDevice = device;
    }

    public static BaseAudioDevice getAudioDevice() {
        return audioDevice;
    }
}
