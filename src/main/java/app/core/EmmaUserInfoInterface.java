package app.core;

import org.json.JSONObject;

/** An activity that receives the user info the SDK stored, and the internal user id. */
public interface EmmaUserInfoInterface extends UserInfoInterface {
    void onUserInfoReceived(JSONObject data);

    void onUserInfoFailed(int reason);

    /** The internal user id (0 when none is stored); activities that do not need it ignore it. */
    default void onUserId(int id) {
    }

    @Override
    default void onUserInfo(JSONObject info) {
        if (info != null) onUserInfoReceived(info);
        else onUserInfoFailed(0);
    }

    @Override
    default void onError(int reason) {
        onUserInfoFailed(reason);
    }
}
