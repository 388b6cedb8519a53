/*
 * Keeps the signed-in user's state. Tokens, ids and contact fields live in shared preferences
 * under fixed keys, while the user data is held in memory and mirrored as JSON in a cache store.
 * The verify and mobile handlers write preferences only on a 200 result and then pass the outcome
 * on to the caller's callback. checkSessionToken and fetchUserData call the server through
 * ApiClient with the session token and the installation GUID, which is generated once and then
 * reused. Both read the static instance without a null check, so it must be assigned before they
 * run.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alan.esconsultation.R;
import com.google.gson.Gson;
import com.valvivo.chat.data.UserData;
import com.seldano.chat.data.webservices.entities.UserDataResponse;
import com.seldano.mdtrackinglib.data.UserExtraInfo;

import java.util.TreeMap;
import java.util.UUID;

import kotlin.collections.ArraysKt;

public class UserSession {

    /**
     * The shared session that the static helpers go through. getCurrentUser and getSession return
     * null while it is unset.
     */
    public static UserSession instance;

    public Context context;

    /** Told the outcome of 2/setup: the parsed setup, or null (with the error) when it failed. */
    public interface ResultListener {
        void onResult(Exception error, SetupResponse setup);
    }

    public UserData userData;

    public SetupResponse setupResponse;


    public UserSession(Context context) {
        this.context = context;

        ApiClient.getInstance(context);
    }


    /**
     * All three values are needed. Because getUserToken falls back to the mobile phone, a stored
     * phone number meets the user-token part even if no userToken is saved.
     */
    public boolean isLoggedIn() {
        return getSessionToken() != null && getUserToken() != null &&
                Preferences.sharedPreferences.getString("hash", null) != null;
    }


    /**
     * Returns the stored GUID if there is one. Otherwise it builds one and saves it, so later
     * calls get the same value until preferences are cleared.
     */
    public String getInstallationGuid() {
        String installationGuid = Preferences.sharedPreferences.getString("installationGuid", null);
        if (installationGuid == null) {
            // Generate installationGuid
            String uniqueId =
                    Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID) +
                            Build.VERSION.RELEASE +
                            Build.MODEL +
                            context.getString(R.string.api_key)
                            + Math.random();

            // nameUUIDFromBytes gives a name-based UUID from an MD5 hash. Because Math.random is
            // part of the input, a GUID made after preferences are cleared differs from the
            // earlier one.
            installationGuid = UUID.nameUUIDFromBytes(uniqueId.getBytes()).toString();

            StringUtils.putString(Preferences.sharedPreferences, "installationGuid", installationGuid);
        }

        return installationGuid;
    }

    /** The user's id in the chat service (the hash stored at verification), or null before it. */
    public String getUserId() {
        return Preferences.sharedPreferences.getString("hash", null);
    }

    public String getEmail() {
        return Preferences.sharedPreferences.getString("email", null);
    }

    public String getReferrer() {
        return Preferences.sharedPreferences.getString("referrer", null);
    }

    public String getSessionToken() {
        return Preferences.sharedPreferences.getString("sessionToken", null);
    }

    public String getMobilePhone() {
        return Preferences.sharedPreferences.getString("mobilePhone", null);
    }

    // Falls back to the mobile phone when no user token is stored.
    public String getUserToken() {
        String userToken = Preferences.sharedPreferences.getString("userToken", null);
        return userToken != null ? userToken : getMobilePhone();
    }


    /**
     * Only a 200 result without an error stores the code, hash, session token and user token. In
     * that case the response is cast to VerificationResponse. In every case the callback receives
     * the original error, code and response.
     */
    public void onVerifyResponse(String verificationCode, ApiClient.ResultCallback callback, Exception error, int responseCode, Object response) {

        if (error == null && responseCode == 200) {
            StringUtils.putString(Preferences.sharedPreferences, "verificationCode", verificationCode);

            VerificationResponse verifyResponse = (VerificationResponse) response;
            String hash = verifyResponse.hash;
            StringUtils.putString(Preferences.sharedPreferences, "hash", hash);
            String sessionToken = verifyResponse.sessionToken;
            StringUtils.putString(Preferences.sharedPreferences, "sessionToken", sessionToken);
            String userToken = verifyResponse.userToken;
            setUserToken(userToken);
        }

        callback.onResult(error, responseCode, response);
    }

    /**
     * The phone number is saved only when the request succeeds with 200. The callback always gets
     * a null response, so callers learn only the error and status code.
     */
    public void onMobileResponse(String mobilePhone, ApiClient.ResultCallback callback, Exception error, int responseCode, Object response) {

        if (error == null && responseCode == 200) {
            StringUtils.putString(Preferences.sharedPreferences, "mobilePhone", mobilePhone);
        }

        callback.onResult(error, responseCode, null);
    }

    /** Token of the chat service, stored once checksessiontoken has answered. */
    public String getChatToken() {
        return Preferences.sharedPreferences.getString("chatToken", null);
    }

    public void setChatToken(String chatToken) {
        StringUtils.putString(Preferences.sharedPreferences, "chatToken", chatToken);
    }

    /** The user data last fetched, else the copy cached by fetchUserData; null when neither exists. */
    public UserData getUser() {
        // Loads the cached copy lazily on the first call. Gson returns null for null input, so
        // when nothing is stored the field stays null and the next call reads the cache again.
        if (userData == null) {
            CacheStore.UserDataHolder cache = new Gson().fromJson(
                    EmmaCore.INSTANCE.read(context, "userData"), CacheStore.UserDataHolder.class);
            userData = cache != null ? cache.userData : null;
        }
        return userData;
    }

    /** The signed-in user's data (see getUser), or null before the user session exists. */
    public static UserData getCurrentUser() {
        return instance != null ? instance.getUser() : null;
    }

    /** The stored session token, or null when there is no session. */
    public static String getSession() {
        return instance != null ? instance.getSessionToken() : null;
    }

    /** Checks the stored session token with the server (2/checksessiontoken). */
    public static void checkSessionToken(ApiClient.ResultCallback callback) {
        // Each call takes a fresh map, so no headers carry over between requests.
        TreeMap<String, String> headers = new TreeMap<>();
        headers.put("apiKey", instance.context.getString(R.string.api_key));
        headers.put("sessionToken", instance.getSessionToken());
        ApiClient.getInstance(instance.context).get(
                "https://api.service.example/2/checksessiontoken?installationGuid=" + instance.getInstallationGuid(),
                headers, callback);
    }

    public void setUserToken(String userToken) {
        StringUtils.putString(Preferences.sharedPreferences, "userToken", userToken);
    }


    // Requests the user data; on failure the cached copy is used instead.
    public void fetchUserData(ApiClient.ResultCallback callback) {

        // The success path needs no error, a 200 code and a UserDataResponse. It updates the
        // in-memory data, rewrites the cache, stores the email and may send the UserExtra event.
        // Any other result falls back to the cached copy.
        ApiClient.ResultCallback userDataCallback = new ApiClient.ResultCallback() {
            @Override
            public void onResult(Exception e, int responseCode, Object response) {

                if (e == null && responseCode == 200 && response instanceof UserDataResponse) {
                    response.toString();

                    UserDataResponse userDataResponse = (UserDataResponse) response;

                    userData = userDataResponse.userData;
                    userData.toString();

                    CacheStore.UserDataHolder userCache = new CacheStore.UserDataHolder();
                    userCache.userData = userData;
                    EmmaCore.INSTANCE.store(context, "userData", new Gson().toJson(userCache));

                    StringUtils.putString(Preferences.sharedPreferences, "email", userData.email);

                    // The account type falls back to Free and the gender to Other when the server
                    // leaves the field null. The phone and email come from preferences, and the
                    // email was stored just above.
                    UserExtraInfo info = new UserExtraInfo(
                            null,
                            UserSession.instance.getMobilePhone(),
                            userData.firstName,
                            userData.lastName,
                            userData.status != null ? getAccountType(userData.status).name() : AccountType.Free.name(),
                            userData.gender != null ? getGenderType(userData.gender).name() : GenderType.Other.name(),
                            userData.birthDate,
                            null,
                            UserSession.instance.getEmail(),
                            null);

                    // The event is only sent when it is enabled in both event lists.
                    String[] trackedEvents = AppContext.context.getResources()
                            .getStringArray(ArrayResources.full_track_event_list);
                    if (AppContext.notificationIds.contains("UserExtra")
                            && ArraysKt.contains(trackedEvents, "UserExtra")) {
                        Analytics.track(EventType.UserExtra, info);
                    }
                } else { // Error or No Cache.

                    // Fallback, Restore cache.
                    CacheStore.UserDataHolder cache = new Gson().fromJson(
                            EmmaCore.INSTANCE.read(context, "userData"), CacheStore.UserDataHolder.class);

                    // When a cached copy exists, the failure is hidden from the caller, which gets
                    // a null error and 200 with the cached data.
                    userData = cache != null ? cache.userData : null;

                    // No user data, callback and exit.
                    if (userData == null) {
                        callback.onResult(e, responseCode, null);
                        return;
                    }
                }

                // Both the fresh path and the successful cache fallback reach this line, so the
                // error is cleared and the code is forced to 200.
                callback.onResult(null, 200, userData);
            }


            // Only 2 maps to Premium. 0, 1 and any other value map to Free, so a status of 1 is
            // reported as Free.
            AccountType getAccountType(Long status) {
                switch (status.intValue()) {
                    case 0: return AccountType.Free;
                    case 2: return AccountType.Premium;

                    default: return AccountType.Free;
                }
            }

            // 0 is Male, 1 is Female, anything else is Other.
            GenderType getGenderType(Long gender) {
                switch (gender.intValue()) {
                    case 0: return GenderType.Male;
                    case 1: return GenderType.Female;

                    default: return GenderType.Other;
                }
            }
        };


        // Accounts with status 0 or 1 get a random "ac" parameter.
        boolean ac = (instance.userData != null && instance.userData.status != null
                && (instance.userData.status == 0 || instance.userData.status == 1));

        // This map goes in the same argument position as the headers map in checkSessionToken.
        TreeMap<String, String> queryParams = new TreeMap<>();
        queryParams.put("apiKey", context.getString(R.string.api_key));
        queryParams.put("sessionToken", instance.getSessionToken());

        // The referrer and ac parts are appended only when they apply. With no referrer and ac
        // false, the URL ends at the deviceModel value. The OS version and model are concatenated
        // as they are.
        ApiClient.getInstance(context).get(
                "https://customer-api.example/2/" + "userdata?installationGuid=" + instance.getInstallationGuid() +
                        "&osName=android" +
                        "&osVersion=" + Build.VERSION.RELEASE +
                        "&appVersion=" + EmmaCore.INSTANCE.getAppVersion(context) +
                        "&deviceModel=" + Build.MODEL +
                        (instance.getReferrer() != null ? "&referrer=" + instance.getReferrer() : "") +
                        (ac ? "&ac=" + Math.random() : ""),
                queryParams,
                new CallbackBridge(userDataCallback)
        );
    }


}
