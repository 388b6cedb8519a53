package app.core;

import androidx.fragment.app.FragmentManager;

/** The FragmentManager a BaseActivityLauncher creates for its host (all behaviour is FragmentManager's). */
public class FragmentManagerImpl extends FragmentManager {
}
