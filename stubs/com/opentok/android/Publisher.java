/*
 * Stand-in for the OpenTok Android SDK's Publisher (com.opentok.android, not served here): a
 * PublisherKit for the device camera. cycleCamera switches between the front and back camera
 * setting; no camera is opened.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 0;

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private int cameraId = CAMERA_FRONT;

    protected Publisher(Context context) {
        super(context);
    }

    public void cycleCamera() {
        cameraId = cameraId == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
    }

    public int getCameraId() {
        return cameraId;
    }
}
