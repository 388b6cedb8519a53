package app.core

import io.reactivex.functions.Action as au0

class TimestampCleanupTask(@JvmField val repository: MedicalHistoryRepository, @JvmField val timestamp: Long) : au0 {
    override fun run() {
        repository.diseases.removeAll { it.id == timestamp }
    }
}
