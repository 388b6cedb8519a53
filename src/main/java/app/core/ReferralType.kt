package app.core

/**
 * Kind of referral; undefined stands for a missing or unknown type string.
 */
enum class ReferralType {
    undefined,
    therapeutic_procedures,
    diagnostic_procedures,
    interconsultation
}
