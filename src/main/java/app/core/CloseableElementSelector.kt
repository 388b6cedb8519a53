/*
 * Acts as the cast for the polymorphic key: it returns the element only when it is a
 * CloseableContextElement, and otherwise null.
 */
package app.core

import kotlin.coroutines.CoroutineContext

class CloseableElementSelector : Function1<CoroutineContext.Element, CloseableContextElement?> {

    override fun invoke(element: CoroutineContext.Element): CloseableContextElement? {
        if (element is CloseableContextElement) {
            return element
        }

        return null
    }

}
