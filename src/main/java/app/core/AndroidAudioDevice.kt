package app.core

import android.content.Context
import android.media.AudioManager
import com.opentok.android.BaseAudioDevice

/**
 * Call audio through the phone: while a session is connected the audio system is in
 * communication mode with the loudspeaker on; afterwards the previous settings come back.
 */
class AndroidAudioDevice(context: Context) : BaseAudioDevice() {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var previousMode = AudioManager.MODE_NORMAL
    private var previousSpeakerphone = false
    private var rendering = false

    override fun startRendering(): Boolean {
        if (rendering) return true
        previousMode = audioManager.mode
        previousSpeakerphone = audioManager.isSpeakerphoneOn
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true
        rendering = true
        return true
    }

    override fun stopRendering(): Boolean {
        if (!rendering) return true
        audioManager.mode = previousMode
        audioManager.isSpeakerphoneOn = previousSpeakerphone
        rendering = false
        return true
    }
}
