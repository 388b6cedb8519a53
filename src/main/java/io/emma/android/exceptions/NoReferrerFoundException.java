package io.emma.android.exceptions;

/** No install referrer was read yet, or it could not be decoded. */
public class NoReferrerFoundException extends Exception {
    public NoReferrerFoundException() {
        super("No install referrer found");
    }
}
