package app.core

/**
 * A job that can be attached to a parent [Job] through [Job.attachChild].
 */
interface ChildJob : Job

/**
 * The link between a parent [Job] and an attached [ChildJob], returned by [Job.attachChild].
 */
interface ChildHandle : kotlinx.coroutines.DisposableHandle
