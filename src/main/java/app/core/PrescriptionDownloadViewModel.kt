/*
 * Downloads the chosen prescription's PDF through the file download use case and posts success or
 * failure as a one-shot event. prescription must be set before download() is called. The
 * subscription is held in the use case's disposables rather than in this view model.
 */
package app.core

import com.seldano.chat.domain.entities.Prescription
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class PrescriptionDownloadViewModel(
    val prescriptionRepository: PrescriptionRepository,
    private val fileDownloadUseCase: FileDownloadUseCase,
    private val appContext: AppContext
) : BaseViewModel() {

    val prescriptionResult = SingleLiveEvent<PrescriptionResult>()
    val downloadState = SingleLiveEvent<Resource<DownloadState>>()

    var prescription: Prescription? = null

    fun download() {
        // Does nothing when prescription is null.
        prescription?.let {
            // If lastModifiedDate is 1/2/3 and lastModifiedHour is 10, the file name argument
            // becomes 1-2-3-10, so the date adds no slash to the file name.
            val completable = fileDownloadUseCase.execute(
                FileDownloadUseCase.Params(
                    it.prescriptionUrl,
                    appContext.context.getString(
                        R.string.seldano_medical_history_prescriptions_file_name,
                        "${it.lastModifiedDate.replace('/', '-')}-${it.lastModifiedHour}"
                    ),
                    FileType.PDF
                )
            )
                .subscribeOn(fileDownloadUseCase.threadExecutor.subscribeScheduler())
                .observeOn(fileDownloadUseCase.threadExecutor.observeScheduler())

            fileDownloadUseCase.disposables.add(
                completable.subscribe(
                    Action {
                        // postValue hands the state to observers on the main thread, whichever
                        // scheduler runs this callback.
                        downloadState.postValue(Resource(DownloadState.Success))
                    },
                    Consumer { _: Throwable ->
                        downloadState.postValue(Resource(DownloadState.Failure))
                    }
                )
            )
        }
    }
}
