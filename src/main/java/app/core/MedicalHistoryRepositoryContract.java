package app.core;

/**
 * Name under which AllergyActivity holds the medical-history repository (see MedicalHistorySource).
 */
public interface MedicalHistoryRepositoryContract {
}
