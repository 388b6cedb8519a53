package app.core

import kotlin.coroutines.CoroutineContext

class CloseableElementSelector : Function1<CoroutineContext.Element, CloseableContextElement?> {

    /**
     * Any element other than a CloseableContextElement yields null.
     */
    override fun invoke(p1: CoroutineContext.Element): CloseableContextElement? {
        if (p1 is CloseableContextElement) {
            return p1 as CloseableContextElement
        }

        return null
    }

}
