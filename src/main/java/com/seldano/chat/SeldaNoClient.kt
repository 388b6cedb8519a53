/*
 * Sets up the chat SDK as one process-wide client. newInstance builds the client once and stores
 * it in the companion's instance field. The constructor can save and apply a locale, then calls
 * initialize, which sets up encrypted preferences and creates the shared DoctorHelper.
 * startDoctorChat uses that DoctorHelper to find a doctor for a speciality and open the chat.
 * newInstance must run before getInstance, and initialize must succeed before startDoctorChat can
 * find a helper.
 */
package com.seldano.chat

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.annotation.Keep
import app.core.AesCipher
import app.core.DoctorHelper
import app.core.DoctorListeners
import app.core.DoctorNavigator
import app.core.InstanceIdListeners
import app.core.ChatLocaleHelper
import app.core.Preferences
import app.core.SecurePreferences
import app.core.SpecialityIcons
import com.google.firebase.iid.FirebaseInstanceId
import com.seldano.chat.data.webservices.CustomerSdkBuildMode
import com.seldano.chat.domain.entities.Doctor
import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.NoSuchPaddingException
import kotlin.jvm.JvmStatic

class SeldaNoClient
private constructor(application: Application, apiKey: String, operatorType: CustomerSdkBuildMode, isSharedPreferencesEncrypted: Boolean,
                    encryptionPassword: String?, locale: Locale?) {

    // Assigned first in init, so it is set before initialize or the context getter reads it.
    lateinit var application: Application

    // Returns the Application itself, not a separate context.
    val context: Context get() = application

    init {
        // Any exception here, including one rethrown by initialize, is only printed. newInstance
        // then still stores and returns a client whose setup may be incomplete.
        try {
            this.application = application
            locale?.run {
                val context = application.applicationContext
                // The locale is saved in the preferences file named after ChatLocaleHelper, as
                // separate language and country strings.
                val preferences = context.getSharedPreferences(ChatLocaleHelper::class.java.name, Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putString("Locale.Helper.Selected.Language", this.language)
                editor.putString("Locale.Helper.Selected.Country", this.country)
                editor.apply()

                // On API 24 and up the locale is applied with setLocale. Older versions assign the
                // configuration's locale field. Both paths then push the configuration to the
                // app's resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Locale.setDefault(this)
                    val configuration = context.resources.configuration
                    configuration.setLocale(this)
                    configuration.setLayoutDirection(this)
                    context.createConfigurationContext(configuration)
                    context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
                } else {
                    Locale.setDefault(this)
                    val resources = context.resources
                    val configuration = resources.configuration
                    configuration.locale = this
                    configuration.setLayoutDirection(this)
                    resources.updateConfiguration(configuration, resources.displayMetrics)
                }
            }
            // Runs after the locale step, so anything initialize creates already sees the new
            // default locale.
            initialize(apiKey, operatorType, isSharedPreferencesEncrypted, encryptionPassword)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initialize(apiKey: String?, operatorType: CustomerSdkBuildMode, isSharedPreferencesEncrypted: Boolean, encryptionPassword: String?) {
        val context: Context
        try {
            context = application.applicationContext
            // These must be set before SecurePreferences.create, which reads
            // Preferences.enabled. If setting them throws MDEncryptionException,
            // initialization returns early.
            Preferences.encryptionPassword = encryptionPassword
            Preferences.enabled = isSharedPreferencesEncrypted
        } catch (e: MDEncryptionException) {
            e.printStackTrace()
            return
        }

        // Any exception from here on ends initialization and goes to the caller, so
        // DoctorHelper.instance can stay null.
        try {
            val sharedPreferences: SharedPreferences
            try {
                val cipher = AesCipher(encryptionPassword)
                sharedPreferences = SecurePreferences.create(context, "global", cipher,
                        Preferences.enabled)
            } catch (e: UnsupportedEncodingException) {
                throw SecurityException("Can not initialize SecureSharedPreferences", e)
            } catch (e: NoSuchAlgorithmException) {
                throw SecurityException("Can not initialize SecureSharedPreferences", e)
            } catch (e: NoSuchPaddingException) {
                throw SecurityException("Can not initialize SecureSharedPreferences", e)
            }
            Preferences.sharedPreferences = sharedPreferences

            // The helper is created only when none exists. A second initialize keeps the first
            // helper's operatorType and apiKey, although the apiKey below is still rewritten.
            if (DoctorHelper.instance == null) {
                DoctorHelper.instance = DoctorHelper(application, operatorType, apiKey)
            }

            val doctorHelper = DoctorHelper.instance ?: throw NullPointerException()

            // commit writes synchronously, so the key is stored before the listener and token
            // steps run.
            Preferences.sharedPreferences.edit().putString("apiKey",
                    apiKey).commit()

            doctorHelper.setListener(DoctorListeners.defaultListener)

            // The Firebase instance ID is requested only when there is no current doctor. Its
            // result goes to InstanceIdListeners.onTokenComplete.
            if (doctorHelper.currentDoctor() == null) {
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(InstanceIdListeners.onTokenComplete)
            }

        } catch (e: Exception) {
            throw e
        }

    }

    // Returns true only when a matching doctor is found and navigation is started. A missing
    // helper or any other exception makes it print the error and return false.
    fun startDoctorChat(context: Context?, specialityId: String?): Boolean {
        try {
            val doctorHelper = DoctorHelper.instance ?: throw NullPointerException()
            // Opened from a link before any list was shown: load the professionals, then look again.
            if (doctorHelper.doctors.isEmpty()) {
                // The retry runs only after an error-free load that leaves the list non-empty, so
                // an empty result cannot loop. The retried call's result is discarded, and this
                // call has already returned false.
                doctorHelper.loadDoctors { error -> if (error == null && doctorHelper.doctors.isNotEmpty()) startDoctorChat(context, specialityId) }
                return false
            }
            var doctor: Doctor? = null
            val id = SpecialityIcons.resolveId(specialityId)
            // Only positive ids are looked up. For example, if resolveId gives 0, no doctor is
            // searched for and the method returns false.
            if (id > 0) {
                doctor = doctorHelper.findDoctor(id, true)
            }

            if (doctor != null) {
                DoctorNavigator.navigateToChat(context, doctor.hash)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    interface ResultCallback {
        fun onSuccess()

        fun onError(error: Throwable)
    }

    interface VideoCallListener {
        fun onVideoCallCreated(callId: String?, joinUrl: String?)

        fun onVideoCallFailed(reason: String?)

        fun onVideoCallEnded()
    }

    // This is the type stored by registerVideoCallRequestListener.
    interface VideoCallRequestListener {
        fun canRequestVideoCall(specialityId: String?): Boolean

        fun requestVideoCall(context: Context?, specialityId: String?, listener: VideoCallListener?, phoneNumber: String?)

        fun requestVideoCallWithContext(specialityId: String?, phoneNumber: String?, context: Context?, listener: VideoCallListener?)
    }

    @Keep
    companion object {
        @JvmStatic
        fun newInstance(application: Application, apiKey: String, targetEnvironment: CustomerSdkBuildMode, isSharedPreferencesEncrypted: Boolean, encryptionPassword: String?, locale: Locale? = null): SeldaNoClient? {
            if (instance == null) {
                instance = SeldaNoClient(application, apiKey, targetEnvironment, isSharedPreferencesEncrypted, encryptionPassword, locale)
            }
            return instance
        }

        /**
         * Java callers see this getter as instanceOrNull, which leaves the name getInstance free
         * for the non-null accessor below.
         */
        @get:JvmName("instanceOrNull")
        var instance: SeldaNoClient? = null
            private set

        /** The client App.onCreate created (newInstance always sets it). */
        @JvmStatic
        fun getInstance(): SeldaNoClient = instance ?: throw IllegalStateException("SeldaNoClient.newInstance not called")


        /**
         * Changed only through registerVideoCallRequestListener. Registering null clears it.
         */
        var videoCallRequestListener: VideoCallRequestListener? = null
            private set

        /** The app screen that answers the SDK's video-call requests (Home registers itself). */
        @JvmStatic
        fun registerVideoCallRequestListener(listener: VideoCallRequestListener?) {
            videoCallRequestListener = listener
        }
    }
}
