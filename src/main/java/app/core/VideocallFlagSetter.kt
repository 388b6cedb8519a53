package app.core

class VideocallFlagSetter(private val settings: CallSettings) : (Boolean) -> Unit {

    /**
     * Every change is saved at once.
     */
    override fun invoke(value: Boolean) {
        settings.enabled = value
        CallSettings.save(settings)
    }

}
