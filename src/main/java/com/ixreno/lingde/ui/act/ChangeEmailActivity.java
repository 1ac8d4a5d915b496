/*
 * Lets the user change the account email. The field starts filled with the stored email, and on
 * save the trimmed input is checked for emptiness and format, then sent with modifyUserInfo as a
 * JSON body. Only on a successful response does the activity store the new email, log out locally,
 * and open LoginActivity for a result. Whatever comes back from that screen is handed to this
 * activity's caller with result code 1, and this activity then finishes.
 */
package com.ixreno.lingde.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.been.DetailsEmail;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.MathUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChangeEmailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_baocun)
    ImageView ivBaocun;
    @BindView(R.id.et_email)
    EditText etEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeemail);
        ButterKnife.bind(this);
        etEmail.setText(CustomUtil.getEmail(this));
        // Selects all of the prefilled text, so typing replaces the old email instead of adding to
        // it.
        etEmail.selectAll();
    }

    @OnClick({R.id.iv_back, R.id.iv_baocun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_baocun:
                // Trimming comes first, so input made only of spaces counts as empty, and
                // surrounding spaces are neither validated nor sent.
                final String email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showShort(this, R.string.youxiangbunengweikong);
                    return;
                }
                if (!MathUtil.isEmail(email)) {
                    ToastUtil.showShort(this, R.string.email_error);
                    return;
                }

                DetailsEmail detailsEmail = new DetailsEmail();
                detailsEmail.email = email;
                // The request body is the Gson JSON of a DetailsEmail on which only email is
                // assigned, sent as application/json.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(detailsEmail));

                SubscriberOnNextListener<Empty> changeEmailOnNext = new SubscriberOnNextListener<Empty>() {
                    @Override
                    public void onNext(Empty empty) {
                        // Runs only after the server accepts the change. logOut then saves an
                        // empty string as the email, so the value stored here is replaced straight
                        // away.
                        CustomUtil.saveEmail(ChangeEmailActivity.this, email);
                        etEmail.setText(email);
                        logOut();
                        Intent intent = new Intent(ChangeEmailActivity.this, LoginActivity.class);
                        // The request code 1 is never checked, because onActivityResult reacts to
                        // any result.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onTokenTimeout(TokenException e) {

                    }
                };
                HttpMethods.getInstance().modifyUserInfo(new ProgressSubscriber(changeEmailOnNext, this, true), requestBody);
                break;
        }
    }

    /**
     * Neither requestCode nor resultCode is checked. Any return from the login screen is forwarded
     * with result code 1 and its data, and this screen then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(1, data);
        finish();
    }

    /**
     * Clears the local session: the static login flag, the HTTP token, the saved email and
     * password, and the app's device list. It also disconnects the Bluetooth device if one is set.
     */
    private void logOut() {
        StaticValueUtils.isLogin = false;
        HttpMethods.TOKEN = null;
        CustomUtil.saveEmail(getApplicationContext(), "");
        CustomUtil.savePwd(getApplicationContext(), "");
        App.getInstance().setDeviceList(null);

        // The null check avoids calling getMac on a missing device, and clearing mDevice
        // afterwards means later checks see no device.
        if (null != ClientManager.getmDevice()) {
            ClientManager.getClient().disconnect(ClientManager.getmDevice().getMac());
            ClientManager.setmDevice(null);
        }
    }
}
