package com.synoria.intl.appcenter.core.thread.component;

import android.support.v4.app.Fragment;

/**
 * Base of the store's fragments, which run their work asynchronously.
 */
public class ComponentFragment extends Fragment implements IExecComponent {

    /** Runs the work on the main thread while the fragment has its activity; else drops it. */
    public void runOnUiThread(Runnable work) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(work);
        }
    }
}
