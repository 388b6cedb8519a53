package app.core;

/**
 * Keeps a successful setup in the user session and tells the listener; any failure reaches the
 * listener as an error with a null setup.
 */
public final class SetupResponseHandler implements ApiClient.ResultCallback {
    public final UserSession session;
    public final UserSession.ResultListener listener;

    public SetupResponseHandler(UserSession session, UserSession.ResultListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onResult(Exception error, int statusCode, Object response) {
        if (error == null && statusCode == 200 && response instanceof SetupResponse) {
            session.setupResponse = (SetupResponse) response;
            listener.onResult(null, session.setupResponse);
        } else {
            listener.onResult(error != null ? error : new Exception("setup failed: HTTP " + statusCode), null);
        }
    }
}
