/*
 * Displays and edits the shared BluetoothData.settingValue record: setView fills each row from it
 * and attaches listeners, and onViewClicked opens picker dialogs whose confirm callbacks update
 * both the row text and the record. Edits go straight into that static record rather than into
 * local copies, so the record itself is the screen's state. When the screen pauses,
 * saveSettingData packs thirteen of its fields into JSON and hands them to
 * InterfaceUtil.uploadDeviceSetting. onCreate must bind the views and make sure the record exists
 * before setView runs, and StaticValueUtils.isInSetting stays true from onCreate until onDestroy.
 */
package com.ixreno.lingde.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.interfaces.NumberPickerConfirm;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.view.NumberPickerDialog;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.DialogUtil;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BleSettingActivity extends BaseActivity {

    @BindView(R.id.ll_speed_set)
    LinearLayout llSpeedSet;
    @BindView(R.id.rl_sudu_cigangshu)
    RelativeLayout rlSuduCigangshu;
    @BindView(R.id.rl_lunjing)
    RelativeLayout rlLunjing;
    @BindView(R.id.tv_lunjing_value)
    TextView tvLunjingValue;
    @BindView(R.id.tv_xiansu_value)
    TextView tvXiansuValue;
    @BindView(R.id.tv_suducigang_value)
    TextView tvSuducigangValue;
    @BindView(R.id.rl_xiansu)
    RelativeLayout rlXiansu;
    /**
     * Label for the speed unit, chosen in setView from StaticValueUtils.unit (0 gives the km
     * string, anything else the mile string) and appended to the speed limit text.
     */
    private String unitString;
    @BindView(R.id.rl_xianliuzhi)
    RelativeLayout rlXianliuzhi;
    @BindView(R.id.rl_zhuanbafendang)
    RelativeLayout rlZhuanbafendang;
    /**
     * Selects which rows setView hides: 1, 2 and 4 each hide a different set of rows, and any
     * other value, including the initial 0, hides none.
     */
    private int type = 0;
    @BindView(R.id.ll_dianchirongliang)
    RelativeLayout llDianchirongliang;
    @BindView(R.id.tv_dianchirongliang_value)
    TextView tvDianchirongliangValue;
    @BindView(R.id.tv_chongmanzhi_value)
    TextView tvChongmanzhiValue;
    @BindView(R.id.tv_qianyazhi_value)
    TextView tvQianyazhiValue;
    @BindView(R.id.tv_xianliuzhi_value)
    TextView tvXianliuzhiValue;
    @BindView(R.id.ll_voltage_set)
    LinearLayout llVoltageSet;
    @BindView(R.id.rl_chongmanzhi)
    RelativeLayout rlChongmanzhi;
    @BindView(R.id.rl_qianyazhi)
    RelativeLayout rlQianyazhi;
    @BindView(R.id.cb_zhuanbaxiansu)
    CheckBox cbZhuanbaxiansu;
    @BindView(R.id.cb_zhuanbafendang)
    CheckBox cbZhuanbafendang;
    @BindView(R.id.rl_zhuanbaxiansu)
    RelativeLayout rlZhuanbaxiansu;
    @BindView(R.id.ll_zhuanba_set)
    LinearLayout llZhuanbaSet;
    @BindView(R.id.rb_40)
    RadioButton rb40;
    @BindView(R.id.rb_70)
    RadioButton rb70;
    @BindView(R.id.rb_20)
    RadioButton rb20;
    @BindView(R.id.rb_100)
    RadioButton rb100;
    @BindView(R.id.rg_qidongjiasu)
    RadioGroup rgQidongjiasu;
    @BindView(R.id.ll_qidongjiasu)
    LinearLayout llQidongjiasu;
    @BindView(R.id.tv_yiquancigangshu_value)
    TextView tvYiquancigangshuValue;
    @BindView(R.id.rl_yiquancigangshu)
    RelativeLayout rlYiquancigangshu;
    @BindView(R.id.tv_qidongguocigangshu_value)
    TextView tvQidongguocigangshuValue;
    @BindView(R.id.rl_qidongguocigangshu)
    RelativeLayout rlQidongguocigangshu;
    @BindView(R.id.tv_zhankongbi_value)
    TextView tvZhankongbiValue;
    @BindView(R.id.rl_zhengzhuanzhankongbi)
    RelativeLayout rlZhengzhuanzhankongbi;
    @BindView(R.id.ll_zhulichuanganqi_set)
    LinearLayout llZhulichuanganqiSet;
    @BindView(R.id.tv_pas_type_value)
    TextView tvPasTypeValue;
    @BindView(R.id.ll_pas_set)
    LinearLayout llPasSet;
    @BindView(R.id.rl_pas)
    RelativeLayout rlPas;
    /**
     * Display strings loaded once in setView; settingValue stores an index into each array rather
     * than the text, so the stored value must stay within the array's length.
     */
    private String[] lunjingArray;
    private String[] cigangshuArray;
    private String[] dutyCycleArray;
    @BindView(R.id.rb_km5s)
    RadioButton rbKm5s;
    @BindView(R.id.rb_jlcd)
    RadioButton rbJlcd;
    @BindView(R.id.rb_apt)
    RadioButton rbApt;
    @BindView(R.id.rb_bafang)
    RadioButton rbBafang;
    @BindView(R.id.rg_xieyi)
    RadioGroup rgXieyi;

    /**
     * Binding must come before setView because setView reads and writes the bound views at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_setting);
        StaticValueUtils.isInSetting = true;
        ButterKnife.bind(this);
        // A default record is created only when none exists yet, so values already read from the
        // device or edited earlier are kept and every getter below has a record to read.
        if(BluetoothData.settingValue == null){
            BluetoothData.settingValue = CustomUtil.defaultValue();
        }
        setView();
    }

    /**
     * Fills every row from settingValue and only then attaches the change listeners, so setting
     * the initial checked states does not fire a listener and write the same values back.
     */
    private void setView() {
        switch (type){
            case 1:
                rlSuduCigangshu.setVisibility(View.GONE);
                rlXianliuzhi.setVisibility(View.GONE);
                llQidongjiasu.setVisibility(View.GONE);
                rlZhuanbafendang.setVisibility(View.GONE);
                llZhulichuanganqiSet.setVisibility(View.GONE);
                break;
            case 2:
                llQidongjiasu.setVisibility(View.GONE);
                rlZhuanbafendang.setVisibility(View.GONE);
                rlQidongguocigangshu.setVisibility(View.GONE);
                rlZhengzhuanzhankongbi.setVisibility(View.GONE);
                break;
            case 4:
                rlSuduCigangshu.setVisibility(View.GONE);
                llQidongjiasu.setVisibility(View.GONE);
                llZhuanbaSet.setVisibility(View.GONE);
                llZhulichuanganqiSet.setVisibility(View.GONE);
                break;
        }
        // Unit 0 means kilometres; any other value falls to the mile label, while the conversions
        // below only convert when unit is 1.
        if(StaticValueUtils.unit == 0){
            unitString = getString(R.string.speedunit_km);
        }else{
            unitString = getString(R.string.speedunit_mile);
        }
        lunjingArray = getResources().getStringArray(R.array.wheel_diameter);
        cigangshuArray = getResources().getStringArray(R.array.speed_sensor_magnets);
        dutyCycleArray = getResources().getStringArray(R.array.duty_cycle);

        // Index lookups: for example a stored wheel diameter of 2 shows the third entry of the
        // wheel_diameter array.
        tvLunjingValue.setText(lunjingArray[BluetoothData.settingValue.getWheelDiameter()]);
        // The speed limit is stored in km/h and formatUnitValue converts it for display only when
        // miles are selected.
        tvXiansuValue.setText(formatUnitValue(BluetoothData.settingValue.getSpeedLimit(),unitString));
        tvSuducigangValue.setText(cigangshuArray[BluetoothData.settingValue.getSpeedSensorMagnets()]);
        // Float values are shown with one decimal and their unit, such as 36.0 V.
        tvDianchirongliangValue.setText(formatFloatValue(BluetoothData.settingValue.getBatteryCapacity(),"Ah"));
        tvChongmanzhiValue.setText(formatFloatValue(BluetoothData.settingValue.getBatteryVoltage100(),"V"));
        tvQianyazhiValue.setText(formatFloatValue(BluetoothData.settingValue.getBatteryVoltage0(),"V"));
        tvXianliuzhiValue.setText(formatFloatValue(BluetoothData.settingValue.getCurrentLimit(),"A"));
        // The acceleration level maps to child index (3 - level) of the radio group
        RadioButton btn = (RadioButton) rgQidongjiasu.getChildAt(3 - BluetoothData.settingValue.getStartupAcceleration());
        // This is valid only for levels 0 to 3, the four values the listener below can write.
        btn.setChecked(true);
        // Appending an empty string turns the int counts into text; these two rows show the raw
        // number, not an array entry.
        tvYiquancigangshuValue.setText(BluetoothData.settingValue.getPedalSensorMagnets()+"");
        tvQidongguocigangshuValue.setText(BluetoothData.settingValue.getStartAfterMagnets()+"");
        tvZhankongbiValue.setText(dutyCycleArray[BluetoothData.settingValue.getPedalPulseDutyCycle()]);

        // Any nonzero stored value shows as checked, but a toggle writes back only 0 or 1.
        if(BluetoothData.settingValue.getThrottleMaxSpeed() == 0){
            cbZhuanbaxiansu.setChecked(false);
        }else{
            cbZhuanbaxiansu.setChecked(true);
        }
        if(BluetoothData.settingValue.getThrottleLimitedByPASLevels() == 0){
            cbZhuanbafendang.setChecked(false);
        }else{
            cbZhuanbafendang.setChecked(true);
        }

        cbZhuanbaxiansu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    BluetoothData.settingValue.setThrottleMaxSpeed(1);
                }else{
                    BluetoothData.settingValue.setThrottleMaxSpeed(0);
                }
            }
        });
        cbZhuanbafendang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    BluetoothData.settingValue.setThrottleLimitedByPASLevels(1);
                }else{
                    BluetoothData.settingValue.setThrottleLimitedByPASLevels(0);
                }
            }
        });
        // Button ids map to levels 0 to 3, from rb_100 as 0 down to rb_20 as 3, the inverse of the
        // child index used above to check the initial button.
        rgQidongjiasu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rb_100:
                        BluetoothData.settingValue.setStartupAcceleration(0);
                        break;
                    case R.id.rb_70:
                        BluetoothData.settingValue.setStartupAcceleration(1);
                        break;
                    case R.id.rb_40:
                        BluetoothData.settingValue.setStartupAcceleration(2);
                        break;
                    case R.id.rb_20:
                        BluetoothData.settingValue.setStartupAcceleration(3);
                        break;
                }
            }
        });

        // Protocol codes are 0, 1, 2 and 4; any other stored value, 3 included, leaves every
        // button unchecked.
        switch (BluetoothData.settingValue.getControllerProtocolType()){
            case 0:
                rbKm5s.setChecked(true);
                break;
            case 1:
                rbJlcd.setChecked(true);
                break;
            case 2:
                rbApt.setChecked(true);
                break;
            case 4:
                rbBafang.setChecked(true);
                break;
        }

        // Runs only when SportBleActivity.controllerTypeOk is set. A group passes no enabled state
        // to its buttons, so each button is disabled.
        if(SportBleActivity.controllerTypeOk){
            rgXieyi.setEnabled(false);
            for (int i = 0; i < rgXieyi.getChildCount(); i++) {
                rgXieyi.getChildAt(i).setEnabled(false);
            }
        }

        // Attached after the initial check so that showing the stored protocol does not write it
        // back; the chosen code goes into settingValue but is not among the fields saveSettingData
        // uploads.
        rgXieyi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rb_km5s:
                        BluetoothData.settingValue.setControllerProtocolType(0);
                        break;
                    case R.id.rb_jlcd:
                        BluetoothData.settingValue.setControllerProtocolType(1);
                        break;
                    case R.id.rb_apt:
                        BluetoothData.settingValue.setControllerProtocolType(2);
                        break;
                    case R.id.rb_bafang:
                        BluetoothData.settingValue.setControllerProtocolType(4);
                        break;
                }
            }
        });

    }

    /**
     * The PAS label is set here rather than in setView so it is read again from settingValue on
     * every return to this screen, including after the screen opened from rl_pas is closed. Values
     * other than 0 or 1 leave the previous text in place.
     */
    @Override
    protected void onResume() {
        switch (BluetoothData.settingValue.getPasType()){
            case 0:
                tvPasTypeValue.setText(R.string.sududang);
                break;
            case 1:
                tvPasTypeValue.setText(R.string.dianliudang);
                break;
        }
        super.onResume();
    }

    /**
     * One handler serves every clickable row; it dispatches on the view id, and each picker
     * callback writes the confirmed value to both the label and settingValue.
     */
    @OnClick({2131296527, 2131296795, 2131296801, 2131296799, 2131296609, 2131296792, 2131296797, 2131296800,
            2131296630, 2131296796, 2131296802, 2131296798, 2131296803, 2131296641, 2131296804, 2131296640})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Finishing pauses the activity, so onPause still saves and uploads before the screen
            // closes.
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_lunjing:
                // List pickers start at the stored index and report both the chosen text and its
                // index; only the index is stored.
                DialogUtil.showListPickerDialog(this, getString(R.string.lunjing), lunjingArray, BluetoothData.settingValue.getWheelDiameter(), new NumberPickerDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value, int valueIndex) {
                        tvLunjingValue.setText(value);
                        BluetoothData.settingValue.setWheelDiameter(valueIndex);
                    }
                });
                break;
            case R.id.rl_xiansu:
                // Both bounds and the start value are given in the shown unit, so 10 to 41 km/h is
                // converted by truncation when miles are selected. Pickers whose last argument is
                // 1 have their value parsed with Integer.valueOf, and those with 2 with
                // Float.valueOf.
                DialogUtil.showNumberPickerDialog(false, this,
                        getString(R.string.xiansu),formatSpeedLimit(10), formatSpeedLimit(41),
                        formatSpeedLimit(BluetoothData.settingValue.getSpeedLimit()), 1, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                // The label keeps the number exactly as picked, while the record
                                // gets the km/h value after rounding.
                                tvXiansuValue.setText(value+unitString);
                                // The picked number is in the shown unit; it is stored in km/h.
                                BluetoothData.settingValue.setSpeedLimit(StaticValueUtils.unit == 1
                                        ? (int) Math.round(CustomUtil.mi2km(Integer.valueOf(value))) : Integer.valueOf(value));
                            }
                        });
                break;
            case R.id.rl_sudu_cigangshu:
                DialogUtil.showListPickerDialog(this, getString(R.string.suduchuanganqi_cigangshu), cigangshuArray, BluetoothData.settingValue.getSpeedSensorMagnets(), new NumberPickerDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value, int valueIndex) {
                        tvSuducigangValue.setText(value);
                        BluetoothData.settingValue.setSpeedSensorMagnets(valueIndex);
                    }
                });
                break;
            case R.id.ll_dianchirongliang:
                DialogUtil.showNumberPickerDialog(false, this,
                        getString(R.string.dianchi_rongliang),0, 50,
                        BluetoothData.settingValue.getBatteryCapacity(), 2, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                tvDianchirongliangValue.setText(formatFloatValue(Float.valueOf(value),"Ah"));
                                BluetoothData.settingValue.setBatteryCapacity(Float.valueOf(value));
                            }
                        });
                break;
            case R.id.rl_chongmanzhi:
                // The two voltage dialogs pass true and dismiss themselves from the callback,
                // which they do only after the value passes the check, so an invalid choice shows
                // a toast without closing the dialog.
                DialogUtil.showNumberPickerDialog(true, this,
                        getString(R.string.chongmanzhi),15, 63,
                        BluetoothData.settingValue.getBatteryVoltage100(), 2, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                // The full-charge voltage must be strictly above the under-voltage
                                // value: with an under-voltage of 42.0, picking 42.0 is rejected
                                // and nothing is stored.
                                if(Float.valueOf(value) <= BluetoothData.settingValue.getBatteryVoltage0()){
                                    ToastUtil.showShort(getApplicationContext(),getString(R.string.battery_voltage_verify_hint_small));
                                }else {
                                    tvChongmanzhiValue.setText(formatFloatValue(Float.valueOf(value), "V"));
                                    dialog.dismiss();
                                    BluetoothData.settingValue.setBatteryVoltage100(Float.valueOf(value));
                                }
                            }
                        });
                break;
            case R.id.rl_qianyazhi:
                DialogUtil.showNumberPickerDialog(true, this,
                        getString(R.string.qianyazhi),15, 54,
                        BluetoothData.settingValue.getBatteryVoltage0(), 2, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                // The under-voltage must be strictly below the full-charge
                                // voltage: with a full voltage of 54.6, picking 54.6 or more is
                                // rejected.
                                if(Float.valueOf(value) >= BluetoothData.settingValue.getBatteryVoltage100()){
                                    ToastUtil.showShort(getApplicationContext(),getString(R.string.battery_voltage_verify_hint));
                                }else {
                                    tvQianyazhiValue.setText(formatFloatValue(Float.valueOf(value), "V"));
                                    dialog.dismiss();
                                    BluetoothData.settingValue.setBatteryVoltage0(Float.valueOf(value));
                                }
                            }
                        });
                break;
            case R.id.rl_xianliuzhi:
                DialogUtil.showNumberPickerDialog(false, this,
                        getString(R.string.xianliuzhi),1, 15,
                        BluetoothData.settingValue.getCurrentLimit(), 2, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                tvXianliuzhiValue.setText(formatFloatValue(Float.valueOf(value),"A"));
                                BluetoothData.settingValue.setCurrentLimit(Float.valueOf(value));
                            }
                        });
                break;
            case R.id.rl_yiquancigangshu:
                // The pedal sensor magnet count is stored as the picked number itself, from 4 to
                // 48, not as an array index.
                DialogUtil.showNumberPickerDialog(false, this,
                        getString(R.string.zhulichuanganqi_cigangshu),4, 48,
                        BluetoothData.settingValue.getPedalSensorMagnets(), 1, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                tvYiquancigangshuValue.setText(value);
                                BluetoothData.settingValue.setPedalSensorMagnets(Integer.valueOf(value));
                            }
                        });
                break;
            case R.id.rl_qidongguocigangshu:
                DialogUtil.showNumberPickerDialog(false, this,
                        getString(R.string.qidongguocigangshu),2, 63,
                        BluetoothData.settingValue.getStartAfterMagnets(), 1, new NumberPickerConfirm() {
                            @Override
                            public void doConfirm(Dialog dialog, String value) {
                                tvQidongguocigangshuValue.setText(value);
                                BluetoothData.settingValue.setStartAfterMagnets(Integer.valueOf(value));
                            }
                        });
                break;
            case R.id.rl_zhengzhuanzhankongbi:
                DialogUtil.showListPickerDialog(this, getString(R.string.zhengzhuanzhankongbi), dutyCycleArray, BluetoothData.settingValue.getPedalPulseDutyCycle(), new NumberPickerDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value, int valueIndex) {
                        tvZhankongbiValue.setText(value);
                        BluetoothData.settingValue.setPedalPulseDutyCycle(valueIndex);
                    }
                });
                break;
            case R.id.rl_pas:
                // This screen pauses here, so its settings are uploaded before the PAS screen
                // opens.
                startActivity(new Intent(BleSettingActivity.this,BlePasSettingActivity.class));
                break;
        }
    }

    /**
     * Formats with the app's language locale, so the decimal separator follows that setting; 12.5f
     * with "Ah" gives "12.5 Ah" in a locale that uses a point.
     */
    private String formatFloatValue(float value,String unit){
        return String.format(StaticValueUtils.languageType,"%.1f %s",value,unit);
    }

    /**
     * The value is taken in km/h; for miles it is converted and the fraction dropped by the int
     * cast before formatting.
     */
    private String formatUnitValue(int value,String unit){
        if(StaticValueUtils.unit == 0){
            return String.format(StaticValueUtils.languageType,"%d %s",value,unit);
        }else{
            return String.format(StaticValueUtils.languageType,"%d %s",(int)CustomUtil.km2mi(value),unit);
        }
    }
    /**
     * Converts a km/h value into the shown unit for the picker, dropping any fraction; in km mode
     * it returns the value unchanged.
     */
    private int formatSpeedLimit(int value){
        if(StaticValueUtils.unit == 1){
            return (int)CustomUtil.km2mi(value);
        }else {
            return value;
        }
    }

    /**
     * Saving on every pause uploads the settings each time the screen is left, whether by back, by
     * opening the PAS screen or by going to the background.
     */
    @Override
    protected void onPause() {
        saveSettingData();
        super.onPause();
    }

    /**
     * Clears the flag set in onCreate, so isInSetting is true only while this activity exists.
     */
    @Override
    protected void onDestroy() {
        StaticValueUtils.isInSetting = false;
        super.onDestroy();
    }

    /**
     * The JSON keys differ from the getter names, so the mapping here is the only link between the
     * record and the upload format; changing a key changes what the upload receives.
     */
    private void saveSettingData() {
        JSONObject object = new JSONObject();
        try {
            object.put("wheelDiameter",BluetoothData.settingValue.getWheelDiameter());
            // Sent in km/h as stored, whatever unit the screen shows.
            object.put("rateLimiting",BluetoothData.settingValue.getSpeedLimit());
            object.put("steelCount",BluetoothData.settingValue.getSpeedSensorMagnets());
            object.put("batteryCapacity",BluetoothData.settingValue.getBatteryCapacity());
            object.put("batteryFull",BluetoothData.settingValue.getBatteryVoltage100());
            object.put("batteryMinVoltage",BluetoothData.settingValue.getBatteryVoltage0());
            object.put("batteryMinCurrent",BluetoothData.settingValue.getCurrentLimit());
            object.put("batteryAccelerate",BluetoothData.settingValue.getStartupAcceleration());
            object.put("sensorSteelCount",BluetoothData.settingValue.getPedalSensorMagnets());
            object.put("sensorStartedSteelCount",BluetoothData.settingValue.getStartAfterMagnets());
            object.put("sensorDutyCycle",BluetoothData.settingValue.getPedalPulseDutyCycle());
            object.put("handleLimiting",BluetoothData.settingValue.getThrottleMaxSpeed());
            object.put("handleLevel",BluetoothData.settingValue.getThrottleLimitedByPASLevels());
            // The upload runs only when every put succeeds; a JSONException in any put skips it
            // and prints the trace.
            InterfaceUtil.uploadDeviceSetting(BleSettingActivity.this,object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
