package app.core;

/** The operation callback under the name the dispatcher uses. */
public interface ResponseCallback extends OperationCallback {
}
