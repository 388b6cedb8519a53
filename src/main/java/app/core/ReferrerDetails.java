package app.core;

import android.os.Bundle;

/** The Play Store's install referrer reply (install_referrer and the two timestamps). */
public class ReferrerDetails {
    public final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }
}
