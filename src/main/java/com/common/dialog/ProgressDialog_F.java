/*
 * Shows a bare progress bar as the whole content of a DialogFragment, for use while work is
 * running.
 */
package com.common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/** A modal loading spinner. */
public class ProgressDialog_F extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new bar is built each time the view is created. A ProgressBar with the default style
        // spins without a set value.
        return new ProgressBar(getActivity());
    }
}
