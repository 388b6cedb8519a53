package app.core

/** The thread context elements that ThreadContext saves and restores are kotlinx's own. */
typealias ThreadContextElement<S> = kotlinx.coroutines.ThreadContextElement<S>
