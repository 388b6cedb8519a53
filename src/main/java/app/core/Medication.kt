/*
 * Holds one medication's fixed id and editable name, posology and details.
 */
package app.core

data class Medication(
    @JvmField val id: Long,
    @JvmField var name: String,
    @JvmField var posology: String,
    @JvmField var details: String
)
