/*
 * Stand-in for com.rilixtech.widget.countrycodepicker.Country (the country-code picker library,
 * not served): a country's ISO name code, calling code and display name.
 */
package com.rilixtech.widget.countrycodepicker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class Country {
    private final String nameCode;
    private final String phoneCode;
    private final String name;

    public Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    /** The country for an ISO 3166 code (any case), or null when no calling code is known for it. */
    public static Country forNameCode(String nameCode) {
        if (nameCode == null) return null;
        String region = nameCode.toUpperCase(Locale.ROOT);
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        if (code == 0) return null;
        return new Country(region.toLowerCase(Locale.ROOT), String.valueOf(code), new Locale("", region).getDisplayCountry());
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }

    /** The flag as the pair of regional-indicator symbols for the name code. */
    public String getFlagEmoji() {
        String code = nameCode.toUpperCase(Locale.ROOT);
        return new String(Character.toChars(0x1F1E6 + code.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + code.charAt(1) - 'A'));
    }
}
