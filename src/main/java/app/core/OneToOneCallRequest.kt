/*
 * Requests a one-to-one video consultation for the given customer hash. On success, it stores the
 * returned consultation in ConsultationSession and registers a CallEventsHub listener before
 * passing the room id to the caller's listener. run must be called from a coroutine, and the
 * response is handled inside an IO-dispatcher block. Each outcome ends at onRoomReady or onError,
 * except a successful response with no room id, which reports nothing.
 */
package app.core

import android.content.Context
import com.seldano.videocall.api.ConsultationResponse
import com.seldano.videocall.api.OneToOneVcBody
import com.seldano.videocall.fcm.NotificationBundle
import com.seldano.videocall.presentation.RedirectPushActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class OneToOneCallRequest (
    private val customerHash: String,
    private val context: Context,
    private val listener: ConsultationPresenter.Listener
) {
    suspend fun run() {
        val oneToOneVcBody = OneToOneVcBody(customerHash, version = "1.9.0")

        // The request is only awaited inside the IO block below, and run returns once that block
        // finishes.
        val request =
            CallManager.videocallsRestApi.request1to1Call(oneToOneVcBody)

        // The response is awaited on the IO dispatcher.
        withContext(
            Dispatchers.IO,
            {
                try {
                    val response = request.await()
                    if (response.isSuccessful) {
                        // The payload may be null, so each field below is read with safe calls. A
                        // missing status becomes "", and a missing id makes parseInt throw, which
                        // reaches the listener as an error below.
                        val data = response.body()

                        val consultation = ConsultationResponse.Consultation(
                            Integer.parseInt(data?.data?.id),
                            data?.data?.status ?: "",
                            data?.data?.professionalHash,
                            data?.data?.roomId,
                            data?.data?.customerHash,
                            data?.data?.assignedAt,
                            data?.data?.cancelledAt,
                            data?.data?.finishedAt
                        )

                        // Both session fields are cleared before the new consultation is stored,
                        // so no doctor from an earlier session stays paired with it.
                        ConsultationSession.doctor = null
                        ConsultationSession.consultation = null
                        ConsultationSession.consultation = consultation

                        // This replaces any listener already registered, so later call events
                        // arrive here until a cancellation.
                        CallEventsHub.listener = object : CallEventListener {
                            override fun onCallCancelled() {
                                // On cancellation, the session state set above is cleared and this
                                // listener unregisters itself.
                                ConsultationSession.doctor = null
                                ConsultationSession.consultation = null
                                CallEventsHub.listener = null
                            }

                            override fun displayNotification(bundle: NotificationBundle) {
                                ConsultationPresenter.showNotification(context, bundle)
                            }

                            override fun onIncomingCall() {
                                context.startActivity(RedirectPushActivity.newIntent(context))
                            }
                        }

                        // The room id is read back from the session that was just written. When it
                        // is null, neither onRoomReady nor onError is called.
                        val roomId = ConsultationSession.consultation?.roomId
                        if (roomId != null) {
                            // Both listener callbacks run on the IO dispatcher, not on the
                            // caller's context.
                            listener.onRoomReady(
                                roomId
                            )
                        }
                    } else {
                        // A null error body appears in the message as the text "null", for example
                        // "Error 404: Not Found null".
                        val errorMessage = "Error ${response.code()}: ${response.message()} ${response.errorBody()?.string()}"
                        // The error goes to the listener
                        listener.onError(errorMessage)
                    }
                } catch (e: HttpException) {
                    // Both catch branches forward only the exception message, which may be null.
                    listener.onError(e.message)
                } catch (throwable: Throwable) {
                    listener.onError(throwable.message)
                }
            }
        )
    }
}
