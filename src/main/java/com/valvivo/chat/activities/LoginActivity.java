/*
 * Collects a phone number, plus a DNI and an email when FeatureFlags turn those fields on, and
 * asks the server to send a verification code. The text watchers and the terms checkbox call
 * updateButtonState, which only recolours the continue button. The click handler runs its own
 * checks in the order phone, DNI, email, terms, and stops at the first failure. Once all checks
 * pass it shows loading and sends a GET request. The response goes first to
 * UserSession.instance.onMobileResponse, which then calls resultCallback: 200 saves the DNI and
 * opens code verification, and any other status shows an error.
 */
package com.valvivo.chat.activities;

import app.core.ApiCallbackWrapper;
import app.core.BaseActivity;
import app.core.ApiClient;
import app.core.DateUtils;
import app.core.PathJoiner;
import app.core.Preferences;
import app.core.UserSession;
import app.core.FeatureFlags;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.util.Locale;
import java.util.TreeMap;

public class LoginActivity extends BaseActivity {
   public CountryCodePicker countryCodePicker;
   public EditText mobileNumberInput;
   public EditText dniInput;
   public EditText emailInput;
   public TextView errorText;
   public CheckBox termsCheck;
   public CheckBox commercialCheck;
   public TextView continueButton;
   public TextView termsCheckText;
   public View loadingView;

   public LoginActivity() {
   }

   /**
    * Static bridge that lets the three text watchers reach updateButtonState on the given
    * activity.
    */
   public static void refreshButtonState(LoginActivity activity) {
      activity.updateButtonState();
   }

   /**
    * Only the combined length is checked, not the characters. With country code "34", a
    * 13-character number passes and a 14-character one fails, and an empty number passes.
    */
   public final boolean isPhoneValid(String number) {
      // Country code plus number may have at most 15 digits.
      int maxDigits = 15;
      return number.length() + this.countryCodePicker.getSelectedCountryCode().length() <= maxDigits;
   }

   public final boolean isDniValid(String dni) {
      // In universal mode any DNI, even an empty one, is accepted. Otherwise the whole string must
      // match the pattern in the dni_validation resource.
      return FeatureFlags.universalDniMode ? true : dni.matches(this.getString(R.string.dni_validation));
   }

   /**
    * Inputs are normalised the same way the click handler normalises them (trimmed, DNI
    * upper-cased, email lower-cased), so the colour reflects what would be sent.
    */
   public final void updateButtonState() {
      String mobileNumber = this.mobileNumberInput.getText().toString().trim();
      String dni = this.dniInput.getText().toString().toUpperCase().trim();
      String email = this.emailInput.getText().toString().trim().toLowerCase();
      // Any edit hides the error message left by an earlier request.
      this.errorText.setVisibility(View.GONE);
      if (this.isPhoneValid(mobileNumber) && (!FeatureFlags.dniEnabled || this.isDniValid(dni)) && (!FeatureFlags.emailEnabled || email.matches("[!#\\$%&'*+\\-\\/=?\\^_`{|}~a-zA-Z0-9.\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z0-9\\-]+")) && this.termsCheck.isChecked()) {
         this.continueButton.setBackgroundResource(R.drawable.button_rounded_blue_selector);
      } else {
         this.continueButton.setBackgroundResource(R.drawable.button_rounded_gray_selector);
      }

   }

   /**
    * Ends loading first so the button works again. The message resource is shown as HTML with
    * clickable links, and focus goes to DNI if enabled, else email if enabled, else the phone
    * number.
    */
   public final void showError(int messageRes) {
      this.setLoading(false);
      this.errorText.setMovementMethod(LinkMovementMethod.getInstance());
      this.errorText.setText(Html.fromHtml(this.getString(messageRes)));
      this.errorText.setVisibility(View.VISIBLE);
      if (FeatureFlags.dniEnabled) {
         this.dniInput.requestFocus();
         this.dniInput.selectAll();
      } else if (FeatureFlags.emailEnabled) {
         this.emailInput.requestFocus();
         this.emailInput.selectAll();
      } else {
         this.mobileNumberInput.requestFocus();
         this.mobileNumberInput.selectAll();
      }

   }

