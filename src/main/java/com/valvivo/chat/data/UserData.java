package com.valvivo.chat.data;

import androidx.annotation.Keep;

/**
 * The user's profile as the customer API returns it (2/userdata). gender: 0 male, 1 female, other
 * values other; status: 0 free, 2 premium.
 */
@Keep
public class UserData {
    public String firstName;
    public String lastName;
    public Long gender;
    public String birthDate;
    public Long status;
    public String email;
    /** Whether the user may request video consultations from the shared pool (Home shows the banner). */
    public boolean isFeatureVideoCallPoolEnabled;
}
