package app.core

import `$`.au0

class TimestampCleanupTask(@JvmField val repository: MedicalHistoryRepository, @JvmField val timestamp: Long) : au0 {
    override fun run() {
        repository.diseases.removeAll { it.groupTimestamp == timestamp }
    }
}
