package app.core

/**
 * Outcome of the home screen's video-call request check. The ids name the professional
 * (userId) and the chat room (roomId) of the consultation concerned, when known.
 */
interface CallCancelCallback {
    /** The user cancelled the pending video consultation. */
    fun onCallCancelled(userId: String?, roomId: String?)

    /** The request flow finished (the consultation was requested or left as it was). */
    fun onCallEnded(userId: String?, roomId: String?)

    fun onError(message: String?)
}
