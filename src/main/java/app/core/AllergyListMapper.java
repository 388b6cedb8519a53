package app.core;

import java.util.List;
import io.reactivex.functions.Function;

/**
 * Replaces the contents of repository.allergies with the loaded list and returns that list.
 */
public final class AllergyListMapper implements Function<List<Allergy>, List<Allergy>> {
    public final MedicalHistoryRepository repository;

    public AllergyListMapper(MedicalHistoryRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<Allergy> apply(List<Allergy> allergies) {
        repository.allergies.clear();
        repository.allergies.addAll(allergies);
        return repository.allergies;
    }
}
