/*
 * Shows and edits the app's preferences for language, display mode, map type and distance unit,
 * and also handles cache clearing, password change and logout. Preferences load from the JSON
 * string saved by CustomUtil into a SettingData object, and each picker writes its choice back
 * into that object. saveData then persists the object, copies it into static fields of
 * StaticValueUtils, and uploads it to the server when the user is logged in with a token. Changing
 * the language posts a "language" EventBus event, which this screen receives to recreate itself
 * with the new locale. The password and logout rows appear only when StaticValueUtils.isLogin is
 * true.
 */
package com.ixreno.lingde.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.model.SettingData;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.view.NumberPickerDialog;
import com.ixreno.lingde.utils.AppLanguageUtils;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DataCleanManager;
import com.ixreno.lingde.utils.DialogUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.google.gson.Gson;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.yuyan_layout)
    FrameLayout yuyanLayout;
    @BindView(R.id.xianshimoshi_layout)
    FrameLayout xianshimoshiLayout;
    @BindView(R.id.ditumoshi)
    FrameLayout ditumoshi;
    @BindView(R.id.lichengdanwei)
    FrameLayout lichengdanwei;
    @BindView(R.id.mima_layout)
    FrameLayout mimaLayout;
    @BindView(R.id.qinglihuancun_layout)
    FrameLayout qinglihuancunLayout;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_yuyan)
    TextView tvYuyan;
    @BindView(R.id.tv_xianshi)
    TextView tvXianshi;
    @BindView(R.id.tv_ditu)
    TextView tvDitu;
    @BindView(R.id.tv_danwei)
    TextView tvDanwei;
    @BindView(R.id.tv_huancun)
    TextView tvHuancun;
    @BindView(R.id.tv_mima)
    TextView tvMima;

    /**
     * Current preferences: loaded in setView, and the single object every picker changes before
     * saveData writes it out.
     */
    private SettingData settingData;

    /**
     * Display labels read from string-array resources in setView; the stored numeric settings are
     * used as indexes into these arrays.
     */
    private String[] languageArray, showModeArray, dituModeArray, lichengdanweiArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any setting can change, so the "language" event posted by setLocale
        // reaches this instance; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Only the "language" message matters here; any other String posted on the bus is ignored.
        if (message.equals("language")) {
            recreate();
        }
    }

    /**
     * Missing or empty saved JSON falls back to every setting being zero, which selects the first
     * entry of each array.
     */
    private void setView() {
        String json = CustomUtil.getSettingData(this);
        if (json != null && !json.isEmpty()) {
            settingData = new Gson().fromJson(json, SettingData.class);
        } else {
            settingData = new SettingData();
            settingData.setLanguageType(0);
            settingData.setShowMode(0);
            settingData.setHandType(0);
            settingData.setUnitMode(0);
            settingData.setMapType(0);
        }
        // The cache size text is computed once when the screen is built and changes afterwards
        // only through the clear-cache action.
        tvHuancun.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
        languageArray = getResources().getStringArray(R.array.language);
        showModeArray = getResources().getStringArray(R.array.showMode);
        dituModeArray = getResources().getStringArray(R.array.dituMode);
        lichengdanweiArray = getResources().getStringArray(R.array.unitMode);
        // Stored language 0 maps to array index 0, and any other stored value v maps to index v -
        // 1. The picker writes the inverse, so stored value 1 is never produced. For example,
        // stored 3 shows languageArray[2].
        if (settingData.getLanguageType() == 0) {
            tvYuyan.setText(languageArray[settingData.getLanguageType()]);
        } else {
            tvYuyan.setText(languageArray[settingData.getLanguageType() - 1]);
        }

        // These values are used directly as indexes, so each saved value must be within its
        // array's length or setView throws ArrayIndexOutOfBoundsException.
        tvXianshi.setText(showModeArray[settingData.getShowMode()]);
        tvDitu.setText(dituModeArray[settingData.getMapType()]);
        tvDanwei.setText(lichengdanweiArray[settingData.getUnitMode()]);
        if (!StaticValueUtils.isLogin) {
            mimaLayout.setVisibility(View.GONE);
            tvLogout.setVisibility(View.GONE);
        } else {
            mimaLayout.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_back, R.id.yuyan_layout, R.id.xianshimoshi_layout, R.id.ditumoshi,
            R.id.lichengdanwei, R.id.mima_layout, R.id.qinglihuancun_layout, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.yuyan_layout:
                // Turns the stored language value back into a list position, using the same
                // mapping as setView.
                int index;
                if (settingData.getLanguageType() == 0) {
                    index = settingData.getLanguageType();
                } else {
                    index = settingData.getLanguageType() - 1;
                }
                DialogUtil.showListPickerDialog(this, getString(R.string.yuyan), languageArray, index,
                        new NumberPickerDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(String name, int position) {
                                tvYuyan.setText(name);
                                // Position 0 stays 0 and a position p > 0 is stored as p + 1. For
                                // example, position 1 stores 2, which setLocale turns into
                                // SIMPLIFIED_CHINESE.
                                if (position == 0) {
                                    settingData.setLanguageType(position);
                                } else {
                                    settingData.setLanguageType(position + 1);
                                }
                                // setLocale applies the locale and posts the event that recreates
                                // this screen; saveData then persists the new value in the same
                                // callback.
                                setLocale();
                                saveData();
                            }
                        });
                break;
            case R.id.xianshimoshi_layout:
                // The initial selection comes from the static StaticValueUtils.showMode rather
                // than from settingData; saveData makes the two equal after every change.
                DialogUtil.showListPickerDialog(this, getString(R.string.xianshimoshi), showModeArray,
                        StaticValueUtils.showMode, new NumberPickerDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(String name, int position) {
                                tvXianshi.setText(name);
                                StaticValueUtils.showMode = position;
                                settingData.setShowMode(position);
                                saveData();
                            }
                        });
                break;
            case R.id.ditumoshi:
                DialogUtil.showListPickerDialog(this, getString(R.string.ditumoshi), dituModeArray,
                        StaticValueUtils.mapType, new NumberPickerDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(String name, int position) {
                                tvDitu.setText(name);
                                StaticValueUtils.mapType = position;
                                settingData.setMapType(position);
                                saveData();
                            }
                        });
                break;
            case R.id.lichengdanwei:
                DialogUtil.showListPickerDialog(this, getString(R.string.lichengdanwei), lichengdanweiArray,
                        StaticValueUtils.unit, new NumberPickerDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(String name, int position) {
                                tvDanwei.setText(name);
                                StaticValueUtils.unit = position;
                                settingData.setUnitMode(position);
                                saveData();
                            }
                        });
                break;
            case R.id.tv_logout:
                DialogUtil.show(SettingActivity.this, getString(R.string.prompt),
                        getString(R.string.logout_prompt), new DialogUtil.OnPositiveListen() {
                            @Override
                            public void doNext(MaterialDialog dialog) {
                                // Clears the in-memory login state and token, blanks the stored
                                // email and password, and drops the cached device list. It then
                                // disconnects the current Bluetooth device by its MAC and forgets
                                // it; the null check skips this when no device is connected.
                                StaticValueUtils.isLogin = false;
                                HttpMethods.TOKEN = null;
                                CustomUtil.saveEmail(getApplicationContext(), "");
                                CustomUtil.savePwd(getApplicationContext(), "");
                                App.getInstance().setDeviceList(null);
                                if (ClientManager.getmDevice() != null) {
                                    ClientManager.getClient().disconnect(ClientManager.getmDevice().getMac());
                                    ClientManager.setmDevice(null);
                                }
                                finish();

                            }
                        });
                break;
            case R.id.qinglihuancun_layout:
                DialogUtil.show(SettingActivity.this, getString(R.string.prompt),
                        getString(R.string.clear_cache), new DialogUtil.OnPositiveListen() {
                            @Override
                            public void doNext(MaterialDialog dialog) {
                                DataCleanManager.clearAllCache(getApplicationContext());
                                // The label is set to a fixed zero size instead of being
                                // recomputed from DataCleanManager.
                                tvHuancun.setText("0K");
                            }
                        });
                break;
            case R.id.mima_layout:
                // Started for a result; whatever that screen returns, onActivityResult closes
                // settings with result 1.
                Intent intent = new Intent(this, ForgetCodeActivity.class);
                intent.putExtra("title", getString(R.string.xiugaimima));
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Stored values 0 and 1, and any unexpected value, map to English; 2 maps to simplified
     * Chinese and 3 to Locale.TAIWAN. The app language is changed on the application context, and
     * the "language" event makes subscribed screens, this one included, recreate.
     */
    private void setLocale() {
        switch (settingData.getLanguageType()) {
            case 0:
                StaticValueUtils.languageType = Locale.ENGLISH;
                break;
            case 1:
            default:
                StaticValueUtils.languageType = Locale.ENGLISH;
                break;
            case 2:
                StaticValueUtils.languageType = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                StaticValueUtils.languageType = Locale.TAIWAN;
                break;
        }
        AppLanguageUtils.changeAppLanguage(App.getContext(), StaticValueUtils.languageType);
        EventBus.getDefault().post("language");
    }

    /**
     * Saves locally first, then copies every field into StaticValueUtils, so code reading those
     * statics sees the change at once. languageType is set with the same mapping as setLocale.
     */
    private void saveData() {
        CustomUtil.saveSettingData(this, new Gson().toJson(settingData));
        StaticValueUtils.mapType = settingData.getMapType();
        StaticValueUtils.unit = settingData.getUnitMode();
        StaticValueUtils.handMode = settingData.getHandType();
        StaticValueUtils.showMode = settingData.getShowMode();
        switch (settingData.getLanguageType()) {
            case 0:
                StaticValueUtils.languageType = Locale.ENGLISH;
                break;
            case 1:
            default:
                StaticValueUtils.languageType = Locale.ENGLISH;
                break;
            case 2:
                StaticValueUtils.languageType = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                StaticValueUtils.languageType = Locale.TAIWAN;
                break;
        }
        // The upload happens only with a non-blank token and the login flag set. Logout clears
        // both, so after logout any changes stay local.
        if (CustomUtil.isNotBlank(HttpMethods.TOKEN) && StaticValueUtils.isLogin) {
            try {
                // The keys are the server's field names. habitType carries the hand setting, which
                // this screen never edits but still sends, and every value is the raw stored int,
                // with lang in the same 0/2/3 form.
                JSONObject object = new JSONObject();
                object.put("displayType", settingData.getShowMode());
                object.put("habitType", settingData.getHandType());
                object.put("lang", settingData.getLanguageType());
                object.put("mapType", settingData.getMapType());
                object.put("unitType", settingData.getUnitMode());
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
                SubscriberOnNextListener<Empty> onNextListener = new SubscriberOnNextListener<Empty>() {
                    @Override
                    public void onNext(Empty empty) {

                    }

                    @Override
                    public void onTokenTimeout(TokenException e) {

                    }
                };
                // Nothing in the reply is used here, since onNext is empty.
                HttpMethods.getInstance().modifyUserInfo(new ProgressSubscriber<>(onNextListener, this, false), body);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgetCodeActivity is the only activity this class starts for a result, so any return
        // from it, even a cancel, ends this screen with result 1 and no data.
        setResult(1);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate; without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
