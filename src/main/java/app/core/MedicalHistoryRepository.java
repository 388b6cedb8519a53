/*
 * Holds the medical history API client and the DoctorHelper given at construction, plus three
 * mutable lists for allergies, diseases and medications that start empty. The list fields are
 * final, so their contents can change but each field always refers to the same list.
 */
package app.core;

import com.seldano.chat.data.webservices.endpoints.MedicalHistoryApi;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MedicalHistoryRepository implements MedicalHistorySource {
    public final MedicalHistoryApi api;
    public final DoctorHelper doctorHelper;
    public final List<Allergy> allergies;
    public final List<Medication> medications;
    public final List<Disease> diseases;

    public MedicalHistoryRepository(@NotNull MedicalHistoryApi api, @NotNull DoctorHelper doctorHelper) {
        this.api = api;
        this.doctorHelper = doctorHelper;
        this.allergies = new ArrayList<>();
        this.diseases = new ArrayList<>();
        this.medications = new ArrayList<>();
    }
}
