package app.core

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Where file work runs: downloads and writes on the io scheduler, results on the main thread.
 */
class FileRepository : ThreadExecutor {
    override fun subscribeScheduler(): Scheduler = Schedulers.io()

    override fun observeScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
