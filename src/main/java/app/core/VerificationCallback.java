package app.core;

import com.valvivo.chat.activities.VerificationCodeActivity;

/**
 * Result of checking the SMS code. Accepted: the user's data is fetched and the app goes on to the
 * profile form or Home; rejected (or no user data at all): the code field is marked wrong.
 */
public final class VerificationCallback implements ApiClient.ResultCallback {
    public final VerificationCodeActivity activity;

    public VerificationCallback(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        if (error != null || statusCode != 200) {
            VerificationCodeActivity.highlightError(activity);
            return;
        }
        UserSession.instance.fetchUserData((e, code, userData) -> {
            if (e == null && code == 200 && userData != null) {
                BaseActivity.Companion.checkUserInfoThenOpenHome(activity);
            } else {
                VerificationCodeActivity.highlightError(activity);
            }
        });
    }
}
