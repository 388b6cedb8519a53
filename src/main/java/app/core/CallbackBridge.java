package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.seldano.chat.data.webservices.entities.UserDataResponse;

/**
 * Turns the text of a 2/userdata answer into a UserDataResponse before handing it on; errors,
 * other statuses and unreadable bodies pass through unchanged.
 */
public final class CallbackBridge implements ApiClient.ResultCallback {
    public final ApiClient.ResultCallback callback;

    public CallbackBridge(ApiClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        Object result = response;
        if (error == null && statusCode == 200 && response instanceof String) {
            try {
                UserDataResponse parsed = new Gson().fromJson((String) response, UserDataResponse.class);
                if (parsed != null) {
                    result = parsed;
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        callback.onResult(error, statusCode, result);
    }
}
