package app.core

import com.seldano.videocall.domain.model.VideocallError

/**
 * Set by the host app (ConsultationSession.videocallUseCase) to hear of video call errors:
 * execute for publisher and session errors, handleError for subscriber errors.
 */
interface VideocallUseCase {
    fun execute(videoconsultationId: Int, videocallError: VideocallError): VideocallResult

    fun handleError(videoconsultationId: Int, videocallError: VideocallError): VideocallResult
}
