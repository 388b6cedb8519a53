/*
 * Builds and caches device, OS and app details when constructed, keeps a persistent device id, an
 * advertising id and a JSON blob of user params in shared preferences, and copies location fields
 * into registration parameters. The constructor runs collectDeviceInfo, which calls getDeviceId;
 * that method fills in and saves the device id on first use. fetchGoogleAdId saves the user params
 * first. It then either notifies the config at once, when an id is already cached, or starts an
 * AdvertisingIdFetcher thread that stores an id and notifies afterwards. deliverUserInfo reads
 * back the same blob that storeInternalData merges into.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdentity extends BaseTracker {

    /**
     * Cached device info
     */
    public DeviceInfo deviceInfo;

    public DeviceIdentity(final TrackerConfig config) {
        super(config);
        LocationManager locationManager = (LocationManager) config.context.getSystemService(Context.LOCATION_SERVICE);
        // deviceInfo must exist before collectDeviceInfo runs, because that method writes straight
        // into its fields; since it is final, a subclass override cannot run while the object is
        // still being constructed.
        this.deviceInfo = new DeviceInfo();
        collectDeviceInfo();
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        // The "Undefined" default means nothing is stored yet, so only the first call on a device
        // reaches the Android ID lookup; later calls return the stored value.
        String result = config.tracker.storage.prefs.getString("eMMa_DeviceID", "Undefined");
        if(result.equals("Undefined")) {
            result = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String ANDROID_BroadCom = "9774d56d682e549c";
            // A null Android ID, or one equal to the fixed constant, is replaced by a fresh UUID;
            // because it is then saved, that random id stays the same on later calls.
            if(result == null || (ANDROID_BroadCom.equals(result))) {
                result = generateId();
            }
            SharedPreferences.Editor editor = config.tracker.storage.prefs.edit();
            editor.putString("eMMa_DeviceID", result);
            editor.apply();
        }
        return result;
    }

    /**
     * Saves the provided parameters to the JSON object with all values
     */
    public synchronized void storeInternalData(Map<String, ?> params) throws JSONException {
        //we get the current data
        JSONObject data;
        // An empty stored string means no blob yet, so a new object is started instead of parsing
        // the empty text; malformed stored text throws JSONException to the caller.
        String newDataJSON = config.tracker.storage.prefs.getString("eMMa_Internal_Data", "");
        if (newDataJSON == null || newDataJSON.isEmpty()) {
            data = new JSONObject();
        } else {
            data = new JSONObject(newDataJSON);
        }

        //update new attributes values
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // put replaces keys that already exist and leaves the others alone, e.g. stored
            // {"a":1} merged with params {a:2, b:3} gives {"a":2,"b":3}.
            data.put(entry.getKey(), entry.getValue());
        }
        // The method is synchronized on this instance, so two calls from this object cannot read
        // the same old blob and drop each other's keys.
        config.tracker.persistInternalData(data);
    }

    public void deliverUserInfo()  {
        JSONObject data = null;
        try {
            // When nothing is stored, parsing the empty string throws, the exception is ignored,
            // and the listener receives null.
            data = new JSONObject(this.config.tracker.storage.prefs.getString("eMMa_Internal_Data", ""));
        } catch (JSONException ignore) {
        }

        Activity activity = config.currentActivity;
        // Only the current activity is told, and only if it implements UserInfoInterface;
        // otherwise the result is just logged and onError is not called.
        if(activity instanceof UserInfoInterface) {
            ((UserInfoInterface) activity).onUserInfo(data);
        } else {
            Logger.log("getUserInfo: context is not an EMMAUserInfoInterface!");
        }
    }

    /**
     * Stores the user params, then notifies once the advertising id is cached,
     * fetching it in the background when it is missing.
     */
    public void fetchGoogleAdId() {
        String advertisingId = config.tracker.storage.prefs.getString("eMMa_GoogleAID", "");
        Map<String, Object> params = config.userApi.getParams();
        try {
            // Params are saved before the id check, so they are stored whether or not a fetch
            // starts; a JSON failure is logged and the flow continues.
            storeInternalData(params);
        } catch (JSONException e) {
            Logger.log(e);
        }
        // An empty cached id starts a new thread on every such call, and notifyDeviceIdReady then
        // runs on that thread, not on the caller's.
        if (advertisingId == null || (advertisingId.isEmpty())) {
            new Thread(new AdvertisingIdFetcher()).start();
        } else {
            config.notifyDeviceIdReady();
        }
    }

    /**
     * Obtains the Google advertising id, or a hashed device id when it is unavailable
     * or ad tracking is limited, caches it and notifies the config.
     */
    public class AdvertisingIdFetcher implements Runnable {
        @Override
        public void run() {
            Context context = config.context;
            // With a null context nothing is stored and notifyDeviceIdReady is never called.
            if (context != null) {
                String alternateId = null;
                String advertisingId = null;
                try {
                    // The client is found by reflection; any failure here or in the calls below,
                    // such as a missing class or method, lands in the Throwable catch and counts
                    // as no id.
                    Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Method method = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
                    Object advertisingIdClient = method.invoke(null, context);

                    method = advertisingIdClient.getClass().getMethod("isLimitAdTrackingEnabled");
                    Boolean isLimitAdTrackingEnabled = (Boolean) method.invoke(advertisingIdClient);

                    // A null flag counts as not limited; when tracking is limited, no advertising
                    // id is used and the hashed alternate id is stored instead.
                    if (isLimitAdTrackingEnabled != null && isLimitAdTrackingEnabled) {
                        advertisingId = null;
                    } else {
                        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    }
                } catch (Throwable t) {
                    Logger.logError("Error recovering Google AID:" + t.getLocalizedMessage());
                    advertisingId = null;
                }
                if (advertisingId == null) {
                    alternateId = generateAlternateAndroidId();
                }
                // Whichever id wins is cached, so the next fetchGoogleAdId finds a non-empty value
                // and skips the thread.
                String uuid = advertisingId != null ? advertisingId : alternateId;
                SharedPreferences.Editor editor = config.tracker.storage.prefs.edit();
                editor.putString("eMMa_GoogleAID", uuid);
                editor.apply();
                Logger.log("Obtained new uuid: " + uuid);
                config.notifyDeviceIdReady();
            }
        }
    }

    /**
     * Creates a new UUID
     */
    public String generateId() {
        // Each call returns a new value; collectDeviceInfo uses one for uuid, and getDeviceId may
        // use another on first run.
        return config.tracker.createUuid();
    }

    /**
     * Collects device info items
     */
    public final void collectDeviceInfo() {
        // uuid is new for every construction, while deviceId comes from preferences and persists.
        deviceInfo.uuid = generateId();
        deviceInfo.deviceId = getDeviceId();

        deviceInfo.model = Build.MODEL == null ? "Undefined" : Build.MODEL;
        String release = Build.VERSION.RELEASE;
        // Example: RELEASE "13" gives "Android 13"; a null or empty release gives "Android
        // undefined".
        OsInfo osInfo = new OsInfo(release != null && !release.isEmpty() ? "Android " + release : "Android undefined", Build.ID);

        BaseTracker tracker = config.tracker;
        AppInfo appInfo = new AppInfo();
        String versionName = "Undefined";
        try {
            // If the package lookup fails, the version stays "Undefined".
            versionName = tracker.config.context.getPackageManager()
                    .getPackageInfo(tracker.config.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e);
        }
        appInfo.version = versionName;
        // A missing SdkCore instance aborts construction here, after the device id is saved but
        // before osInfo and appInfo are assigned.
        if (SdkCore.getInstance(tracker.config.context) == null) {
            throw new NullPointerException();
        }
        appInfo.sdkVersion = String.valueOf(114);
        appInfo.locale = Locale.getDefault().toString();

        deviceInfo.osInfo = osInfo;
        deviceInfo.appInfo = appInfo;
    }



    /**
     * Adds the current location info to the parameters used when registering the user
     *
     * @param parameters the parameters to append the info
     */
    public void addLocationParams(Map<String, Object> parameters) {
        // Does nothing when deviceInfo or locationInfo is missing; each field is added only when
        // non-null, under the key AttributionKeys gives for it.
        if (this.deviceInfo != null && this.deviceInfo.locationInfo != null ) {
            if (this.deviceInfo.locationInfo.location != null) {
                // Coordinates are stored as decimal text, e.g. latitude 40.4168 becomes "40.4168".
                parameters.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.LATITUDE), String.valueOf(deviceInfo.locationInfo.location.getLatitude()));
                parameters.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.LONGITUDE), String.valueOf(deviceInfo.locationInfo.location.getLongitude()));
            }
            if (this.deviceInfo.locationInfo.city != null) {
                parameters.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.CITY), deviceInfo.locationInfo.city);
            }
            if (this.deviceInfo.locationInfo.country != null) {
                parameters.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.COUNTRY), deviceInfo.locationInfo.country);
            }
            if (this.deviceInfo.locationInfo.state != null) {
                parameters.put(AttributionKeys.getInstance().getKey(AttributionKeys.AttributionKey.STATE), deviceInfo.locationInfo.state);
            }
            // The log line prints the whole map, including entries the caller put in earlier.
            Logger.log("Registering User (ID=2) withParam:" + parameters.toString());
        }
    }

    private String generateAlternateAndroidId() {
        // Builds a pseudo-unique id from build fields, the Android ID and the WLAN MAC address
        Context context = this.config.context;

        String m_szDevIDShort;
        try {
            // Each Build field adds one digit, its length mod 10; with "35" in front that is 15
            // characters. A null field throws, and this part becomes null.
            m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                    (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                    (Build.USER.length() % 10); //13 digits
        } catch (Exception e) {
            Logger.log(e.getMessage(), null);
            m_szDevIDShort = null;
        }

        String m_szAndroidID = null;
        try {
            m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.log(e.getMessage(), null);
        }

        String m_szWLANMAC = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Logger.log(e.getMessage(), null);
        }

        // Concatenate all device information
        String stringToBeHashed = m_szDevIDShort + m_szAndroidID + m_szWLANMAC;

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.log(e);
        }
        messageDigest.update(stringToBeHashed.getBytes(), 0, stringToBeHashed.length());
        byte[] hashedBytes = messageDigest.digest();

        // Hexa conversion.
        String glueResult = new String();
        // Each digest byte gives two lowercase hex digits, high nibble first; MD5's 16 bytes give
        // 32 characters.
        for (int i = 0; i < hashedBytes.length; i++) {
            int halfbyte = (hashedBytes[i] >>> 4) & 0x0F;
            int two_halfs = 0;

            // The loop runs twice, because two_halfs++ < 1 is true only on the first check.
            // Example: byte 0xA7 gives halfbyte 10, so 'a', then 7, so "a7".
            do {
                glueResult += (0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10));
                halfbyte = hashedBytes[i] & 0x0F;
            } while (two_halfs++ < 1);
        }

        // The result is uppercased, so "a7" is returned as "A7".
        return (glueResult.toUpperCase());
    }
}
