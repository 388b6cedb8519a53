/*
 * Handles clicks on video call controls, with the behaviour chosen by an action code fixed at
 * construction: 0 disconnects the session and hangs up, 1 switches camera, 2 toggles audio
 * publishing, 3 toggles video publishing. The activity is stored as Object and cast to
 * VideoCallActivity in every branch, so it must be that type. Each toggle flips a flag on the
 * activity, passes the new value to the publisher when one exists, and swaps the button icon.
 */
package app.core;

import android.view.View;
import android.widget.ImageButton;

import com.seldano.videocall.presentation.VideoCallActivity;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;

public final class CallControlClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 to 3 are handled.
     */
    public final int action;
    public final Object activity;

    public CallControlClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Session session = ((VideoCallActivity) this.activity).session;
                // Disconnect only when a session exists; hangUpCall runs either way.
                if (session != null) {
                    session.disconnect();
                }
                ((VideoCallActivity) this.activity).hangUpCall();
                return;
            case 1:
                Publisher publisher = ((VideoCallActivity) this.activity).publisher;
                // With no publisher the click has no effect.
                if (publisher != null) {
                    publisher.cycleCamera();
                    return;
                }
                return;
            case 2:
                VideoCallActivity videoCall = (VideoCallActivity) this.activity;
                // The new state is the negated flag: for example, a true isVideoEnabled becomes
                // false, audio publishing is turned off and the microphone-off icon is shown.
                boolean publishAudio = !videoCall.isVideoEnabled;
                videoCall.isVideoEnabled = publishAudio;
                PublisherKit audioPublisher = videoCall.publisher;
                if (audioPublisher != null) {
                    audioPublisher.setPublishAudio(publishAudio);
                }
                ((ImageButton) videoCall.findCachedView(R.id.btn_mute_microphone)).setImageResource(videoCall.isVideoEnabled ? R.drawable.mediquovc_ic_microphone_on : R.drawable.mediquovc_ic_microphone_off);
                return;
            case 3:
                VideoCallActivity callActivity = (VideoCallActivity) this.activity;
                boolean publishVideo = !callActivity.isAudioEnabled;
                callActivity.isAudioEnabled = publishVideo;
                PublisherKit videoPublisher = callActivity.publisher;
                if (videoPublisher != null) {
                    videoPublisher.setPublishVideo(publishVideo);
                }
                ((ImageButton) callActivity.findCachedView(R.id.btn_mute_video)).setImageResource(callActivity.isAudioEnabled ? R.drawable.mediquovc_ic_video_on : R.drawable.mediquovc_ic_video_off);
                return;
            default:
                // throw null raises a NullPointerException for any other action code.
                throw null;
        }
    }
}
