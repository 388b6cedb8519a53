package app.core;

/**
 * Medical-history string resource ids, each copied from the R.string field of the same name (R resolves to
 * app.core.R).
 */
public class StringRes {
    public static final int seldano_medical_history_title = R.string.seldano_medical_history_title;
    public static final int seldano_medical_history_diseases = R.string.seldano_medical_history_diseases;
    public static final int seldano_medical_history_disease_title = R.string.seldano_medical_history_disease_title;
    public static final int seldano_medical_history_allergies = R.string.seldano_medical_history_allergies;
    public static final int seldano_medical_history_allergy_title = R.string.seldano_medical_history_allergy_title;
    public static final int seldano_medical_history_medications = R.string.seldano_medical_history_medications;
    public static final int seldano_medical_history_medication_title = R.string.seldano_medical_history_medication_title;
    public static final int seldano_medical_history_reports = R.string.seldano_medical_history_reports;
    public static final int seldano_medical_history_referrals = R.string.seldano_medical_history_referrals;
    public static final int seldano_medical_history_my_documents = R.string.seldano_medical_history_my_documents;
    public static final int seldano_medical_history_prescriptions = R.string.seldano_medical_history_prescriptions;
    public static final int seldano_medical_history_required = R.string.seldano_medical_history_required;
    public static final int seldano_medical_history_delete = R.string.seldano_medical_history_delete;
    public static final int seldano_medical_history_cancel = R.string.seldano_medical_history_cancel;
    public static final int seldano_medical_history_delete_confirmation = R.string.seldano_medical_history_delete_confirmation;
    public static final int seldano_medical_history_disease_diagnosis_date_prefix = R.string.seldano_medical_history_disease_diagnosis_date_prefix;
    public static final int seldano_medical_history_disease_resolution_date_prefix = R.string.seldano_medical_history_disease_resolution_date_prefix;
    public static final int seldano_edit_permissions_write_external = R.string.seldano_edit_permissions_write_external;
    public static final int seldano_settings = R.string.seldano_settings;
    // Video call strings (videocall area)
    public static final int mediquovc_call_call_with_doctor_scheduled_message = R.string.mediquovc_call_call_with_doctor_scheduled_message;
    public static final int mediquovc_push_channel_name = R.string.mediquovc_push_channel_name;
    public static final int mediquovc_precall_cancel = R.string.mediquovc_precall_cancel;
    public static final int mediquovc_current_video_consultation_existing_dialog_message = R.string.mediquovc_current_video_consultation_existing_dialog_message;
    public static final int mediquovc_current_video_consultation_existing_dialog_delete_current_and_request_new_option = R.string.mediquovc_current_video_consultation_existing_dialog_delete_current_and_request_new_option;
    public static final int mediquovc_current_video_consultation_existing_dialog_leave_option = R.string.mediquovc_current_video_consultation_existing_dialog_leave_option;
    public static final int mediquovc_current_video_consultation_existing_dialog_delete_current_option = R.string.mediquovc_current_video_consultation_existing_dialog_delete_current_option;
    public static final int mediquovc_current_video_consultation_existing_dialog_delete_current_option_message = R.string.mediquovc_current_video_consultation_existing_dialog_delete_current_option_message;
    public static final int mediquovc_current_video_consultation_existing_delete_success_message = R.string.mediquovc_current_video_consultation_existing_delete_success_message;
}
