/*
 * Abstract base keeping an enabled flag and a copy-on-write list of Cancelable listeners, whose
 * iterations see a snapshot of the list.
 */
package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CancelListenerHolder {
    public boolean enabled;
    public CopyOnWriteArrayList<Cancelable> listeners = new CopyOnWriteArrayList<>();

    public CancelListenerHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
