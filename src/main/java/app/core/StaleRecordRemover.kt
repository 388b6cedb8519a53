package app.core

import `$`.au0

class StaleRecordRemover(@JvmField val repository: MedicalHistoryRepository, @JvmField val timestamp: Long) : au0 {
    override fun run() {
        repository.medications.removeAll { it.groupTimestamp == timestamp }
    }
}
