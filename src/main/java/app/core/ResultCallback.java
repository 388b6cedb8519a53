/*
 * Callback that receives one ListItem result through onResult.
 */
package app.core;

public interface ResultCallback {
    void onResult(ListItem item);
}
