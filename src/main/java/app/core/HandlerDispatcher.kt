/*
 * Runs coroutine work on an Android Handler's looper by posting each runnable to it. Each
 * non-immediate instance builds one immediate twin on the same handler, and equality follows the
 * handler's identity.
 */
package app.core

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches work by posting it to [handler]. The immediate variant runs work in place
 * when the caller is already on the handler's looper.
 */
internal class HandlerDispatcher(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : BaseHandlerDispatcher() {

    @Volatile
    private var _immediate: HandlerDispatcher? = if (invokeImmediately) this else null

    override val immediate: HandlerDispatcher

    init {
        // The twin's own init finds _immediate already set to itself, so construction stops after
        // one level.
        immediate =
            _immediate ?: HandlerDispatcher(handler, name, true).also { _immediate = it }
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // Only the immediate variant skips posting, and only when the caller is already on the
        // handler's looper; every other case posts.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }

    override fun dispatch(context: CoroutineContext, runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * Both variants share a handler, so they compare equal.
     */
    override fun equals(other: Any?): Boolean = other is HandlerDispatcher && other.handler === handler

    override fun hashCode(): Int = System.identityHashCode(handler)

    @OptIn(InternalCoroutinesApi::class)
    override fun toString(): String = toStringInternalImpl() ?: (name ?: handler.toString()).let {
        if (invokeImmediately) "$it.immediate" else it
    }
}
