package app.core

import com.opentok.android.OpentokError
import com.seldano.videocall.domain.model.VideocallError

/** Turns OpenTok errors into the errors reported to the host app. */
object OpentokErrorMapper {
    /** Errors from calling the session in the wrong state are the app's own and not reported. */
    fun isReportable(error: OpentokError): Boolean =
        error.errorCode != OpentokError.ErrorCode.SessionIllegalState

    fun toVideocallError(error: OpentokError): VideocallError =
        VideocallError(error.errorDomain.name, error.errorCode.errorCode, error.message)
}
