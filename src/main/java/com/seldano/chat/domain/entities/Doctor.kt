package com.seldano.chat.domain.entities

import androidx.annotation.Keep

/**
 * A professional of the chat service as the doctors list returns it (JSON field names kept).
 * status is "online" or "offline"; dates are "yyyy-MM-dd'T'HH:mm:ssZZ" in the doctor's [timezone];
 * [timezone_offset] is that zone's offset in minutes.
 */
@Keep
class Doctor(
    var id: Int? = null,
    var hash: String = "",
    var name: String = "",
    var avatar: String? = null,
    var status: String? = null,
    var speciality: Speciality = Speciality(),
    var title_html: String? = null,
    var collegiate_number: String? = null,
    var overview: String? = null,
    var timezone: String? = null,
    var timezone_offset: Int = 0,
    var on_holidays: Int = 0,
    var next_connection_at: String? = null,
    var next_disconnection_at: String? = null,
    var app_role: AppRole = AppRole(),
    var schedules: List<Schedule> = emptyList(),
    var room: Room? = null
) {
    @Keep
    class Speciality(var id: Long = 0, var name: String? = null)

    /** The professional's role in the service; id 4 has no opening hours to show. */
    @Keep
    class AppRole(var id: Int = 0, var name: String? = null)

    /** One weekly opening slot: [day] is the English weekday name, [start]/[end] "HH:mm". */
    @Keep
    class Schedule(var active: Int = 0, var day: String? = null, var start: String? = null, var end: String? = null)
}
