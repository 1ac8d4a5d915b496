/*
 * Second step of a password reset. The user types a new password twice; when the entries match and
 * are not empty, the fragment posts JSON to HttpMethods.resetpass holding the e-mail kept in
 * ForgetFragment1, a fixed vcode and the password. On success it clears the local session: the
 * login flag, the static token, the saved e-mail and password, the app's device list and any
 * connected Bluetooth device. It then calls doNext on the hosting ForgetCodeActivity. Views are
 * bound in onCreateView and released in onDestroyView.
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
import com.ixreno.lingde.been.ForgetBeen;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.act.ForgetCodeActivity;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ForgetFragment2 extends Fragment {

    @BindView(R.id.et_first)
    EditText etFirst;
    @BindView(R.id.et_second)
    EditText etSecond;
    @BindView(R.id.bt_next)
    Button btNext;
    Unbinder unbinder;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget2, null, false);
        // The Unbinder is kept so onDestroyView can null the bound views and remove the button's
        // click listener.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run once per onCreateView: the binding's unbind throws IllegalStateException if it
        // is called a second time.
        unbinder.unbind();
    }


    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // The cast comes before any check, so every click throws ClassCastException unless the
        // host is a ForgetCodeActivity.
        final ForgetCodeActivity activity = (ForgetCodeActivity) getActivity();
        String first = etFirst.getText().toString().trim();
        final String second = etSecond.getText().toString().trim();
        // Both entries are trimmed before the comparison, so " abc " and "abc" match. An empty
        // first entry or a mismatch shows the password_diff toast and sends nothing.
        if (!TextUtils.isEmpty(first) && first.equals(second)) {
            //修改密码
            ForgetBeen been = new ForgetBeen();
            // email is a static field of ForgetFragment1, so step one has to fill it before this
            // button is pressed.
            been.email = ForgetFragment1.email;
            been.vcode = "8888";
            been.password = first;
            // The body is the Gson JSON of ForgetBeen with its email, vcode and password fields.
            RequestBody body = RequestBody.create(MediaType.parse(""), new Gson().toJson(been));

            SubscriberOnNextListener listener = new SubscriberOnNextListener<Empty>() {
                @Override
                public void onNext(Empty s) {
                    //重置密码之后修改默认token为空；
                    StaticValueUtils.isLogin = false;
                    // All of this runs only after resetpass succeeds; on failure the stored
                    // e-mail, password and token stay as they were.
                    HttpMethods.TOKEN = null;
                    CustomUtil.saveEmail(getActivity(), "");
                    CustomUtil.savePwd(getActivity(), "");
                    //断开连接前先清空list
                    App.getInstance().setDeviceList(null);
                    // The client disconnects only when a device is set, and the device is then set
                    // to null so ClientManager no longer holds one.
                    if (ClientManager.getmDevice() != null) {
                        ClientManager.getClient().disconnect(ClientManager.getmDevice().getMac());
                        ClientManager.setmDevice(null);
                    }
                    // activity was captured before the request was sent, so doNext goes to the
                    // host that started the reset.
                    activity.doNext();
                }

                // A token timeout is ignored: nothing is shown and nothing is retried.
                @Override
                public void onTokenTimeout(TokenException error) {

                }
            };
            HttpMethods.getInstance().resetpass(new ProgressSubscriber<>(listener, getContext(), true), body);
        } else {
            ToastUtil.showShort(getContext(), R.string.password_diff);
        }
    }
}
