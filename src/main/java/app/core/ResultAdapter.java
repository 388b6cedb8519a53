package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns the body of a 200 answer to 2/checkverificationcode into a VerificationResponse; a body
 * that is not one is reported as the error instead. Other results pass through unchanged.
 */
public final class ResultAdapter implements ApiCallbacks.ErrorCallback {
    public final Callback.ResultCallback callback;

    public ResultAdapter(Callback.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Exception error, int statusCode, Object response) {
        if (error == null && statusCode == 200 && response instanceof String) {
            VerificationResponse parsed;
            try {
                parsed = new Gson().fromJson((String) response, VerificationResponse.class);
            } catch (JsonParseException e) {
                callback.onResponse(e, statusCode, response);
                return;
            }
            if (parsed == null) {
                callback.onResponse(new JsonParseException("Empty verification response"), statusCode, null);
                return;
            }
            callback.onResponse(null, statusCode, parsed);
        } else {
            callback.onResponse(error, statusCode, response);
        }
    }
}
