/*
 * Single-method callback for anything that can be cancelled.
 */
package app.core;

public interface Cancelable {
    void cancel();
}
