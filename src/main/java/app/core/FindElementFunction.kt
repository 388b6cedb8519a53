/*
 * Fold step that picks the first thread context element of a coroutine context.
 */
package app.core

import kotlin.coroutines.CoroutineContext.Element
import kotlinx.coroutines.ThreadContextElement

object FindElementFunction : (ThreadContextElement<*>?, Element) -> ThreadContextElement<*>? {
    override fun invoke(
        found: ThreadContextElement<*>?,
        element: Element
    ): ThreadContextElement<*>? {
        // Once an element is found, later elements are ignored; the result stays null if there is
        // none.
        return found ?: (element as? ThreadContextElement<*>)
    }
}
