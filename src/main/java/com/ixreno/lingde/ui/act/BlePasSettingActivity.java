/*
 * Shows and edits the level settings for two selectable types (pasType 0 or 1) and saves them when
 * the screen pauses. The settings come from the shared BluetoothData.settingValue and are held in
 * typePasMap, with one PasLevelModel per type. Radio buttons switch the type, row clicks change
 * the number of levels, and seek bars edit each level's value. showView rebuilds the nine rows
 * from the current model after every change. onPause writes the current type's model back to
 * settingValue, may send a BLE frame, and uploads a JSON copy.
 */
package com.ixreno.lingde.ui.act;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.model.PasLevelModel;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.ui.view.NumberSeekBar;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

public class BlePasSettingActivity extends BaseActivity {
    private static final String TAG = "BlePasSettingActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rb_sududang)
    RadioButton rbSududang;
    @BindView(R.id.rb_dianliudang)
    RadioButton rbDianliudang;
    @BindView(R.id.iv_gou_1)
    ImageView ivGou1;
    @BindView(R.id.iv_gou_2)
    ImageView ivGou2;
    @BindView(R.id.iv_gou_3)
    ImageView ivGou3;
    @BindView(R.id.iv_gou_4)
    ImageView ivGou4;
    @BindView(R.id.iv_gou_5)
    ImageView ivGou5;
    @BindView(R.id.iv_gou_6)
    ImageView ivGou6;
    @BindView(R.id.iv_gou_7)
    ImageView ivGou7;
    @BindView(R.id.iv_gou_8)
    ImageView ivGou8;
    @BindView(R.id.iv_gou_9)
    ImageView ivGou9;
    @BindView(R.id.ll_pas_1)
    LinearLayout llPas1;
    @BindView(R.id.ll_pas_2)
    LinearLayout llPas2;
    @BindView(R.id.ll_pas_3)
    LinearLayout llPas3;
    @BindView(R.id.ll_pas_4)
    LinearLayout llPas4;
    @BindView(R.id.ll_pas_5)
    LinearLayout llPas5;
    @BindView(R.id.ll_pas_6)
    LinearLayout llPas6;
    @BindView(R.id.ll_pas_7)
    LinearLayout llPas7;
    @BindView(R.id.ll_pas_8)
    LinearLayout llPas8;
    @BindView(R.id.ll_pas_9)
    LinearLayout llPas9;
    @BindView(R.id.ll_pas)
    LinearLayout llPas;

    /**
     * Holds 0 or 1, set by the two radio buttons; it is the key into typePasMap for every read and
     * write below.
     */
    private int pasType;
    /**
     * Rebuilt by each showView and filled only with enabled bars, so the drag listener can move
     * the bars of lower levels.
     */
    private HashMap<Integer, NumberSeekBar> seekHashMap;
    /**
     * Read once in init; only 0 lets the user change level values, and any other value shows a
     * read-only view.
     */
    private int controllerType;

