/*
 * Wraps a platform SharedPreferences so that reads come back decrypted. Every getter takes the
 * stored string under the plain key, passes it to ValueEncryptor.decrypt with the requested type,
 * and returns the default when that gives null or throws. Writes go through edit(), which pairs
 * the raw editor with the same encryptor, and change listeners attach straight to the underlying
 * file.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.seldano.mdsecure.sharedpref.preference.SecuredEditor
import java.lang.reflect.Type

/**
 * Preferences whose values are stored encrypted (keys stay plain). Writes go through
 * SecuredEditor; each read decrypts back to the asked type, and a value that does not decrypt
 * reads as the default.
 */
class SecurePreferences private constructor(
    private val prefs: SharedPreferences,
    private val encryptor: ValueEncryptor
) : SharedPreferences {

    /**
     * Any exception from decrypting, such as a corrupt value or one of another type, becomes null.
     * Callers then see the default rather than a crash.
     */
    private fun <T> read(key: String?, type: Type): T? = try {
        encryptor.decrypt<T>(prefs.getString(key, null), type)
    } catch (e: Exception) {
        null
    }

    /**
     * Each key maps to its value decrypted as Any, and a key whose value cannot be read maps to
     * null.
     */
    override fun getAll(): MutableMap<String, *> =
        prefs.all.keys.associateWith { read<Any>(it, Any::class.java) }.toMutableMap()

    override fun getString(key: String?, defValue: String?): String? = read(key, String::class.java) ?: defValue

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        read(key, object : TypeToken<LinkedHashSet<String>>() {}.type) ?: defValues

    /**
     * The boxed Integer class is passed so that the decrypted value can be null and fall back to
     * defValue.
     */
    override fun getInt(key: String?, defValue: Int): Int = read(key, Int::class.javaObjectType) ?: defValue

    override fun getLong(key: String?, defValue: Long): Long = read(key, Long::class.javaObjectType) ?: defValue

    override fun getFloat(key: String?, defValue: Float): Float = read(key, Float::class.javaObjectType) ?: defValue

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = read(key, Boolean::class.javaObjectType) ?: defValue

    /**
     * This checks the raw file, so a key whose value cannot be decrypted still counts as present
     * while its getter returns the default.
     */
    override fun contains(key: String?): Boolean = prefs.contains(key)

    override fun edit(): SharedPreferences.Editor = SecuredEditor(encryptor, prefs.edit())

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    companion object {
        /** The private preferences file [name]; encrypted with [crypto] only when [encrypted]. */
        @JvmStatic
        fun create(context: Context, name: String, crypto: Crypto, encrypted: Boolean): SharedPreferences {
            val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            // When not encrypted, the bare preferences are returned and values are stored as plain
            // text.
            return if (encrypted) SecurePreferences(prefs, ValueEncryptor(crypto)) else prefs
        }
    }
}
