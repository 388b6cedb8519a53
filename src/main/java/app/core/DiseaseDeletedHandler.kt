/*
 * Rx Action that drops every disease with the given id from repository.diseases.
 */
package app.core

import io.reactivex.functions.Action

class DiseaseDeletedHandler(@JvmField val repository: MedicalHistoryRepository, @JvmField val diseaseId: Long) : Action {
    override fun run() {
        repository.diseases.removeAll { it.id == diseaseId }
    }
}
