package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A use case run in a coroutine: execute(params) runs on the IO dispatcher and onComplete gets its
 * result in the given scope. A failure becomes VideocallResult.Failure.
 */
abstract class CoroutineUseCase<P> {
    abstract fun execute(params: P): VideocallResult

    fun execute(scope: CoroutineScope, parameters: P, onComplete: (VideocallResult) -> Unit) {
        scope.launch {
            val result = try {
                withContext(Dispatchers.IO) { execute(parameters) }
            } catch (e: Exception) {
                VideocallResult.Failure(e.message)
            }
            onComplete(result)
        }
    }
}
