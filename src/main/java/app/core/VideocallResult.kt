package app.core

/** Outcome of reporting a video call error to the host app. */
sealed class VideocallResult {
    object Success : VideocallResult()
    data class Failure(val message: String?) : VideocallResult()
}
