package app.core

import io.reactivex.functions.Action as au0

class StaleRecordRemover(@JvmField val repository: MedicalHistoryRepository, @JvmField val timestamp: Long) : au0 {
    override fun run() {
        repository.medications.removeAll { it.id == timestamp }
    }
}
