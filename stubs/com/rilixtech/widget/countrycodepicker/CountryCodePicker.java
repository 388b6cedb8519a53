/*
 * Stand-in for com.rilixtech.widget.countrycodepicker.CountryCodePicker (the country-code picker
 * library, not served), covering what LoginActivity uses: a row with the flag and the
 * "+code" of the selected country; a tap opens a list of every country libphonenumber knows.
 * Names come from java.util.Locale, calling codes from libphonenumber.
 */
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends LinearLayout {
    /** Whether a tap opens the country list. */
    public boolean clickable = true;
    /** The country shown until another is chosen: the device locale's, else the United States. */
    public Country defaultCountry;
    /** Holds the flag; hide it to show the code alone. */
    public final TextView flagHolder;
    /** Whether the registered phone field is formatted as the selected country writes numbers. */
    public boolean phoneAutoFormatterEnabled = true;

    private final TextView codeView;
    private Country selectedCountry;
    private TextView registeredPhoneNumberTextView;
    private PhoneNumberFormattingTextWatcher phoneNumberWatcher;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        flagHolder = new TextView(context);
        flagHolder.setPadding(0, 0, 12, 0);
        codeView = new TextView(context);
        addView(flagHolder);
        addView(codeView);
        defaultCountry = Country.forNameCode(Locale.getDefault().getCountry());
        if (defaultCountry == null) defaultCountry = Country.forNameCode("US");
        setSelectedCountry(defaultCountry);
        setOnClickListener(v -> {
            if (clickable) showCountryList();
        });
    }

    public void setSelectedCountry(Country country) {
        if (country == null) country = defaultCountry;
        selectedCountry = country;
        flagHolder.setText(country.getFlagEmoji());
        codeView.setText("+" + country.getPhoneCode());
        if (phoneAutoFormatterEnabled && registeredPhoneNumberTextView != null) attachPhoneNumberFormatter();
    }

    /** Selects the country with that ISO code; an unknown code keeps the current one. */
    public void setCountryForNameCode(String nameCode) {
        Country country = Country.forNameCode(nameCode);
        if (country != null) setSelectedCountry(country);
    }

    /** The calling code of the selected country, without "+", e.g. "34". */
    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }

    public String getSelectedCountryNameCode() {
        return selectedCountry.getNameCode();
    }

    public void setRegisteredPhoneNumberTextView(TextView textView) {
        registeredPhoneNumberTextView = textView;
    }

    /** Formats the registered phone field as the selected country writes numbers. */
    public void attachPhoneNumberFormatter() {
        if (registeredPhoneNumberTextView == null) return;
        if (phoneNumberWatcher != null) registeredPhoneNumberTextView.removeTextChangedListener(phoneNumberWatcher);
        phoneNumberWatcher = new PhoneNumberFormattingTextWatcher(selectedCountry.getNameCode().toUpperCase(Locale.ROOT));
        registeredPhoneNumberTextView.addTextChangedListener(phoneNumberWatcher);
    }

    private void showCountryList() {
        final List<Country> countries = new ArrayList<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            Country country = Country.forNameCode(region);
            if (country != null) countries.add(country);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, (a, b) -> collator.compare(a.getName(), b.getName()));
        CharSequence[] labels = new CharSequence[countries.size()];
        for (int i = 0; i < labels.length; i++) {
            Country c = countries.get(i);
            labels[i] = c.getFlagEmoji() + "  " + c.getName() + " (+" + c.getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> setSelectedCountry(countries.get(which)))
                .show();
    }
}
