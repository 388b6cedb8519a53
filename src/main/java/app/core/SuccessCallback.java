package app.core;

import io.reactivex.functions.Consumer;

/**
 * RxJava 2 Consumer under the name the medical-history screens use for their success and error
 * callbacks.
 */
public interface SuccessCallback<T> extends Consumer<T> {
}
