package app.core

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Job that is completed with a value or an exception; its result can be awaited with [join].
 */
class CompletableJob(parent: Job?) : JobBase(true), CompletableJobContract {

    /**
     * The parent is linked before the job can complete.
     */
    init {
        initParent(parent)
    }

    override val completesParent: Boolean get() = true

    /**
     * Returns the value, or rethrows the stored cause. An incomplete job is started and then
     * awaited.
     */
    override suspend fun join(): Any? {
        while (true) {
            val current = state
            if (current !is Incomplete) {
                if (current is CompletedExceptionally) throw current.cause
                return unboxState(current)
            }
            // Start the job if needed, then suspend until it completes
            if (startInternal(current) >= 0) {
                return suspendCoroutineUninterceptedOrReturn { uCont ->
                    val cont = JobBase.AwaitContinuation(uCont.intercepted(), this)
                    // Completion is registered first, so cancelling the wait can dispose that
                    // registration.
                    val handle = invokeOnCompletion(false, true, ResumeAwaitOnCompletion(this, cont))
                    cont.invokeOnCancellation(DisposeOnCancel(handle))
                    // Any state other than NotCompleted means it has already been resumed or
                    // cancelled.
                    var cancelled = cont._state !is NotCompleted
                    // Resume mode 2 marks a reusable continuation whose claim must be released
                    if (cont.resumeMode == 2) {
                        val dispatched = cont.delegate as? DispatchedContinuation<*>
                        if (dispatched != null) {
                            var cause: Throwable? = null
                            while (true) {
                                val reusable = dispatched._reusableCancellableContinuation
                                // A claimed slot is handed to this continuation. A lost CAS
                                // rereads the slot.
                                if (reusable === REUSABLE_CLAIMED) {
                                    if (!DispatchedContinuation.reusableContinuationUpdater.compareAndSet(dispatched, REUSABLE_CLAIMED, cont)) {
                                        continue
                                    }
                                } else if (reusable != null) {
                                    // Any other non-null value must be a pending cancellation
                                    // cause, which is cleared and applied.
                                    if (reusable !is Throwable) {
                                        throw IllegalStateException("Inconsistent state $reusable")
                                    }
                                    require(DispatchedContinuation.reusableContinuationUpdater.compareAndSet(dispatched, reusable, null))
                                    cause = reusable
                                }
                                if (cause != null) {
                                    if (!cancelled) {
                                        cont.cancel(cause)
                                    }
                                    cancelled = true
                                }
                                break
                            }
                        }
                    }
                    // An uncompleted continuation attaches to the caller's job so that parent
                    // cancellation reaches this wait.
                    if (!cancelled && cont._parentHandle == null) {
                        val parentJob = cont.delegate.context[Job]
                        if (parentJob != null) {
                            val parentHandle = parentJob.invokeOnCompletion(onCancelling = true, handler = ChildContinuation(parentJob, cont))
                            cont._parentHandle = parentHandle
                            // If it completed while attaching, the handle is dropped at once so it
                            // does not linger.
                            if (cont._state !is NotCompleted && !cont.isReusable()) {
                                parentHandle.dispose()
                                cont._parentHandle = NonDisposableHandle
                            }
                        }
                    }
                    var suspended = true
                    while (true) {
                        // 0 is undecided, 1 suspended, 2 resumed. The CAS suspends unless a resume
                        // came first.
                        val decision = cont._decision
                        if (decision != 0) {
                            if (decision != 2) {
                                throw IllegalStateException("Already suspended")
                            }
                            suspended = false
                            break
                        }
                        if (CancellableContinuationBase.decisionUpdater.compareAndSet(cont, 0, 1)) {
                            break
                        }
                    }
                    if (suspended) {
                        COROUTINE_SUSPENDED
                    } else {
                        val result = cont._state
                        if (result is CompletedExceptionally) throw result.cause
                        // In cancellable modes a resumed result is discarded if the caller's job
                        // is no longer active.
                        if (isCancellableMode(cont.resumeMode)) {
                            val job = cont.context[Job]
                            if (job != null && !job.isActive) {
                                val cancellation = job.getCancellationException()
                                cont.cancelCompletedResult(result, cancellation)
                                throw cancellation
                            }
                        }
                        cont.getSuccessfulResult(result)
                    }
                }
            }
        }
    }

    override fun complete(value: Any?) = makeCompleting(value)

    /**
     * The exception is wrapped, so join rethrows it rather than returning it.
     */
    override fun completeExceptionally(exception: Throwable): Boolean =
        makeCompleting(CompletedExceptionally(exception))

}
