/*
 * Chat screen for one professional, built in code rather than from a layout. onCreate looks the
 * professional up by hash among DoctorHelper's loaded doctors, records it as the current one,
 * builds the header, message list and input row, then runs RoomTask once to request the room.
 * ChatPresenter is created with this activity, and showMessages redraws the list from the shared
 * messages list. onResume shows or hides the video call button and connects the presenter to the
 * client. onPause disconnects it, and onDestroy releases the presenter and clears the current
 * professional.
 */
package com.seldano.chat.activities

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.core.ChatPresenter
import app.core.DoctorHelper
import com.alan.esconsultation.R
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.domain.entities.Doctor
import com.seldano.chat.domain.entities.Message

/**
 * Chat with one professional (extra [EXTRA_DOCTOR_HASH]): their name and title on top, the
 * room's messages, and a box to write. With [EXTRA_SHOW_PROFILE] the professional's overview is
 * shown above the messages.
 */
class ChatActivity : AppCompatActivity() {

    /**
     * Null until onCreate finds the professional; a screen without one finishes before building
     * any view.
     */
    @JvmField var doctor: Doctor? = null
    /**
     * Read in order by showMessages; RoomTask sends the id of its first entry with the room
     * request.
     */
    @JvmField val messages: MutableList<Message> = ArrayList()
    @JvmField var chatPresenter: ChatPresenter = ChatPresenter(this)

    private lateinit var messagesAdapter: ArrayAdapter<String>
    private var videoCallButton: Button? = null

    /** Reloads the room of the screen's professional (posted again when the room changes). */
    class RoomTask(@JvmField val activity: ChatActivity) : Runnable {
        override fun run() {
            // Null when no message is loaded yet, as on the run from onCreate.
            val first = activity.messages.firstOrNull()?.id
            activity.chatPresenter.requestRoom(activity.doctor?.id, 100, first, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, a missing DoctorHelper or an unknown hash all leave doctor null and end
        // the screen.
        val hash = intent.getStringExtra(EXTRA_DOCTOR_HASH)
        doctor = DoctorHelper.instance?.doctors?.firstOrNull { it.hash == hash }
        // The property is a var, so it is copied to a local to keep the null check valid for the
        // rest of onCreate.
        val doctor = doctor
        if (doctor == null) {
            finish()
            return
        }
        // onDestroy clears this only if it still points at this screen's professional.
        DoctorHelper.instance?.current = doctor

        // 16dp in pixels, for example 16 × 2.0 density = 32 px; the overview uses half of it.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)

        val name = TextView(this)
        name.text = doctor.name
        name.textSize = 18f
        root.addView(name)
        val title = TextView(this)
        // The HTML title when present, otherwise the speciality name, or an empty text.
        title.text = doctor.title_html?.let { Html.fromHtml(it) } ?: (doctor.speciality.name ?: "")
        root.addView(title)
        // The 1-to-1 video call, offered when the registered listener (Home) allows it for this professional.
        val videoCall = Button(this)
        videoCall.text = getString(R.string.videocall_banner_button)
        videoCall.setOnClickListener {
            // The speciality id is sent as text; with no listener registered the tap does nothing.
            SeldaNoClient.videoCallRequestListener?.requestVideoCallWithContext(doctor.hash, doctor.speciality.id.toString(), this, null)
        }
        root.addView(videoCall)
        videoCallButton = videoCall
        // The overview appears only when the extra asks for it and the professional has a
        // non-empty one.
        if (intent.getBooleanExtra(EXTRA_SHOW_PROFILE, false) && !doctor.overview.isNullOrEmpty()) {
            val overview = TextView(this)
            overview.text = doctor.overview
            overview.setPadding(0, padding / 2, 0, padding / 2)
            root.addView(overview)
        }

        val list = ListView(this)
        messagesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        list.adapter = messagesAdapter
        // Height 0 with weight 1 gives the list all the height the header and input row leave.
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        val inputRow = LinearLayout(this)
        val input = EditText(this)
        inputRow.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val send = Button(this)
        send.text = getString(android.R.string.ok)
        send.setOnClickListener {
            val text = input.text.toString().trim()
            // Blank or whitespace-only input is not sent, and the box keeps its text.
            if (text.isNotEmpty()) {
                chatPresenter.sendMessage(text)
                input.setText("")
            }
        }
        inputRow.addView(send)
        root.addView(inputRow)
        setContentView(root)

        // Run only after the adapter exists, because showMessages needs messagesAdapter
        // initialised.
        RoomTask(this).run()
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume; without a listener, or if it refuses, the button is
        // hidden.
        val allowed = SeldaNoClient.videoCallRequestListener?.canRequestVideoCall(doctor?.hash) == true
        videoCallButton?.visibility = if (allowed) View.VISIBLE else View.GONE
        // The presenter is active and connected only while the screen is in the foreground;
        // onPause undoes both.
        chatPresenter.isActive = true
        DoctorHelper.instance?.client?.connect(chatPresenter)
    }

    override fun onPause() {
        chatPresenter.isActive = false
        DoctorHelper.instance?.client?.disconnect(chatPresenter)
        super.onPause()
    }

    override fun onDestroy() {
        chatPresenter.onDestroy()
        // An identity check, so a professional that another chat screen set in the meantime is not
        // cleared.
        if (DoctorHelper.instance?.current === doctor) DoctorHelper.instance?.current = null
        super.onDestroy()
    }

    /** Shows [messages] in order. */
    fun showMessages() {
        // The list is rebuilt from scratch each time; a message without text shows as an empty
        // row.
        messagesAdapter.clear()
        messagesAdapter.addAll(messages.map { it.text ?: "" })
        findViewById<View>(android.R.id.content)?.requestLayout()
    }

    fun showError(message: String?) {
        // A null message gives an empty toast.
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_DOCTOR_HASH = "doctor_hash"
        const val EXTRA_SHOW_PROFILE = "show_profile"
    }
}
