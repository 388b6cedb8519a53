/*
 * Binds a list of doctors into list rows and adds a second row type for a separator placed before
 * the first unavailable doctor. setDoctors copies the given list into doctors, inserting a null
 * entry and recording its index in separatorPosition when separatorView is set. getView returns
 * separatorView for that index and fills a recycled doctor row through ViewHolder for every other
 * index. Each newly inflated row gets its own ScheduleTextUpdater, which getView points at the
 * current doctor and which reposts itself every second to refresh the schedule and last-message
 * texts. scheduleVisible is read only when a row is inflated, so it should be set before rows are
 * first bound.
 */
package app.core

import android.app.Activity
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.seldano.chat.domain.entities.Doctor
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.ocpsoft.prettytime.PrettyTime

class DoctorListAdapter(var activity: Activity) : BaseAdapter() {

    /**
     * Rows as built by setDoctors, where a null entry stands for the separator; while this is null
     * getCount returns 0.
     */
    var doctors: ArrayList<Doctor?>? = null
    /**
     * Index of the separator row, or -1 when there is none; -1 never equals a position, so every
     * row is then a doctor row.
     */
    var separatorPosition = -1
    /**
     * setDoctors inserts a separator only if this is non-null at the time it runs.
     */
    var separatorView: ViewGroup? = null
    var statusEnabled: Boolean = false
    /**
     * When null, the overlay on unavailable doctors keeps the background it already has.
     */
    var disabledColor: Int? = null
    /**
     * Text of the badge drawn before the title; it is used only for rows above the separator.
     */
    var specialityLabel: String? = null
    /**
     * Copied into each ScheduleTextUpdater when its row is inflated, so a later change only
     * affects rows inflated afterwards.
     */
    var scheduleVisible: BooleanState = BooleanState(true)

