package app.core

/**
 * Rows of the My documents menu, each with its title.
 */
enum class MedicalHistoryItemType(@JvmField val title: Int) {
    VIDEOCALL_REPORT(StringRes.seldano_medical_history_reports),
    DERIVATION(StringRes.seldano_medical_history_referrals),
    PRESCRIPTION(StringRes.seldano_medical_history_prescriptions)
}
