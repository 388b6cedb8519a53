package app.core

import com.seldano.chat.domain.entities.Prescription
import io.reactivex.Single

/**
 * Loads the prescription; execute(onSuccess, onError, Unit) runs it on io and answers on the main thread.
 */
class PrescriptionRepository(private val dataSource: PrescriptionDataSource) :
    UseCase.SingleUseCase<Prescription, Unit>(IoThreadExecutor()) {

    override fun execute(params: Unit): Single<Prescription> = dataSource.getPrescription()
}
