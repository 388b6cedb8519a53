/*
 * Converts a newly created ExternalMedication with the same toMedication mapping a full load uses,
 * so a null details becomes "" here too.
 */
package app.core;

import com.seldano.chat.data.webservices.entities.ExternalMedication;
import io.reactivex.functions.Function;

/**
 * Appends the created medication to repository.medications and passes it on.
 */
public final class PostMedicationAction implements Function<ExternalMedication, Medication> {
    public final MedicalHistoryRepository repository;

    public PostMedicationAction(MedicalHistoryRepository repository) {
        this.repository = repository;
    }

    @Override
    public Medication apply(ExternalMedication created) {
        Medication medication = MedicationsMapper.toMedication(created);
        // Appended at the end, the new entry shows last until the next full load clears and
        // refills the list.
        repository.medications.add(medication);
        return medication;
    }
}
