package app.core

/**
 * An activity that receives the marketing SDK's pending notification data when a session starts:
 * the message text and the product id the notification pointed to.
 */
interface EmmaNotificationInterface {
    fun onNotificationMessage(message: String?)

    fun onNotificationProductId(productId: String?)
}
