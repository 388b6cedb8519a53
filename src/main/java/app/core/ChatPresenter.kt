package app.core

import com.seldano.chat.activities.ChatActivity
import com.seldano.chat.data.webservices.endpoints.RequestMessageApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads and sends the messages of the chat screen. Active between the screen's resume and pause;
 * [session] is the user's chat session token.
 */
class ChatPresenter(private val activity: ChatActivity) {

    @JvmField var isActive: Boolean = false

    @JvmField var session: String? = Preferences.sharedPreferences?.getString("sessionToken", null)

    private val requests = CompositeDisposable()

    /**
     * Loads up to [limit] messages of the doctor's room from the chat client: all the latest ones,
     * or with [direction] 1 and a [firstMessageId] those older than it. The room's cache
     * (CacheStore) is shown while the request runs and rewritten with the answer.
     */
    fun requestRoom(doctorId: Int?, limit: Int, firstMessageId: String?, direction: Int) {
        val helper = DoctorHelper.instance ?: return
        val doctor = helper.doctors.firstOrNull { it.id == doctorId } ?: activity.doctor ?: return
        val roomId = doctor.room?.id ?: return
        if (activity.messages.isEmpty()) {
            CacheStore.getMessages(activity, roomId)?.let { activity.messages.addAll(it); activity.showMessages() }
        }
        val before = if (direction == 1 && !firstMessageId.isNullOrEmpty()) firstMessageId else null
        requests.add(helper.apiClient.chat.getRoomMessages(roomId, limit, before)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ holder ->
                val loaded = holder.messages ?: emptyList()
                if (before == null) activity.messages.clear()
                activity.messages.addAll(0, loaded.filter { m -> activity.messages.none { it.id == m.id } })
                CacheStore.saveMessages(activity, roomId, activity.messages)
                activity.showMessages()
            }, { error -> activity.showError(error.message) }))
    }

    /** Sends [text] to the screen's professional and shows it once the service accepted it. */
    fun sendMessage(text: String) {
        val helper = DoctorHelper.instance ?: return
        val doctor = activity.doctor ?: return
        val request = helper.apiClient.retrofit.create(RequestMessageApi::class.java)
            .requestMessage(text, doctor.hash)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ requestRoom(doctor.id, 100, null, 1) }, { error -> activity.showError(error.message) })
        requests.add(request)
    }

    fun onDestroy() {
        requests.clear()
    }
}
