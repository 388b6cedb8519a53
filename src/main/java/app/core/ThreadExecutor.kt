package app.core

import io.reactivex.Scheduler

/** The schedulers a UseCase works on (subscribe) and delivers its results on (observe). */
interface ThreadExecutor {
    fun subscribeScheduler(): Scheduler

    fun observeScheduler(): Scheduler
}
