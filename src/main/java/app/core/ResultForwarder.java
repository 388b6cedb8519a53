/*
 * Forwards a result to the wrapped callback without its data: a failure passes its exception and
 * code through, and a 200 without an exception passes as success with null data.
 */
package app.core;

public class ResultForwarder implements ApiClient.ResultCallback {

    public final ApiClient.ResultCallback callback;

    public ResultForwarder(UserSession request, ApiClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Exception exception, int responseCode, Object data) {
        if (exception != null || responseCode != 200) {
            callback.onResult(exception, responseCode, null);
        } else callback.onResult(null, 200, null);
    }
}
