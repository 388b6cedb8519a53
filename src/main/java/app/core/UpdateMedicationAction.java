package app.core;

import com.seldano.chat.data.webservices.entities.ExternalMedication;

import java.util.List;
import java.util.NoSuchElementException;
import io.reactivex.functions.Function;

/**
 * Puts the medication the server returned in place of the one with the same id in
 * repository.medications. Throws NoSuchElementException when no loaded medication has that id.
 */
public final class UpdateMedicationAction implements Function<ExternalMedication, Medication> {
    public final MedicalHistoryRepository repository;
    public final Medication medication;

    public UpdateMedicationAction(MedicalHistoryRepository repository, Medication medication) {
        this.repository = repository;
        this.medication = medication;
    }

    @Override
    public Medication apply(ExternalMedication updated) {
        List<Medication> medications = repository.medications;
        for (int i = 0; i < medications.size(); i++) {
            if (medications.get(i).id == updated.getId()) {
                Medication result = MedicationsMapper.toMedication(updated);
                medications.set(i, result);
                return result;
            }
        }
        throw new NoSuchElementException("No medication with id " + medication.id + ".");
    }
}
