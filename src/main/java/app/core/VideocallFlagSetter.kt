package app.core

internal class VideocallFlagSetter(private val settings: CallSettings) : (Boolean) -> Unit {

    /**
     * Every change is saved at once.
     */
    override fun invoke(value: Boolean) {
        settings.hasVideocall = value
        CallSettings.buildItems(settings)
    }

}
