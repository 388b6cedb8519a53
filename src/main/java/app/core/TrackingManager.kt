package app.core

/**
 * The splash screen's view of the marketing tracker (AppServices): it starts the session, sends
 * the queued events and asks for the install attribution. Usable only once the tracker is
 * configured (isInitialized()).
 */
class TrackingManager private constructor(private val services: AppServices) {

    fun isInitialized(): Boolean = services.isConfigured()

    val components: Components
        get() = Components(services.config)

    class Components(private val config: SdkComponents) {
        val sessionModule = SessionModule(config)
        val messageModule = MessageModule(config)
        val storage = Storage(config.tracker.storage)
        val requestQueue = RequestQueue(config.requestQueue)
        val attributionModule: AttributionModule
            get() = AttributionModule(this)
    }

    /** Starts a tracking session (session-start request with a new start date) unless one is started. */
    class SessionModule(@JvmField val config: TrackerConfig) {
        fun start() {
            if (!config.eventTracker.sessionStarted.get()) config.restart()
        }
    }

    /** Sends the events queued while the app was away. */
    class MessageModule(private val config: TrackerConfig) {
        fun start() {
            config.requestQueue.flush()
        }
    }

    /** The tracker's stored settings (prefsHolder.preferences holds the stored campaign). */
    class Storage(@JvmField val prefsHolder: ConfigManager)

    class RequestQueue(private val dispatcher: EventDispatcher) {
        fun enqueue(event: Event) {
            dispatcher.add(event)
        }
    }

    /** Install attribution: the listener told about the campaign that brought the install. */
    class AttributionModule(@JvmField val components: Components) {
        var listener: AttributionListener?
            get() = currentListener
            set(value) {
                currentListener = value
            }
    }

    companion object {
        @Volatile
        private var currentListener: AttributionListener? = null

        @JvmStatic
        fun getInstance(): TrackingManager = TrackingManager(AppServices.getInstance())
    }
}
