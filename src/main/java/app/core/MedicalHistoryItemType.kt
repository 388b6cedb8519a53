package app.core

/**
 * Rows of the My documents menu, each with its title.
 */
enum class MedicalHistoryItemType(@JvmField val title: Int) {
    VIDEOCALL_REPORT(R.string.seldano_medical_history_reports),
    DERIVATION(R.string.seldano_medical_history_referrals),
    PRESCRIPTION(R.string.seldano_medical_history_prescriptions)
}
