package app.core

/** Host-app settings of the video call SDK. */
object VideoCallConfig {
    /** The API key sent with every video call request. */
    var apiKey: String?
        get() = ConsultationSession.cachedApiKey
        set(value) {
            ConsultationSession.cachedApiKey = value
        }

    /** Describes the app and device to the video call service. */
    var appInfoProvider: DeviceInfoProvider? = null
}
