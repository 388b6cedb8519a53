package app.core;

import android.content.Context;
import android.os.Bundle;

import io.emma.android.exceptions.EMMASessionKeyException;

/**
 * Start-up face of the marketing tracker: the configuration built from the session key and the
 * running session. The session is the tracker AppServices works with, so setting it configures
 * AppServices.
 */
public final class EmmaClient {
    private static final EmmaClient INSTANCE = new EmmaClient();

    public static EmmaClient getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return getSession() != null;
    }

    /** The running session, or null before start-up. */
    public EmmaSession getSession() {
        SdkComponents config = AppServices.getInstance().config;
        return config instanceof EmmaSession ? (EmmaSession) config : null;
    }

    public void setSession(EmmaSession session) {
        AppServices.getInstance().config = session;
    }

    /** Tracker settings; the session key must be at least 10 characters long. */
    public static final class Config {
        public final Context context;
        public final String sessionKey;
        public final boolean deepLinkAutoTracking;
        public final String[] powlinkDomains;
        public final String[] allowedPowlinkDomains;

        public Config(Builder builder) throws EMMASessionKeyException {
            if (builder.sessionKey == null || builder.sessionKey.length() < 10) {
                throw new EMMASessionKeyException("SessionKey must be more than 10 chars long");
            }
            context = builder.context;
            sessionKey = builder.sessionKey;
            deepLinkAutoTracking = builder.deepLinkAutoTracking == null || builder.deepLinkAutoTracking;
            powlinkDomains = builder.powlinkDomains != null ? builder.powlinkDomains : new String[0];
            allowedPowlinkDomains = builder.allowedPowlinkDomains != null ? builder.allowedPowlinkDomains : new String[0];
        }

        /** Starts from the "io.emma.SESSION_KEY" meta-data of the manifest, when present. */
        public static final class Builder {
            public Context context;
            public String sessionKey;
            public Boolean deepLinkAutoTracking;
            public String[] powlinkDomains;
            public String[] allowedPowlinkDomains;

            public Builder(Context context) {
                this.context = context;
                if (context != null) {
                    Bundle metaData = AppInfo.Manifest.getMetaData(context.getApplicationContext());
                    if (metaData != null) {
                        this.sessionKey = metaData.getString("io.emma.SESSION_KEY");
                    }
                }
            }
        }
    }
}
