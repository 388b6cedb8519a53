package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
public val ZERO = Symbol("ZERO")

@JvmField
public val countElements: (Any?, CoroutineContext.Element) -> Any? = CountElementFunction

@JvmField
public val findElement: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    FindElementFunction

@JvmField
public val updateState: (ThreadState, CoroutineContext.Element) -> ThreadState = UpdateStateFunction.UPDATE

@JvmField
public val restoreState: (ThreadState, CoroutineContext.Element) -> ThreadState = UpdateStateFunction.RESTORE

/**
 * Updates context of current thread;
 * returns `oldState`— the state that is needed for [restoreThreadContext]
 */
public fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // count the thread context elements unless the caller already passed the result
    @Suppress("NAME_SHADOWING")
    val oldState = oldState ?: context.fold(0, countElements)
    // No thread context elements: ZERO tells restoreThreadContext that there is nothing to undo.
    if (oldState === 0) return ZERO
    return if (oldState is Int) { // countAll > 1 => allocate ThreadState
        // ThreadState keeps one old state per element in fold order, so restore can replay them.
        context.fold(ThreadState(context, oldState), updateState)
    } else { // countAll == 1
        (oldState as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

/**
 * Restores context of current thread;
 * `oldState` should be the result of the [updateThreadContext]
 */
public fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === ZERO) return
    if (oldState is ThreadState) {
        // Rewind the cursor that the update fold left at the element count, so restoring reads
        // from the first slot.
        oldState.index = 0
        context.fold(oldState, restoreState)
    } else {
        // A single element was updated, so find it again and hand its old state back.
        val state = context.fold(null, findElement) as ThreadContextElement<Any?>
        state.restoreThreadContext(context, oldState)
    }
}
