package com.seldano.mdsecure.sharedpref.encryption

/** A value could not be encrypted or decrypted (bad key, padding or block size). */
class MDEncryptionException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
