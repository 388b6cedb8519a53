package app.core;

/**
 * What the SDK singleton hands out as the medical-history repository; MedicalHistoryRepository
 * implements it, and callers cast to that class.
 */
public interface MedicalHistorySource {
}
