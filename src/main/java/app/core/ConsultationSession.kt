/*
 * Keeps the current video-consultation session in a process-wide singleton and mirrors most of it
 * into SharedPreferences so it survives a restart. Persisted properties follow one pattern: the
 * setter updates the backing field and then writes or removes preference keys. The getter returns
 * the field, or, while the field is null, rebuilds the value from those keys on each read without
 * storing it back. Doctor and videocall changes are pushed to registered listener lists. The
 * preferences come from Preferences.sharedPreferences, so that object must be set up before any
 * persisted property here is read or written.
 */
package app.core

import com.seldano.videocall.api.ConsultationResponse.Consultation
import com.seldano.videocall.fcm.VideocallPush.Videocall
import android.content.SharedPreferences
import com.seldano.videocall.models.Doctor
import java.util.Date

object ConsultationSession {
  var consultationCode: String? = null

  var videocallUseCase: VideocallUseCase? = null

  /**
   * Rebuilt from stored keys whenever the field is null, so after a restart the last saved
   * consultation comes back without a network call.
   */
  var consultation: Consultation? = null
    get() {
      // If consultation is not loaded we recover it
      if (field == null) {
        // consultation_id marks whether a stored record exists at all; other keys that are absent
        // fall back to defaults, such as an empty status or null hashes and room.
        if (sharedPreferences.contains("consultation_id")) {
          val id = sharedPreferences.getInt("consultation_id", 0)
          val roomId = sharedPreferences.getString("room_id", null)
          val status = sharedPreferences.getString("consultation_status", "")
          val professionalHash = sharedPreferences.getString("consultation_professional_hash", null)
          val customerHash = sharedPreferences.getString("consultation_customer_hash", null)

          // Timestamps are kept as epoch milliseconds with -1 meaning no date: a stored 5000
          // becomes Date(5000), while a stored -1, or a missing key read with the -1 default,
          // gives null.
          val assignedAt = if (sharedPreferences.getLong("consultation_assigned_at", -1) != (-1).toLong()) {
            Date(sharedPreferences.getLong("consultation_assigned_at", 0))
          } else {
            null
          }

          val cancelledAt = if (sharedPreferences.getLong("consultation_cancelled_at", -1) != (-1).toLong()) {
            Date(sharedPreferences.getLong("consultation_cancelled_at", 0))
          } else {
            null
          }

          val finishedAt = if (sharedPreferences.getLong("consultation_finished_at", -1) != (-1).toLong()) {
            Date(sharedPreferences.getLong("consultation_finished_at", 0))
          } else {
            null
          }

          // A new Consultation is built on every such read and is not assigned to field, so
          // repeated reads return distinct objects until the setter runs.
          return Consultation(id, status ?: "", professionalHash, roomId, customerHash, assignedAt, cancelledAt, finishedAt)
        } else {
          return null
        }
      }
      return field
    }
    set(value) {
      // The field is set first, so later getter calls return this object instead of reading
      // preferences.
      field = value

      if (value != null) {
        // Int and long keys are written with commit, which writes synchronously, while the string
        // keys go through putString, which uses apply; each key opens its own editor.
        sharedPreferences.edit().putInt("consultation_id", value.id).commit()
        putString(sharedPreferences, "room_id", value.roomId)
        putString(sharedPreferences, "consultation_status", value.status)
        putString(sharedPreferences, "consultation_professional_hash", value.professionalHash)
        putString(sharedPreferences, "consultation_customer_hash", value.customerHash)
        // A null date is stored as -1 so the getter can tell it apart and return null.
        sharedPreferences.edit().putLong("consultation_assigned_at", value.assignedAt?.time ?: -1).commit()
        sharedPreferences.edit().putLong("consultation_cancelled_at", value.cancelledAt?.time ?: -1).commit()
        sharedPreferences.edit().putLong("consultation_finished_at", value.finishedAt?.time ?: -1).commit()
      } else {
        // Clearing covers every key the getter reads, including consultation_id, so later reads no
        // longer rebuild a stale record.
        PreferenceRemover.remove("consultation_id")
        PreferenceRemover.remove("room_id")
        PreferenceRemover.remove("consultation_status")
        PreferenceRemover.remove("consultation_professional_hash")
        PreferenceRemover.remove("consultation_customer_hash")
        PreferenceRemover.remove("consultation_assigned_at")
        PreferenceRemover.remove("consultation_cancelled_at")
        PreferenceRemover.remove("consultation_finished_at")
      }
    }

