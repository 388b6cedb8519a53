package app.core

import kotlin.coroutines.CoroutineContext.Element
import kotlinx.coroutines.ThreadContextElement

object CountElementFunction : (Any?, Element) -> Any? {
    // Yields the single thread context element itself, or the element count once there are several
    override fun invoke(countOrElement: Any?, element: Element): Any? {
        if (element is ThreadContextElement<*>) {
            // The fold starts at 0. The first element replaces it, the second gives 2, and each
            // later one adds 1.
            val count = countOrElement as? Int ?: 1
            return if (count == 0) element else count + 1
        }
        return countOrElement
    }
}
