/*
 * Removes from repository.allergies every entry whose id equals the id captured at construction;
 * it is meant to run after a delete completes.
 */
package app.core;

import io.reactivex.functions.Action;

import java.util.Iterator;

/**
 * Runs once a delete completed: drops the allergy with that id from repository.allergies.
 */
public final class AllergyDeletedHandler implements Action {
    public final MedicalHistoryRepository repository;
    public final long allergyId;

    public AllergyDeletedHandler(MedicalHistoryRepository repository, long allergyId) {
        this.repository = repository;
        this.allergyId = allergyId;
    }

    @Override
    public void run() {
        // Removing through the iterator avoids ConcurrentModificationException; every matching
        // entry is dropped, and no match leaves the list as it was.
        Iterator<Allergy> iterator = repository.allergies.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == allergyId) {
                iterator.remove();
            }
        }
    }
}
