package app.core;

/** Hears when the connection to the install referrer service is set up (0 = connected). */
public interface ReferrerReceiver {
    void onInstallReferrerSetupFinished(int responseCode);
}
