package app.core;

/**
 * Receives the signals of a {@link Source}: first the disposable of the subscription, then one
 * terminal signal, completion or an error.
 */
public interface Subscriber {
    void onSubscribe(Disposable disposable);

    void onComplete();

    void onError(Throwable error);
}
