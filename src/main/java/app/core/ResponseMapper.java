package app.core;

import io.reactivex.functions.Function;

/**
 * RxJava 2 Function under the name the update mappers implement.
 */
public interface ResponseMapper<T, R> extends Function<T, R> {
}
