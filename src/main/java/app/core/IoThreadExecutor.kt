package app.core

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a use case's work on the io scheduler and delivers its results on the main thread.
 */
open class IoThreadExecutor : ThreadExecutor {
    override fun subscribeScheduler(): Scheduler = Schedulers.io()

    override fun observeScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
