package app.core;

import io.reactivex.functions.Function;

/**
 * Appends the created allergy to repository.allergies and passes it on.
 */
public final class AllergyCreatedMapper implements Function<Allergy, Allergy> {
    public final MedicalHistoryRepository repository;

    public AllergyCreatedMapper(MedicalHistoryRepository repository) {
        this.repository = repository;
    }

    @Override
    public Allergy apply(Allergy allergy) {
        repository.allergies.add(allergy);
        return allergy;
    }
}
