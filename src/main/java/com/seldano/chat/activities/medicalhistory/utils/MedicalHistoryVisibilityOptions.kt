/*
 * Declares six medical-history section keys; @Keep makes sure their constant names stay as
 * written.
 */
package com.seldano.chat.activities.medicalhistory.utils

import androidx.annotation.Keep

@Keep
enum class MedicalHistoryVisibilityOptions {
    allergies,
    diseases,
    medication,
    reports,
    referrals,
    prescriptions
}
