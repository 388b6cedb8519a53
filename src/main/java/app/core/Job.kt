package app.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DisposableHandle

/**
 * As a context element, a job is stored under Key, so context[Job] yields this job, or null when
 * the context holds none.
 */
public interface Job : CoroutineContext.Element {
    /**
     * Key for [Job] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<Job> {
        init {
            // Initializes the exception handler's key together with this one.
            CoroutineExceptionHandler.Key
        }
    }

    /**
     * Returns `true` when this job is active.
     */
    public val isActive: Boolean

    /**
     * Returns the cancellation exception of this job.
     */
    public fun getCancellationException(): CancellationException

    /**
     * Registers a handler that is invoked with the failure cause, or `null`, on completion of this job.
     *
     * @return a handle to the registered completion handler.
     */
    public fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle

    /**
     * Registers a completion handler; [onCancelling] and [invokeImmediately] control when it is invoked.
     *
     * @return a handle to the registered completion handler.
     *
     * @see invokeOnCompletion
     */
    public fun invokeOnCompletion(
        onCancelling: Boolean,
        invokeImmediately: Boolean,
        handler: (Throwable?) -> Unit
    ): DisposableHandle

    /**
     * Attaches child job so that this job becomes its parent
     * and returns a handle that should be used to detach it.
     */
    public fun attachChild(child: ChildJob): ChildHandle

    /**
     * Returns `true` if this job was cancelled.
     *
     * @see getCancellationException
     */
    public val isCancelled: Boolean

    /**
     * Starts coroutine related to this job (if any) if it was not started yet.
     * The result `true` if this invocation actually started coroutine or `false`
     * if it was already started or completed.
     */
    public fun start(): Boolean

}
