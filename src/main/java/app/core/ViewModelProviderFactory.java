package app.core;

import androidx.lifecycle.ViewModelProvider;

/**
 * androidx ViewModelProvider.Factory under the name the view-model factories implement.
 */
public interface ViewModelProviderFactory extends ViewModelProvider.Factory {
}
