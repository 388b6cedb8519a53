package app.core

import kotlinx.coroutines.Job as AsyncResult
import okhttp3.Call as CancellableCall

/**
 * Cancels [call] when [result] completes in a cancelled state.
 */
internal class CancelTaskOnCancel(val result: AsyncResult, val call: CancellableCall) :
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
