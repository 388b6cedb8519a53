/*
 * Encrypts and decrypts byte arrays with AES, using a key derived from a secret string. The init
 * block hashes the UTF-8 secret with MD5 to get the key and builds one Cipher that both methods
 * share. Each call re-initialises that Cipher in its own mode and wraps key, block-size and
 * padding failures in MDEncryptionException.
 */
package app.core

import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.SecretKeySpec

// Ref: http://www.java2s.com/Code/Android/Security/AESEncryption.htm

class AesCipher(secret: String?) : Crypto {

    private val secretKeySpec: SecretKeySpec
    private val cipher: Cipher

    /**
     * Both methods are synchronized because they re-init and run the single shared cipher. Without
     * the lock, a concurrent call could switch the cipher's mode in the middle of another call's
     * doFinal.
     */
    @Synchronized
    @Throws(MDEncryptionException::class)
    override fun encrypt(data: ByteArray?): ByteArray? {
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)
            return cipher.doFinal(data)
        } catch (e: InvalidKeyException) {
            throw MDEncryptionException(cause = e)
        } catch (e: IllegalBlockSizeException) {
            throw MDEncryptionException(cause = e)
        } catch (e: BadPaddingException) {
            throw MDEncryptionException(cause = e)
        }

    }

    @Synchronized
    @Throws(MDEncryptionException::class)
    override fun decrypt(data: ByteArray?): ByteArray? {
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
            return cipher.doFinal(data)
        } catch (e: InvalidKeyException) {
            throw MDEncryptionException(cause = e)
        } catch (e: IllegalBlockSizeException) {
            throw MDEncryptionException(cause = e)
        } catch (e: BadPaddingException) {
            throw MDEncryptionException(cause = e)
        }

    }

    val sourceUrl: String = "http://www.java2s.com/Code/Android/Security/AESEncryption.htm"

    init {
        // A null secret throws NullPointerException here. MD5 always yields 16 bytes, so the key
        // is AES-128 whatever the secret's length.
        val secretBytes = secret!!.toByteArray(Charset.forName("UTF-8"))
        val digest = MessageDigest.getInstance("MD5")
        val keyBytes = digest.digest(secretBytes)
        secretKeySpec = SecretKeySpec(keyBytes, "AES")
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    }
}
