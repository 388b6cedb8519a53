/*
 * Wraps another ResultCallback. When a call succeeds with HTTP 200 and a String body, it parses
 * that body as JSON into an ApiResponse before passing it on; every other result is forwarded
 * unchanged.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

/**
 * Simple callback wrapper that will attempt to deserialize to an ApiResponse
 *
 */
public final class JsonResponseCallback implements ApiClient.ResultCallback
{
    public final ApiClient.ResultCallback callback;

    public JsonResponseCallback(ApiClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Exception error, int resultCode, Object result)
    {
        if (
            error == null &&
            resultCode == 200 &&
            result != null &&
            result instanceof String
         )
        {
            // A new Gson is built on each call. A malformed body makes fromJson throw, and that
            // exception reaches the caller of onResult, not the wrapped callback.
            Object parsed = new Gson().fromJson((String)result, (Type) ApiResponse.class);
            this.callback.onResult(
                    error,
                    resultCode,
                    Primitives.wrap(ApiResponse.class).cast(parsed)
            );
        }
        else
        {
            this.callback.onResult(error, resultCode, result);
        }
    }
}
