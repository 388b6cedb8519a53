/*
 * Holds a list option: showSchedule is nullable and defaults to true.
 */
package app.core

data class ProfessionalListConfig(
    val showSchedule: Boolean? = true
)
