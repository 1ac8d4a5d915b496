/*
 * Signs in by email and password. onCreate prefills the saved email, and onViewClicked routes the
 * four taps: close, log in, register or reset the password. doLogin checks the input and sends it
 * as JSON. Only a successful answer stores the session and credentials, reloads the settings and
 * closes with result 1.
 */
package com.ixreno.lingde.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.LoginRequest;
import com.ixreno.lingde.http.entity.LoginResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Logs in with email and password. On success it closes with result 1 and the extras "login"
 * (true) and "refresh" (the saved settings changed the language, so callers reapply it).
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Prefills the email saved by the last successful login.
        etEmail.setText(CustomUtil.getEmail(this));
    }

    @OnClick({R.id.iv_back, R.id.bt_login, R.id.tv_register, R.id.tv_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_login:
                // Both fields are trimmed first, so surrounding spaces never reach the checks or
                // the server.
                doLogin(etEmail.getText().toString().trim(), etPassword.getText().toString().trim());
                break;
            case R.id.tv_register:
                Intent register = new Intent(this, RegisterActivity.class);
                // Tells RegisterActivity it was opened from the login screen.
                register.putExtra("login", true);
                startActivity(register);
                break;
            case R.id.tv_forget:
                Intent forget = new Intent(this, ForgetCodeActivity.class);
                // ForgetCodeActivity shows this extra as its title.
                forget.putExtra("title", getString(R.string.wangjimima));
                startActivity(forget);
                break;
        }
    }

    private void doLogin(final String email, final String password) {
        // Checks run in order and the first failure shows its toast and stops: "" gives
        // account_hint, "abc" gives email_error, and a valid email with "" gives password_hint.
        if (email.isEmpty()) {
            ToastUtil.showShort(this, R.string.account_hint);
            return;
        }
        if (!MathUtil.isEmail(email)) {
            ToastUtil.showShort(this, R.string.email_error);
            return;
        }
        if (password.isEmpty()) {
            ToastUtil.showShort(this, R.string.password_hint);
            return;
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setLogin(email);
        loginRequest.setPassword(password);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(loginRequest));
        SubscriberOnNextListener<LoginResponse> listener = new SubscriberOnNextListener<LoginResponse>() {
            @Override
            public void onNext(LoginResponse loginResponse) {
                // The token, login flag and user id go into static fields only after the server
                // answers with success.
                HttpMethods.TOKEN = loginResponse.getToken();
                StaticValueUtils.isLogin = true;
                StaticValueUtils.userId = loginResponse.getId();
                // Email and password are saved so later visits can prefill the email field.
                CustomUtil.saveEmail(getApplicationContext(), email);
                CustomUtil.savePwd(getApplicationContext(), password);
                // The language is captured before the settings reload, so the two can be compared
                // afterwards; it must already be set, or the equals call below throws.
                Locale before = StaticValueUtils.languageType;
                CustomUtil.refreshSettingData(getApplicationContext());
                Intent data = new Intent();
                data.putExtra("login", true);
                // "refresh" is true only when the reload changed the language, for example from
                // German to English; if it stays the same, it is false.
                data.putExtra("refresh", !before.equals(StaticValueUtils.languageType));
                setResult(1, data);
                finish();
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        // Without a successful answer, onNext never runs and the screen stays open with nothing
        // stored.
        HttpMethods.getInstance().login(new ProgressSubscriber<>(listener, this, true), body);
    }
}
