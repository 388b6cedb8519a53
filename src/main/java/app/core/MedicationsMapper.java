/*
 * Maps a loaded list of ExternalMedication to Medication through toMedication, the same mapping
 * PostMedicationAction uses for a single created entry.
 */
package app.core;

import com.seldano.chat.data.webservices.entities.ExternalMedication;

import java.util.List;
import io.reactivex.functions.Function;

/**
 * Replaces the contents of repository.medications with the loaded ones (a null details becomes "")
 * and returns that list.
 */
public final class MedicationsMapper implements Function<List<ExternalMedication>, List<Medication>> {
    public final MedicalHistoryRepository repository;

    public MedicationsMapper(MedicalHistoryRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<Medication> apply(List<ExternalMedication> medications) {
        // Clearing first leaves only this load in the cache; the returned list is the repository's
        // own list, so later changes to the cache show through it.
        repository.medications.clear();
        for (ExternalMedication medication : medications) {
            repository.medications.add(toMedication(medication));
        }
        return repository.medications;
    }

    static Medication toMedication(ExternalMedication medication) {
        // Only details gets a default; id, name and posology pass through unchanged.
        String details = medication.getDetails() == null ? "" : medication.getDetails();
        return new Medication(medication.getId(), medication.getName(), medication.getPosology(), details);
    }
}
