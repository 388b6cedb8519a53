package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Keeps only CoroutineDispatcher elements. Every other element maps to null.
 */
object ContextElementFilter : (CoroutineContext.Element) -> CoroutineDispatcher? {
  override fun invoke(element: CoroutineContext.Element): CoroutineDispatcher? {
    return element as? CoroutineDispatcher
  }
}
