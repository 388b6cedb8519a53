package app.core

/**
 * Build-time switches of this app flavour: the root check, the welcome (pre-login help) screen,
 * the profile completeness check before Home, the login form's optional fields, encrypted
 * preferences, collegiate numbers and the video call banner.
 */
object FeatureFlags {
    /** Runs the root checks in RootCheckActivity. */
    const val rootCheckEnabled = true

    /** Shows the welcome screen (its close leads to login) instead of going straight to login. */
    const val welcomeEnabled = true

    /** Sends users with an incomplete profile to the profile form before Home. */
    const val profileCheckEnabled = true

    /** The login form asks for the DNI / NIE (sent as dni with the verification request). */
    const val dniEnabled = true

    /** The login form asks for the e-mail address. */
    const val emailEnabled = false

    /** The login screen links to the "more information" page (R.string.more_info_url). */
    const val moreInfoEnabled = true

    /** The login screen offers the commercial-communications opt-in (sent as commercialCheck). */
    const val commercialCheckEnabled = true

    /** Accepts any DNI text instead of matching R.string.dni_validation. */
    const val universalDniMode = false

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
