package app.core;

import okhttp3.Response;

/**
 * Callback receiving the response of a request.
 *
 */
public interface Callback {
    /**
     * Called with the response of the request
     *
     * @throws Exception - throws Exception if smth went wrong
     */
    void onResult(Response response) throws Exception;
}
