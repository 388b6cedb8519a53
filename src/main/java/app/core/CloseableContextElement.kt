package app.core

import java.io.Closeable
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * Closeable context element, keyed polymorphically under [CoroutineDispatcherBase].
 */
abstract class CloseableContextElement : CoroutineDispatcherBase(), Closeable {

    /**
     * Lookups by this key find the element stored under the base key, and return it only when the
     * selector accepts it.
     */
    @ExperimentalStdlibApi
    companion object Key: AbstractCoroutineContextKey<CoroutineDispatcherBase, CloseableContextElement>(CoroutineDispatcherBase, CloseableElementSelector())

}
