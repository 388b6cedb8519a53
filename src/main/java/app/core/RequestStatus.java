/*
 * Outcome of a request: success or one of three kinds of failure.
 */
package app.core;

public enum RequestStatus {
    SUCCESS, SERVER_ERROR, NO_CONNECTIVITY, UNKNOWN_ERROR
}
