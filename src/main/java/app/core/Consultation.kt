package app.core

/** The backend the video consultation services run on; CallManager reads it once to pick its hosts. */
object Consultation {
    enum class Environment { PRO, DEV, PRE }

    @JvmStatic
    var environment: Environment = Environment.PRO
}
