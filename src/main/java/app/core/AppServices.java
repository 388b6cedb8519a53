/*
 * Provides the process-wide entry point that turns tracked events and extra user info into work
 * for the tracker, user and campaign components, and defines the immutable tracker configuration
 * with its builder. Each tracking call quietly does nothing until config is assigned. Events reach
 * the observers before being queued, while extra info is checked against reserved keys before
 * going to the user manager.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import io.emma.android.exceptions.EMMASessionKeyException;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServices {
    public static volatile AppServices instance;
    public SdkComponents config;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes an
     * instance published inside the lock visible to threads that read it outside the lock.
     */
    public static AppServices getInstance() {
        if (instance == null) {
            synchronized (AppServices.class) {
                if (instance == null)
                    instance = new AppServices();
            }
        }
        return instance;
    }

    public boolean isConfigured() {
        return this.config != null;
    }

    /**
     * Logs an error and queues nothing when the token is null; otherwise builds an event request
     * tagged with the stored session key.
     */
    public void trackEvent(EventData data) {
        if (isConfigured()) {
            ConversionTracker tracker = config.conversionTracker;
            String token = data.token;
            if (token == null) {
                Logger.error("Token cannot be null", null);
            } else {
                EventRequest request = new EventRequest(ConfigManager.getInstance(config.context).getSessionKey(), token, false);
                Map<String, Object> attributes = data.attributes;
                if (attributes != null) {
                    request.addParam(EventParams.Key.EVENT_ATTRIBUTES, attributes);
                }
                List<RuleToken> ruleTokens = tracker.ruleTokens;
                // Without a rule list every event is checked against the rules
                if (ruleTokens == null || ruleTokens.contains(new RuleToken(token))) {
                    // The rules flag is recorded twice, as a request parameter and on the request
                    // object itself.
                    request.addParam(EventParams.Key.EMMA_RULES, "1");
                    request.hasRules = true;
                }
                tracker.services.observers.onEvent(request);
                tracker.services.requestQueue.add(request);
            }
        }
    }

    /**
     * Every key is checked first: one reserved key logs a debug message and aborts the whole call,
     * so even the valid attributes are not stored. A null map passes the check, but nothing is
     * sent.
     */
    public void trackExtraInfo(Map<String, String> attributes) {
        if (isConfigured()) {
            EmmaUserManager userManager = config.userManager;
            try {
                if (attributes != null) {
                    for (String key : attributes.keySet()) {
                        boolean reserved = false;
                        Iterator<String> iterator = EventParams.reservedKeys.iterator();
                        while (iterator.hasNext()) {
                            if (key.equals(iterator.next())) {
                                reserved = true;
                                break;
                            }
                        }
                        if (reserved) {
                            Logger.debug("Tag " + key + " invalid. Use another key name not reserved by eMMa");
                            return;
                        }
                    }
                }
                Logger.debug("Tracking extra info");
                if (attributes != null) {
                    // Copies into a HashMap so updateUser always receives a HashMap, whatever map
                    // type the caller passed.
                    HashMap<String, String> extraInfo = new HashMap<>();
                    for (Map.Entry<String, String> entry : attributes.entrySet()) {
                        extraInfo.put(entry.getKey(), entry.getValue());
                    }
                    userManager.updateUser(new HashMap<String, Object>(extraInfo), false);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Returns null when unconfigured and a new empty set when the campaign manager has no listener
     * set; otherwise it returns the manager's own set, so changes to it reach the manager.
     */
    public Set<CampaignStatusListener> getCampaignStatusListeners() {
        if (isConfigured()) {
            AbstractSet<CampaignStatusListener> listeners = config.campaignManager.listeners;
            return listeners == null ? new HashSet<>() : listeners;
        }
        return null;
    }

    public static final class TrackerConfig {
        public final Context context;
        public final String sessionKey;
        public final Boolean debug;
        public final String[] reservedKeys;
        public final String appKey;
        public final Integer logLevel;
        public final String sessionKeyPrefix;
        public final String sessionKeySuffix;
        public final Boolean trackingEnabled;
        public final String[] excludedKeys;

        private TrackerConfig(Builder builder) throws EMMASessionKeyException {
            context = builder.context;
            sessionKey = builder.sessionKey;
            appKey = builder.appKey;
            debug = builder.debug;
            // Sets the static Logger level for the whole process as a side effect: 2 when debug is
            // true, 0 when it is false or null.
            Logger.level = debug != null && debug ? 2 : 0;
            // The key must be non-null and at least 10 characters long; a 12-character key gives a
            // 3-character prefix and a 9-character suffix, so the prefix is never empty.
            if (sessionKey.length() < 10) {
                throw new EMMASessionKeyException("SessionKey must be more than 10 chars long");
            }
            sessionKeyPrefix = sessionKey.substring(0, sessionKey.length() - 9);
            if (sessionKey.length() < 10) {
                throw new EMMASessionKeyException("SessionKey must be more than 10 chars long");
            }
            sessionKeySuffix = sessionKey.substring(sessionKey.length() - 9);
            logLevel = builder.logLevel;
            reservedKeys = builder.reservedKeys;
            trackingEnabled = builder.trackingEnabled;
            excludedKeys = builder.excludedKeys;
        }


        public static final class Builder {
            public Context context;
            public String sessionKey;
            public String appKey;
            public Boolean debug;
            public Integer logLevel;
            public String[] reservedKeys;
            public Boolean trackingEnabled;
            public String[] excludedKeys;

            /**
             * Reads the session key from the app's manifest metadata; with a null context or no
             * metadata the key stays null until set directly.
             */
            public Builder(Context context) {
                this.context = context;
                if (context != null) {
                    Bundle metaData = AppInfo.Manifest.getMetaData(context.getApplicationContext());
                    if (metaData != null)
                        this.sessionKey = metaData.getString("io.emma.SESSION_KEY");
                }
            }
        }
    }
}
