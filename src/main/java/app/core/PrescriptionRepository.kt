package app.core

import com.seldano.chat.domain.entities.Prescription
import io.reactivex.Single

/**
 * Loads the prescription; execute(onSuccess, onError, Unit) runs it on the file schedulers.
 */
class PrescriptionRepository(private val dataSource: PrescriptionDataSource) :
    UseCase.SingleUseCase<Prescription, Unit>(FileRepository()) {

    override fun execute(params: Unit): Single<Prescription> = dataSource.getPrescription()
}
