package app.core;

import io.reactivex.functions.Function;

/**
 * RxJava 2 Function under the name the list mappers implement.
 */
public interface Mapper<T, R> extends Function<T, R> {
}
