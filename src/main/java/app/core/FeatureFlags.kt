package app.core

/** Build-time switches of this app flavour. */
object FeatureFlags {
    /** Keeps the SDK preferences encrypted (SecurePreferences). */
    @JvmField
    var secureStorage = true

    /** Shows the professionals' collegiate numbers in the chat screens. */
    @JvmField
    var showCollegiateNumbers = true

    /** Offers the video call banner on Home to users whose plan includes video calls. */
    @JvmField
    var videoCallEnabled = true
}
