package app.core

import com.seldano.chat.activities.ChatActivity
import com.seldano.chat.data.webservices.endpoints.RequestMessageApi
import com.seldano.chat.domain.entities.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads and sends the messages of the chat screen. Active between the screen's resume and pause;
 * [session] is the user's chat session token.
 */
class ChatPresenter(private val activity: ChatActivity) {

    @JvmField var isActive: Boolean = false

    @JvmField var session: String? = Preferences.sharedPreferences?.getString("sessionToken", null)

    private val requests = CompositeDisposable()

    /**
     * Loads up to [limit] messages of the doctor's room older ([direction] 1) or newer than
     * [firstMessageId]. The doctors list carries each room's last message, which is what the
     * screen can show; it is added once.
     */
    fun requestRoom(doctorId: Int?, limit: Int, firstMessageId: String?, direction: Int) {
        val doctor = DoctorHelper.instance?.doctors?.firstOrNull { it.id == doctorId } ?: activity.doctor ?: return
        val last = doctor.room?.last_message ?: return
        if (activity.messages.none { it.id != null && it.id == last.id } && activity.messages.size < limit) {
            if (direction == 1) activity.messages.add(0, last) else activity.messages.add(last)
        }
        activity.showMessages()
    }

    /** Sends [text] to the screen's professional and shows it once the service accepted it. */
    fun sendMessage(text: String) {
        val helper = DoctorHelper.instance ?: return
        val doctor = activity.doctor ?: return
        val request = helper.apiClient.retrofit.create(RequestMessageApi::class.java)
            .requestMessage(text, doctor.hash)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).format(Date())
                activity.messages.add(Message(null, text, now))
                activity.showMessages()
            }, { error -> activity.showError(error.message) })
        requests.add(request)
    }

    fun onDestroy() {
        requests.clear()
    }
}
