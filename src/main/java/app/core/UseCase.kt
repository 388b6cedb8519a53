package app.core

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * A UseCase represents an execution unit whose work is exposed as a reactive stream and
 * run on the schedulers provided by [threadExecutor].
 */
abstract class UseCase<TYPE, P>(val threadExecutor: ThreadExecutor) {
    /**
     * Builds the stream which will be used when executing the current use case.
     */
    abstract fun execute(params: P): TYPE

    /**
     * Subscriptions made by this use case.
     **/
    val disposables = CompositeDisposable()


    /**
     * Runs work on subscribeScheduler and delivers both callbacks on observeScheduler.
     */
    abstract class SingleUseCase<TYPE, PARAMS>(threadExecutor: ThreadExecutor) :
            UseCase<Single<TYPE>, PARAMS>(threadExecutor) {
        fun execute(
                onSuccess: (TYPE) -> Unit,
                onError: (Throwable) -> Unit,
                params: PARAMS
        ) {
            // Each call builds and subscribes a new stream; earlier subscriptions keep running.
            val disposable = execute(params)
                    .subscribeOn(threadExecutor.subscribeScheduler())
                    .observeOn(threadExecutor.observeScheduler())
                    .subscribe(Consumer(onSuccess), Consumer(onError))

            // Stays in disposables until it is cleared, so repeated calls keep adding entries.
            disposables.add(disposable)
        }

    }

    /**
     * Has no execute helper, so callers subscribe and add to disposables themselves.
     */
    abstract class CompletableUseCase<P>(threadExecutor: ThreadExecutor) :
            UseCase<Completable, P>(threadExecutor)
}
