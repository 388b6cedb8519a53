package app.core;

import androidx.annotation.Keep;

/**
 * Body of 2/setup. sessionTimeout is the lowest app version code the server still accepts: a
 * larger value than the installed version code makes the splash screen ask for an update.
 */
@Keep
public class SetupResponse {
    public Long sessionTimeout;
}
