/*
 * Collects a six-digit verification code, typed by the user or filled in from a local SMS
 * broadcast, and sends it to the server once the field holds exactly six characters. The text
 * watcher builds the check request from the session's installation GUID, the stored
 * commercialCheck preference, the mobile phone and the code. It hands the result to
 * UserSession.onVerifyResponse with a VerificationCallback bound to this activity. The SMS
 * receiver is created in onCreate, registered in onResume and unregistered in onPause, so codes
 * are filled in only while the screen is in the foreground.
 */
package com.valvivo.chat.activities;

import app.core.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.ApiClient;
import app.core.UserSession;
import app.core.PathJoiner;
import app.core.Preferences;
import app.core.ResultAdapter;
import app.core.VerificationCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.TreeMap;

/**
 * Verification code activity.
 */
public class VerificationCodeActivity extends BaseActivity {

    public EditText codeField;

    public SmsReceiver smsReceiver;

    /**
     * Marks a rejected code by focusing the field, selecting all of it so the next keystroke
     * replaces it, and colouring it red.
     */
    public static void highlightError(VerificationCodeActivity verificationCodeActivity) {
        verificationCodeActivity.codeField.requestFocus();
        verificationCodeActivity.codeField.selectAll();
        verificationCodeActivity.codeField.setTextColor(verificationCodeActivity.getResources().getColor(R.color.statusRed));
    }

    @Override
    public void onResume() {
        super.onResume();

        final String smsReceived = getString(R.string.local_broadcast_sms_received);
        final IntentFilter intentFilter = new IntentFilter(smsReceived);
        // Only in-process broadcasts with this action reach the receiver; this registration is
        // paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to openLogin instead of the default back behaviour.
        BaseActivity.Companion.openLogin(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);

        codeField = findViewById(R.id.verification_code);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable editable) {
                // Any edit undoes the red colour set by highlightError.
                codeField.setTextColor(getResources().getColor(R.color.valvivoDarkBlue));
                // Each edit that leaves exactly six characters sends a request. Typing a seventh
                // digit sends nothing, but deleting it again resends the same code.
                if (codeField.getText().toString().length() == 6) {
                    // Verifying the code on the server side.
                    final UserSession userSession = UserSession.instance;
                    final String mobilePhone = userSession.getMobilePhone();
                    final String code = codeField.getText().toString();
                    final ApiClient.ResultCallback verificationCallback = new VerificationCallback(VerificationCodeActivity.this);
                    final Context context = userSession.context;
                    // The server result goes to the user session together with the entered code and a
                    // VerificationCallback bound to this activity.
                    final ApiClient.ResultCallback resultCallback = (error, statusCode, response) ->
                            userSession.onVerifyResponse(code, verificationCallback, error, statusCode, response);
                    // The API key travels in the parameter map, while everything else goes in the
                    // query string.
                    final TreeMap<String, String> parameters = new TreeMap<>();
                    parameters.put("apiKey", context.getString(R.string.api_key));
                    final ApiClient client = ApiClient.getInstance(context);
                    // The query is assembled in order. With GUID g, preference unset, phone p and
                    // code 123456, it ends with
                    // installationGuid=g&commercialCheck=false&mobilePhone=p&verificationCode=123456.
                    // A null phone or code drops its part.
                    final StringBuilder url = PathJoiner.newBuilder("https://customer.example/2/",
                            "checkverificationcode?installationGuid=")
                            .append(UserSession.instance.getInstallationGuid()).append("&commercialCheck=");
                    client.request(url.append(Boolean.valueOf(Preferences.sharedPreferences.getBoolean("commercialCheck",
                            false))).append(mobilePhone != null ? PathJoiner.concat("&mobilePhone=", mobilePhone) : "")
                            .append(code != null ? PathJoiner.concat("&verificationCode=", code) : "").toString(),
                            parameters, new ResultAdapter(resultCallback));
                }
            }
        });

        findViewById(R.id.resend_sms_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The resend button sends nothing itself; it opens the login screen.
                BaseActivity.Companion.openLogin(VerificationCodeActivity.this);
            }
        });

        // Created here so that onResume, which runs after onCreate, has a receiver to register.
        smsReceiver = new SmsReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on every pause keeps the receiver from being registered twice on the next
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (null != intent) {
                // Getting SMS message.
                final String message = intent.getStringExtra("message");
                // The text must begin with six digits, and (?s) lets the trailing text span
                // several lines. For example, "482913 is your code" yields "482913".
                if (null != message && message.matches("^(?s)[0-9]{6}.*$")) {
                    // Analytics event.
                    FirebaseAnalytics.getInstance(VerificationCodeActivity.this).logEvent("login_auto_code", null);

                    // Filling in the received code.
                    codeField.setText(message.substring(0, 6));
                }
            }
        }
    }
}
