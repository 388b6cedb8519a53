package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns the body of a 200 answer to 2/checkverificationcode into a VerificationResponse; a body
 * that is not one is reported as the error instead. Other results pass through unchanged.
 */
public final class ResultAdapter implements ApiClient.ResultCallback {
    public final ApiClient.ResultCallback callback;

    public ResultAdapter(ApiClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        if (error == null && statusCode == 200 && response instanceof String) {
            VerificationResponse parsed;
            try {
                parsed = new Gson().fromJson((String) response, VerificationResponse.class);
            } catch (JsonParseException e) {
                callback.onResult(e, statusCode, response);
                return;
            }
            if (parsed == null) {
                callback.onResult(new JsonParseException("Empty verification response"), statusCode, null);
                return;
            }
            callback.onResult(null, statusCode, parsed);
        } else {
            callback.onResult(error, statusCode, response);
        }
    }
}
