/*
 * Shows the profile page: nickname, avatar, monthly plan distance and total distance, or a login
 * and register block when no session is present. A session counts only when the shared
 * StaticValueUtils.isLogin flag is set and HttpMethods.TOKEN is not blank. onActivityCreated
 * fetches the user info and details in that case, and onResume rewrites the unit labels and resets
 * the page to logged-out values otherwise. Server distances are treated as kilometres:
 * formatUnitValue converts them for display when StaticValueUtils.unit is nonzero, and getDistance
 * converts plan input back before it is sent. A gated row tapped while logged out opens login
 * under its own request code, and onActivityResult continues to that row's screen when resultCode
 * is 1.
 */
package com.ixreno.lingde.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixreno.lingde.R;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.UserDetailResponse;
import com.ixreno.lingde.http.entity.UserResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.ui.act.DetailsActivity;
import com.ixreno.lingde.ui.act.DevicesActivity;
import com.ixreno.lingde.ui.act.HistoryActivity;
import com.ixreno.lingde.ui.act.LoginActivity;
import com.ixreno.lingde.ui.act.MessageCenterActivity;
import com.ixreno.lingde.ui.act.RegisterActivity;
import com.ixreno.lingde.ui.act.SettingActivity;
import com.ixreno.lingde.utils.AppLanguageUtils;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment {
    /**
     * Each gated row has its own request code for the login screen, so onActivityResult knows
     * which action to resume after login.
     */
    private static final int REQUEST_DEVICE = 3;
    private static final int REQUEST_PLAN = 2;
    private static final int REQUEST_HISTORY = 4;
    private static final int REQUEST_MESSAGE = 5;
    private static final int REQUEST_GERENXINXI = 6;
    @BindView(R.id.iv_touxiang)
    ImageView ivTouxiang;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    Unbinder unbinder;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_total_distance)
    TextView tvTotalDistance;
    @BindView(R.id.tv_plan_value)
    TextView tvPlanValue;
    @BindView(R.id.iv_login)
    TextView ivLogin;
    @BindView(R.id.iv_register)
    TextView ivRegister;
    @BindView(R.id.ll_month_plan)
    LinearLayout llMonthPlan;
    @BindView(R.id.ll_devices)
    LinearLayout llDevices;
    @BindView(R.id.ll_hostory)
    LinearLayout llHostory;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
    @BindView(R.id.login_layout)
    LinearLayout loginLayout;
    @BindView(R.id.ll_total_distance)
    LinearLayout llTotalDistance;
    @BindView(R.id.fl_total_distance)
    FrameLayout flTotalDistance;
    @BindView(R.id.tv_total_distance_unit)
    TextView tvTotalDistanceUnit;
    @BindView(R.id.tv_plan_value_unit)
    TextView tvPlanValueUnit;
    /**
     * Used by the login and register buttons; it has no case in the resume switch, so those
     * returns only refresh data.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * Plan distance in kilometres, as fetched or as last submitted. It is reset to 0 whenever
     * onResume finds no session.
     */
    private double monthPlan;
    /**
     * Avatar URL from the last user-info response, passed on to DetailsActivity.
     */
    private String avatar;
    @BindView(R.id.imageView2)
    ImageView imageView2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated anew each time with no parent, unlike LushuFragment, so the bound fields always
        // point at the latest view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //再次回到界面时刷新单位与登录状态
        if (StaticValueUtils.unit == 0) {
            // Both unit labels follow StaticValueUtils.unit: 0 means kilometres and any other
            // value means miles.
            tvPlanValueUnit.setText(R.string.milageunit_km);
            tvTotalDistanceUnit.setText(R.string.milageunit_km);
        } else {
            tvPlanValueUnit.setText(R.string.milageunit_mile);
            tvTotalDistanceUnit.setText(R.string.milageunit_mile);
        }
        if (StaticValueUtils.isLogin) {
            // The flag alone is not enough; a blank token also gets the logged-out display, a
            // default avatar and zeroed distances.
            if (CustomUtil.isNotBlank(HttpMethods.TOKEN)) {
                loginLayout.setVisibility(View.GONE);
                tvNickname.setVisibility(View.VISIBLE);
                ivTouxiang.setEnabled(true);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                tvNickname.setVisibility(View.GONE);
                ivTouxiang.setEnabled(false);
                ivTouxiang.setImageResource(R.mipmap.gerenzhongxin_touxiang);
                monthPlan = 0;
                tvTotalDistance.setText("0.00");
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            tvNickname.setVisibility(View.GONE);
            ivTouxiang.setEnabled(false);
            ivTouxiang.setImageResource(R.mipmap.gerenzhongxin_touxiang);
            monthPlan = 0;
            tvTotalDistance.setText("0.00");
        }
        // Rewritten from monthPlan on every resume, so a unit change shows without a refetch (e.g.
        // unit 0 and monthPlan 150 give "150.0"). Total distance is only reset here, never
        // reformatted.
        tvPlanValue.setText(formatUnitValue("%.1f", (float) monthPlan));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network fetch happens here rather than in onResume, so returning to the screen does
        // not refetch. onActivityResult refetches after login or a profile change.
        if (StaticValueUtils.isLogin) {
            if (CustomUtil.isNotBlank(HttpMethods.TOKEN)) {
                getUserInfo();
                getUserDetailInfo();
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                tvNickname.setVisibility(View.GONE);
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            tvNickname.setVisibility(View.GONE);
        }
    }

    private void getUserInfo() {
        SubscriberOnNextListener listener = new SubscriberOnNextListener<UserResponse>() {
            @Override
            public void onNext(UserResponse subjects) {
                // The response can arrive after the fragment has left its activity; the update is
                // then skipped.
                if (getActivity() == null) return;
                loginLayout.setVisibility(View.GONE);
                tvNickname.setVisibility(View.VISIBLE);
                String nickname = "";
                // An empty nickname falls back to the formatted email for display, but the raw
                // nickname, possibly empty, is what gets saved.
                if (subjects.getNickname().isEmpty()) {
                    nickname = CustomUtil.formatEmail(subjects.getEmail());
                } else {
                    nickname = subjects.getNickname();
                }
                tvNickname.setText(nickname);
                CustomUtil.saveUserName(App.getContext(), subjects.getNickname());
                CustomUtil.saveEmail(App.getContext(), subjects.getEmail());
                //设置头像
                avatar = subjects.getAvatar();
                // A null or empty URL shows the bundled default avatar instead of loading.
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(MineFragment.this.getContext()).load(avatar).into(ivTouxiang);
                } else {
                    ivTouxiang.setImageResource(R.mipmap.gerenzhongxin_touxiang);
                }
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        HttpMethods.getInstance().getUserInfo(new ProgressSubscriber(listener, getActivity(), true));
    }

    private void getUserDetailInfo() {
        SubscriberOnNextListener listener = new SubscriberOnNextListener<UserDetailResponse>() {
            @Override
            public void onNext(UserDetailResponse subjects) {
                if (getActivity() == null) return;
                // Kept raw in kilometres so later resumes can format it for the current unit.
                monthPlan = subjects.getMonthPlan();
                tvPlanValue.setText(formatUnitValue("%.1f", (float) monthPlan));
                // The plan is shown with one decimal and the total distance with two.
                tvTotalDistance.setText(formatUnitValue("%.2f", (float) subjects.getTotalDistance()));
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        HttpMethods.getInstance().getUserDetailInfo(new ProgressSubscriber(listener, getActivity(), false));
    }

    /**
     * Formats with StaticValueUtils.languageType as the locale, so the decimal separator follows
     * the app language (e.g. "%.1f" and 12.34 give "12.3" in an English locale). With a nonzero
     * unit the value is first passed through km2mi.
     */
    private String formatUnitValue(String format, float values) {
        if (StaticValueUtils.unit == 0) {
            return String.format(StaticValueUtils.languageType, format, values);
        } else {
            return String.format(StaticValueUtils.languageType, format, CustomUtil.km2mi(values));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.iv_login, R.id.iv_register, R.id.ll_month_plan, R.id.ll_devices, R.id.ll_hostory, R.id.ll_message,R.id.iv_setting, R.id.iv_touxiang, 2131296466})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_login:
                //直接跳转到登陆界面
                startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_LOGIN);
                break;
            case R.id.iv_register:
                //直接跳转到注册界面
                Intent intoReg = new Intent(getContext(), RegisterActivity.class);
                intoReg.putExtra("login", false);
                startActivityForResult(intoReg, REQUEST_LOGIN);
                break;
            // Request code 0 matches no case in onActivityResult.
            case R.id.iv_setting:
                //跳转到设置界面
                startActivityForResult(new Intent(getContext(), SettingActivity.class),0);
                break;
            case R.id.ll_month_plan:
                // Gated rows check only the isLogin flag, not the token.
                if (StaticValueUtils.isLogin) {
                    //修改月规划
                    showPlanDialog();
                } else {
                    //直接跳转到登陆界面
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_PLAN);
                }
                break;
            case R.id.ll_devices:
                if (StaticValueUtils.isLogin) {
                    //设备管理
                    startActivity(new Intent(getContext(), DevicesActivity.class));
                } else {
                    //直接跳转到登陆界面
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_DEVICE);
                }
                break;
            case R.id.ll_hostory:
                if (StaticValueUtils.isLogin) {
                    //历史记录
                    startActivity(new Intent(getContext(), HistoryActivity.class));
                } else {
                    //直接跳转到登陆界面
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_HISTORY);
                }
                break;
            case R.id.ll_message:
                if (StaticValueUtils.isLogin) {
                    //消息中心，跳转到消息中心界面
                    startActivity(new Intent(getContext(), MessageCenterActivity.class));
                } else {
                    //直接跳转到登陆界面
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_MESSAGE);
                }
                break;
            case R.id.iv_touxiang:
                //跳转到个人信息界面
                if (StaticValueUtils.isLogin) {
                    Intent intent = new Intent(getContext(), DetailsActivity.class);
                    intent.putExtra("avatar",avatar);
                    startActivityForResult(intent,REQUEST_GERENXINXI);
                }
                break;
        }
    }

    private void showPlanDialog() {
        // A new dialog is built on each call; nothing keeps it after it closes.
        final Dialog dialog = new Dialog(getContext(), R.style.MyDialog);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_plan, null, false);

        final EditText etDistance = inflate.findViewById(R.id.et_distance);
        String hint = getString(R.string.qingshuruqixinglicheng);
        // The hint names the unit the user must type in, e.g. the km label when unit is 0.
        etDistance.setHint(StaticValueUtils.unit == 0 ? hint + "(" + getString(R.string.milageunit_km) + ")" : hint + "(" + getString(R.string.milageunit_mile) + ")");
        etDistance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims each edit to the limits in judgeNumber.
                judgeNumber(editable);
            }
        });
        inflate.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.bt_comfire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input (or a lone point) and values below 1 only show a toast and leave the
                // dialog open.
                // Otherwise the dialog closes before the request is sent.
                String value = etDistance.getText().toString();
                //需要处理一下规划
                if (TextUtils.isEmpty(value) || value.equals(".")) {
                    //提示输入值
                    ToastUtil.showShort(getActivity(), R.string.qingshuruqixinglicheng);
                } else if (Double.valueOf(value) < 1) {
                    ToastUtil.showShort(getActivity(), R.string.plan_more_one);
                } else {
                    dialog.dismiss();
                    SubscriberOnNextListener listener = new SubscriberOnNextListener<Empty>() {
                        @Override
                        public void onNext(Empty subjects) {
                            //提交修改成功
                            //获取当前val
                            float v = Float.parseFloat(etDistance.getText().toString());
                            // Reparses the field in the unit the user typed and shows it with one
                            // decimal, with no conversion, so the label matches the current unit.
                            tvPlanValue.setText(String.format(StaticValueUtils.languageType,"%.1f", v));

                        }

                        @Override
                        public void onTokenTimeout(TokenException e) {

                        }
                    };
                    try{
                        JSONObject root = new JSONObject();
                        // The value sent is a string in kilometres (e.g. with a nonzero unit,
                        // input "10" becomes String.valueOf(mi2km(10.0))).
                        root.accumulate("distance",getDistance(etDistance.getText().toString()));
                        // Set as soon as the request is sent, not when it succeeds.
                        monthPlan = Double.valueOf(getDistance(etDistance.getText().toString()));
                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), root.toString());
                        HttpMethods.getInstance().modifyMonthPlan(new ProgressSubscriber(listener, MineFragment.this.getActivity(),true),body);
                    }catch (JSONException e){
                        // On a JSON error only a log line is written; the dialog has already
                        // closed and nothing is sent.
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        });
        AutoUtils.autoSize(inflate);
        dialog.setContentView(inflate);
        // A touch outside closes the dialog just as the close icon does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Limits plan input to one digit after a point, or to five characters when there is no point
     * past position 0. For example, "12.34" has its point at 2, so index 4 is deleted, giving
     * "12.3". "123456" loses index 5, giving "12345". An input starting with "." has its point at
     * 0, so the five-character rule applies. Each delete fires the watcher again, so longer pastes
     * are trimmed one character per pass.
     */
    public void judgeNumber(Editable s) {
        String info = s.toString();
        int i = info.indexOf(".");
        if (i > 0) { //有小数点
            if (info.length() - i - 1 > 1) {
                s.delete(i + 2, i + 3);
                return;
            }
            return;
        }
        if (info.length() <= 5) return;
        s.delete(5, 6);
    }

    /**
     * Returns kilometres as text: unit 0 passes the input through unchanged (e.g. "12.5"), and any
     * other unit parses it and converts with mi2km.
     */
    private String getDistance(String text) {
        String distance = "";
        if (StaticValueUtils.unit == 0) {
            distance = text;
        } else {
            distance = String.valueOf(CustomUtil.mi2km(Double.valueOf(text)));
        }
        return distance;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless the isLogin flag is set and data is present, so a return with
        // no data changes nothing.
        if (StaticValueUtils.isLogin) {
            if (data != null) {
                // From the profile screen: login true with refresh set posts a language change,
                // login true alone refetches both, and anything else refetches only the user info.
                if (requestCode == REQUEST_GERENXINXI) {//个人信息修改界面返回
                    if (data != null && data.getBooleanExtra("login", false)) {
                        //重新登入
                        if (data.getBooleanExtra("refresh", false)) {
                            //需要重新加载语言
                            AppLanguageUtils.changeAppLanguage(App.getContext(), StaticValueUtils.languageType);
                            EventBus.getDefault().post("language");
                        } else {
                            getUserInfo();
                            getUserDetailInfo();
                        }
                    } else {
                        getUserInfo();
                    }
                } else if (resultCode == 1) {
                    //登陆或注册界面返回
                    //登陆成功，获取当前用户大基本信息
                    getUserInfo();
                    // Only resultCode 1 with data counts as a login or register success here.
                    getUserDetailInfo();
                    // The language is read from StaticValueUtils, so the "language" event carries
                    // no payload beyond its string.
                    if (data.getBooleanExtra("refresh", false)) {
                        //需要重新加载语言
                        AppLanguageUtils.changeAppLanguage(App.getContext(), StaticValueUtils.languageType);
                        //发送语言变更通知，语言类型存储在StaticValueUtils中，不需要再传递
                        EventBus.getDefault().post("language");
                    }
                    // Resumes the action whose row sent the user to login; REQUEST_LOGIN and other
                    // codes have no case and stop after the refresh.
                    switch (requestCode) {
                        case REQUEST_PLAN://月规划
                            showPlanDialog();
                            break;
                        case REQUEST_DEVICE://设备管理界面
                            //跳转到设备管理界面
                            startActivity(new Intent(getContext(), DevicesActivity.class));
                            break;
                        case REQUEST_HISTORY://历史记录界面
                            //跳转到历史记录界面
                            startActivity(new Intent(getContext(), HistoryActivity.class));
                            break;
                        case REQUEST_MESSAGE://消息中心
                            //跳转到消息中心
                            startActivity(new Intent(getContext(), MessageCenterActivity.class));
                            break;

                    }
                }
            }
        }

    }


}