    override fun getCount(): Int {
        return doctors?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return doctors?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * With the separator as its own type, the list hands getView only doctor rows as convertView
     * for doctor positions, so the tag cast to ViewHolder holds.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == separatorPosition) 1 else 0
    }

    override fun getView(position: Int, firstConvertView: View?, parent: ViewGroup?): View? {

        // Disconnected doctor list separator (not always visible)
        if (position == separatorPosition) {
            // Must return before doctors!![position]!! below, because the entry at this index is
            // null.
            return separatorView
        }

        var convertView: View? = firstConvertView

        // ViewHolder pattern
        var viewHolder: ViewHolder
        // Only a fresh inflation looks up the child views and creates an updater; a recycled view
        // brings both back through its tag.
        if (convertView == null) {
            viewHolder = ViewHolder()

            // Inflate layout
            val inflater = LayoutInflater.from(activity)
            convertView = inflater.inflate(R.layout.mediquo_item_chat_doctor, parent, false)

            // Views
            viewHolder.doctorPhoto = convertView!!.findViewById<View>(R.id.doctor_photo) as ImageView
            viewHolder.status = convertView.findViewById<View>(R.id.doctor_status) as LinearLayout
            viewHolder.serviceName = convertView.findViewById<View>(R.id.service_name) as TextView
            viewHolder.specialityIcon = convertView.findViewById<View>(R.id.doctor_speciality_icon) as ImageView
            viewHolder.speciality = convertView.findViewById<View>(R.id.doctor_speciality) as TextView

            // Schedule and last message views
            val schedule = convertView.findViewById<View>(R.id.doctor_next_scheduling) as TextView
            val lastMessage = convertView.findViewById<View>(R.id.doctor_last_message) as TextView
            // The updater keeps these two views for the row's whole life; on reuse only its doctor
            // changes.
            viewHolder.scheduleUpdater = ScheduleTextUpdater(schedule, lastMessage, scheduleVisible.boolean)
            // The first run goes through the view's message queue, then run() reposts itself every
            // 1000 ms, so each inflated row keeps one refresh loop; until a doctor is set,
            // updateText does nothing.
            schedule.post(viewHolder.scheduleUpdater) // Updates schedule every second

            viewHolder.pendingMessages = convertView.findViewById<View>(R.id.doctor_pending_messages) as TextView
            viewHolder.disabled = convertView.findViewById<View>(R.id.disabled)!!
            viewHolder.divider = convertView.findViewById<View>(R.id.divider)!!

            // Nullable casts because the layout may not contain these ids; a missing view leaves
            // the field null and the matching step below is skipped.
            viewHolder.overview = convertView.findViewById(R.id.doctor_overview) as TextView?
            viewHolder.schedulings = convertView.findViewById(R.id.doctor_schedulings) as TextView?

            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        // Both !! hold for doctor rows: setDoctors has filled doctors and only the separator index
        // holds null.
        val doctor = doctors!![position]!!

        // Both branches set the overlay's visibility, so a recycled row never keeps the previous
        // doctor's state.
        if (DoctorHelper.isAvailable(doctor)) {
            viewHolder.disabled.visibility = View.GONE
        } else {
            if (disabledColor != null)
                viewHolder.disabled.setBackgroundColor(disabledColor!!)

            viewHolder.disabled.visibility = View.VISIBLE
        }

        if (statusEnabled) {
            // A status other than "online" or "offline" leaves whatever background this row had
            // from its last doctor.
            when (doctor.status) {
                "online" -> {
                    viewHolder.status.setBackgroundResource(R.drawable.mediquo_circle_shadow_green)
                }
                "offline" -> {
                    viewHolder.status.setBackgroundResource(R.drawable.mediquo_circle_shadow_red)
                }
            }
        } else {
            viewHolder.status.setBackgroundResource(R.drawable.mediquo_circle_shadow_gray)
        }

        // Show or hide photo depending on whether an avatar is set
        val photoUrl = doctor.avatar
        // A null or empty avatar hides the photo with INVISIBLE, so it still takes its space and
        // the row layout does not shift.
        if (photoUrl != null && photoUrl.isNotEmpty()) {
            Glide.with(activity)
                    .load(photoUrl)
                    .apply(ImageOptions.getInstance())
                    .into(viewHolder.doctorPhoto)
            viewHolder.doctorPhoto.visibility = View.VISIBLE
        } else {
            viewHolder.doctorPhoto.visibility = View.INVISIBLE
        }

        // Navigate to doctor and show his information
        viewHolder.doctorPhoto.setOnClickListener {
            // A new listener replaces the old one on each bind, so the click opens the doctor now
            // shown in the row.
            DoctorNavigator.navigateToDoctor(activity, doctor.hash)
        }

        // Format service name and title
        viewHolder.serviceName.text = doctor.name
        viewHolder.specialityIcon.setImageResource(SpecialityIcons.getIconRes(doctor.speciality.id.toInt()))
        val title = DateUtils.getDoctorTitle(doctor, activity)
        // Collegiate number
        var titleHtml = doctor.title_html

        if(doctor.collegiate_number != null) {
            // When title_html is null the plain title is escaped first, because the combined
            // string is later parsed as HTML; for title "Dr A" and number 123 the result is "Dr A
            // (" + label + "&nbsp;123)".
            val collegiateNumbersVisibility = Preferences.sharedPreferences.getBoolean("collegiateNumbersVisibility", false)
            // The number is appended only when the stored preference is true (default false).
            // &nbsp; keeps the label and the number together.
            if(collegiateNumbersVisibility) titleHtml = (titleHtml ?: Html.escapeHtml(title)) + " (" + activity.getString(R.string.seldano_collegiate_number) + "&nbsp;" + doctor.collegiate_number + ")"
        }

        // Prefix the title with a badge showing the speciality label
        val specialityLabel = specialityLabel
        // position < separatorPosition is never true when separatorPosition is -1, so without a
        // separator no row gets the badge; a label of only spaces or control characters is skipped
        // too.
        if (position < separatorPosition && specialityLabel != null && !specialityLabel.trim { it <= ' ' }.isEmpty()) {
            // The leading "_" is a one-character placeholder that the ImageSpan below draws over
            // with the badge, and the space keeps a gap before the title.
            val spannable = Spannable.Factory.getInstance().newSpannable(if (titleHtml != null) Html.fromHtml("_ " + titleHtml) else "_ " + title)

            var label = specialityLabel.trim { it <= ' ' }
            val badgeColor = activity.resources.getColor(R.color.seldano_speciality_color)
            // The padding spaces count toward the width below: "Cardio" becomes " Cardio ", length
            // 8.
            label = " $label "

            val textBadgeDrawable = TextBadgeDrawable(activity, label, badgeColor)
            textBadgeDrawable.mutate()

            // Width is guessed at 5.5 dp per character, truncated to an int before conversion:
            // length 8 gives 44 dp.
            val endXPx = DateUtils.dpToPx(activity, (label.length * 5.5).toInt())
            // Bounds are (left, top, right, bottom), so the badge is endXPx wide and as tall as the title text.
            textBadgeDrawable.setBounds(0, 0, endXPx, viewHolder.speciality.textSize.toInt())

            val span = ImageSpan(textBadgeDrawable, ImageSpan.ALIGN_BASELINE)
            // The span covers only index 0, the placeholder character.
            spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            viewHolder.speciality.text = spannable
        } else {
            // Same title source as in the badge case: the HTML title when there is one, otherwise
            // the plain title.
            viewHolder.speciality.text = if (titleHtml != null) Html.fromHtml(titleHtml) else title
        }

        // Update schedule and last message
        val scheduleUpdater = viewHolder.scheduleUpdater
        // Refreshing at once keeps a recycled row from showing the previous doctor's times until
        // the next one-second tick.
        scheduleUpdater.doctor = doctor
        scheduleUpdater.updateText()

        // Display number of pending messages in channel
        if (DateUtils.getPendingMessages(doctor) > 0) {
            viewHolder.pendingMessages.text = DateUtils.getPendingMessages(doctor).toString()
            viewHolder.pendingMessages.visibility = View.VISIBLE
        } else {
            viewHolder.pendingMessages.visibility = View.GONE
        }

        // Show or hide divider if last of the list
        viewHolder.divider.visibility = if (position == count - 1) View.GONE else View.VISIBLE

        // Update doctor overview if available
        val overview = viewHolder.overview
        // The text is set only when the view exists and is not GONE; otherwise it keeps what it
        // had.
        if (overview != null && overview.visibility != View.GONE) {
            overview.text = doctor.overview
        }

        // Update doctor schedule labels if available
        val schedulings = viewHolder.schedulings
        if (schedulings != null && schedulings.visibility != View.GONE) {
            // Same rule as the overview: nothing is written to a missing or GONE view.
            schedulings.text = DateUtils.getDoctorSchedules(doctor, activity, DateUtils.localOffset)
        }

        return convertView
    }

    // Set doctors list
    fun setDoctors(doctors: List<Doctor>) {
        separatorPosition = -1
        this.doctors = ArrayList()

        if (separatorView != null) {
            // Add separator between available and disconnected doctors list
            for(i in 0 until doctors.size) {
                if (separatorPosition == -1 && !DoctorHelper.isAvailable(doctors[i])) {
                    separatorPosition = i
                    this.doctors!!.add(null) // Null object that represent the separator
                }
                this.doctors!!.add(doctors[i])

            }
        } else {
            this.doctors!!.addAll(doctors)
        }

        // Makes the list ask for the count again and rebind its rows.
        notifyDataSetChanged()
    }

    // Holder pattern
    inner class ViewHolder {
        lateinit var doctorPhoto: ImageView
        lateinit var status: LinearLayout
        lateinit var serviceName: TextView
        lateinit var specialityIcon: ImageView
        lateinit var speciality: TextView
        lateinit var scheduleUpdater: ScheduleTextUpdater
        lateinit var pendingMessages: TextView
        lateinit var disabled: View
        lateinit var divider: View
        var overview: TextView? = null
        var schedulings: TextView? = null
    }

    // Schedule and last message updater (puts last message time and presets doctor schedule)
    inner class ScheduleTextUpdater(val scheduleView: TextView, val lastMessageView: TextView, val visible: Boolean) : Runnable {

        var doctor: Doctor? = null

        /**
         * The schedule text is worked out inside the run block, where return@run leaves early once
         * a text is chosen; the views are written after the block.
         */
        fun updateText() {

            // Update schedule and last message time
            if (doctor != null) {

                val doctor = doctor!!
                var schedule: String? = null
                var firstDone = false
                val context = activity // Shortcut for activity context

                run {
                    // Calculate offset to local time
                    val localTime = Calendar.getInstance()
                    // Moves the current time by timezone_offset minus localOffset minutes to get
                    // the weekday in the doctor's timezone; for localOffset 60 and timezone_offset
                    // 120 it adds 60 minutes.
                    localTime.add(Calendar.MINUTE, -DateUtils.localOffset + doctor.timezone_offset)
                    // Get day of week with sunday = 1 in local time to doctors timezone
                    var day = localTime.get(Calendar.DAY_OF_WEEK)

                    // A doctor with on_holidays set to 1 gets the not-available text whatever the
                    // status.
                    if (doctor.on_holidays == 1) {
                        schedule = context.getString(R.string.seldano_doctor_schedule_not_available)
                    } else {
                        when (doctor.status) {
                            "online" -> {
                                val currentDate = DateUtils.getCurrentDate(doctor.timezone)
                                val disconnectDate = DateUtils.toDateString(doctor.next_disconnection_at, "yyyy-MM-dd'T'HH:mm:ssZZ", doctor.timezone)
                                // Both sides are date strings in the doctor's timezone, so this
                                // only matches when the disconnection falls on today's date there.
                                if (currentDate.equals(disconnectDate, ignoreCase = true)) {

                                    val time = DateUtils.formatDate(doctor.next_disconnection_at, "yyyy-MM-dd'T'HH:mm:ssZZ", doctor.timezone)
                                    schedule = String.format(context.getString(R.string.seldano_home_schedule_1), time)
                                    firstDone = true
                                }

                                // An online doctor whose disconnection is not today also gets the
                                // not-available text.
                                if (!firstDone) {
                                    schedule = context.getString(R.string.seldano_doctor_schedule_not_available)
                                }
                            }
                            else -> {
                                // A role id of 4 always gets the not-available text when the
                                // doctor is not online.
                                if (doctor.app_role.id != 4) {
                                    firstDone = false

                                    val currentDate = DateUtils.getCurrentDate(doctor.timezone)
                                    val connectDate = DateUtils.toDateString(doctor.next_connection_at, "yyyy-MM-dd'T'HH:mm:ssZZ", doctor.timezone)

                                    // Same check as the online case, now for the next connection.
                                    if (currentDate.equals(connectDate, ignoreCase = true)) {
                                        val time = DateUtils.formatDate(doctor.next_connection_at, "yyyy-MM-dd'T'HH:mm:ssZZ", doctor.timezone)
                                        schedule = String.format(context.getString(R.string.seldano_home_schedule_2), time)
                                        firstDone = true
                                    }

                                    if (!firstDone) {
                                        // Calculate next connection time in doctor timezone
                                        // Loop from today's day of week (day) up to index 13
                                        var firstDay = true
                                        // day starts between 1 and 7 (Sunday = 1) and counts up to
                                        // 13; weekDay = day % 7, and weekDays is indexed 1 to 7,
                                        // so weekDays[weekDay + 1] runs through index 1 to 7.
                                        // Example: day 3 gives weekDay 3 and index 4, "Wednesday".
                                        while (day <= 13) {
                                            val weekDay = day % 7

                                            // Set up proper array for date formatting
                                            val formatSymbols = DateFormatSymbols(Locale.US)
                                            val weekDays = formatSymbols.weekdays

                                            for (schedulingConfig in doctor.schedules) {
                                                if (schedulingConfig.active == 1 && connectDate.equals(weekDays[weekDay + 1], ignoreCase = true)) {
                                                    // A match in the first pass uses template 3 with
                                                    // only the time, and any later pass uses template 4
                                                    // with the localized weekday name as well.
                                                    if (firstDay) {
                                                        val time = DateUtils.formatDate(doctor.next_connection_at, "yyyy-MM-dd'T'HH:mm:ssZZ", doctor.timezone)
                                                        schedule = String.format(context.getString(R.string.seldano_home_schedule_3), time)
                                                        return@run
                                                    } else {
                                                        val locale = Locale(context.getString(R.string.seldano_locale))
                                                        val localeSymbols = DateFormatSymbols(locale)
                                                        val localeWeekDays = localeSymbols.weekdays

                                                        val template = context.getString(R.string.seldano_home_schedule_4)
                                                        val time = DateUtils.formatDate(doctor.next_connection_at, "yyyy-MM-dd'T'HH:mm:ssZZ", doctor.timezone)
                                                        schedule = String.format(template, localeWeekDays[weekDay + 1], time)
                                                        return@run
                                                    }
                                                }
                                            }
                                            day++
                                            firstDay = false
                                        }
                                        // Reached only when no pass matched an active schedule.
                                        schedule = context.getString(R.string.seldano_doctor_schedule_not_available)
                                    }
                                } else {
                                    schedule = context.getString(R.string.seldano_doctor_schedule_not_available)
                                }
                            }
                        }
                    }
                }
                // schedule stays null only if no branch set it; then the not-available text is
                // shown.
                if (schedule != null) {
                    scheduleView.text = schedule
                } else {
                    scheduleView.setText(R.string.seldano_doctor_schedule_not_available)
                }
                // visible was fixed when the updater was made, so this is the same for every
                // refresh of the row.
                if (visible) {
                    scheduleView.visibility = View.VISIBLE
                } else {
                    scheduleView.visibility = View.INVISIBLE
                }

                var lastMessage: Calendar? = null
                if (doctor.room != null) {
                    val messageObj = doctor.room!!.last_message
                    if (messageObj != null && messageObj.created_at != null) {
                        try {
                            // A new formatter is made on each call; if created_at fails to parse,
                            // lastMessage stays null and the text below is cleared.
                            val dateSf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ")
                            val messageTime = Calendar.getInstance()
                            messageTime.time = dateSf.parse(messageObj.created_at)
                            lastMessage = messageTime
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                    }
                }

                if (lastMessage != null) {
                    val p = PrettyTime()
                    // PrettyTime gives a time relative to now, such as "5 minutes ago", and the
                    // one-second reruns keep it current.
                    lastMessageView.text = p.format(lastMessage)
                } else {
                    lastMessageView.text = ""
                }
            }
        }

        override fun run() {
            updateText()
            // Each run schedules the next one on scheduleView's queue, so the loop goes on as long
            // as posting succeeds.
            scheduleView.postDelayed(this, 1000)
        }
    }
}
