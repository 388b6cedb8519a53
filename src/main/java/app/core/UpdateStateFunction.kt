/*
 * Fold step with two modes. In update mode, it stores the old state of each thread context element
 * in the shared ThreadState array. In restore mode, it reads those states back, advancing the
 * index in the same order.
 */
package app.core

import kotlin.coroutines.CoroutineContext.Element
import kotlinx.coroutines.ThreadContextElement

class UpdateStateFunction(val mode: Int) : (ThreadState, Element) -> ThreadState {
    companion object {
        @JvmField val RESTORE = UpdateStateFunction(0)
        @JvmField val UPDATE = UpdateStateFunction(1)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(state: ThreadState, element: Element): ThreadState {
        when (this.mode) {
            0 -> {
                if (element is ThreadContextElement<*>) {
                    // The index must be reset to 0 before restoring, as restoreThreadContext does,
                    // so that each element gets its own saved slot.
                    val oldState = state.array[state.index++]
                    (element as ThreadContextElement<Any?>).restoreThreadContext(state.context, oldState)
                }
                return state
            }

            1 -> {
                if (element is ThreadContextElement<*>) {
                    val newState = element.updateThreadContext(state.context)
                    state.array[state.index++] = newState
                }
                return state
            }

            else -> throw NullPointerException()
        }
    }
}
