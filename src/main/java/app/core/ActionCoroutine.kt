package app.core

import retrofit2.HttpException

class ActionCoroutine(private val view: ConsultationPresenter.ConsultationView) {
    suspend operator fun invoke() {
        // Read before switching dispatchers, so this call uses the request that is current when it
        // is invoked.
        val request = CallManager.state.currentRequest
        CoroutineRunner.run(AppDispatchers.io()) {
            try {
                val result = request.execute()
                if (result.isSuccessful) {
                    view.onSuccess(result.data)
                } else {
                    "checkPendingCall() - check current request RESPONSE.FAILURE  " + result.code() + ": " + result.message() + " " + result.error
                    view.onError("Error " + result.code() + ": " + result.message() + " " + result.error)
                }
            } catch (e: HttpException) {
                view.onError(e.message())
            } catch (e: Throwable) {
                e.message

                // e.message can be null, and it is passed to onError unchanged.
                view.onError(e.message)
            }
        }
    }
}
