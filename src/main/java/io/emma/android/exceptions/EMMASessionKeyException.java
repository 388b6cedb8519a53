package io.emma.android.exceptions;

/** The configured EMMA session key is missing or too short. */
public class EMMASessionKeyException extends Exception {
    public EMMASessionKeyException(String message) {
        super(message);
    }
}
