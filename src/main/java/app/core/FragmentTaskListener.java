package app.core;

import androidx.fragment.app.Fragment;

/** Receives a fragment together with its result once a fragment task runs. */
public interface FragmentTaskListener extends TaskListener {
    void onResult(Fragment fragment, ResultData result);
}
