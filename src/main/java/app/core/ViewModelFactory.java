/*
 * Builds view models for ViewModelProvider and supports only the prescription download view model,
 * which it wires to a context-backed repository, a file download use case on an IO executor, and
 * AppContext.INSTANCE.
 */
package app.core;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    @NotNull
    public final Context mContext;
    @NotNull
    public final DoctorHelper mDoctorHelper;

    public ViewModelFactory(@NotNull DoctorHelper doctorHelper, @NotNull Context context) {
        mDoctorHelper = doctorHelper;
        mContext = context;
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(@NotNull Class<T> cls) {
        // isAssignableFrom also accepts any supertype of PrescriptionDownloadViewModel; every
        // other class throws IllegalArgumentException.
        if (cls.isAssignableFrom(PrescriptionDownloadViewModel.class)) {
            return (T) new PrescriptionDownloadViewModel(new PrescriptionRepository(new PrescriptionDataSource(mContext)),
                    new FileDownloadUseCase(new IoThreadExecutor()), AppContext.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
