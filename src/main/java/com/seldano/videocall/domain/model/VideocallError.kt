package com.seldano.videocall.domain.model

/** A failure of the video session, as reported to the host app's VideocallUseCase. */
data class VideocallError(
    val domain: String,
    val code: Int,
    val message: String?
)
