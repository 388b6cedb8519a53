package app.core;

import java.util.List;

/**
 * Replaces the contents of repository.allergies with the loaded list and returns that list.
 */
public final class AllergyListMapper implements Mapper<List<Allergy>, List<Allergy>> {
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
