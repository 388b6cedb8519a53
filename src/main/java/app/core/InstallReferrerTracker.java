/*
 * Reads the install referrer once the referrer client reports that setup has finished. It saves
 * the utm_* values and the click and install-begin timestamps in private shared preferences. It
 * then unbinds the client and, when a referrer string came back, asks the user manager to schedule
 * the install referrer. Values written by storeReferrer are later read back by
 * getAttributionParams, whose map trackInstall sends in an install request; getReferrerParams
 * instead parses the details held in memory. setReferrerDetails and getReferrerParams are
 * synchronized on the tracker, so a write from the callback and a read from another thread do not
 * interleave.
 */
package app.core;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

import io.emma.android.exceptions.NoReferrerFoundException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class InstallReferrerTracker extends BaseTracker implements ReferrerReceiver {

    /**
     * Only these keys from a referrer string are saved by storeReferrer; any other key is dropped.
     */
    public static final List<String> UTM_KEYS = Arrays.asList(
            "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"
    );

    /**
     * Created in the constructor; the setup callback casts it to ReferrerClientImpl to reach its
     * connection fields directly.
     */
    public ReferrerClient referrerClient;
    /**
     * Null until the setup callback sets it, and getReferrerParams throws while it is null.
     */
    public ReferrerDetails referrerDetails;

    public InstallReferrerTracker(TrackerConfig config) {
        // The base constructor runs before the context check, so it receives the config even when
        // the context is null and this constructor then throws.
        super(config);
        if (config.context != null) {
            referrerClient = new ReferrerClientImpl(config.context);
        } else {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
    }

    /**
     * Only response code 0 is processed; any other code is only logged.
     */
    public void onInstallReferrerSetupFinished(int responseCode) {
        Logger.log("Install referrer setup finished with code " + responseCode);

        // Check if setup correctly
        if (responseCode == 0) {
            Logger.log("Install referrer success response");
            try {
                ReferrerDetails referrerDetails = referrerClient.getDetails();
                // The details are stored even when they hold no referrer string, in which case
                // getReferrerParams throws.
                setReferrerDetails(referrerDetails);

                String referrer = referrerDetails.bundle.getString("install_referrer");
                boolean referrerPresent = false;
                if (referrer != null) {
                    referrerPresent = true;
                    Logger.log("Install referrer: " + referrer);
                    // Bundle.getLong returns 0 for a missing key, so 0 is saved when a timestamp
                    // is absent.
                    long clickTimestamp = referrerDetails.bundle.getLong("referrer_click_timestamp_seconds");
                    long beginTimestamp = referrerDetails.bundle.getLong("install_begin_timestamp_seconds");
                    Logger.log("Install referrer timestamps: [" + clickTimestamp + "," + beginTimestamp + "]");
                    Context context = config.context;
                    // Writes the utm_* values and the source label; the timestamps go to the same
                    // preferences file in a separate edit just below.
                    storeReferrer(context, referrer, "google_play_api");
                    SharedPreferences.Editor sp_edit = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).edit();
                    sp_edit.putLong("referrer_click_timestamp_seconds", clickTimestamp);
                    sp_edit.putLong("install_begin_timestamp_seconds", beginTimestamp);
                    sp_edit.apply();
                }

                // Close the connection to the referrer service
                ReferrerClientImpl clientImpl = (ReferrerClientImpl) referrerClient;
                // The teardown runs whether or not a referrer came back: the state field is set,
                // the connection is unbound and cleared, and the service is dropped.
                clientImpl.clientState = 3;
                ServiceConnection connection = clientImpl.serviceConnection;
                if (connection != null) {
                    clientImpl.context.unbindService(connection);
                    clientImpl.serviceConnection = null;
                }
                clientImpl.service = null;
                // Scheduling happens only after the client is torn down, and only when a referrer
                // string was saved.
                if (referrerPresent) {
                    config.userManager.scheduleInstallReferrer();
                }

            }
            catch (Exception e) {
                // Any exception from getDetails, saving or unbinding lands here; by then the
                // details field may already be set, and logResponseError gets a fixed code rather
                // than the service's.
                Logger.log("Install referrer error process response ", e);
                logResponseError(101);
            }

        }
        else {
            logResponseError(responseCode);
        }
    }

    /**
     * Throws NoReferrerFoundException when the details, the referrer string or its parsed map are
     * missing. Otherwise it adds both timestamps, as decimal strings, under their attribution
     * keys.
     */
    public synchronized HashMap<String, String> getReferrerParams() throws NoReferrerFoundException {

        if (referrerDetails == null) {
            throw new NoReferrerFoundException();
        }

        String referrerString = referrerDetails.bundle.getString("install_referrer");
        if (referrerString == null) {
            throw new NoReferrerFoundException();
        }
        HashMap<String, String> params = parseReferrer(referrerString);
        if (params == null) {
            throw new NoReferrerFoundException();
        }

        params.put(
                AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.INSTALL_CLICK_TIMESTAMP),
                String.valueOf(referrerDetails.bundle.getLong("referrer_click_timestamp_seconds"))
        );

        params.put(
                AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.INSTALL_BEGIN_TIMESTAMP),
                String.valueOf(referrerDetails.bundle.getLong("install_begin_timestamp_seconds"))
        );

        return params;
    }

    /**
     * URL-decodes the whole string, then splits it on '&' and '='. For example,
     * "utm_source=a&utm_term" gives {utm_source=a, utm_term=""}, and "k=b=c" keeps only "b". A
     * later duplicate key replaces an earlier one. It returns null only when decoding throws one
     * of the two caught exceptions.
     */
    public static HashMap<String, String> parseReferrer(String referrerString) {

        try {
            HashMap<String, String> referrerMap = new HashMap<String, String>();
            String referrer = URLDecoder.decode(referrerString, "UTF-8");
            String[] keyValuePairs = referrer.split("&");

            for (String pairs : keyValuePairs) {
                String[] keyValue = pairs.split("=");
                referrerMap.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            return referrerMap;
        } catch (UnsupportedEncodingException e) {
            Logger.log("Referrer unsupported encoding exception.");
        } catch (UnsupportedCharsetException e) {
            Logger.log("Referrer unsupported charset exception.");
        }

        return null;
    }

    /** Sends the install with the attribution parameters stored so far (utm_* and referrer times). */
    public void trackInstall() {
        // The request carries whatever getAttributionParams returns, which is null unless the
        // stored medium and campaign pass its checks.
        config.requestQueue.add(new InstallReferrerRequest(config.context, getAttributionParams(config.context)));
    }

    public synchronized void setReferrerDetails(ReferrerDetails referrerDetails) {
        this.referrerDetails = referrerDetails;
    }

    public final void logResponseError(int responseCode) {
        String responseError = "Install referrer response error with code " + responseCode;
        Logger.log(responseError);
    }

    /**
     * Unlike parseReferrer, a failed decode returns before anything is written, including the
     * source label.
     */
    public static void storeReferrer(Context context, String referrer, String referrerSource){
        SharedPreferences.Editor sp_edit = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).edit();
        String referrerString = null;

        try {
            referrerString = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.log("Referrer unsupported encoding exception.");
        } catch (UnsupportedCharsetException e) {
            Logger.log("Referrer unsupported charset exception.");
        }

        if (referrerString == null) {
            return;
        }

        String[] keyVal = referrerString.split("&");

        for (String pairs: keyVal) {
            String[] pairSplit = pairs.split("=");
            String key = pairSplit[0];
            // A pair with no '=' gets null here and is skipped, whereas parseReferrer maps it to
            // an empty string.
            String value = pairSplit.length > 1 ? pairSplit[1] : null;

            try {
                // Only whitelisted keys with a value are written; a repeated key keeps its last
                // value, because each putString overwrites the one before.
                if (UTM_KEYS.contains(key)) {
                    if (value != null) {
                        sp_edit.putString(key, value);
                    }
                }
            }
            catch (Exception e) {
                Logger.log("Referrer unsupported format.");
            }
        }
        // The source label is saved on every call that gets past decoding, even when no utm_* key
        // matched.
        sp_edit.putString("referrer_source", referrerSource);
        sp_edit.apply();
    }

    /**
     * Returns null unless the stored utm_medium equals the fixed medium value and utm_campaign is
     * set and not "-1"; that campaign becomes the referrer id.
     */
    public static ParamMap getAttributionParams(Context context) {
        ParamMap attributionMap = new ParamMap();

        String utm_medium = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).getString("utm_medium",null);
        String referral_id = null;
        if (utm_medium != null && utm_medium.equals("emma")) {
            referral_id = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).getString("utm_campaign",null);
        }
        else {
            return null;
        }

        if (referral_id == null || referral_id.equals("-1")) {
            return null;
        }

        String utm_term = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).getString("utm_term",null);
        String utm_content = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).getString("utm_content",null);
        // Missing timestamps read as 0 and are still added. For example, a matching medium with
        // campaign "42" and nothing else stored gives {referrer id=42, click=0, begin=0}; utm_term
        // and utm_content appear only when stored.
        Long referrer_click_timestamp_seconds = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).getLong("referrer_click_timestamp_seconds",0);
        Long install_begin_timestamp_seconds = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE).getLong("install_begin_timestamp_seconds", 0);

        attributionMap.put(
                AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.REFERER_ID),
                referral_id);

        if (utm_term != null) {
            attributionMap.put(
                    AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.UTM_TERM),
                    utm_term);
        }
        if (utm_content != null) {
            attributionMap.put(
                    AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.UTM_CONTENT),
                    utm_content);
        }

        attributionMap.put(
                AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.INSTALL_CLICK_TIMESTAMP),
                referrer_click_timestamp_seconds);


        attributionMap.put(
                AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.INSTALL_BEGIN_TIMESTAMP),
                install_begin_timestamp_seconds);

        return attributionMap;
    }
}
