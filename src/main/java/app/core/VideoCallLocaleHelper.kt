package app.core

/**
 * Locale of the video call screens. Its class name names the preferences file holding the chosen
 * language and country ("Locale.Helper.Selected.Language" / "...Country").
 */
object VideoCallLocaleHelper {
    const val LANGUAGE_KEY = "Locale.Helper.Selected.Language"
    const val COUNTRY_KEY = "Locale.Helper.Selected.Country"
}
