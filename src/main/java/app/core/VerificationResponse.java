package app.core;

import androidx.annotation.Keep;

/** Tokens the server returns for an accepted SMS code (2/checkverificationcode) or user token (2/authenticate). */
@Keep
public class VerificationResponse {
    public String hash;
    public String sessionToken;
    public String userToken;
}
