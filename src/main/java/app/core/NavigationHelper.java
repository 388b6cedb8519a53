package app.core;

import android.view.View;
import android.widget.ImageButton;

import com.seldano.videocall.presentation.VideoCallActivity;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;

/**
 * Call-control click handler. Action 0 hangs up, 1 switches camera, 2 toggles the microphone and 3
 * toggles video. activity must be a VideoCallActivity.
 */
public final class NavigationHelper implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public NavigationHelper(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Disconnects only if a session exists, but hangs up in either case.
                Session session = ((VideoCallActivity) this.activity).session;
                if (session != null) {
                    session.disconnect();
                }
                ((VideoCallActivity) this.activity).hangUpCall();
                return;
            case 1:
                Publisher publisher = ((VideoCallActivity) this.activity).publisher;
                if (publisher != null) {
                    publisher.cycleCamera();
                    return;
                }
                return;
            case 2:
                VideoCallActivity videoCall = (VideoCallActivity) this.activity;
                // Flips the flag first, then pushes it to the publisher if one exists. The icon is
                // read from the same flag, so it stays in step even without a publisher.
                boolean publishAudio = !videoCall.isVideoEnabled;
                videoCall.isVideoEnabled = publishAudio;
                PublisherKit publisherKit = videoCall.publisher;
                if (publisherKit != null) {
                    publisherKit.setPublishAudio(publishAudio);
                }
                ((ImageButton) ((VideoCallActivity) this.activity).findCachedView(R.id.btn_mute_microphone)).setImageResource(((VideoCallActivity) this.activity).isVideoEnabled ? DrawableIds.mediquovc_ic_microphone_on : DrawableIds.mediquovc_ic_microphone_off);
                return;
            case 3:
                VideoCallActivity videoCall2 = (VideoCallActivity) this.activity;
                // Same pattern as case 2, for video publishing and its button icon.
                boolean publishVideo = !videoCall2.isAudioEnabled;
                videoCall2.isAudioEnabled = publishVideo;
                PublisherKit publisherKit2 = videoCall2.publisher;
                if (publisherKit2 != null) {
                    publisherKit2.setPublishVideo(publishVideo);
                }
                ((ImageButton) ((VideoCallActivity) this.activity).findCachedView(R.id.btn_mute_video)).setImageResource(((VideoCallActivity) this.activity).isAudioEnabled ? DrawableIds.mediquovc_ic_video_on : DrawableIds.mediquovc_ic_video_off);
                return;
            default:
                // Unknown action codes throw NullPointerException.
                throw null;
        }
    }
}
