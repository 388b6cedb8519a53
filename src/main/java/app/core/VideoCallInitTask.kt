package app.core

import kotlin.coroutines.Continuation

/**
 * Start-up of the video call SDK: registers this installation with the user's token (nothing to
 * register without a token).
 */
class VideoCallInitTask(
    private val userToken: String?,
    private val appRef: VideoCallSdk.AppRef,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) {
    suspend fun run() {
        val token = userToken ?: return
        InstallationTask(token, appRef).run()
    }
}
