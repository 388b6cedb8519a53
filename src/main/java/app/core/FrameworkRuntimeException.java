package app.core;

import android.util.AndroidRuntimeException;

/**
 * Unchecked, so callers need not declare it.
 */
public final class FrameworkRuntimeException extends AndroidRuntimeException {

    /**
     * Create a new FrameworkRuntimeException with message.
     *
     * @param detailMessage description of the exception
     */
    public FrameworkRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
