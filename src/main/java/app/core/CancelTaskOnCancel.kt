package app.core

import kotlinx.coroutines.Job
import okhttp3.Call

/**
 * Cancels [call] when [result] completes in a cancelled state.
 */
internal class CancelTaskOnCancel(val result: Job, val call: Call) :
        (Throwable?) -> Unit {

    /**
     * The cause is ignored; only the result's cancelled state triggers cancel().
     */
    override fun invoke(cause: Throwable?) {
        if (result.isCancelled) {
            call.cancel()
        }
    }
}
