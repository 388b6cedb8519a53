/*
 * Parses the text of a successful answer into a Gson JsonObject and passes it to the wrapped
 * handler; all other results are handed on unchanged.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/** Reads the text of a 2/checksessiontoken answer as a JSON object before handing it on. */
public final class SessionTokenRequestCallback implements ApiClient.ResultCallback {
    public final ApiClient.ResultCallback handler;

    public SessionTokenRequestCallback(ApiClient.ResultCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        Object result = response;
        if (error == null && statusCode == 200 && response instanceof String) {
            try {
                JsonElement json = JsonParser.parseString((String) response);
                // Valid JSON that is not an object, such as "[1]", is handed on as a null result
                // with no error.
                result = json.isJsonObject() ? json.getAsJsonObject() : null;
            } catch (JsonParseException e) {
                // Malformed text turns into the error, and the result becomes null.
                error = e;
                result = null;
            }
        }
        handler.onResult(error, statusCode, result);
    }
}
