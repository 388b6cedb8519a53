package app.core;

import android.content.Context;

/**
 * A started SDK session; pushId is the id of the last push the user opened, gcmRegistration the
 * activity told about the push token.
 */
public class EmmaSession extends SdkComponents {
    /** The install referrer connection of this session (install attribution at first start). */
    public final InstallReferrerTracker installReferrer;
    /** True while no screen of the app is in the foreground. */
    public boolean inBackground;

    public static volatile String pushId;
    public static volatile EmmaGcmRegistrationInterface gcmRegistration;

    public EmmaSession(Context context) {
        super(context);
        installReferrer = new InstallReferrerTracker(this);
    }
}
