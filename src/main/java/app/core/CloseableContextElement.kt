/*
 * Declares a dispatcher that is also Closeable. Its polymorphic key lets a context lookup find it
 * under the CoroutineDispatcher key.
 */
package app.core

import java.io.Closeable
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Closeable context element, keyed polymorphically under [CoroutineDispatcher].
 */
abstract class CloseableContextElement : CoroutineDispatcher(), Closeable {

    /**
     * Lookups by this key check the dispatcher slot and pass the element through the selector's
     * cast.
     */
    @ExperimentalStdlibApi
    companion object Key: AbstractCoroutineContextKey<CoroutineDispatcher, CloseableContextElement>(CoroutineDispatcher, CloseableElementSelector())

}
