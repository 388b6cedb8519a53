/*
 * Acts as the entry point for VIEW links by checking the link's host against a built-in short-link
 * domain and any domains stored in the configuration preferences. A matching link gets its id from
 * the first path segment, is reported to the event tracker as a powlink, and then brings up the
 * app's launcher activity. A link that does not match is handed to ExternalUrlHandler. Every path
 * ends in finish(), so the activity never stays on screen.
 */
package io.emma.android.activities;

import app.core.ConfigManager;
import app.core.ExternalUrlHandler;
import app.core.Logger;
import app.core.PowLinkData;
import app.core.TrackerConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.Set;

/**
 * Handles VIEW intents. Links whose host matches a short powlink domain are tracked
 * and bring the app's launch activity to the front; any other link is passed to
 * {@link ExternalUrlHandler}.
 */
public class EMMADeepLinkActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anything other than a VIEW intent is closed at once, without tracking or forwarding.
        if (getIntent() == null || getIntent().getAction() == null || !getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            finish();
            return;
        }

        final Uri url = getIntent().getData();
        if (url == null) {
            finish();
            return;
        }

        final Context ctx = getApplicationContext();

        boolean isShortLink = false;
        final String[] defaultShortLinks = { "pwlnk.io" }; // Default domain; configured domains are checked as well
        final SharedPreferences prefs = ConfigManager.getInstance(ctx).preferences;
        // Configured domains come from a string set; when none is stored, only the built-in domain
        // is checked.
        final Set<String> configuredLinksSet = prefs.getStringSet("configuration_powlink_domains", null);
        final String[] dynamicShortLinks = configuredLinksSet != null
                ? configuredLinksSet.toArray(new String[0])
                : null;

        final String host = url.getHost();
        if (host != null) {
            for (String link : defaultShortLinks) {
                // Matching is by substring, so a host such as go.pwlnk.io counts as a short link
                // as well as pwlnk.io itself.
                if (host.contains(link)) {
                    isShortLink = true;
                    break;
                }
            }
            if (dynamicShortLinks != null) {
                for (String link : dynamicShortLinks) {
                    if (host.contains(link)) {
                        isShortLink = true;
                        break;
                    }
                }
            }
        }

        if (!isShortLink) {
            (new ExternalUrlHandler(getApplicationContext())).handle(url);
            finish();
            return;
        }

        final List<String> segments = url.getPathSegments();
        if (segments.size() == 0 || url.getHost() == null) {
            Logger.log("Short powlink url with invalid format");
            finish();
            return;
        }

        final String domainUrl = url.getHost();

        String productId = segments.get(0);
        if (productId.length() == 0) {
            Logger.warn("STU powlink without id");
            finish();
            return;
        }

        // Strip a leading '~' from the id
        if (productId.charAt(0) == '~') {
            // Only one tilde is removed, so ~AB12 becomes AB12 and ~~AB12 becomes ~AB12.
            final StringBuilder sb = new StringBuilder(productId);
            sb.deleteCharAt(0);
            productId = sb.toString();
        }

        final PowLinkData powLinkData = new PowLinkData(productId, domainUrl);
        new TrackerConfig(ctx).eventTracker.track(powLinkData);

        // The main activity should be opened
        try {
            final PackageManager pkg = ctx.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher entry; the
            // resulting exception lands in the catch and is only logged.
            final Intent launch = pkg.getLaunchIntentForPackage(ctx.getPackageName());
            // SINGLE_TOP reuses the launcher activity when it is already on top instead of
            // stacking a second copy.
            launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ctx.startActivity(launch);
        } catch (Exception e) {
            Logger.log("The main activity can not be opened");
        }

        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
