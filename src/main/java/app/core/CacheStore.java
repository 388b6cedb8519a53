/*
 * Persists objects as encrypted text in private SharedPreferences, using one preferences file per
 * cache name. A save wraps the object in a one-field holder, turns it into JSON with Gson,
 * encrypts it with AES keyed by the MD5 digest of DoctorHelper.INSTANCE.getKey(), Base64-encodes
 * the result and stores it with the current DateUtils.INSTANCE.getVersionCode value. A read
 * reverses these steps and yields null when the entry is absent, was written under another version
 * code or fails to decrypt, and the typed getters then return null as well.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.seldano.chat.domain.entities.Message;
import com.seldano.chat.domain.entities.Doctor;
import com.seldano.chat.domain.entities.Setup;
import com.valvivo.chat.data.UserData;

import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CacheStore {

    public static UserData getUserData(Context context){
        Gson gson = new Gson();
        // Gson returns null for null input, so a missing or unreadable cache produces a null
        // holder, and this method returns null instead of throwing.
        UserDataHolder userDataHolder = gson.fromJson(readCache(context, "userData"), UserDataHolder.class);
        return userDataHolder != null ? userDataHolder.userData : null;
    }

    public static void saveUserData(Context context, UserData userData){
        UserDataHolder userDataHolder = new UserDataHolder();
        userDataHolder.userData = userData;
        Gson gson = new Gson();
        String userDataText = gson.toJson(userDataHolder);
        writeCache(context, "userData", userDataText);
    }

    public static String readCache(Context context, String cacheName){
        // The file name is the cache name with an underscore prefix, and the entry key is the
        // cache name itself; for room 42 that gives file "_room42" and key "room42".
        SharedPreferences prefs = context.getSharedPreferences("_" + cacheName, Context.MODE_PRIVATE);
        int version = prefs.getInt("cacheVersion", 0);
        String text = null;
        // Text stored under a different version code is skipped but not deleted; it stays until
        // the next write under that name replaces it.
        if (version == DateUtils.INSTANCE.getVersionCode(context)){
            text = prefs.getString(cacheName, null);
            if (text != null){
                String key = DoctorHelper.INSTANCE.getKey();
                byte[] textBytes = null;
                try {
                    MessageDigest digester = MessageDigest.getInstance("MD5");
                    digester.update(key.getBytes());
                    // MD5 always yields 16 bytes, which makes the SecretKeySpec an AES-128 key;
                    // writeCache derives the same bytes, so both sides agree.
                    byte[] keyBytes = digester.digest();

                    textBytes = Base64.decode(text, Base64.NO_WRAP);
                    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                    // Instantiate the cipher
                    Cipher cipher = Cipher.getInstance("AES");
                    // The bare "AES" transformation uses the provider's default mode and padding,
                    // so a read succeeds only when the write used the same transformation and key.
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    byte[] result = cipher.doFinal(textBytes);
                    text = new String(result, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a different key or corrupt Base64, is reported to
                    // callers as a missing cache by returning null.
                    text = null;
                }
            }
        }
        return text;
    }

    public static void saveMessages(Context context, int roomId, List<Message> messages){
        MessagesHolder messagesHolder = new MessagesHolder();
        messagesHolder.messages = messages;
        Gson gson = new Gson();
        String roomText = gson.toJson(messagesHolder);
        // Each room has its own preferences file, so saving one room's messages leaves the other
        // rooms untouched.
        writeCache(context, "room" + roomId, roomText);
    }

    public static List<Message> getMessages(Context context, int roomId){
        Gson gson = new Gson();
        MessagesHolder messagesHolder = gson.fromJson(readCache(context, "room" + roomId), MessagesHolder.class);
        return messagesHolder != null ? messagesHolder.messages : null;
    }

    public static Setup getSetup(Context context){
        Gson gson = new Gson();
        SetupHolder setupHolder = gson.fromJson(readCache(context, "setup"), SetupHolder.class);
        return setupHolder != null ? setupHolder.setup : null;
    }

    public static void writeCache(Context context, String cacheName, String text){
        SharedPreferences prefs = context.getSharedPreferences("_" + cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The current version code is stored with every write so that readCache can reject entries
        // written by another build.
        editor.putInt("cacheVersion", DateUtils.INSTANCE.getVersionCode(context));
        String key = DoctorHelper.INSTANCE.getKey();
        String encodedText = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(key.getBytes());
            byte[] keyBytes = digester.digest();

            byte[] textBytes = text.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] result = cipher.doFinal(textBytes);
            encodedText = Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption failed, encodedText is still null, and putting null removes the entry, so
        // a failed write leaves the cache empty rather than holding plain text.
        editor.putString(cacheName, encodedText);
        // commit writes synchronously before it returns, so a read made right afterward sees the
        // new value.
        editor.commit();
    }

    public static void removeCache(Context context, String cacheName){
        SharedPreferences prefs = context.getSharedPreferences("_" + cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the text entry is removed and the stored cacheVersion stays, so a later read finds
        // no text and returns null.
        editor.remove(cacheName);
        editor.commit();
    }

    /**
     * Each holder gives Gson an object with one named field to serialize, instead of a bare list
     * or value.
     */
    public static class SetupHolder {

        public Setup setup;

    }

    public static class DoctorsHolder {

        public List<Doctor> doctors;

    }

    public static class MessagesHolder {

        public List<Message> messages;

    }

    public static class UserDataHolder {

        public UserData userData;

    }

}
