package app.core

/** A node of a lock-free linked list. */
open class ListNode

/** Wraps a [ListNode] that has been removed from its list; [asListNode] unwraps it. */
class ListNodeHolder(@JvmField val node: ListNode)
