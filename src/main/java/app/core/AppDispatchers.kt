package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the video call code runs on: io for network and storage, main for views. */
object AppDispatchers {
    val io: CoroutineDispatcher get() = Dispatchers.IO
    val main: CoroutineDispatcher get() = Dispatchers.Main

    fun io(): CoroutineDispatcher = Dispatchers.IO
}
