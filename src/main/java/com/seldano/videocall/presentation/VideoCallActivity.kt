/*
 * Runs the screen for a two-party OpenTok video call for the consultation stored in
 * ConsultationSession. onCreate reads the session id, token and doctor, then builds and connects a
 * Session with this activity as its listener; if any of the three is missing, it finishes instead.
 * A successful connection arrives in onConnected, which publishes the local camera and reports the
 * pick-up. The first remote stream is subscribed in onStreamReceived, and when a stream drops the
 * call is hung up through the REST API. Pausing or stopping disconnects the session and sends a
 * cancel request, and reportable OpenTok errors go to reporters that exist only when a use case is
 * configured.
 */
package com.seldano.videocall.presentation

import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.seldano.videocall.R
import com.opentok.android.AudioDeviceManager
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import app.core.AndroidAudioDevice
import app.core.BaseActivity
import app.core.CallManager
import app.core.ConsultationPresenter
import app.core.ConsultationSession
import app.core.NotificationPoster
import app.core.OpentokEnvironment
import app.core.OpentokErrorMapper
import app.core.VideocallErrorUseCase
import app.core.VideocallUseCaseExecutor
import app.core.resetCallState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Acts as its own listener for session, publisher and subscriber callbacks, so every OpenTok event
 * lands here; the three onError methods and the two pairs of onConnected and onDisconnected are
 * told apart only by parameter type.
 */
