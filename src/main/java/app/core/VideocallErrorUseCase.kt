/*
 * Turns an untyped use-case call into a videocall error report, delegating to
 * VideocallUseCase.handleError and returning its result.
 */
package app.core

import com.seldano.videocall.domain.model.VideocallError

class VideocallErrorUseCase(val videocallUseCase: VideocallUseCase) : CoroutineUseCase<Any?>() {
  data class Parameters(val videoconsultationId: Int, val videocallError: VideocallError)

  override fun execute(params: Any?): VideocallResult {
    /**
     * Throws ClassCastException unless params is a Parameters.
     */
    params as Parameters
    return videocallUseCase.handleError(params.videoconsultationId, params.videocallError)
  }
}
