package app.core;

import android.content.Context;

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

    /** The app's HTTP client (ApiCallbacks), as LoginActivity and VerificationCodeActivity reach it. */
    static ApiCallbacks getInstance(Context context) {
        return ApiCallbacks.getInstance(context);
    }

    /** Result of an HTTP request: the error (null when answered), the HTTP status and the body. */
    interface ResultCallback<T> extends ApiCallbacks.ErrorCallback {
    }
}
