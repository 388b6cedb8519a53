/*
 * Turns a Graph "me" JSON response into a Profile built from its id, name fields and link, and
 * installs it as the current profile in the Facebook SDK's ProfileManager. Failures are ignored.
 */
package app.core;

import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileManager;
import com.facebook.internal.Utility;

import org.json.JSONObject;

public final class FacebookProfileCallback implements Utility.GraphMeRequestWithCacheCallback {
    @Override
    public void onSuccess(JSONObject userInfo) {
        final String id = userInfo.optString("id");
        if (id == null) {
            return;
        }
        final String link = userInfo.optString("link");
        Profile profile = new Profile(
                id,
                userInfo.optString("first_name"),
                userInfo.optString("middle_name"),
                userInfo.optString("last_name"),
                userInfo.optString("name"),
                link != null ? Uri.parse(link) : null,
                null
        );
        // Replaces whatever profile was current before.
        ProfileManager.getInstance().setCurrentProfile(profile);
    }

    @Override
    public void onFailure(FacebookException e) {

    }
}
