package app.core;

/**
 * Name under which MedicationActivity holds the medical-history repository (see MedicalHistorySource).
 */
public interface Repository {
}
