/*
 * Shows the sport home screen: today's distance from local preferences, this month's plan,
 * distance, ride count and duration from the server, and a GPS status icon. onActivityCreated sets
 * the unit labels, builds a GPSPresenter whose callback swaps the icon, and logs in with stored
 * credentials. A successful login sets the shared token and login flag that onResume checks before
 * loading data. The start button opens the Bluetooth sport screen when ClientManager holds a
 * device. Otherwise a bottom dialog offers the plain sport screen or the device picker, and
 * onActivityResult checks for a device again when the picker returns.
 */
package com.ixreno.lingde.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.LoginRequest;
import com.ixreno.lingde.http.entity.LoginResponse;
import com.ixreno.lingde.http.entity.UserDetailResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.act.DevicesActivity;
import com.ixreno.lingde.ui.act.SportActivity;
import com.ixreno.lingde.ui.act.SportBleActivity;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DensityUtil;
import com.ixreno.lingde.utils.GPSPresenter;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.SharedPreferencesUtils;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SportFragment extends Fragment {


    @BindView(R.id.iv_gps_status)
    ImageView ivGpsStatus;
    @BindView(R.id.tv_today_mile)
    TextView tvTodayMile;
    @BindView(R.id.tv_today_mile_unit)
    TextView tvTodayMileUnit;
    @BindView(R.id.tv_month_mile)
    TextView tvMonthMile;
    @BindView(R.id.sb_plan_percent)
    ProgressBar sbPlanPercent;
    @BindView(R.id.tv_month_plan)
    TextView tvMonthPlan;
    @BindView(R.id.tv_month_mile_unit)
    TextView tvMonthMileUnit;
    @BindView(R.id.tv_month_time)
    TextView tvMonthTime;
    @BindView(R.id.tv_month_number)
    TextView tvMonthNumber;
    @BindView(R.id.bt_start)
    Button btStart;

    /**
     * Null until onActivityCreated, then used by onResume and released in onDestroy.
     */
    private GPSPresenter gpsPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_main, container, false);
        // Fills the @BindView fields and wires bt_start to onViewClicked, which must happen before
        // onActivityCreated touches any of these views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // createFromAsset throws if the font path is not in the app's assets.
        tvTodayMile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/bl.otf"));

        // The callback uses the same icon mapping as onResume: gps_01 when GPS is on, gps_02 when
        // it is off.
        gpsPresenter = new GPSPresenter(getContext(), new GPSPresenter.GPS_Interface() {
            @Override
            public void gpsSwitchState(boolean open) {
                if (open) {
                    ivGpsStatus.setImageResource(R.mipmap.gps_01);
                } else {
                    ivGpsStatus.setImageResource(R.mipmap.gps_02);
                }
            }
        });

        // Only a toast; login and the rest of the setup go ahead either way.
        if (!gpsPresenter.gpsIsOpen(getContext())) {
            ToastUtil.showShort(getContext(), R.string.please_open_gps);
        }

        // Unit 0 selects kilometre labels and any other value selects miles, while the distance
        // conversions below check only unit == 1.
        if (StaticValueUtils.unit == 0) {
            tvTodayMileUnit.setText(R.string.milageunit_km);
            tvMonthMileUnit.setText(R.string.milageunit_km);
        } else {
            tvTodayMileUnit.setText(R.string.milageunit_mile);
            tvMonthMileUnit.setText(R.string.milageunit_mile);
        }

        // The login runs asynchronously, so the first onResume may still find no token and show
        // zeros; the login callback then loads month data but not today's distance.
        doLogin(); //登录，获取token

    }

    @Override
    public void onResume() {
        // Requires both a non-blank token and the login flag before any server or preference data
        // is loaded.
        if (CustomUtil.isNotBlank(HttpMethods.TOKEN)
                && StaticValueUtils.isLogin) {
            getTodayMiles();
            getUserDetailInfo();
            InterfaceUtil.getDeviceList(getActivity());
        } else {  //未登录
            // Only the month figures are reset; today's distance and the plan progress bar keep
            // what they last showed.
            tvMonthPlan.setText("0.0");
            tvMonthNumber.setText("0");
            tvMonthTime.setText("0");
            tvMonthMile.setText("0.00");
        }
        // GPS state is read again on every resume so the icon matches even if it changed while the
        // fragment was hidden.
        if (gpsPresenter.gpsIsOpen(getContext())) {
            ivGpsStatus.setImageResource(R.mipmap.gps_01);
        } else {
            ivGpsStatus.setImageResource(R.mipmap.gps_02);
        }
        super.onResume();
    }

    /**
     * 获取当天里程
     */
    private void getTodayMiles() {
        // The key is today's date string, so each day keeps its own total, with 0.0 when nothing
        // is saved; the cast means the stored value must be a double.
        double totalMile = (Double) SharedPreferencesUtils.getParam(getContext(), CustomUtil.getDateShort(), 0.0);
        if (StaticValueUtils.unit == 1) {
            totalMile = CustomUtil.km2mi(totalMile);
        }
        // Formats with one decimal in the locale from StaticValueUtils.languageType, e.g. 3.46
        // becomes "3.5".
        tvTodayMile.setText(String.format(StaticValueUtils.languageType, "%.1f", totalMile));
    }

    /**
     * 登录
     */
    private void doLogin() {
        final String email = CustomUtil.getEmail(getActivity());
        final String password = CustomUtil.getPwd(getActivity());
        // When either stored value is blank, no request is sent and the login flag and token stay
        // as they were.
        if (CustomUtil.isNotBlank(email)
                && CustomUtil.isNotBlank(password)) {
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setLogin(email);
            loginRequest.setPassword(password);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(loginRequest));
            SubscriberOnNextListener<LoginResponse> subscriberOnNextListener = new SubscriberOnNextListener<LoginResponse>() {
                @Override
                public void onNext(LoginResponse loginResponse) {
                    // Credentials are saved again only after the server has accepted them.
                    CustomUtil.saveEmail(getActivity(), email);
                    CustomUtil.savePwd(getActivity(), password);
                    // Sets the token, login flag and user id that onResume checks, then loads
                    // month data and devices here directly, because onResume may already have run
                    // without a token.
                    HttpMethods.TOKEN = loginResponse.getToken();
                    StaticValueUtils.isLogin = true;
                    StaticValueUtils.userId = loginResponse.getId();

                    getUserDetailInfo();
                    InterfaceUtil.getDeviceList(getActivity());
                }

                // Token timeouts on login are ignored, leaving the fragment logged out.
                @Override
                public void onTokenTimeout(TokenException e) {

                }
            };
            ProgressSubscriber progressSubscriber = new ProgressSubscriber(subscriberOnNextListener, getActivity(), true);
            HttpMethods.getInstance().login(progressSubscriber, body);
        }
    }

    /**
     * 获取用户基本数据
     */
    private void getUserDetailInfo() {
        SubscriberOnNextListener<UserDetailResponse> subscriberOnNextListener = new SubscriberOnNextListener<UserDetailResponse>() {
            @Override
            public void onNext(UserDetailResponse response) {
                double monthPlan = response.getMonthPlan();
                double monthMiles = response.getMonthDistance();
                // Server values are converted only when unit is 1, matching the labels chosen in
                // onActivityCreated.
                if (StaticValueUtils.unit == 1) {
                    monthPlan = CustomUtil.km2mi(monthPlan);
                    monthMiles = CustomUtil.km2mi(monthMiles);
                }
                tvMonthPlan.setText(String.format(StaticValueUtils.languageType, "%.1f", (float) monthPlan));
                // A zero plan cannot be divided by, so any distance counts as 100% and no distance
                // as 0%.
                if (monthPlan == 0) {
                    if (monthMiles != 0)
                        sbPlanPercent.setProgress(100);
                    else
                        sbPlanPercent.setProgress(0);
                } else {
                    // Truncates toward zero, e.g. 45 of a 60 plan gives 75; 90 of 60 gives 150,
                    // which ProgressBar clamps to its maximum.
                    sbPlanPercent.setProgress((int) (monthMiles / monthPlan * 100));
                }
                tvMonthMile.setText(String.format(StaticValueUtils.languageType, "%.2f", monthMiles));
                tvMonthNumber.setText(String.valueOf(response.getMonthFrequency()));
                // The duration is multiplied by 1000 before showTimeCount, e.g. 90 becomes 90000.
                tvMonthTime.setText(String.valueOf(CustomUtil.showTimeCount(response.getMonthDuration() * 1000)));
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        ProgressSubscriber progressSubscriber = new ProgressSubscriber(subscriberOnNextListener, getActivity(), false);
        HttpMethods.getInstance().getUserDetailInfo(progressSubscriber);
    }

    @OnClick(R.id.bt_start)
    public void onViewClicked() {
        // A non-null device from ClientManager means one is already connected, so the dialog is
        // skipped.
        if (ClientManager.getmDevice() != null) {
            Intent intent = new Intent(getActivity(), SportBleActivity.class);
            startActivity(intent);
        } else {
            showBluetoothDialog();
        }
    }

    private void showBluetoothDialog() {
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.shouye_bluetooth_prompt_view, null);
        ButterKnife.findById(contentView, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // Cancel still starts a sport session, on the screen that works without a device.
                Intent intent = new Intent(getActivity(), SportActivity.class);
                startActivity(intent);
            }
        });
        ButterKnife.findById(contentView, R.id.tv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Intent intent = new Intent(getActivity(), DevicesActivity.class);
                intent.putExtra("flag", true);
                // Request code 0 and the extra "flag" set to true; the result is handled in
                // onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        bottomDialog.setContentView(contentView);
        // Read after setContentView, because a view inflated with a null parent has no layout
        // params until the dialog attaches it.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Screen width minus 16dp, e.g. 1080px at density 3 gives 1080 − 48 = 1032px.
        params.width = ScreenUtil.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 16f);
        params.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(params);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores the request and result codes and opens the Bluetooth screen whenever a device is
        // held on return.
        if (ClientManager.getmDevice() != null) {
            Intent intent = new Intent(getActivity(), SportBleActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onActivityCreated has created the
        // presenter.
        if (gpsPresenter != null) {
            gpsPresenter.onDestroy();
        }
    }
}
