package app.core;

/**
 * Medical-history layout resource ids, each copied from the R.layout field of the same name (R resolves to
 * app.core.R).
 */
public class LayoutRes {
    public static final int mediquo_activity_alergy = R.layout.mediquo_activity_alergy;
    public static final int mediquo_activity_allergies = R.layout.mediquo_activity_allergies;
    public static final int mediquo_activity_disease = R.layout.mediquo_activity_disease;
    public static final int mediquo_activity_diseases = R.layout.mediquo_activity_diseases;
    public static final int mediquo_activity_medical_history = R.layout.mediquo_activity_medical_history;
    public static final int mediquo_activity_medication = R.layout.mediquo_activity_medication;
    public static final int mediquo_activity_medications = R.layout.mediquo_activity_medications;
    public static final int mediquo_activity_my_documents = R.layout.mediquo_activity_my_documents;
    public static final int mediquo_activity_reports = R.layout.mediquo_activity_reports;
    public static final int seldano_activity_documents = R.layout.seldano_activity_documents;
}
