package app.core;

import androidx.fragment.app.FragmentManager;

/** androidx FragmentManager under the name BaseActivityLauncher holds. */
public abstract class ResultRegistry extends FragmentManager {
}
