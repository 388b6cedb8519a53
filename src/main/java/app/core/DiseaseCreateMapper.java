/*
 * Maps the server's create response, on the Rx chain, into a Disease and records it in the
 * repository as a side effect, before downstream sees it.
 */
package app.core;

import com.seldano.chat.data.webservices.entities.ExternalDisease;
import com.seldano.chat.data.webservices.entities.PostDiseaseResponse;
import io.reactivex.functions.Function;

/**
 * Turns the created disease into a Disease and appends it to repository.diseases.
 */
public final class DiseaseCreateMapper implements Function<PostDiseaseResponse, Disease> {
    public final MedicalHistoryRepository repository;

    public DiseaseCreateMapper(MedicalHistoryRepository repository) {
        this.repository = repository;
    }

    @Override
    public Disease apply(PostDiseaseResponse response) {
        ExternalDisease item = response.getItem();
        // A missing description becomes an empty string.
        String description = item.getDescription() == null ? "" : item.getDescription();
        Disease disease = new Disease(item.getId(), item.getName(), description, item.getDiagnosisDate(),
                item.getResolutionDate());
        // The shared list gains the disease inside the mapping, so subscribers see it already
        // listed.
        repository.diseases.add(disease);
        return disease;
    }
}
