package app.core;

/**
 * Build-time switches of this app flavour: the root check, the welcome (pre-login help) screen,
 * the profile completeness check before Home, and which optional fields the login form shows.
 */
public final class RootCheckConfig {
    /** Runs the root checks in RootCheckActivity. */
    public static final boolean ENABLED = true;
    /** Shows the welcome screen (its close leads to login) instead of going straight to login. */
    public static final boolean isEnabled = true;
    /** Sends users with an incomplete profile to the profile form before Home. */
    public static final boolean enabled = true;
    /** The login form asks for the DNI / NIE (sent as dni with the verification request). */
    public static final boolean dniEnabled = true;
    /** The login form asks for the e-mail address. */
    public static final boolean emailEnabled = false;
    /** The login screen links to the "more information" page (R.string.more_info_url). */
    public static final boolean moreInfoEnabled = true;
    /** The login screen offers the commercial-communications opt-in (sent as commercialCheck). */
    public static final boolean commercialCheckEnabled = true;
    /** Accepts any DNI text instead of matching R.string.dni_validation. */
    public static final boolean universalDniMode = false;

    private RootCheckConfig() {
    }
}
