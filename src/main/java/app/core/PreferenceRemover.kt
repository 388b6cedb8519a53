package app.core

/** Removes one key from the video call preferences (ConsultationSession.sharedPreferences). */
object PreferenceRemover {
    fun remove(key: String) {
        ConsultationSession.sharedPreferences.edit().remove(key).apply()
    }
}