  /**
   * Same recovery scheme as consultation, keyed on doctor_name; a missing speciality falls back to
   * an empty string and a missing avatar to null.
   */
  var doctor: Doctor? = null
    get() {
      // If doctor is not loaded we recover it
      if (field == null) {
        if (sharedPreferences.contains("doctor_name")) {
          val name = sharedPreferences.getString("doctor_name", "")
          val speciality = sharedPreferences.getString("doctor_speciality", "")
          val avatar = sharedPreferences.getString("doctor_avatar", null)
          return Doctor(name ?: "", speciality ?: "", avatar)
        } else {
          return null
        }
      }
      return field
    }
    set(value) {
      field = value

      // Listeners hear about the change only while the consultation status is "calling", and they
      // are told before the new value is persisted; the status check goes through the consultation
      // getter, so it may read preferences.
      doctorListeners.forEach { doctorListener ->
        if (consultation?.status == "calling") {
          doctorListener.onDoctorChanged(field)
        }
      }

      // Null clears all three doctor keys so the getter stops rebuilding a doctor from them.
      if (value != null) {
        putString(sharedPreferences, "doctor_name", value.name)
        putString(sharedPreferences, "doctor_speciality", value.speciality)
        putString(sharedPreferences, "doctor_avatar", value.avatar)
      } else {
        try {
          sharedPreferences.edit().remove("doctor_name").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }

        try {
          sharedPreferences.edit().remove("doctor_speciality").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }

        try {
          sharedPreferences.edit().remove("doctor_avatar").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }
      }
    }

  /**
   * Persisted under token_type and read back from preferences on each access while the field is
   * null.
   */
  var tokenType: String? = null
    get() {
      // If token type is not loaded we recover it
      if (field == null) {
        if (sharedPreferences.contains("token_type")) {
          return sharedPreferences.getString("token_type", null)
        } else {
          return null
        }
      }
      return field
    }
    set(value) {
      field = value

      if (value != null) {
        putString(sharedPreferences, "token_type", value)
      } else {
        try {
          sharedPreferences.edit().remove("token_type").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }
      }
    }

  /**
   * Same scheme as tokenType, stored under current_videocall_id.
   */
  var currentVideocallId: String? = null
    get() {
      if (field == null) {
        if (sharedPreferences.contains("current_videocall_id")) {
          return sharedPreferences.getString("current_videocall_id", null)
        } else {
          return null
        }
      }
      return field
    }
    set(value) {
      field = value

      if (value != null) {
        putString(sharedPreferences, "current_videocall_id", value)
      } else {
        try {
          sharedPreferences.edit().remove("current_videocall_id").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }
      }
    }

  /**
   * Held in memory only; every assignment, even of the same value, notifies each videocall
   * listener with the new value.
   */
  var videocall: Videocall? = null
    set(value) {
      field = value

      videocallListeners.forEach { videocallListener ->
        videocallListener.onVideocallChanged(videocall)
      }
    }

  /**
   * Written to preferences on set, but no getter reads the key back, so after a restart this stays
   * null until assigned again.
   */
  var installationGuid: String? = null
    set(value) {
      field = value

      if (value != null) {
        putString(sharedPreferences, "installation_guid", value)
      } else {
        try {
          sharedPreferences.edit().remove("installation_guid").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }
      }
    }

  /**
   * Like installationGuid: mirrored to client_token on set but only ever read from memory.
   */
  var clientToken: String? = null
    set(value) {
      field = value

      if (value != null) {
        putString(sharedPreferences, "client_token", value)
      } else {
        try {
          sharedPreferences.edit().remove("client_token").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }
      }
    }

  var accessToken: String? = null
    get() {
      // If accessToken is not loaded we recover it
      if (field == null) {
        if (sharedPreferences.contains("access_token")) {
          return sharedPreferences.getString("access_token", null)
        } else {
          return null
        }
      }
      return field
    }
    set(value) {
      field = value

      if (value != null) {
        putString(sharedPreferences, "access_token", value)
      } else {
        try {
          sharedPreferences.edit().remove("access_token").apply()
        } catch (e: NullPointerException) {
          e.localizedMessage
        }
      }
    }

  /**
   * Callers add and remove listeners directly; the doctor and videocall setters notify them in
   * insertion order.
   */
  val doctorListeners = mutableListOf<DoctorListener>()
  val videocallListeners = mutableListOf<VideocallListener>()

  var enabled = true

  /**
   * The OpenTok/consultations API key in memory; CallManager falls back to the stored "api_key".
   */
  var cachedApiKey: String? = null
    set(value) {
      field = value
      // Only non-null values are stored; assigning null clears memory but leaves any saved api_key
      // in place.
      if (value != null) putString(sharedPreferences, "api_key", value)
    }

  /** Set from the login response: whether the customer may use video calls. */
  var videoCallPermission = false

  /** The user the video-call login was made for (loginCoroutine). */
  var userName: String? = null

  /** The app's (secure) preferences the session is mirrored in, set up by the host app. */
  val sharedPreferences: SharedPreferences
    get() = Preferences.sharedPreferences


  /**
   * Each call opens its own editor and applies it asynchronously; a null value removes the key, as
   * SharedPreferences treats putString with null like remove.
   */
  private fun putString(preferences: SharedPreferences, key: String, value: String?) {
    preferences.edit().putString(key, value).apply()
  }

  interface DoctorListener {
    fun onDoctorChanged(doctor: Doctor?)
  }

  interface VideocallListener {
    fun onVideocallChanged(videocall: Videocall?)
  }

}
