package app.core

/** The OpenTok project a call connects to, following the consultations backend in use. */
enum class OpentokEnvironment {
    PRODUCTION, TEST, DEVELOPMENT;

    companion object {
        val current: OpentokEnvironment
            get() = when (Consultation.environment) {
                Consultation.Environment.PRO -> PRODUCTION
                Consultation.Environment.PRE -> TEST
                Consultation.Environment.DEV -> DEVELOPMENT
            }
    }
}
