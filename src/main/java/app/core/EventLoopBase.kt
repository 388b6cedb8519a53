package app.core

internal abstract class EventLoopBase: CoroutineDispatcherBase() {
    @JvmField var queue: ArrayQueue<DispatchTask<*>>? = null
    @JvmField var useCount = 0L
    @JvmField var isCompleted = false


    /**
     * True once any unconfined use is counted, as each adds 2^32; one unconfined plus three
     * confined gives 4294967299.
     */
    val isUnconfinedLoopActive: Boolean
        get() = useCount >= delta(true)

    fun processNextTask(): Boolean {
        val queue = queue ?: return false
        var task: DispatchTask<*>? = null
        val head = queue.head
        // Equal head and tail means the queue is empty.
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            // The slot is cleared so the queue no longer holds a reference to the task.
            elements[head] = null
            // The mask wraps the index and requires a power-of-two length, e.g. head 15 of 16
            // becomes 0.
            queue.head = (head + 1) and (elements.size - 1)
            task = element as DispatchTask<*>
        }
        if (task == null) return false
        task.run()
        return true
    }

    fun enqueue(task: DispatchTask<*>) {
        // The queue is created lazily on the first enqueue.
        val queue = queue ?: ArrayQueue<DispatchTask<*>>().also {
            queue = it }
        val elements = queue.elements
        elements[queue.tail] = task
        queue.tail = (queue.tail + 1) and (elements.size - 1)
        // Head equal to tail right after adding means full, so the buffer grows at once.
        if (queue.tail == queue.head) {
            // the ring buffer is full: double it and move the elements from head onwards to the front
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // With size 4 and head 2, slots 2–3 move to 0–1 and slots 0–1 to 2–3; tail becomes 4.
            elements.copyInto(newElements, startIndex = queue.head)
            elements.copyInto(newElements, destinationOffset = elements.size - queue.head, endIndex = queue.head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }


    fun incrementUseCount(unconfined: Boolean) {
        useCount += delta(unconfined)
        // A confined use marks the loop to shut down once the count falls to zero.
        if (!unconfined) isCompleted = true
    }


    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
        // Shutdown waits until no use of either kind remains.
        if (useCount > 0) return
        if (isCompleted) {
            val self = this as EventLoopImpl
            ThreadLocalEventLoop.threadLocal.set(null)
            self._isCompleted = 1
            // close the queue so that no more tasks can come
            while (true) {
                val queue = self._queue
                if (queue == null) {
                    // An absent queue is swapped for the closed marker; a lost CAS rereads and
                    // retries.
                    if (EventLoopImpl.queueUpdater.compareAndSet(self, null, CLOSED_EMPTY)) break
                } else {
                    when (queue) {
                        is Queue<*> -> {
                            queue.close()
                            break
                        }
                        CLOSED_EMPTY -> break // it is already closed -- nothing to do
                        else -> {
                            // A lone task stored in place of a queue is moved into a new Queue.
                            val result = Queue<Runnable>(8, true)
                            result.addLast(queue as Runnable)
                            if (EventLoopImpl.queueUpdater.compareAndSet(self, queue, result)) break // successfully updated
                        }
                    }
                }
            }
            // complete processing of all the remaining event loop work -- tasks and delayed tasks
            while (self.nextTime <= 0L) { }
            // One timestamp is shared by all remaining delayed tasks.
            val now = System.nanoTime()
            while (true) {
                val delayedTask = self._delayed?.removeFirstOrNull() ?: break
                self.runDelayed(now, delayedTask)
            }
        }
    }

    // unconfined uses are counted in the upper 32 bits
    fun delta(unconfined: Boolean) =
        if (unconfined) (1L shl 32) else 1L
}
