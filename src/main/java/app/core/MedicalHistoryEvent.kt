package app.core

/**
 * What the My documents view model tells its screen.
 */
sealed class MedicalHistoryEvent {
    /** The rows to show, in order. */
    data class ItemsLoaded(val items: List<MedicalHistoryItemType>) : MedicalHistoryEvent()
}