    /**
     * Keeps edits for both types while this screen lives, so switching type and back restores
     * earlier edits; onPause saves only the type that is selected at that moment.
     */
    private HashMap<Integer,PasLevelModel> typePasMap=new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_pas_setting);
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        // Both values must be read before setPasLevelsValue, because showView branches on
        // controllerType and keys on pasType.
        controllerType = BluetoothData.settingValue.getControllerProtocolType();
        pasType = BluetoothData.settingValue.getPasType();
        // Any value other than 0 selects the second button.
        if (pasType == 0) {
            rbSududang.setChecked(true);
            rbDianliudang.setChecked(false);
        } else {
            rbSududang.setChecked(false);
            rbDianliudang.setChecked(true);
        }
        PasLevelModel pasModel=new PasLevelModel();
        pasModel.setPasType(pasType);
        // A stored total of 0 falls back to 5 levels, the same count setPasLevelsValue uses for a
        // fresh type.
        pasModel.setLevel(BluetoothData.settingValue.getTotalPasLevels() == 0 ? 5 : BluetoothData.settingValue.getTotalPasLevels());
        pasModel.setPasMap(BluetoothData.settingValue.getLevelLimitHashMap());
        // Only the type loaded from settings is seeded here; the other type gets defaults the
        // first time it is selected.
        typePasMap.put(pasModel.getPasType(),pasModel);
        setPasLevelsValue();


    }

    @OnClick({R.id.iv_back, R.id.rb_sududang, R.id.rb_dianliudang, R.id.ll_pas_1, R.id.ll_pas_2, R.id.ll_pas_3, R.id.ll_pas_4, R.id.ll_pas_5, R.id.ll_pas_6, R.id.ll_pas_7, R.id.ll_pas_8, R.id.ll_pas_9})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rb_sududang:
                // The two buttons are kept exclusive by hand here: the click arrives after the
                // button has toggled, and the other button is then cleared.
                if (rbSududang.isChecked()) {
                    pasType= 0;
                    // The type is written to the shared settings at once; onPause writes it again
                    // together with the levels.
                    BluetoothData.settingValue.setPasType(0);
                    rbDianliudang.setChecked(false);
                    setPasLevelsValue();
                }
                break;
            case R.id.rb_dianliudang:
                if (rbDianliudang.isChecked()) {
                    pasType= 1;
                    BluetoothData.settingValue.setPasType(1);
                    rbSududang.setChecked(false);
                    setPasLevelsValue();
                }
                break;
            // Each row passes its own level number, 1 to 9, as the new level count.
            case R.id.ll_pas_1:
                setView(1);
                break;
            case R.id.ll_pas_2:
                setView(2);
                break;
            case R.id.ll_pas_3:
                setView(3);
                break;
            case R.id.ll_pas_4:
                setView(4);
                break;
            case R.id.ll_pas_5:
                setView(5);
                break;
            case R.id.ll_pas_6:
                setView(6);
                break;
            case R.id.ll_pas_7:
                setView(7);
                break;
            case R.id.ll_pas_8:
                setView(8);
                break;
            case R.id.ll_pas_9:
                setView(9);
                break;

        }
    }

    //该PAS类型还没有数据时用默认值初始化
    private void setPasLevelsValue() {
        // The defaults are 5 active levels with values 40, 55, 70, 85, 100, and levels 6 to 9 at
        // 100. An existing model for this type is kept as it is.
        if (!typePasMap.containsKey(pasType)){
            LinkedHashMap<Integer, Integer> pasMap = new LinkedHashMap<>();
            pasMap.put(1, 40);
            pasMap.put(2, 55);
            pasMap.put(3, 70);
            pasMap.put(4, 85);
            pasMap.put(5, 100);
            pasMap.put(6, 100);
            pasMap.put(7, 100);
            pasMap.put(8, 100);
            pasMap.put(9, 100);
            PasLevelModel pasModel=new PasLevelModel();
            pasModel.setPasType(pasType);
            pasModel.setLevel(5);
            pasModel.setPasMap(pasMap);
            typePasMap.put(pasType,pasModel);
        }
    showView();

    }

    /**
     * Clicking the current count does nothing, so edited values survive. Any other count replaces
     * the whole value map with that count's defaults and discards edits.
     */
    private void setView(int level) {
        //如果点击的不是己被选择的档位
         if (typePasMap.get(pasType).getLevel()!= level) {
            typePasMap.get(pasType).setLevel(level);
            //先设置默认值
            setDefaultPASLevelsValue(typePasMap.get(pasType).getLevel());
            //再根据设置更新视图
        showView();
        }
    }


    private void showView(){
        // The map is fetched once, and the listeners below capture this same instance, so their
        // writes land in the model.
        int pasLevel = typePasMap.get(pasType).getLevel();
        final LinkedHashMap<Integer, Integer> pasMap = typePasMap.get(pasType).getPasMap();
        // A fresh map drops bars registered by the previous call, so a level that is now disabled
        // cannot be moved by a drag on another bar.
        seekHashMap = new HashMap<>();
        for (int i = 1; i <= 9; i++) {
            final int index = i;
            // Rows are found by tags "1" to "9", and inside them the icon by "gou"+i and the bar
            // by "sb_"+i; the layout must carry these tags.
            LinearLayout llayout = llPas.findViewWithTag(i + "");
            ImageView ivGou = llayout.findViewWithTag("gou" + i);
            final NumberSeekBar sbLevel = llayout.findViewWithTag("sb_" + i);

            //提前记录bounds，替换progressDrawable后恢复
            Rect rect = sbLevel.getProgressDrawable().getBounds();
            //控制器协议类型为0时档位值可调
            if (controllerType == 0) {
                //如果档位可用
                if (i <= pasLevel) {
                    // Levels 1 to pasLevel are editable. For example, with pasLevel 3 only rows 1
                    // to 3 take input.
                    sbLevel.setEnabled(true);
                    ivGou.setVisibility(View.VISIBLE);
                    sbLevel.setBitmap(R.mipmap.dangweizongshu_baifenbi01);
                    sbLevel.setThumb(getResources().getDrawable(R.mipmap.dangweizongshu_yuanquan01));
                    // Replacing the progress drawable resets its bounds, so the rect saved before
                    // the swap is put back on the next line.
                    sbLevel.setProgressDrawable(getResources().getDrawable(R.drawable.dangwei_seekbar));
                    sbLevel.getProgressDrawable().setBounds(rect);
                    // The map must hold a value for each enabled level; it becomes the bar's
                    // position.
                    sbLevel.setProgress(pasMap.get(i));
                    seekHashMap.put(i, sbLevel);
                    // The listener captures index and this call's pasMap. showView replaces it on
                    // the next rebuild.
                    sbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Positions set from code below arrive with fromUser false, so they do
                            // not start this logic again.
                            if (fromUser) {
                                //点击第二档，如果progress小于第一档，那么值随之改变
                                //如果改变了前面档位的数值也相应的改变视图
                                pasMap.put(index, progress);
                                // Values must not fall as the level rises. Example: with level 1
                                // at 40 and level 2 at 55, dragging level 3 to 30 sets levels 1
                                // and 2 to 30 and moves their bars. The lower bars are all
                                // enabled, so seekHashMap holds them.
                                for (int level = 1; level < index; level++) {
                                    if (progress < pasMap.get(level)) {
                                        pasMap.put(level, progress);
                                        seekHashMap.get(level).setProgress(progress);
                                    }
                                }
                                //不能超过后一档的值
                                if (pasMap.get(index + 1) != null) {
                                    // A level may not exceed the next one. Example: with level 4
                                    // at 85, dragging level 3 to 90 snaps it back to 85. For level
                                    // 9 the map has no key 10, so no cap applies. The cap is read
                                    // from the map even when the next level is disabled.
                                    if (progress > pasMap.get(index + 1)) {
                                        pasMap.put(index, pasMap.get(index + 1));
                                        seekBar.setProgress(pasMap.get(index + 1));
                                    }
                                }
                                // Stores the same map instance again; the model already sees the
                                // changes above.
                                typePasMap.get(pasType).setPasMap(pasMap);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    //如果档位不可用
                } else {
                    // A disabled level is drawn as a full bar at 100, but its stored value in
                    // pasMap is left unchanged.
                    sbLevel.setEnabled(false);
                    ivGou.setVisibility(View.INVISIBLE);
                    sbLevel.setBitmap(R.mipmap.dangweizongshu_baifenbi02);
                    sbLevel.setThumb(getResources().getDrawable(R.mipmap.dangweizongshu_yuanquan02));
                    sbLevel.setProgressDrawable(getResources().getDrawable(R.drawable.dangwei_seekbar_disable));
                    sbLevel.setProgress(100);
                    sbLevel.getProgressDrawable().setBounds(rect);
                }

            }
            //其他控制器只显示档位个数，档位值不可调
            else {
                // For other controller types only the tick icon shows how many levels are active;
                // each bar is drawn locked at 100.
                if (i <= pasLevel) {
                    ivGou.setVisibility(View.VISIBLE);
                } else {
                    ivGou.setVisibility(View.INVISIBLE);
                }
                sbLevel.setEnabled(false);
                sbLevel.setBitmap(R.mipmap.dangweizongshu_baifenbi02);
                sbLevel.setThumb(getResources().getDrawable(R.mipmap.dangweizongshu_yuanquan02));
                sbLevel.setProgressDrawable(getResources().getDrawable(R.drawable.dangwei_seekbar_disable));
                sbLevel.setProgress(100);
                sbLevel.getProgressDrawable().setBounds(rect);
            }
        }
    }

    /**
     * 获取默认的档位限速值
     */
    private void setDefaultPASLevelsValue(int level) {
        // Loads the resource array speed_limitN for N = level and replaces the current type's map
        // with it. showView then reads values from that map by level number.
        int[] arrays = null;
        switch (level) {
            case 1:
                arrays = getResources().getIntArray(R.array.speed_limit1);
                break;
            case 2:
                arrays = getResources().getIntArray(R.array.speed_limit2);
                break;
            case 3:
                arrays = getResources().getIntArray(R.array.speed_limit3);
                break;
            case 4:
                arrays = getResources().getIntArray(R.array.speed_limit4);
                break;
            case 5:
                arrays = getResources().getIntArray(R.array.speed_limit5);
                break;
            case 6:
                arrays = getResources().getIntArray(R.array.speed_limit6);
                break;
            case 7:
                arrays = getResources().getIntArray(R.array.speed_limit7);
                break;
            case 8:
                arrays = getResources().getIntArray(R.array.speed_limit8);
                break;
            case 9:
                arrays = getResources().getIntArray(R.array.speed_limit9);
                break;
        }
        typePasMap.get(pasType).setPasMap(CustomUtil.array2Map(arrays));
    }




    @Override
    protected void onPause() {
        //退出保存PAS类型 档位个数 档位值
        BluetoothData.settingValue.setPasType(pasType);
        // Only the selected type's count and values are saved; edits made to the other type on
        // this screen are dropped.
        BluetoothData.settingValue.setTotalPasLevels(typePasMap.get(pasType).getLevel());
        BluetoothData.settingValue.setLevelLimitHashMap(typePasMap.get(pasType).getPasMap());
        // The BLE frame is sent only when the static flag SportBleActivity.isMD is set; the JSON
        // upload below runs either way.
        if (SportBleActivity.isMD){
            int level=BluetoothData.settingValue.getTotalPasLevels();
        // The two checksum-like bytes are hex strings appended around fixed text. Example: level 5
        // gives xorA 0x10^5 = 0x15 and xorB 0x49^0x15 = 0x5c, so the frame is "3a73155c0d0a". For
        // levels 1 to 9 both values have two hex digits.
        int xorA= (0x10^level);
            int xorB = 0x49^xorA;
            String aHex=Integer.toHexString(xorA);
            String bHex=Integer.toHexString(xorB);
            String hex="3a73"+aHex+bHex+"0d0a";
            // The write is skipped when no device is connected. The callback only logs the result
            // and changes no state.
            if (ClientManager.getmDevice() != null) {
                ClientManager.getClient().writeNoRsp(ClientManager.getmDevice().getMac(), ClientManager.getmService().getUUID(),
                        ClientManager.getmCharacter().getUuid(), CustomUtil.HexString2Bytes(hex), new BleWriteResponse() {
                            @Override
                            public void onResponse(int code) {
                                if (code == REQUEST_SUCCESS){
                                    LogUtil.i("success");
                                }else {
                                    LogUtil.i("failed");
                                }
                            }
                        });
            }
        }


        // Values are read back from settingValue after being written above, so the upload matches
        // what was saved. Under org.json, a null value for a missing level removes that key
        // instead of adding it.
        JSONObject extra=new JSONObject();
        try {
            extra.put("gearType", BluetoothData.settingValue.getPasType());
            extra.put("gearCount", BluetoothData.settingValue.getTotalPasLevels());
            extra.put("gear1", BluetoothData.settingValue.getLevelLimitHashMap().get(1));
            extra.put("gear2", BluetoothData.settingValue.getLevelLimitHashMap().get(2));
            extra.put("gear3", BluetoothData.settingValue.getLevelLimitHashMap().get(3));
            extra.put("gear4", BluetoothData.settingValue.getLevelLimitHashMap().get(4));
            extra.put("gear5", BluetoothData.settingValue.getLevelLimitHashMap().get(5));
            extra.put("gear6", BluetoothData.settingValue.getLevelLimitHashMap().get(6));
            extra.put("gear7", BluetoothData.settingValue.getLevelLimitHashMap().get(7));
            extra.put("gear8", BluetoothData.settingValue.getLevelLimitHashMap().get(8));
            extra.put("gear9", BluetoothData.settingValue.getLevelLimitHashMap().get(9));
            InterfaceUtil.uploadDeviceSetting(this,extra);

        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed, and the upload is skipped.
            e.printStackTrace();
        }

        super.onPause();
    }
}
