/*
 * Gives handler-backed dispatchers a shared abstract MainCoroutineDispatcher base with no members.
 */
package app.core

import kotlinx.coroutines.MainCoroutineDispatcher

abstract class BaseHandlerDispatcher : MainCoroutineDispatcher()
