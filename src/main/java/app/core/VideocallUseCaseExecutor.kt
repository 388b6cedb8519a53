/*
 * Connects the untyped coroutine use-case entry point to VideocallUseCase by forwarding a
 * Parameters instance's id and error unchanged.
 */
package app.core

import com.seldano.videocall.domain.model.VideocallError

class VideocallUseCaseExecutor(private val videocallUseCase: VideocallUseCase) : CoroutineUseCase<Any>() {

    data class Parameters(val videoconsultationId: Int, val videocallError: VideocallError)

    public override fun execute(parameters: Any): VideocallResult {
        /**
         * Any argument that is not Parameters throws ClassCastException here.
         */
        parameters as Parameters
        return videocallUseCase.execute(parameters.videoconsultationId, parameters.videocallError)
    }
}
