/*
 * Stand-in for the OpenTok Android SDK's OpentokError (com.opentok.android, not served here): the
 * error handed to session, publisher and subscriber listeners.
 */
package com.opentok.android;

public class OpentokError {
    public enum Domain { SessionErrorDomain, PublisherErrorDomain, SubscriberErrorDomain }

    /**
     * Only seven codes exist in this stub, while the SDK's ErrorCode enum defines many more.
     */
    public enum ErrorCode {
        UnknownError(-1),
        AuthorizationFailure(1004),
        InvalidSessionId(1005),
        ConnectionFailed(1006),
        SessionIllegalState(1015),
        PublisherUnableToPublish(1500),
        SubscriberInternalError(2000);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }
    }

    private final Domain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    public OpentokError(Domain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public Domain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
