package app.core;

import java.util.List;
import java.util.NoSuchElementException;
import io.reactivex.functions.Function;

/**
 * Puts the allergy the server returned in place of the one with the same id in
 * repository.allergies. Throws NoSuchElementException when no loaded allergy has that id.
 */
public final class AllergyUpdatedMapper implements Function<Allergy, Allergy> {
    public final MedicalHistoryRepository repository;
    public final Allergy allergy;

    public AllergyUpdatedMapper(MedicalHistoryRepository repository, Allergy allergy) {
        this.repository = repository;
        this.allergy = allergy;
    }

    @Override
    public Allergy apply(Allergy updated) {
        List<Allergy> allergies = repository.allergies;
        for (int i = 0; i < allergies.size(); i++) {
            if (allergies.get(i).id == updated.id) {
                allergies.set(i, updated);
                return updated;
            }
        }
        throw new NoSuchElementException("No allergy with id " + allergy.id + ".");
    }
}
