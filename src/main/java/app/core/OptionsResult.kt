/*
 * Wraps a loaded list of medical history options as a success result.
 */
package app.core

sealed class OptionsResult {
    data class Success(@JvmField val medicalHistoryOptionsList: List<MedicalHistoryItemType>) : OptionsResult()
}
