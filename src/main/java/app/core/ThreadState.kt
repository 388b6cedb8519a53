package app.core

import kotlin.coroutines.CoroutineContext

/**
 * The old states of a context's thread context elements, one slot each in fold order;
 * [index] is the cursor of the update or restore pass.
 */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val array = arrayOfNulls<Any?>(n)
    @JvmField var index = 0
}
