/*
 * Inflates the layout holding one button, binds it with ButterKnife, and keeps the Unbinder so the
 * binding is released together with the view. The button's handler sets a result on the host
 * activity and finishes it.
 */
package com.ixreno.lingde.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixreno.lingde.R;

/**
 * Last page of the password wizard: the password is reset and the session ended; the button
 * closes the wizard with result 1.
 */
public class ForgetFragment3 extends Fragment {
    @BindView(R.id.bt_hanhui)
    Button btHanhui;
    /**
     * Returned by bind() in onCreateView and used in onDestroyView; each bind() returns a fresh
     * Unbinder.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget3, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.bt_hanhui)
    public void onViewClicked() {
        // setResult must come before finish() for the result to reach the activity that started
        // this one.
        getActivity().setResult(1);
        getActivity().finish();
    }
}
