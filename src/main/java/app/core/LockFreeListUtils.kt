/*
 * Unwraps a ListNodeHolder to its node, or else casts the receiver to ListNode.
 */
package app.core

public val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

@PublishedApi
internal inline fun Any.asListNode(): ListNode {
    return (this as? ListNodeHolder)?.node ?: this as ListNode
}
