package app.core;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Reads the Play install referrer through the Install Referrer library, once.
 * clientState: 0 disconnected, 1 connecting, 2 connected, 3 closed.
 */
public class ReferrerClientImpl extends ReferrerClient {
    public final Context context;
    public int clientState;
    /** A connection of the caller's own to unbind on close; the library keeps its own. */
    public ServiceConnection serviceConnection;
    public InstallReferrerClient service;
    public ReferrerReceiver receiver;

    public ReferrerClientImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setReceiver(ReferrerReceiver receiver) {
        this.receiver = receiver;
    }

    /** Connects to the Play Store's referrer service; the receiver hears the library's response code. */
    public void startConnection() {
        if (clientState == 1 || clientState == 2) return;
        clientState = 1;
        service = InstallReferrerClient.newBuilder(context).build();
        service.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                clientState = responseCode == InstallReferrerClient.InstallReferrerResponse.OK ? 2 : 0;
                if (receiver != null) receiver.onInstallReferrerSetupFinished(responseCode);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                clientState = 0;
            }
        });
    }

    /** The referrer, its click and install-begin timestamps; the library connection ends here. */
    @Override
    public ReferrerDetails getDetails() throws RemoteException {
        InstallReferrerClient client = service;
        if (clientState != 2 || client == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        com.android.installreferrer.api.ReferrerDetails details = client.getInstallReferrer();
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", details.getInstallReferrer());
        bundle.putLong("referrer_click_timestamp_seconds", details.getReferrerClickTimestampSeconds());
        bundle.putLong("install_begin_timestamp_seconds", details.getInstallBeginTimestampSeconds());
        client.endConnection();
        return new ReferrerDetails(bundle);
    }
}
