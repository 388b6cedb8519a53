/*
 * Shows a campaign's URL full screen in an EMMAWebView, with the campaign taken from the intent
 * extras that createIntent builds. Interactive campaigns also get click tracking, an impression
 * event and a call to every non-null campaign status listener before loading. Closing happens
 * through the close button, the back key when closing is allowed, or the web view's own close
 * request. The button and the back key first record an e_close event.
 */
package io.emma.android.activities;

import app.core.AdItem;
import app.core.AppServices;
import app.core.BaseActivity;
import app.core.CampaignStatusListener;
import app.core.EmmaWebViewClient;
import com.alan.esconsultation.R;
import app.core.InteractionTracker;
import app.core.InteractiveAdItem;
import app.core.Logger;
import app.core.PathJoiner;
import app.core.TrackerConfig;
import app.core.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import io.emma.android.messaging.EMMAWebView;

public class EMMAWebViewActivity extends BaseActivity {
    public AdItem campaign;
    /**
     * Read from the can_close extra and true by default; it controls both the close button's
     * visibility and whether back is handled.
     */
    public boolean canClose;
    /**
     * Optional client read from the webViewClient extra; createIntent never sets it, so it is null
     * unless a caller adds it.
     */
    public EmmaWebViewClient webViewClient;

    public static Intent createIntent(Context context, final AdItem campaign, final boolean canClose) {
        Intent intent = new Intent(context, EMMAWebViewActivity.class);
        intent.putExtra("campaign", campaign);
        intent.putExtra("can_close", canClose);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emma_activity_webview);

        final EMMAWebView emmaWebView = findViewById(R.id.emma_main_webview);
        final Bundle extras = this.getIntent().getExtras();
        final String url;

        this.campaign = (AdItem)extras.get("campaign");
        this.canClose = this.getIntent().getBooleanExtra("can_close", true);
        this.webViewClient = (EmmaWebViewClient) this.getIntent().getSerializableExtra("webViewClient");

        // Only interactive campaigns are tracked and announced to listeners; plain campaigns just
        // load their URL.
        if (campaign instanceof InteractiveAdItem) {
            InteractiveAdItem ia = (InteractiveAdItem) campaign;
            InteractionTracker tracker = new InteractionTracker(this, ia);
            emmaWebView.setInteractionClick(tracker);
            tracker.eventTracker.track("e_impression", 2, String.valueOf(ia.getId()));

            // Notify the registered listeners of the impression
            for (CampaignStatusListener l : AppServices.getInstance().getCampaignStatusListeners()) {
                if (l != null) {
                    l.onImpression(campaign);
                }
            }

            url = this.campaign.url;
            Logger.log(PathJoiner.begin("Showing startView with url:").append(this.campaign.url).append(" and id ").append(this.campaign.getId()).toString());
        } else {
            url = campaign.url;
            Logger.log("Showing webView with url:" + url);
        }

        // Closes this activity when the web view asks to close
        emmaWebView.setEMMAWebViewClient(new ClosingWebViewClient(this));

        final ImageButton closeButton = findViewById(R.id.close_button);
        // The radius is 3 density-independent pixels converted to pixels, for example 6 px on a
        // screen with density 2.0.
        ViewUtils.setRadius(closeButton, getResources().getDisplayMetrics().density * 3);
        // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it.
        closeButton.setVisibility(canClose ? View.VISIBLE : View.INVISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackerConfig.get(getApplicationContext()).eventTracker.track("e_close", 2, campaign.getId());
                    closeWebView(closeButton);
                }
            }
        );

        emmaWebView.loadUrl(url, true);
    }



    @Override
    public void onBackPressed() {
        if (!canClose) {
            // Back is ignored when the campaign cannot be closed
            return;
        }
        TrackerConfig.get(getApplicationContext()).eventTracker.track("e_close", 2, campaign.getId());
        super.onBackPressed();
    }

    public void closeWebView(View view) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * An inner class so it can reach the activity; it closes the activity and then forwards close
     * requests to the client from the intent.
     */
    public class ClosingWebViewClient extends EmmaWebViewClient {
        public ClosingWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onClose() {
            // The activity is finished first, and only then is the intent's client told about the
            // close.
            EMMAWebViewActivity.this.closeWebView(null);
            // Forward to the client passed in the intent, if any
            if (EMMAWebViewActivity.this.webViewClient != null) {
                EMMAWebViewActivity.this.webViewClient.onClose();
            }
        }
    }
}
