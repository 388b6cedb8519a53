package app.core;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Hands a request's result to the wrapped callback; a 200 body that is JSON arrives parsed (a
 * JsonElement), any other body as the text it is.
 */
public final class ApiCallbackWrapper implements ApiClient.ResultCallback {
    public final ApiClient.ResultCallback callback;

    public ApiCallbackWrapper(ApiClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        Object body = response;
        if (error == null && statusCode == 200 && response instanceof String) {
            try {
                body = JsonParser.parseString((String) response);
            } catch (JsonParseException e) {
                body = response;
            }
        }
        callback.onResult(error, statusCode, body);
    }
}
