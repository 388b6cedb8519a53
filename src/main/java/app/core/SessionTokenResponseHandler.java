package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A valid session token answers with the chat token, which is stored in the user session; the
 * callback is told the outcome either way.
 */
public final class SessionTokenResponseHandler implements ApiClient.ResultCallback {
    public final UserSession session;
    public final ApiClient.ResultCallback callback;

    public SessionTokenResponseHandler(UserSession session, ApiClient.ResultCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        if (error == null && statusCode == 200 && response instanceof JsonObject) {
            JsonElement chatToken = ((JsonObject) response).get("chatToken");
            if (chatToken != null && chatToken.isJsonPrimitive()) {
                session.setChatToken(chatToken.getAsString());
            }
        }
        callback.onResult(error, statusCode, response);
    }
}
