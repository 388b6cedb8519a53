package app.core

/** The dispatcher base of the closeable context elements is kotlinx's public CoroutineDispatcher. */
typealias CoroutineDispatcherBase = kotlinx.coroutines.CoroutineDispatcher
