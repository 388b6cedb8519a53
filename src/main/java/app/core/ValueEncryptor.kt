package app.core

import android.util.Base64
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Turns any preference value into an encrypted string (JSON, then the cipher, then Base64) and
 * back into the type the reader asks for. A null value stays null, so putting it removes the key.
 */
class ValueEncryptor(private val crypto: Crypto) {
    private val gson = Gson()

    fun encrypt(value: Any?): String? {
        if (value == null) return null
        val bytes = crypto.encrypt(gson.toJson(value).toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun <T> decrypt(text: String?, type: Type): T? {
        if (text == null) return null
        val bytes = crypto.decrypt(Base64.decode(text, Base64.NO_WRAP)) ?: return null
        return gson.fromJson<T>(String(bytes, Charsets.UTF_8), type)
    }
}
