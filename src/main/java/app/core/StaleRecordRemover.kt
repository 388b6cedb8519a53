package app.core

import io.reactivex.functions.Action

class StaleRecordRemover(@JvmField val repository: MedicalHistoryRepository, @JvmField val timestamp: Long) : Action {
    override fun run() {
        repository.medications.removeAll { it.id == timestamp }
    }
}
