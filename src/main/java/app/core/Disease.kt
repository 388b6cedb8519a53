/*
 * Holds one disease record; only the id is fixed, and both dates may be null.
 */
package app.core

data class Disease(
    @JvmField val id: Long,
    @JvmField var name: String,
    @JvmField var details: String,
    @JvmField var diagnosisDate: String?,
    @JvmField var resolutionDate: String?
)
