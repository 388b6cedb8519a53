/*
 * Callback an Activity implements to receive stored user info.
 */
package app.core;

import org.json.JSONObject;

public interface UserInfoInterface {

    void onUserInfo(JSONObject info);

    void onError(int reason);
}
