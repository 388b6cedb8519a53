package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Keeps only CoroutineDispatcherBase elements. Every other element maps to null.
 */
object ContextElementFilter : (CoroutineContext.Element) -> CoroutineDispatcherBase? {
  override fun invoke(element: CoroutineContext.Element): CoroutineDispatcherBase? {
    return element as? CoroutineDispatcherBase
  }
}
