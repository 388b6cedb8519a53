package app.core

/**
 * Holds the user's chosen locale: its class name names the preferences file where the language
 * and country are saved ("Locale.Helper.Selected.Language" / "Locale.Helper.Selected.Country").
 */
object ChatLocaleHelper
