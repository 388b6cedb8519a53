package app.core

/**
 * Only id is fixed; the other fields can be edited in place.
 */
data class Disease(
    val id: Long,
    var name: String,
    var details: String,
    var diagnosisDate: String?,
    var resolutionDate: String?
)
