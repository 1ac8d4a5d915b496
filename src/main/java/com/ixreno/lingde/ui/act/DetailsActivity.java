/*
 * Shows and edits the member's profile. onCreate binds the views, sets a default result and shows
 * the avatar and the saved email at once; getUserInfo then overwrites the nickname and email with
 * the server's values. Each edit sends its own request through HttpMethods, wrapped in a
 * ProgressSubscriber, and changes the screen only in that request's onNext, so a failed request
 * leaves the old text. Results from the image picker and the email screen come back through
 * onActivityResult, which tells them apart by request code.
 */
package com.ixreno.lingde.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixreno.lingde.R;
import com.ixreno.lingde.been.DetailsUserName;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.UserResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Personal info: avatar, nickname and email. The avatar comes from the "avatar" extra and changes
 * through a picked image; the nickname through a text dialog; the email in ChangeEmailActivity.
 * It always closes with result 1: after an email change with the login screen's data, otherwise
 * with an empty Intent, so the caller reloads the profile.
 */
public class DetailsActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell the image picker's answer from the email
     * screen's.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_EMAIL = 2;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.touxiang_layout)
    FrameLayout touxiangLayout;
    @BindView(R.id.iv_touxiang)
    ImageView ivTouxiang;
    @BindView(R.id.nicheng_layout)
    FrameLayout nichengLayout;
    @BindView(R.id.tv_nicheng)
    TextView tvNicheng;
    @BindView(R.id.youxiang_layout)
    FrameLayout youxiangLayout;
    @BindView(R.id.tv_youxiang)
    TextView tvYouxiang;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        // Set before anything can fail, so leaving by back, by iv_back or by any other path still
        // returns result 1 to the caller.
        setResult(1, new Intent());
        // The avatar from the extra shows at once; this screen never reloads it from the server.
        showAvatar(getIntent().getStringExtra("avatar"));
        tvYouxiang.setText(CustomUtil.getEmail(this));
        getUserInfo();
    }

    private void showAvatar(String avatar) {
        // Null or "" skips Glide and sets the default drawable directly; otherwise the default
        // shows only as a placeholder until the URL loads.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).placeholder(R.drawable.account_avatar).into(ivTouxiang);
        } else {
            ivTouxiang.setImageResource(R.drawable.account_avatar);
        }
    }

    private void getUserInfo() {
        SubscriberOnNextListener<UserResponse> listener = new SubscriberOnNextListener<UserResponse>() {
            @Override
            public void onNext(UserResponse user) {
                String nickname = user.getNickname();
                // With no nickname, the label shows the email as formatted by
                // CustomUtil.formatEmail instead.
                tvNicheng.setText(TextUtils.isEmpty(nickname) ? CustomUtil.formatEmail(user.getEmail()) : nickname);
                tvYouxiang.setText(user.getEmail());
            }

            // A token timeout is ignored here, so the labels keep what onCreate put in them.
            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        HttpMethods.getInstance().getUserInfo(new ProgressSubscriber<>(listener, this, false));
    }

    @OnClick({R.id.iv_back, R.id.touxiang_layout, R.id.nicheng_layout, R.id.youxiang_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.touxiang_layout:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any image MIME type; the picked Uri comes back as the data of the
                // REQUEST_IMAGE result.
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_IMAGE);
                break;
            case R.id.nicheng_layout:
                new MaterialDialog.Builder(this)
                        .title(R.string.nicheng)
                        .input(getString(R.string.nicheng), tvNicheng.getText(), false,
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        // The input is trimmed, so an entry of only spaces reaches
                                        // modifyNickname as "".
                                        modifyNickname(input.toString().trim());
                                    }
                                })
                        .positiveText(R.string.queding)
                        .negativeText(R.string.quxiao)
                        .show();
                break;
            case R.id.youxiang_layout:
                startActivityForResult(new Intent(this, ChangeEmailActivity.class), REQUEST_EMAIL);
                break;
        }
    }

    private void modifyNickname(final String nickname) {
        // Catches the case the dialog lets through: "  " trims to "", and no request is sent.
        if (nickname.isEmpty()) {
            return;
        }
        DetailsUserName detailsUserName = new DetailsUserName();
        detailsUserName.nickname = nickname;
        // Sends a JSON body built by Gson from DetailsUserName, with only the nickname field set.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(detailsUserName));
        SubscriberOnNextListener<Empty> listener = new SubscriberOnNextListener<Empty>() {
            @Override
            public void onNext(Empty empty) {
                // The label and the saved name change only after the server accepts the nickname.
                tvNicheng.setText(nickname);
                CustomUtil.saveUserName(getApplicationContext(), nickname);
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        HttpMethods.getInstance().modifyUserInfo(new ProgressSubscriber<>(listener, this, true), body);
    }

    /**
     * Sends the picked image as the multipart part "file"; the server answers with its URL.
     */
    private void uploadAvatar(Uri uri) {
        // The whole image is read into memory in 8 KB chunks before the request is built.
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            // Any read failure is logged and nothing is uploaded; the avatar stays as it was.
            LogUtil.e(e.getMessage());
            return;
        }
        // The part's MIME type comes from the resolver and falls back to image/png when that is
        // null; the filename is "avatar.png" whatever the type.
        String type = getContentResolver().getType(uri);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "avatar.png",
                        RequestBody.create(MediaType.parse(type != null ? type : "image/png"), bytes))
                .build();
        SubscriberOnNextListener<String> listener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String url) {
                // Loads the returned URL through the same path as the extra, so an empty URL shows
                // the default drawable.
                showAvatar(url);
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        HttpMethods.getInstance().detailHead(new ProgressSubscriber<>(listener, this, true), body);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, is ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        } else if (requestCode == REQUEST_EMAIL && resultCode == 1) {
            // The email changed and the session ended: hand the login screen's answer on.
            setResult(1, data != null ? data : new Intent());
            // Closes at once, so the result set on the line above reaches the caller.
            finish();
        }
    }
}
