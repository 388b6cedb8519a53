/*
 * The answer text is parsed twice. One parse makes the SetupResponse for the handler, and the
 * other makes the Setup that is cached.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.seldano.chat.domain.entities.Setup;

/**
 * Reads the text of a 2/setup answer as a SetupResponse before handing it to the handler, and keeps
 * the client configuration in the "setup" cache (CacheStore.getSetup).
 */
public final class SetupRequestCallback implements ApiClient.ResultCallback {
    public final ApiClient.ResultCallback handler;

    public SetupRequestCallback(ApiClient.ResultCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        Object result = response;
        // Only a 200 string with no error is parsed; every other result goes on as it came.
        if (error == null && statusCode == 200 && response instanceof String) {
            try {
                Gson gson = new Gson();
                result = gson.fromJson((String) response, SetupResponse.class);
                UserSession session = UserSession.instance;
                // The cache is written only while a UserSession exists, but the handler still gets
                // the parsed response without one.
                if (session != null) {
                    CacheStore.SetupHolder holder = new CacheStore.SetupHolder();
                    holder.setup = gson.fromJson((String) response, Setup.class);
                    CacheStore.writeCache(session.context, "setup", gson.toJson(holder));
                }
            } catch (JsonParseException e) {
                // If either parse throws, the handler gets the parse error and a null result. When
                // the first parse fails, nothing is written to the cache.
                error = e;
                result = null;
            }
        }
        handler.onResult(error, statusCode, result);
    }
}
