package app.core

/**
 * name, posology and details are var, so equals and hashCode change when they are edited.
 */
data class Medication(
    val id: Long,
    var name: String,
    var posology: String,
    var details: String
)
