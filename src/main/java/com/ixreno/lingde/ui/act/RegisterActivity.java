/*
 * Collects an email and password, checks them locally, and sends them as a JSON registration
 * request through HttpMethods with a ProgressSubscriber. On success the screen either returns to
 * the login screen that opened it, which is signaled by the "login" extra, or opens LoginActivity
 * itself and passes that screen's result back to its own caller. Either way the caller gets result
 * code 1 when this activity finishes after a successful registration.
 */
package com.ixreno.lingde.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.RegisterRequest;
import com.ixreno.lingde.http.entity.RegisterResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_youxiang)
    EditText etYouxiang;
    @BindView(R.id.et_mima)
    EditText etMima;
    @BindView(R.id.bt_register)
    Button btRegister;

    /**
     * True when the launching intent set the "login" extra, meaning a login screen started this
     * one for a result; defaults to false.
     */
    private boolean fromLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        fromLogin = getIntent().getBooleanExtra("login", false);
    }

    @OnClick({R.id.iv_back, R.id.bt_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_register:
                doRegister();
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: empty email, then email
     * format via MathUtil.isEmail, then empty password. Both fields are trimmed first, so input of
     * only spaces counts as empty.
     */
    private void doRegister() {
        String email = etYouxiang.getText().toString().trim();
        String pwd = etMima.getText().toString().trim();
        String code = "example";
        if (email.isEmpty()) {
            ToastUtil.showShort(this, R.string.account_hint);
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.showShort(this, R.string.please_input_verify);
            return;
        }
        if (!MathUtil.isEmail(email)) {
            ToastUtil.showShort(this, R.string.email_error);
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.showShort(this, R.string.password_hint);
            return;
        }
        RegisterRequest request = new RegisterRequest();
        request.setEmail(email);
        request.setPassword(pwd);
        request.setVcode(code);
        // Gson serializes the request object, and the JSON is sent as the raw body with an
        // application/json content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new Gson().toJson(request));
        SubscriberOnNextListener<RegisterResponse> onNextListener = new SubscriberOnNextListener<RegisterResponse>() {
            @Override
            public void onNext(RegisterResponse registerResponse) {
                // Opened from login: return result 1 with an empty intent so the caller decides
                // what happens next.
                if (fromLogin) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else {
                    // Otherwise the login screen is started for a result, and its outcome arrives
                    // in onActivityResult below.
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }

        };
        HttpMethods.getInstance().register(new ProgressSubscriber<>(onNextListener,
                this, true), body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the "refresh" and "login" flags from the login screen's result. A null data
        // intent yields false for both, and result 1 is set whatever the requestCode or
        // resultCode.
        Intent intent = new Intent();
        intent.putExtra("refresh", data != null && data.getBooleanExtra("refresh", false));
        intent.putExtra("login", data != null && data.getBooleanExtra("login", false));
        setResult(1, intent);
        finish();
    }
}
