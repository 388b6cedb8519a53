/*
 * Sets the view model's videocall flag, then rebuilds its items.
 */
package app.core

internal class VideocallFlagSetter(private val settings: MyDocumentsViewModel) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        settings.hasVideocall = value
        MyDocumentsViewModel.buildItems(settings)
    }

}
