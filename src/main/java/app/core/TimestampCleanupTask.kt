package app.core

import io.reactivex.functions.Action

class TimestampCleanupTask(@JvmField val repository: MedicalHistoryRepository, @JvmField val timestamp: Long) : Action {
    override fun run() {
        repository.diseases.removeAll { it.id == timestamp }
    }
}
