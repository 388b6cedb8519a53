/*
 * When run, drops every entry of repository.medications whose id equals medicationId; no match
 * leaves the list unchanged.
 */
package app.core

import io.reactivex.functions.Action

class MedicationDeletedHandler(@JvmField val repository: MedicalHistoryRepository, @JvmField val medicationId: Long) : Action {
    override fun run() {
        repository.medications.removeAll { it.id == medicationId }
    }
}
