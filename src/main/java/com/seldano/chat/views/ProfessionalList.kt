package com.seldano.chat.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import app.core.DoctorHelper
import app.core.DoctorListAdapter
import app.core.DoctorNavigator
import app.core.ProfessionalListConfig
import com.seldano.chat.data.webservices.endpoints.RequestMessageApi
import com.seldano.chat.domain.entities.Doctor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The home screen's list of professionals (rows by DoctorListAdapter), fed from the chat SDK's
 * doctors (DoctorHelper). Available professionals come first; the divider view, when set, sits
 * between them and the unavailable ones. A tap asks the listener, which decides whether the chat
 * opens.
 */
class ProfessionalList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Callbacks of the list: loading done, row taps, and the total of unread messages. */
    interface ProfessionalListListener {
        fun onListLoaded()

        /** Return true to open the chat with the professional. */
        fun onProfessionalClick(id: Long, type: String, available: Boolean, enabled: Boolean): Boolean

        fun onUnreadMessageCountChange(count: Long)
    }

    private val listView = ListView(context)
    private val adapter = DoctorListAdapter(hostActivity(context))
    private var listener: ProfessionalListListener? = null
    private var doctors: List<Doctor> = emptyList()

    init {
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> onRowClick(position) }
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        adapter.statusEnabled = true
    }

    fun setDisabledProfessionalColor(color: Int) {
        adapter.disabledColor = color
        adapter.notifyDataSetChanged()
    }

    /** Divider between available and unavailable professionals; null removes it. */
    fun setDividerView(view: ViewGroup?) {
        adapter.separatorView = view
        adapter.setDoctors(doctors)
    }

    fun setConfigModel(config: ProfessionalListConfig) {
        adapter.scheduleVisible.boolean = config.showSchedule ?: true
        adapter.notifyDataSetChanged()
    }

    fun setProfessionalListListener(listener: ProfessionalListListener) {
        this.listener = listener
        refresh()
    }

    /** Shows the list again (after another panel of the home screen covered it). */
    fun setDoctorsListVisible() {
        visibility = VISIBLE
        listView.visibility = VISIBLE
    }

    /** Reloads the professionals from the chat client and reports the unread total it counts. */
    fun refresh() {
        val helper = DoctorHelper.instance ?: return
        helper.loadDoctors { error ->
            if (error != null) error.printStackTrace()
            val loaded = helper.doctors
            // Available professionals first, each group in the SDK's order.
            doctors = loaded.filter { DoctorHelper.isAvailable(it) } + loaded.filter { !DoctorHelper.isAvailable(it) }
            adapter.setDoctors(doctors)
            listener?.onListLoaded()
        }
        helper.loadUnreadCount { count -> listener?.onUnreadMessageCountChange(count.toLong()) }
    }

    /** Sends [text] as the user to the professional owning room [roomId] (or whose hash is [userId]). */
    fun sendAutoMessage(text: String, userId: String, roomId: String) {
        val helper = DoctorHelper.instance ?: return
        // The professional owning that room; the user id names them when the room is not listed.
        val doctor = doctors.firstOrNull { it.room?.id?.toString() == roomId } ?: doctors.firstOrNull { it.hash == userId }
        val professionalHash = doctor?.hash ?: userId
        helper.apiClient.retrofit.create(RequestMessageApi::class.java)
            .requestMessage(text, professionalHash)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ refresh() }, { error -> error.printStackTrace() })
    }

    private fun onRowClick(position: Int) {
        val doctor = adapter.getItem(position) as? Doctor ?: return
        val available = DoctorHelper.isAvailable(doctor)
        val type = doctor.app_role.name ?: ""
        val open = listener?.onProfessionalClick((doctor.id ?: 0).toLong(), type, available, adapter.statusEnabled) ?: true
        if (open) {
            DoctorNavigator.navigateToChat(context, doctor.hash)
        }
    }

    private companion object {
        /** The activity the list lives in (the inflater may wrap it in a themed context). */
        fun hostActivity(context: Context): Activity {
            var current = context
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            throw IllegalStateException("ProfessionalList must be shown inside an Activity")
        }
    }
}
