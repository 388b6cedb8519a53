package app.core

/**
 * How a document download ended.
 */
sealed class DownloadState {
    object Success : DownloadState()
    object Failure : DownloadState()
}
