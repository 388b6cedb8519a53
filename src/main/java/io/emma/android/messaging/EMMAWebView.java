package io.emma.android.messaging;

import app.core.ExternalUrlHandler;
import app.core.EmmaCore;
import app.core.EmmaWebViewClient;
import app.core.InteractionTracker;
import com.alan.esconsultation.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * This class implements a WebView that tracks clicks inside of it and hands URLs that do not
 * pass validation to an external handler.
 */
public class EMMAWebView extends RelativeLayout {
    /**
     * Declares no methods; the touch handler casts any listener it gets to InteractionTracker.
     */
    public interface InteractionListener {

    }

    public WebView webView;
    public EmmaWebViewClient webViewClient;

    public InteractionListener interactionListener;

    public float touchStartX;
    public float touchStartY;
    public boolean pendingClick;

    public static String defaultUrl;

    public EMMAWebView(Context context) {
        super(context);
        initView();
    }

    public EMMAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EMMAWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EMMAWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    /**
     * Initializes the view for webView
     */
    public final void initView() {
        // Inflating into this view must come before the lookup below, which only finds the inner
        // WebView once the layout is attached.
        inflate(getContext(), R.layout.emma_webview, this);

        this.webView = findViewById(R.id.emma_webview);

        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartX = ev.getX();
                this.touchStartY = ev.getY();

                // Every new press starts as a possible click until it moves too far.
                this.pendingClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.pendingClick) {
                    float deltaX = Math.abs(this.touchStartX - ev.getX());
                    float deltaY = Math.abs(this.touchStartY - ev.getY());

                    // A move of more than 10 pixels on either axis is treated as a scroll or drag,
                    // so the gesture is no longer reported as a click.
                    if (deltaX > 10f || deltaY > 10f) {
                        this.pendingClick = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Up and cancel both end the gesture; only up reports it, if it stayed within the
            // movement threshold (a cancel means a parent took the gesture over).
            case MotionEvent.ACTION_CANCEL:
                if (ev.getAction() == MotionEvent.ACTION_UP && this.pendingClick && interactionListener != null) {
                    // Report the click together with the id of the shown content
                    InteractionTracker tracker = (InteractionTracker) interactionListener;
                    tracker.eventTracker.track("e_click", 2, String.valueOf(tracker.content.getId()));
                }
                break;
        }

        // Returning false never intercepts, so the WebView still receives every touch; this method
        // only observes.
        return false;
    }

    /**
     * This method sets a specific EMMAWebViewClient
     *
     * @param webViewClient an implementation of WebViewClient
     */
    public void setEMMAWebViewClient(EmmaWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    /**
     * This method sets an InteractionClick for webView
     *
     * @param interactionListener an InteractionListener
     */
    public void setInteractionClick(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Method for loading the given URL in the WebView
     *
     * @param url - the URL to be loaded
     * @param allowZoom - true if zooming is allowed and false otherwise
     */
    public void loadUrl(String url, boolean allowZoom) {

        // If the url does not pass the check, only hand it to the external handler
        if(!EmmaCore.INSTANCE.isValidUrl(url)) {
            // A URL that fails the check never reaches the WebView, and none of the settings below
            // are applied.
            final ExternalUrlHandler externalUrlHandler = new ExternalUrlHandler(getContext());
            externalUrlHandler.open(url);

            // The client is optional, so it is only notified when one has been set.
            if (webViewClient != null) {
                webViewClient.onExternalLinkOpened();
            }

            return;
        }

        // Zoom settings are only ever switched on, so a later call with allowZoom false keeps zoom
        // from an earlier call.
        if (allowZoom) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }

        // Fast rendering priority
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebViewClient(webViewClient);

        webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);
    }
}
