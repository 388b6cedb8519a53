package app.core

/** An app event: its name (sent as the event token) and its parameters (sent as attributes). */
class EventData @JvmOverloads constructor(@JvmField val actionName: String? = null) {
    @JvmField
    val token: String? = actionName

    @JvmField
    var attributes: Map<String, @JvmSuppressWildcards Any?>? = null

    var params: Map<String, Any?>?
        get() = attributes
        set(value) {
            attributes = value
        }
}
