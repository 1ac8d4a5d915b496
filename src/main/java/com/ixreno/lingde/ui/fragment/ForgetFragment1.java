/*
 * Reads an email address when the next button is tapped and rejects empty or badly formed input
 * with a short toast. Valid input makes the host ForgetCodeActivity advance through doNext. The
 * trimmed address is stored in a public static field, so it stays readable from the class after
 * the fragment's view is gone.
 */
package com.ixreno.lingde.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.ui.act.ForgetCodeActivity;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.ToastUtil;

public class ForgetFragment1 extends Fragment {
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.bt_next)
    Button btNext;
    Unbinder unbinder;

    /**
     * Written on every click before validation, so it also holds empty or rejected input.
     */
    public static String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget1, null, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
         email = etEmail.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            ToastUtil.showShort(getContext(), R.string.youxiangbunengweikong);
            return;
        }

        // Reached only with non-empty input; the format rule lives in MathUtil.isEmail.
        if(!MathUtil.isEmail(email)){
            ToastUtil.showShort(getContext(), R.string.email_error);
            return;
        }

        ((ForgetCodeActivity)getActivity()).doNext();
    }


}