class VideoCallActivity : BaseActivity(),
    ConsultationPresenter.CancellationView,
    Session.SessionListener, PublisherKit.PublisherListener,
    SubscriberKit.SubscriberListener {

    /**
     * Assigned only after connect is called in onCreate; it stays null when onCreate finishes for
     * missing data, so every use goes through a safe call.
     */
    @JvmField var session: Session? = null
    @JvmField var publisher: Publisher? = null
    /**
     * Holds at most one remote stream: onStreamReceived ignores new streams while this is set, and
     * onStreamDropped or onStreamDestroyed clears it so a later stream can attach.
     */
    private var subscriber: Subscriber? = null

    /**
     * Both flags start true and are flipped only by the mute buttons; they reach the publisher
     * only on a click, not when the publisher is built in onConnected.
     */
    @JvmField var isVideoEnabled = true
    @JvmField var isAudioEnabled = true
    private var isInForeground = true

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // FLAG_SECURE is set before the content view, so the call window is kept out of
        // screenshots and non-secure displays from the first frame.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.mediquovc_activity_call)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Both reporters wrap the same use case; when it is null, neither is assigned, and the
        // isInitialized checks in the error paths skip reporting.
        ConsultationSession.videocallUseCase?.let { videocallUseCase ->
            publisherErrorReporter = VideocallUseCaseExecutor(videocallUseCase)
            subscriberErrorReporter = VideocallErrorUseCase(videocallUseCase)
        }

        // Created here and installed below, before the Session is built.
        this.audioDevice = AndroidAudioDevice(applicationContext)

        // The listener properties are declared further down but are initialized when the instance
        // is constructed, so they are already set when onCreate runs.
        findViewById<FloatingActionButton>(R.id.btn_end_call)?.setOnClickListener(
            endCallButtonListener
        )
        findViewById<ImageButton>(R.id.btn_flip_camera)?.setOnClickListener(
            flipCameraButtonListener
        )
        findViewById<ImageButton>(R.id.btn_mute_microphone)?.setOnClickListener(
            muteMicrophoneButtonListener
        )
        findViewById<ImageButton>(R.id.btn_mute_video)?.setOnClickListener(muteVideoButtonListener)

        // If any of these three values is null, no session is built and the activity finishes; the
        // button wiring above and the notification cancel below still run.
        val video = ConsultationSession.videocall
        val sessionId = video?.sessionId
        val token = video?.tokenId
        val doctor = ConsultationSession.doctor

        if (sessionId != null && token != null && doctor != null) {
            try {
                // The try keeps a failure to install the custom audio device from aborting the
                // call setup.
                AudioDeviceManager.setAudioDevice(audioDevice)
            } catch (e: Exception) {
                e.message
            }

            // The !! means a layout without these views crashes here.
            findViewById<TextView>(R.id.lbl_doctor_name)!!.text = doctor.name
            findViewById<TextView>(R.id.lbl_doctor_speciality)!!.text = doctor.speciality

            // OpenTok API key of the configured environment
            val key = when (OpentokEnvironment.current) {
                OpentokEnvironment.PRODUCTION -> getString(R.string.mediquovc_opentok_api_key_production)
                OpentokEnvironment.TEST -> getString(R.string.mediquovc_opentok_api_key_test)
                OpentokEnvironment.DEVELOPMENT -> getString(R.string.mediquovc_opentok_api_key_development)
            }

            val session = Session.Builder(this, key, sessionId).build()
            session.setSessionListener(this)
            // connect is asynchronous; its outcome arrives later in onConnected or in onError.
            session.connect(token)
            this.session = session
        } else {
            finish()
        }

        val notificationPoster = NotificationPoster(this)
        val notificationManager = notificationPoster.notificationManager
        // Clears the notification that has no tag and the fixed id 6000000.
        notificationManager.cancel(null, 6000000)
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
        // ConsultationPresenter.isVisible follows whether this screen is started or resumed.
        ConsultationPresenter.isVisible = true
    }

    override fun onPause() {
        super.onPause()
        isInForeground = false
        ConsultationPresenter.isVisible = false
        // Any pause ends the call: the session is disconnected and a cancel request is sent.
        // Resuming does not reconnect, because connect runs only in onCreate.
        disconnectSession()
    }

    override fun onStart() {
        super.onStart()
        isInForeground = true
        ConsultationPresenter.isVisible = true
    }

    override fun onStop() {
        super.onStop()
        isInForeground = false
        ConsultationPresenter.isVisible = false
        disconnectSession()
    }

    /**
     * Requires ConsultationSession.videocall to be non-null when the coroutine runs. The request
     * is made on IO and awaited on Main; every outcome finishes the activity, but only a
     * successful response clears the doctor and the consultation.
     */
    fun hangUpCall() {
        CoroutineScope(Dispatchers.IO).launch {
            val request = CallManager.videocallsRestApi.hangUpCall(ConsultationSession.videocall!!.videoCallId)
            withContext(Dispatchers.Main) {
                try {
                    val response = request.await()
                    if (response.isSuccessful) {
                        ConsultationSession.doctor = null
                        // Because the consultation is cleared before finish(), the
                        // disconnectSession that onPause and onStop then run finds no consultation
                        // id and sends no cancel request.
                        ConsultationSession.consultation = null
                        finish()
                    } else {
                        response.message()
                        finish()
                    }
                } catch (e: HttpException) {
                    e.message
                    finish()
                } catch (e: Throwable) {
                    e.message
                    finish()
                }
            }
        }
    }

    private fun disconnectSession() {
        // Does nothing when onCreate never built a session; otherwise the disconnect later
        // triggers onDisconnected, which removes the video views.
        session?.disconnect()
        // This scope is not tied to the activity, so the cancel request can outlive finish(). It
        // is skipped when there is no consultation id, and a failed request (no network) is dropped.
        CoroutineScope(Dispatchers.IO).launch {
            ConsultationSession.consultation?.id?.let { consultationId ->
                try {
                    CallManager.videocallsRestApi.cancelRequestCallCustomer(consultationId).await()
                } catch (e: Throwable) {
                    e.message
                }
            }
        }
    }

    override fun onSuccess() {
        // All three CancellationView outcomes close the screen in the same way.
        finish()
    }

    override fun onFailure(message: String?) {
        finish()
    }

    override fun onError(title: String, message: String?) {
        finish()
    }

    /**
     * super is not called, so Back never finishes the activity directly. Outside the task root,
     * only resetCallState runs; as the task root, the home intent, or else the app's launch
     * intent, is brought forward.
     */
    override fun onBackPressed() {
        if (isFinishing) return
        resetCallState()
        if (isTaskRoot) {
            val action = ConsultationPresenter.homeIntent
                ?: packageManager.getLaunchIntentForPackage(packageName)
            // REORDER_TO_FRONT brings an existing instance of the target activity forward instead
            // of stacking a new one.
            action?.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(action)
        }
    }
    //endregion

    //region SessionListener
    override fun onStreamReceived(session: Session, stream: Stream) {
        stream.streamId
        session.sessionId

        // Only the first remote stream is subscribed; later ones are ignored until subscriber is
        // cleared.
        if (null == subscriber) {
            val subscriber = Subscriber.Builder(this, stream).build()
            // STYLE_VIDEO_FILL crops the video to fill the container rather than letterboxing it.
            subscriber.renderer.setStyle(
                BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            subscriber.setSubscriberListener(this)
            session.subscribe(subscriber)
            findViewById<FrameLayout>(R.id.subscriber_container)!!.addView(subscriber.view)
            this.subscriber = subscriber
        }
    }

    override fun onStreamDropped(session: Session, stream: Stream) {
        stream.streamId
        session.sessionId

        // The check looks at the current subscriber, not at which stream dropped, so any dropped
        // stream while subscribed removes the remote view and hangs up.
        if (null != subscriber) {
            subscriber = null
            findViewById<FrameLayout>(R.id.subscriber_container)!!.removeAllViews()
            hangUpCall()
        }
    }

    override fun onConnected(session: Session) {
        session.sessionId

        // The publisher is built only after the connection, so the camera starts only once the
        // session is up.
        val publisher = Publisher.Builder(this).build()
        publisher.setPublisherListener(this)
        publisher.renderer.setStyle(
            BaseVideoRenderer.STYLE_VIDEO_SCALE,
            BaseVideoRenderer.STYLE_VIDEO_FILL
        )
        findViewById<FrameLayout>(R.id.publisher_container)!!.addView(publisher.view)
        val publisherView = publisher.view
        if (publisherView is GLSurfaceView) {
            // Putting the publisher's GL surface on top keeps the local preview visible over the
            // subscriber's surface.
            publisherView.setZOrderOnTop(true)
        }

        this.session?.publish(publisher)
        this.publisher = publisher
        // Call controls and the chronometer appear only once connected.
        findViewById<Group>(R.id.group_call_controls)!!.visibility = View.VISIBLE
        findViewById<Chronometer>(R.id.chronometer)!!.start()
        // The call is reported as picked up only after the session has connected. Requires
        // ConsultationSession.videocall to be non-null. A failed report (no network) leaves the
        // call running.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                CallManager.videocallsRestApi.pickUpCall(ConsultationSession.videocall!!.videoCallId).await()
            } catch (e: Throwable) {
                e.message
            }
        }
    }

    override fun onDisconnected(session: Session) {
        session.sessionId

        // Nulling the publisher also turns the flip and mute clicks into no-ops after
        // disconnection.
        findViewById<Group>(R.id.group_call_controls)!!.visibility = View.GONE
        if (null != publisher) {
            publisher = null
            findViewById<FrameLayout>(R.id.publisher_container)!!.removeAllViews()
        }
        if (null != subscriber) {
            subscriber = null
            findViewById<FrameLayout>(R.id.subscriber_container)!!.removeAllViews()
        }
    }

    override fun onError(session: Session, opentokError: OpentokError) {
        // Only errors that the mapper marks as reportable are sent.
        if (OpentokErrorMapper.isReportable(opentokError)) reportSessionError(opentokError)
        "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message} in session: ${session.sessionId}"
    }

    /**
     * Reports nothing when there is no consultation id or publisherErrorReporter was never
     * assigned. Each report runs in a fresh Main scope with a SupervisorJob that is not tied to
     * the activity's lifecycle.
     */
    private fun reportSessionError(opentokError: OpentokError) {
        val consultationId = ConsultationSession.consultation?.id
        val videocallError = OpentokErrorMapper.toVideocallError(opentokError)
        if (consultationId != null && this::publisherErrorReporter.isInitialized) publisherErrorReporter.execute(
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
            parameters = VideocallUseCaseExecutor.Parameters(consultationId, videocallError),
            onComplete = {}
        )
    }

    //endregion

    //region PublisherListener
    override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
        stream.streamId
    }

    /**
     * When the local stream is destroyed, the remote view is also removed, but unlike
     * onStreamDropped, no hang-up is sent.
     */
    override fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream) {
        stream.streamId
        if (null != subscriber) {
            subscriber = null
            findViewById<FrameLayout>(R.id.subscriber_container)!!.removeAllViews()
        }
    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError) {
        // Publisher errors take the same reporting path as session errors.
        if (OpentokErrorMapper.isReportable(opentokError)) reportSessionError(opentokError)
        "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message}"
    }

    fun onSignalReceived(name: String, value: String?) {}
    //endregion

    //region SubscriberListener
    override fun onConnected(subscriberKit: SubscriberKit) {
        subscriberKit.stream.streamId
    }

    override fun onDisconnected(subscriberKit: SubscriberKit) {
        subscriberKit.stream.streamId
    }

    /**
     * Subscriber errors use subscriberErrorReporter and its own Parameters type, under the same
     * consultation id and initialization checks as reportSessionError.
     */
    override fun onError(subscriberKit: SubscriberKit?, opentokError: OpentokError) {
        if (OpentokErrorMapper.isReportable(opentokError)) {
            val consultationId = ConsultationSession.consultation?.id
            val videocallError = OpentokErrorMapper.toVideocallError(opentokError)
            if (consultationId != null && this::subscriberErrorReporter.isInitialized) subscriberErrorReporter.execute(
                scope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
                parameters = VideocallErrorUseCase.Parameters(consultationId, videocallError),
                onComplete = {}
            )
        }
        "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message}"
    }
    //endregion

    //region Button listeners
    private val endCallButtonListener = View.OnClickListener {
        // hangUpCall finishes the activity whatever the server answers.
        hangUpCall()
    }

    private val flipCameraButtonListener = View.OnClickListener {
        // Switches to the next available camera; it is a no-op before onConnected or after
        // onDisconnected.
        publisher?.cycleCamera()
    }

    private val muteMicrophoneButtonListener =
        View.OnClickListener { view ->
            isAudioEnabled = !isAudioEnabled
            publisher?.publishAudio = isAudioEnabled
            view.isActivated = !isAudioEnabled
        }

    private val muteVideoButtonListener =
        View.OnClickListener { view ->
            isVideoEnabled = !isVideoEnabled
            publisher?.publishVideo = isVideoEnabled
            view.isActivated = !isVideoEnabled
        }

    /**
     * Assigned in onCreate only when ConsultationSession.videocallUseCase is set; errors are
     * reported only then.
     */
    private lateinit var publisherErrorReporter: VideocallUseCaseExecutor
    private lateinit var subscriberErrorReporter: VideocallErrorUseCase
    /**
     * Assigned unconditionally in onCreate, before AudioDeviceManager receives it.
     */
    private lateinit var audioDevice: AndroidAudioDevice

    //endregion
}
