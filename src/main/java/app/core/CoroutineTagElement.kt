/*
 * Defines a marker coroutine context element with no data of its own; its companion Key finds it
 * in a context.
 */
package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineTagElement : AbstractCoroutineContextElement(CoroutineTagElement)  {

    companion object Key : CoroutineContext.Key<CoroutineTagElement>

}
