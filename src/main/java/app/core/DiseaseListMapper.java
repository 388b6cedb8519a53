/*
 * RxJava mapping function that turns a GetDiseasesResponse into the repository's cached disease
 * list. It replaces the list's previous contents with one Disease per response entry and returns
 * that same list.
 */
package app.core;

import com.seldano.chat.data.webservices.entities.ExternalDisease;
import com.seldano.chat.data.webservices.entities.GetDiseasesResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import io.reactivex.functions.Function;

public final class DiseaseListMapper implements Function {
   public final MedicalHistoryRepository repository;

   public DiseaseListMapper(MedicalHistoryRepository repository) {
      this.repository = repository;
   }

   @Override
   public Object apply(Object input) {
      GetDiseasesResponse response = (GetDiseasesResponse) input;
      List diseases = this.repository.diseases;
      // Clearing first makes the cache hold only the latest response, so an empty response leaves
      // it empty.
      diseases.clear();
      diseases = this.repository.diseases;
      Iterable data = response.getData();
      // The capacity hint is the collection size, or 10 when the data is not a Collection.
      Collection mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(data, 10));
      Iterator iterator = data.iterator();

      while(iterator.hasNext()) {
         ExternalDisease disease = (ExternalDisease)iterator.next();
         long id = disease.getId();
         String name = disease.getName();
         String description = disease.getDescription();
         // A missing description becomes an empty string, while both dates pass through unchanged.
         if(description == null) {
            description = "";
         }

         String startDate = disease.getDiagnosisDate();
         String endDate = disease.getResolutionDate();
         mapped.add(new Disease(id, name, description, startDate, endDate));
      }

      diseases.addAll(mapped);
      // Returns the repository's own mutable list, so callers share the cache.
      return this.repository.diseases;
   }
}
