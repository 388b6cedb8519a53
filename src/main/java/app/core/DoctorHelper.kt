package app.core

import android.app.Application
import android.content.Context
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.data.webservices.CustomerSdkBuildMode
import com.seldano.chat.data.webservices.endpoints.ChatApi
import com.seldano.chat.data.webservices.endpoints.CustomerApi
import com.seldano.chat.data.webservices.endpoints.FileApi
import com.seldano.chat.data.webservices.endpoints.MedicalHistoryApi
import com.seldano.chat.data.webservices.entities.UserDataResponse
import com.seldano.chat.domain.entities.Doctor
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The customer SDK core: the REST clients for the chosen environment, the known doctors and the
 * listener told about session changes. SeldaNoClient creates the single instance.
 */
class DoctorHelper(application: Application, @JvmField val environment: CustomerSdkBuildMode, @JvmField val apiKey: String?) {

    @JvmField val context: Context = application.applicationContext

    @JvmField val apiClient = RestClient(baseUrl(environment), apiKey)

    /** Doctors of the professional list, as last loaded. */
    @JvmField var doctors: List<Doctor> = emptyList()

    /** The doctor whose chat is open, if any. */
    @JvmField var current: Doctor? = null

    /** Connects the open chat screens to their rooms. */
    @JvmField val client = ChatClient()

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun currentDoctor(): Doctor? = current

    /** The first doctor of that speciality; with [onlineOnly], the first one online. */
    fun findDoctor(specialityId: Int, onlineOnly: Boolean): Doctor? = doctors.firstOrNull {
        it.speciality.id.toInt() == specialityId && (!onlineOnly || it.status == "online")
    }

    /**
     * Loads the professionals (with their rooms) into [doctors]; [done] gets null on success or
     * the error, on the main thread. The user's unread total follows from the chat client.
     */
    fun loadDoctors(done: (Throwable?) -> Unit) {
        apiClient.chat.getProfessionals()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ holder -> doctors = holder.doctors ?: emptyList(); done(null) }, { error -> done(error) })
    }

    /** The unread messages of the signed-in user across all rooms, as the chat client counts them. */
    fun loadUnreadCount(done: (Int) -> Unit) {
        val hash = session.userHash ?: return
        apiClient.chat.getUnreadMessageCount(hash)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> done(response.unreadMessageCount) }, { error -> error.printStackTrace() })
    }

    /** The saved profile becomes the session's (kept in memory and stored, as fetchUserData keeps it); then onSuccess. */
    fun handleResponse(callback: SeldaNoClient.ResultCallback, response: Any?) {
        (response as? UserDataResponse)?.userData?.let { user ->
            UserSession.instance?.let {
                it.userData = user
                EmmaCore.INSTANCE.store(it.context, "userData", Gson().toJson(CacheStore.UserDataHolder().apply { userData = user }))
            }
        }
        callback.onSuccess()
    }

    /** Ends the session on the server; the stored tokens are dropped and the listener told either way. */
    fun logout(callback: SeldaNoClient.ResultCallback) {
        val token = Preferences.sharedPreferences?.getString("sessionToken", null) ?: ""
        apiClient.service.logout("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                Preferences.sharedPreferences?.edit()?.remove("sessionToken")?.remove("userToken")?.remove("hash")?.remove("chatToken")?.commit()
                // The cached profile goes too, or the start would take the signed-out user to Home.
                UserSession.instance?.let { it.userData = null; EmmaCore.INSTANCE.store(it.context, "userData", null) }
                listener?.onLoggedOut(context)
            }
            .subscribe({ callback.onSuccess() }, { error -> handleError(callback, error) })
    }

    /** Told when the user's session ends. */
    interface Listener {
        fun onLoggedOut(context: Context)
    }

    /**
     * Retrofit clients. Every request carries the apiKey header and, unless the endpoint is marked
     * "No-sessionToken", the stored session token; the marker itself never leaves the device.
     */
    class RestClient(baseUrl: String, apiKey: String?) {
        private val http = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder().removeHeader(NO_SESSION_TOKEN)
            if (apiKey != null) builder.header("apiKey", apiKey)
            val sessionToken = Preferences.sharedPreferences?.getString("sessionToken", null)
            if (request.header(NO_SESSION_TOKEN) == null && sessionToken != null) builder.header("sessionToken", sessionToken)
            chain.proceed(builder.build())
        }.addInterceptor(ServerOverride.INSTANCE).build()

        @JvmField val retrofit: Retrofit = Retrofit.Builder().baseUrl(baseUrl).client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        @JvmField val service: CustomerApi = retrofit.create(CustomerApi::class.java)

        @JvmField val files: FileApi = retrofit.create(FileApi::class.java)

        @JvmField val chat: ChatApi = retrofit.create(ChatApi::class.java)
    }

    /** Medical history of the signed-in user, shared by the medical-history screens. */
    @JvmField val medicalHistoryRepository: MedicalHistorySource =
        MedicalHistoryRepository(apiClient.retrofit.create(MedicalHistoryApi::class.java), this)

    /** The stored session: its jwt is sent as "Bearer <jwt>", its user hash identifies the user's records. */
    val session: Session
        get() = Session(
            Preferences.sharedPreferences?.getString("sessionToken", null) ?: "",
            Preferences.sharedPreferences?.getString("hash", null)
        )

    class Session(val jwt: String, val userHash: String?)

    companion object INSTANCE {
        const val NO_SESSION_TOKEN = "No-sessionToken"

        @JvmField var instance: DoctorHelper? = null

        /** Key of the local caches: the client's API key. */
        val key: String get() = instance?.apiKey ?: ""

        @JvmStatic
        fun baseUrl(environment: CustomerSdkBuildMode): String = when (environment) {
            CustomerSdkBuildMode.DEV -> "https://dev.telehealth.example/api/"
            CustomerSdkBuildMode.STAGING -> "https://staging.telehealth.example/api/"
            CustomerSdkBuildMode.PROD -> "https://telehealth.example/api/"
        }

        /** A doctor the user can write to now: online and not on holidays. */
        @JvmStatic
        fun isAvailable(doctor: Doctor): Boolean = doctor.status == "online" && doctor.on_holidays != 1

        @JvmStatic
        fun handleError(callback: SeldaNoClient.ResultCallback, error: Throwable) {
            callback.onError(error)
        }
    }
}
