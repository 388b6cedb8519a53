package app.core;

import android.app.Activity;

import java.io.Serializable;

/** How pushes are shown: the screen a push opens and the notification icon (stored as a file). */
public final class PushOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    public final Class<? extends Activity> pushClass;
    public final int notificationIcon;

    public PushOptions(Builder builder) {
        this.pushClass = builder.pushClass;
        this.notificationIcon = builder.notificationIcon;
    }

    public static final class Builder {
        public final Class<? extends Activity> pushClass;
        public final int notificationIcon;

        public Builder(Class<? extends Activity> pushClass, int notificationIcon) {
            this.pushClass = pushClass;
            this.notificationIcon = notificationIcon;
        }
    }
}
