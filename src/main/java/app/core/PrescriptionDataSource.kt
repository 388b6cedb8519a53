/*
 * Fetches the prescription through PrescriptionApi, sending the session JWT as a bearer token. It
 * then maps the response to a Prescription holding the url, a date string and a time string.
 */
package app.core

import android.content.Context
import android.text.format.DateFormat
import com.seldano.chat.data.webservices.endpoints.PrescriptionApi
import com.seldano.chat.domain.entities.Prescription
import io.reactivex.Single
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Loads the user's prescription document and dates it in the device's date and time formats.
 */
class PrescriptionDataSource(private val context: Context) {

    fun getPrescription(): Single<Prescription> {
        // With no DoctorHelper instance the Single fails at once and the API is never called.
        val helper = DoctorHelper.instance ?: return Single.error(IllegalStateException("SeldaNoClient is not initialised"))
        return helper.apiClient.retrofit.create(PrescriptionApi::class.java)
            .getPrescription("Bearer " + helper.session.jwt)
            .map { response ->
                val prescription = response.data ?: throw NoSuchElementException("No prescription.")
                // The XXX pattern needs an offset such as +01:00 or Z. A missing or unparseable
                // updatedAt leaves modified null, and then both the date and time strings are
                // empty rather than the load failing.
                val modified = prescription.updatedAt?.let {
                    try {
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(it)
                    } catch (e: ParseException) {
                        null
                    }
                }
                Prescription(
                    prescription.url,
                    modified?.let { DateFormat.getDateFormat(context).format(it) } ?: "",
                    modified?.let { DateFormat.getTimeFormat(context).format(it) } ?: ""
                )
            }
    }
}