   public final void setLoading(boolean loading) {
      if (loading) {
         this.continueButton.setText(R.string.mobile_loading);
         this.loadingView.setVisibility(View.VISIBLE);
      } else {
         this.continueButton.setText(R.string.mobile_continue);
         this.loadingView.setVisibility(View.GONE);
      }
      // No second request while one is pending.
      this.continueButton.setEnabled(!loading);

   }

   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_login);
      // Fields that are turned off are only hidden. Their inputs are still looked up and watched
      // below, so they must stay in the layout.
      if (!FeatureFlags.dniEnabled) {
         this.findViewById(R.id.dni_layout).setVisibility(View.GONE);
      }

      if (!FeatureFlags.emailEnabled) {
         this.findViewById(R.id.email_layout).setVisibility(View.GONE);
      }

      if (!FeatureFlags.moreInfoEnabled) {
         this.findViewById(R.id.more_info_layout).setVisibility(View.GONE);
      }

      if (!FeatureFlags.commercialCheckEnabled) {
         this.findViewById(R.id.commercial_check_layout).setVisibility(View.GONE);
      }

      this.countryCodePicker = this.findViewById(R.id.mobile_prefix);
      this.mobileNumberInput = this.findViewById(R.id.mobile_number);
      this.dniInput = this.findViewById(R.id.dni);
      this.emailInput = this.findViewById(R.id.email);
      this.errorText = this.findViewById(R.id.error_number_not_found);
      this.termsCheck = this.findViewById(R.id.terms_check);
      this.commercialCheck = this.findViewById(R.id.commercial_check);
      this.continueButton = this.findViewById(R.id.continue_button);
      this.termsCheckText = this.findViewById(R.id.terms_check_text);
      this.loadingView = this.findViewById(R.id.loading);
      // The picker starts at its default country, and below it is switched to the country of the
      // device locale.
      this.countryCodePicker.clickable = true;
      this.countryCodePicker.setSelectedCountry(this.countryCodePicker.defaultCountry);
      boolean showFlag = this.getResources().getBoolean(R.bool.show_country_code_picker_flag_image);
      int flagVisibility;
      if (showFlag) {
         flagVisibility = View.VISIBLE;
      } else {
         flagVisibility = View.GONE;
      }

      this.countryCodePicker.flagHolder.setVisibility(flagVisibility);
      // Auto-formatting is turned off here, so the check below never attaches the formatter.
      this.countryCodePicker.phoneAutoFormatterEnabled = false;
      this.countryCodePicker.setCountryForNameCode(Locale.getDefault().getCountry());
      this.countryCodePicker.setRegisteredPhoneNumberTextView(this.mobileNumberInput);
      if (this.countryCodePicker.phoneAutoFormatterEnabled) {
         this.countryCodePicker.attachPhoneNumberFormatter();
      }

      this.mobileNumberInput.addTextChangedListener(new LoginActivity.MobileNumberWatcher());
      this.dniInput.addTextChangedListener(new LoginActivity.DniWatcher());
      // In universal mode the DNI field takes any plain text up to the length given in resources,
      // with no suggestions.
      if (FeatureFlags.universalDniMode) {
         int maxLength = this.getResources().getInteger(R.integer.universal_edit_text_max_length);
         InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
         this.dniInput.setFilters(filters);
         this.dniInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      }

      this.emailInput.addTextChangedListener(new LoginActivity.EmailWatcher());
      // Tapping the box resets the label colour that the click handler turns red when the terms
      // are unchecked.
      this.termsCheck.setOnClickListener((view) -> {
         this.termsCheckText.setTextColor(this.getResources().getColor(R.color.valvivoDarkGray));
         this.updateButtonState();
      });
      // The commercial opt-in is restored from preferences and saved on every change. It plays no
      // part in validation or in the request.
      this.commercialCheck.setChecked(Preferences.sharedPreferences.getBoolean("commercialCheck", false));
      this.commercialCheck.setOnCheckedChangeListener((button, isChecked) -> {
         Preferences.sharedPreferences.edit().putBoolean("commercialCheck", isChecked).commit();
      });
      this.continueButton.setOnClickListener((view) -> {
         // Each failed check focuses and selects the first invalid field and stops, so nothing is
         // sent until every check passes.
         String mobileNumber = this.mobileNumberInput.getText().toString().trim();
         if (!this.isPhoneValid(mobileNumber)) {
            this.mobileNumberInput.requestFocus();
            this.mobileNumberInput.selectAll();
         } else {
            String dni = this.dniInput.getText().toString().trim().toUpperCase();
            if (FeatureFlags.dniEnabled && !this.isDniValid(dni)) {
               this.dniInput.requestFocus();
               this.dniInput.selectAll();
            } else {
               String email = this.emailInput.getText().toString().trim().toLowerCase();
               if (FeatureFlags.emailEnabled && !email.matches("[!#\\$%&'*+\\-\\/=?\\^_`{|}~a-zA-Z0-9.\\-]+@[a-zA-Z0-9.\\-]+\\.[a-zA-Z0-9\\-]+")) {
                  this.emailInput.requestFocus();
                  this.emailInput.selectAll();
               } else if (!this.termsCheck.isChecked()) {
                  // Unchecked terms only turn the label red, and the checkbox listener resets it.
                  this.termsCheckText.setTextColor(this.getResources().getColor(R.color.statusRed));
               } else {
                  this.setLoading(true);
                  UserSession request = UserSession.instance;
                  String countryCode = this.countryCodePicker.getSelectedCountryCode();
                  // Runs after onMobileResponse. A 200 saves the DNI captured at click time and
                  // opens the verification-code screen. A 403 logs login_forbidden and shows the
                  // number-mismatch message, and every other status logs login_error and shows the
                  // no-user message.
                  ApiClient.ResultCallback resultCallback = (error, statusCode, response) -> {
                     if (statusCode != 200) {
                        if (statusCode != 403) {
                           FirebaseAnalytics.getInstance(view.getContext()).logEvent("login_error", null);
                           this.showError(R.string.mobile_error_no_user_found);
                        } else {
                           FirebaseAnalytics.getInstance(view.getContext()).logEvent("login_forbidden", null);
                           this.showError(R.string.mobile_error_number_not_match);
                        }
                     } else {
                        Preferences.sharedPreferences.edit().putString("dni", dni).commit();
                        BaseActivity.Companion.openVerificationCode(this);
                     }

                  };
                  Context context = request.context;
                  // The server response is handed to the request first, which then calls back with the result.
                  ApiClient.ResultCallback requestCallback = (error, statusCode, response) -> request.onMobileResponse(mobileNumber, resultCallback, error, statusCode, response);
                  // The API key travels in a sorted map passed alongside the URL, not in the query
                  // string.
                  TreeMap<String, String> params = new TreeMap<>();
                  params.put("apiKey", context.getString(R.string.api_key));
                  // dni and email come from getText and are never null, so both parameters are
                  // always sent, even when empty or hidden. The typed values are URL-encoded.
                  ApiClient.getInstance(context).get(PathJoiner.join("https://api.example/2/", "sendverificationcode?installationGuid=")
                        .append(UserSession.instance.getInstallationGuid()).append("&mobilePhone=").append(Uri.encode(mobileNumber))
                        .append("&prefix=").append(countryCode)
                        .append(dni != null ? PathJoiner.param("&dni=", Uri.encode(dni)) : "")
                        .append(email != null ? PathJoiner.param("&email=", Uri.encode(email)) : "")
                        .append("&osName=android&osVersion=").append(Build.VERSION.RELEASE).append("&appVersion=")
                        .append(DateUtils.instance.getAppVersion(context)).append("&deviceModel=").append(Build.MODEL)
                        .append(UserSession.instance.getReferrer() != null ? PathJoiner.builderOf("&referrer=").append(UserSession.instance.getReferrer()).toString() : "")
                        .toString(), params, new ApiCallbackWrapper(requestCallback));
               }
            }
         }

      });
      // Opens the more-info URL resource in whichever app handles a view intent.
      this.findViewById(R.id.more_info_button).setOnClickListener((view) -> {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(this.getString(R.string.more_info_url)));
         this.startActivity(intent);
      });
      // The privacy button and the second terms button both open the same terms screen.
      this.findViewById(R.id.privacy_button).setOnClickListener((view) -> {
         BaseActivity.Companion.openTerms(this);
      });
      this.findViewById(R.id.terms_button_2).setOnClickListener((view) -> {
         BaseActivity.Companion.openTerms(this);
      });
      ((TextView)this.findViewById(R.id.terms_check_text)).setMovementMethod(LinkMovementMethod.getInstance());
      ((TextView)this.findViewById(R.id.terms_check_text)).setText(Html.fromHtml(this.getString(R.string.mobile_terms_check_text)));
      ((TextView)this.findViewById(R.id.commercial_check_text)).setMovementMethod(LinkMovementMethod.getInstance());
      ((TextView)this.findViewById(R.id.commercial_check_text)).setText(Html.fromHtml(this.getString(R.string.mobile_commercial_check_text)));
   }

   /**
    * Each watcher reacts only in onTextChanged, re-colouring the continue button on every
    * keystroke.
    */
   private class EmailWatcher implements TextWatcher {
      private EmailWatcher() {
      }

      public void afterTextChanged(Editable editable) {
      }

      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence text, int start, int before, int count) {
         LoginActivity.refreshButtonState(LoginActivity.this);
      }
   }

   private class DniWatcher implements TextWatcher {
      private DniWatcher() {
      }

      public void afterTextChanged(Editable editable) {
      }

      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence text, int start, int before, int count) {
         LoginActivity.refreshButtonState(LoginActivity.this);
      }
   }

   class MobileNumberWatcher implements TextWatcher {
      public void afterTextChanged(Editable editable) {
      }

      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence text, int start, int before, int count) {
         LoginActivity.refreshButtonState(LoginActivity.this);
      }
   }
}
