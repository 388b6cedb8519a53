package app.core;

import androidx.fragment.app.FragmentContainer;

/** androidx FragmentContainer under the name BaseActivityLauncher extends. */
public abstract class ActivityLauncher extends FragmentContainer {
}
