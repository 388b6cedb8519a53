/*
 * Wraps a SharedPreferences.Editor so that each typed put runs its value through
 * ValueEncryptor.encrypt and stores the result with putString under the same key. clear, remove,
 * apply and commit pass straight to the wrapped editor, so writes persist only once apply or
 * commit is called.
 */
package com.seldano.mdsecure.sharedpref.preference

import app.core.ValueEncryptor
import android.content.SharedPreferences
import androidx.annotation.Keep

class SecuredEditor(
    private val valueEncryptor: ValueEncryptor,
    private val editor: SharedPreferences.Editor
) : SharedPreferences.Editor {

    override fun apply() {
        editor.apply()
    }

    override fun clear(): SharedPreferences.Editor {
        editor.clear()
        // Returning the wrapper rather than the inner editor keeps chained puts going through
        // encryption.
        return this
    }

    override fun commit(): Boolean {
        return editor.commit()
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        // The value is stored as a string, so a plain getBoolean on this key would find a String
        // rather than a Boolean.
        editor.putString(key, valueEncryptor.encrypt(value))
        return this
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        editor.putString(key, valueEncryptor.encrypt(value))
        return this
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        editor.putString(key, valueEncryptor.encrypt(value))
        return this
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        editor.putString(key, valueEncryptor.encrypt(value))
        return this
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        editor.putString(key, valueEncryptor.encrypt(value))
        return this
    }

    override fun putStringSet(
        key: String?,
        values: MutableSet<String>?
    ): SharedPreferences.Editor {
        // The whole set is encrypted into one string, not stored as a string set.
        editor.putString(key, valueEncryptor.encrypt(values))
        return this
    }

    override fun remove(key: String?): SharedPreferences.Editor {
        editor.remove(key)
        return this
    }

    @Keep
    companion object {
        /**
         * Calls apply on whatever editor is passed in, without any encryption.
         */
        fun compatibilitySave(editor: SharedPreferences.Editor) {
            editor.apply()
        }
    }
}
