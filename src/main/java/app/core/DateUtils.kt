package app.core

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import com.seldano.chat.domain.entities.Doctor
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date, size and doctor helpers of the chat screens. Dates of the chat service look like
 * "yyyy-MM-dd'T'HH:mm:ssZZ"; doctor timezones are zone ids such as "Europe/Madrid".
 */
object DateUtils {

    /** The object itself, under the name Java callers use. */
    @JvmField
    val instance: DateUtils = this

    /** [date] written with [pattern] in the device zone; null for a null date. */
    fun format(date: Date?, pattern: String): String? = date?.let { SimpleDateFormat(pattern, Locale.US).format(it) }

    /** The app's version name, e.g. "1.0" (sent as appVersion); "" when the package cannot be read. */
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
        ""
    }

    /** The app's version code (sent as appVersion to setup, stamps the caches); 0 when unreadable. */
    fun getVersionCode(context: Context): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
        0
    }

    /** ISO country of the SIM, else of the network, else of the locale, upper case ("ES"). */
    fun getCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager
        val country = telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
        return country.uppercase(Locale.US)
    }

    /** The device's current offset from UTC in minutes (60 for UTC+1). */
    val localOffset: Int
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

    /** Doctor lookups used by the chat room code. */
    @JvmField
    val checks = DoctorChecks()

    class DoctorChecks {
        /** The doctor's numeric id, or null without a doctor or id. */
        fun getDoctorId(doctor: Doctor?): Int? = doctor?.id

        /** [value] itself; a null value throws NullPointerException with [message]. */
        fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
    }

    /** Plain title of a doctor (their speciality), used when the service sends no HTML title. */
    fun getDoctorTitle(doctor: Doctor, context: Context): String = doctor.speciality.name ?: ""

    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    /** Unread messages in the doctor's room (0 without a room). */
    fun getPendingMessages(doctor: Doctor): Long = doctor.room?.pending_messages ?: 0L

    /** English weekday name ("Monday") of today in [timezone] (the device zone when null). */
    fun getCurrentDate(timezone: String?): String {
        val format = SimpleDateFormat("EEEE", Locale.US)
        format.timeZone = zone(timezone)
        return format.format(Date())
    }

    /** English weekday name of [date] (parsed with [pattern]) in [timezone]; "" when unparsable. */
    fun toDateString(date: String?, pattern: String, timezone: String?): String {
        val parsed = parse(date, pattern) ?: return ""
        val format = SimpleDateFormat("EEEE", Locale.US)
        format.timeZone = zone(timezone)
        return format.format(parsed)
    }

    /** Time of day "HH:mm" of [date] (parsed with [pattern]) on the device's clock; "" when unparsable. */
    fun formatDate(date: String?, pattern: String, timezone: String?): String {
        val parsed = parse(date, pattern) ?: return ""
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(parsed)
    }

    /**
     * One line per active weekly slot, "Monday 09:00 - 17:00", with the weekday in the app's
     * locale and the times moved from the doctor's offset to [localOffset] (both in minutes).
     */
    fun getDoctorSchedules(doctor: Doctor, context: Context, localOffset: Int): String {
        val englishDays = DateFormatSymbols(Locale.US).weekdays
        val localDays = DateFormatSymbols(Locale(context.getString(R.string.seldano_locale))).weekdays
        val shift = localOffset - doctor.timezone_offset
        return doctor.schedules.filter { it.active == 1 }.joinToString("\n") { schedule ->
            val dayIndex = englishDays.indexOfFirst { it.equals(schedule.day, ignoreCase = true) }
            val day = if (dayIndex > 0) localDays[dayIndex] else (schedule.day ?: "")
            "$day ${shiftTime(schedule.start, shift)} - ${shiftTime(schedule.end, shift)}"
        }
    }

    /** Moves an "HH:mm" time by [minutes], wrapping around midnight. */
    private fun shiftTime(time: String?, minutes: Int): String {
        val parts = time?.split(":") ?: return ""
        val hours = parts.getOrNull(0)?.toIntOrNull() ?: return time
        val mins = parts.getOrNull(1)?.toIntOrNull() ?: 0
        val total = ((hours * 60 + mins + minutes) % 1440 + 1440) % 1440
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60)
    }

    private fun zone(timezone: String?): TimeZone =
        if (timezone.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timezone)

    private fun parse(date: String?, pattern: String): Date? {
        if (date.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(pattern, Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    // region medical history

    /** Bitmap decoding and scaling of the picked-image saver (BitmapFileSaver). */
    val imageHelper: ImageHelper? = ImageHelper

    /**
     * Downloads a PDF into the public Downloads folder under fileName through the system download
     * manager, which shows the progress and a notification that opens the file when done.
     */
    @JvmStatic
    fun downloadPdf(activity: Activity, url: String, fileName: String) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType("application/pdf")
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    /**
     * Opens a referral document in an app chosen by the user, the chooser titled with the referral's
     * name. Without a URL, or with no app able to show it, a toast says so.
     */
    @JvmStatic
    fun openReferral(activity: Activity, url: String?, title: String) {
        if (url.isNullOrEmpty()) {
            Toast.makeText(activity, "Este documento no está disponible.", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            activity.startActivity(Intent.createChooser(intent, title))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "No hay ninguna aplicación para abrir este documento.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Re-formats a date string from one pattern to another (for example "yyyy-MM-dd'T'HH:mm:ssZZ" to
     * "dd-MM-yy"); an unparseable or null date gives "".
     */
    @JvmStatic
    fun convertFormat(date: String?, fromPattern: String, toPattern: String): String {
        val parsed = parse(date, fromPattern) ?: return ""
        return SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed)
    }

    // endregion
}
