package app.core;

/** Result of one operation call. */
public interface OperationCallback {
    void onSuccess(OperationRequest request, OperationResponse response);

    void onFailure(OperationRequest request, Throwable t);
}
