/*
 * Turns a disease post response into an update of the repository's disease list. It finds the
 * entry whose id matches the response item, replaces it with a new Disease built from the item,
 * and returns that Disease. If no entry matches, it throws NoSuchElementException, which ends the
 * reactive stream with an error.
 */
package app.core;

import com.seldano.chat.data.webservices.entities.ExternalDisease;
import com.seldano.chat.data.webservices.entities.PostDiseaseResponse;

import java.util.Iterator;
import java.util.NoSuchElementException;
import io.reactivex.functions.Function;

public final class DiseaseUpdateMapper implements Function {
     public final MedicalHistoryRepository mRepository;
     public final Disease mDisease;

     public DiseaseUpdateMapper(MedicalHistoryRepository repository, Disease disease) {
         this.mRepository = repository;
         this.mDisease = disease;
     }

     @Override
     public Object apply(Object o) {
         PostDiseaseResponse response = (PostDiseaseResponse) o;
         Iterator<Disease> iterator = this.mRepository.diseases.iterator();
         // Linear search in which i counts positions until an id matches, and running out of
         // entries sets the sentinel -1; with ids [4, 7, 9] and item id 7, i ends at 1.
         int i = 0;
         while (true) {
             if (!iterator.hasNext()) {
                 i = -1;
                 break;
             } else if (iterator.next().id == response.getItem().getId()) {
                 break;
             } else {
                 i++;
             }
         }
         if (i != -1) {
             ExternalDisease item = response.getItem();
             // A null description is stored as an empty string.
             Disease disease = new Disease(item.getId(), item.getName(), item.getDescription() == null ? "" : item.getDescription(), item.getDiagnosisDate(), item.getResolutionDate());
             // The entry is replaced in place, so list order is kept and only the first match is
             // updated.
             this.mRepository.diseases.set(i, disease);
             return disease;
         }
         StringBuilder sb = new StringBuilder();
         sb.append("No disease with id ");
         sb.append(this.mDisease);
         sb.append(".item.id.");
         throw new NoSuchElementException(sb.toString());
     }
}
