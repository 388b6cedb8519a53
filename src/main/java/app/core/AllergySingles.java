package app.core;

import io.reactivex.Single;

/**
 * Single's static factories (just, error) under the name the detail screens call them by.
 */
public abstract class AllergySingles<T> extends Single<T> {
}
