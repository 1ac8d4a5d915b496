/*
 * Shows the fragment_data layout and has no bindings or behaviour of its own.
 */
package com.ixreno.lingde.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixreno.lingde.R;

public class DataFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a root, so the XML root's layout parameters are not applied; the
        // fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_data, null, false);
    }
}
