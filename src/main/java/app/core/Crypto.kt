package app.core

import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException

/** Symmetric cipher for stored values; AesCipher is the implementation. */
interface Crypto {
    @Throws(MDEncryptionException::class)
    fun encrypt(data: ByteArray?): ByteArray?

    @Throws(MDEncryptionException::class)
    fun decrypt(data: ByteArray?): ByteArray?
}
