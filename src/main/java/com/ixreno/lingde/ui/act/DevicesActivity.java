/*
 * Lists nearby BLE devices in three lists (connected, available and history), lets the user
 * connect to one, and then syncs it with the server. Each scan empties all lists in
 * onSearchStarted and refills history from the app's stored device list. Each found device whose
 * name starts with "L" then moves out of history, matched by name, into the connected or available
 * list. Connecting goes through connectBle, which stores the chosen service, characteristic and
 * device in ClientManager's static state. For a logged-in user, deviceOnLine and getDeviceSetting
 * then fill BluetoothData.settingValue from the server or from defaults; with the "flag" extra
 * set, the screen then returns RESULT_OK and closes.
 */
package com.ixreno.lingde.ui.act;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.bluetooth.SettingValue;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.entity.DeviceListResponse;
import com.ixreno.lingde.http.entity.DeviceOnlineResponse;
import com.ixreno.lingde.http.entity.DeviceSettingResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.model.Device;
import com.ixreno.lingde.ui.adapter.DeviceAdapter;
import com.ixreno.lingde.ui.base.BaseActivity;
import com.ixreno.lingde.utils.Constant;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.InterfaceUtil;
import com.ixreno.lingde.utils.LogUtil;
import com.ixreno.lingde.utils.ScreenUtil;
import com.ixreno.lingde.utils.StaticValueUtils;
import com.ixreno.lingde.utils.ToastUtil;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * Screen state lives partly in the fields below and partly in ClientManager, which holds the
 * connected device; connecting and disconnecting must update both together.
 */
public class DevicesActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.lv_yilianjie)
    SwipeMenuListView lvYilianjie;
    @BindView(R.id.lv_keyong)
    ListView lvKeyong;
    @BindView(R.id.lv_lishi)
    ListView lvLishi;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    /**
     * Read from the "flag" intent extra. When true, a finished connect-and-settings sequence sets
     * RESULT_OK and finishes instead of leaving this screen open.
     */
    private boolean finishOnConnect;
    private BluetoothAdapter mAdapter;
    /**
     * Scan length in milliseconds, passed with a count of 1 to each search request.
     */
    private static final int SCAN_PERIOD = 3000;
    //已连接设备
    private List<Device> connectedDeviceList = new ArrayList<>();
    /**
     * The adapters wrap the lists directly, so every change to a list must be followed by
     * notifyDataSetChanged on its adapter and by setDisplayView.
     */
    private DeviceAdapter connectedAdapter;
    //可用设备
    private List<Device> usefulDeviceList = new ArrayList<>();
    private DeviceAdapter usefulAdapter;
    //历史设备
    private List<Device> hisDeviceList = new ArrayList<>();
    private DeviceAdapter historyAdapter;
    /**
     * History entries keyed by device name, so a scan hit can find and remove its history row
     * directly; devices sharing a name collapse into one entry.
     */
    private HashMap<String, Device> hisDeviceMap = new HashMap<>();
    /**
     * Every device listed by the current scan, keyed by name; used only to drop repeated scan hits
     * for a name already shown.
     */
    private HashMap<String, Device> deviceMap = new HashMap<>();
    /**
     * Device this screen treats as connected, mirroring ClientManager's device; null when nothing
     * is connected.
     */
    private Device connectedDevice;
    /**
     * Kept so onDestroy can unregister the same listener that onCreate registers.
     */
    private BluetoothStateListener mBluetoothStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        ButterKnife.bind(this);
        // Defaults to false, so without the extra the screen stays open after connecting.
        finishOnConnect = getIntent().getBooleanExtra("flag", false);
        // Picks up a connection made earlier so the swipe disconnect and connectBle can act on it.
        if (ClientManager.getmDevice() != null)
            connectedDevice = ClientManager.getmDevice();
        // Without BLE support no scan starts, but the lists and listeners are still set up.
        if (!ClientManager.getClient().isBleSupported()) {
            ToastUtil.showShort(this, R.string.ble_not_supported);
        } else {
            searchBluetooth();
        }
        // A scan started while Bluetooth is off only asks to enable it; this listener starts the
        // real scan once the adapter reports it is on.
        ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                if (openOrClosed) {
                    searchBluetooth();
                }
            }
        });
        // Gives every row of the connected list one swipe action, a 300-pixel disconnect button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "disconnect" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.text_orange)));
                // set item width
                openItem.setWidth(300);
                // set item title
                openItem.setTitle(getString(R.string.duankai));
                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        lvYilianjie.setMenuCreator(creator);
        // The position is ignored and the action always targets connectedDevice. It clears both
        // this screen's and ClientManager's state, reports the device offline and resets the
        // shared data, then rescans so the device can reappear as available.
        lvYilianjie.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (connectedDevice != null) {
                    ClientManager.getClient().disconnect(connectedDevice.getMac());
                    ClientManager.setmDevice(null);
                    InterfaceUtil.offLineDevice(DevicesActivity.this, connectedDevice);
                    connectedDevice = null;
                    ClientManager.resetData();
                }
                // Cleared even when connectedDevice is null, so no stale row stays in the
                // connected list.
                connectedDeviceList.clear();
                connectedAdapter.notifyDataSetChanged();
                setDisplayView();
                searchBluetooth();
                return false;
            }
        });
        connectedAdapter = new DeviceAdapter(connectedDeviceList, this);
        usefulAdapter = new DeviceAdapter(usefulDeviceList, this);
        historyAdapter = new DeviceAdapter(hisDeviceList, this);
        // The detail screen is started with a bare intent; the tapped device is not passed along.
        connectedAdapter.setDetailListener(new DeviceAdapter.DetailClickListener() {
            @Override
            public void detail(Device device) {
                Intent intent = new Intent(DevicesActivity.this, DeviceInfoActivity.class);
                startActivity(intent);
            }
        });
        // A device with a stored connect time came from history, so it connects without asking. A
        // device with a blank time must first pass the password check in showConnectDialog.
        usefulAdapter.setConnectListener(new DeviceAdapter.ConnectClickListener() {
            @Override
            public void connect(Device device) {
                if (!ClientManager.getClient().isBluetoothOpened()) {
                    ToastUtil.showShort(getApplicationContext(), R.string.bluetooth_close);
                } else {
                    if (CustomUtil.isNotBlank(device.getConnectTime())) {
                        connectBle(device);
                    } else {
                        showConnectDialog(device);
                    }
                }
            }
        });
        lvYilianjie.setAdapter(connectedAdapter);
        lvKeyong.setAdapter(usefulAdapter);
        lvLishi.setAdapter(historyAdapter);
        // Sizes the list views once the adapters are attached.
        setDisplayView();
    }

    /**
     * Rebuilds the history list from the device list held by App, skipping names already present.
     * Each entry gets status 2 and the server's last connect time, which later lets it connect
     * without a password. Does nothing if App holds no list.
     */
    private void findHisDevices() {
        if (App.getInstance().getDeviceList() == null) {
            return;
        }
        for (int i = 0; i < App.getInstance().getDeviceList().size(); i++) {
            DeviceListResponse deviceListResponse = App.getInstance().getDeviceList().get(i);
            if (!hisDeviceMap.containsKey(deviceListResponse.getName())) {
                Device device = new Device();
                device.setStatus(2);
                device.setName(deviceListResponse.getName());
                device.setMac(deviceListResponse.getMac());
                device.setConnectTime(deviceListResponse.getLastConnAt());
                hisDeviceList.add(device);
                hisDeviceMap.put(deviceListResponse.getName(), device);
            }
        }
        historyAdapter.notifyDataSetChanged();
        setDisplayView();
    }

    /**
     * Passes each of the three list views to CustomUtil.setListViewHeightBasedOnChildren; every
     * place that changes a list calls this afterwards.
     */
    private void setDisplayView() {
        CustomUtil.setListViewHeightBasedOnChildren(lvYilianjie);
        CustomUtil.setListViewHeightBasedOnChildren(lvKeyong);
        CustomUtil.setListViewHeightBasedOnChildren(lvLishi);
    }

    @OnClick({R.id.iv_back, R.id.iv_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                searchBluetooth();
                break;
        }
    }

    /**
     * If Bluetooth is off, this only requests enabling it, and the state listener from onCreate
     * rescans once it is on. Otherwise it spins the refresh icon and starts a BLE scan of
     * SCAN_PERIOD ms whose callbacks go to mSearchResponse.
     */
    private void searchBluetooth() {
        if (!ClientManager.getClient().isBluetoothOpened()) {
            ClientManager.getClient().openBluetooth();
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.round_rotate);
            animation.setInterpolator(new LinearInterpolator());
            if (animation != null) {
                ivRefresh.startAnimation(animation);
            }
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(SCAN_PERIOD, 1).build();
            ClientManager.getClient().search(request, mSearchResponse);
        }
    }

    /**
     * Receives scan callbacks. onSearchStarted has to run first because it clears the lists and
     * maps that onDeviceFounded fills.
     */
    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            // Every scan starts from empty lists, the connected one included, so a connected
            // device reappears only if the scan finds it again by name.
            connectedDeviceList.clear();
            usefulDeviceList.clear();
            hisDeviceList.clear();
            deviceMap.clear();
            hisDeviceMap.clear();
            usefulAdapter.notifyDataSetChanged();
            connectedAdapter.notifyDataSetChanged();
            // History is reloaded after clearing so found devices can be matched against it.
            findHisDevices();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Only named devices starting with "L" are listed, and only the first hit per name in
            // a scan.
            if (CustomUtil.isNotBlank(device.getName()) && device.getName().startsWith("L") && !deviceMap.containsKey(device.getName())) {
                Device his = null;
                // A found device leaves the history list but keeps its last connect time, so
                // tapping it skips the password dialog.
                if (hisDeviceMap.containsKey(device.getName())) {
                    his = hisDeviceMap.get(device.getName());
                    hisDeviceList.remove(his);
                    hisDeviceMap.remove(device.getName());
                }
                Device d = new Device();
                d.setName(device.getName());
                d.setMac(device.getAddress());
                d.setConnectTime("");
                if (his != null) {
                    d.setConnectTime(his.getConnectTime());
                }
                // Matched by name against ClientManager's device, not by MAC, to choose between
                // the connected list (status 1) and the available list (status 0).
                if (ClientManager.getmDevice() != null && device.getName().equals(ClientManager.getmDevice().getName())) {
                    d.setStatus(1);
                    connectedDeviceList.add(d);
                } else {
                    d.setStatus(0);
                    usefulDeviceList.add(d);
                }
                deviceMap.put(device.getName(), d);
                usefulAdapter.notifyDataSetChanged();
                connectedAdapter.notifyDataSetChanged();
                setDisplayView();
            }
        }

        @Override
        public void onSearchStopped() {
            // Both stopping and cancelling end the refresh spin started in searchBluetooth.
            ivRefresh.clearAnimation();
        }

        @Override
        public void onSearchCanceled() {
            ivRefresh.clearAnimation();
        }
    };

    /**
     * Shows a password dialog 90% of the screen width wide. An empty entry or one not equal to
     * getPassword(device) shows a toast and keeps the dialog open; a match dismisses it and calls
     * connectBle. The close icon or a tap outside dismisses it without connecting.
     */
    private void showConnectDialog(Device device) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.lanya_lianjie_layout, null);
        TextView tvName = ButterKnife.findById(view, R.id.tv_name);
        final EditText etPassword = ButterKnife.findById(view, R.id.et_password);
        TextView tvConnect = ButterKnife.findById(view, R.id.tv_connect);
        ImageView imageView = ButterKnife.findById(view, R.id.iv_close);
        tvName.setText(device.getName());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = etPassword.getText().toString();
                if (password.isEmpty()) {
                    ToastUtil.showShort(getApplicationContext(), R.string.please_input_device_password);
                } else {
                    if (password.equals(getPassword(device))) {
                        dialog.dismiss();
                        connectBle(device);
                    } else {
                        ToastUtil.showShort(getApplicationContext(), R.string.wrong_password);
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Derives the six-digit device password from the bytes of the name's last four characters in
     * the platform default charset. The name needs at least four characters, or substring throws.
     * Example: a name ending in "1234" gives bytes 49, 50, 51 and 52. Then 49 * 205 * 51 * 52 =
     * 26639340, and 26639340 % 1000000 = 639340. The "000000" pattern zero-pads shorter results,
     * so 42 becomes "000042".
     */
    private String getPassword(Device device) {
        String pswd = device.getName().substring(device.getName().length() - 4);
        int s1 = pswd.getBytes()[0];
        int s2 = pswd.getBytes()[1];
        int s3 = pswd.getBytes()[2];
        int s4 = pswd.getBytes()[3];
        // For ASCII bytes the product stays below about 523 million, inside int range, before the
        // modulo.
        int s5 = s1 * (255 - s2) * s3 * s4 % 1000000;
        DecimalFormat df = new DecimalFormat();
        String style = "000000";
        df.applyPattern(style);
        String lastPSWD = df.format(s5);
        return lastPSWD;

    }

    /**
     * Drops any current connection first and puts that device back in the available list with
     * status 0. It then connects with up to three attempts, using 3000 ms timeouts for both
     * connecting and service discovery.
     */
    private void connectBle(Device device) {
        showProgress();
        if (connectedDevice != null) {
            ClientManager.getClient().disconnect(connectedDevice.getMac());
            ClientManager.setmDevice(null);
            if (!usefulDeviceList.contains(connectedDevice)) {
                connectedDevice.setStatus(0);
                usefulDeviceList.add(connectedDevice);
            }
            connectedDevice = null;
            connectedDeviceList.clear();
            usefulAdapter.notifyDataSetChanged();
            connectedAdapter.notifyDataSetChanged();
            setDisplayView();
        }
        // Registered per MAC so mConnectStatusListener can clear state if this device later
        // disconnects.
        ClientManager.getClient().registerConnectStatusListener(device.getMac(), mConnectStatusListener);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(3000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3000)
                .build();

        ClientManager.getClient().connect(device.getMac(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // The device counts as connected only if its profile holds the service
                // Constant.UUID_SERVICE with the characteristic Constant.UUID_NOTIFY.
                if (code == REQUEST_SUCCESS && data != null) {
                    for (BleGattService service : data.getServices()) {
                        if (service.getUUID().equals(Constant.UUID_SERVICE)) {
                            for (BleGattCharacter sCharacter : service.getCharacters()) {
                                if (sCharacter.getUuid().equals(Constant.UUID_NOTIFY)) {
                                    // A clone becomes connectedDevice and ClientManager's device,
                                    // so the password and new connect time are set on the copy.
                                    // The tapped device keeps its old connect time, which
                                    // getDeviceSetting reads.
                                    connectedDevice = device.clone();
                                    connectedDevice.setStatus(1);
                                    connectedDevice.setPassword(getPassword(device));
                                    connectedDevice.setConnectTime(CustomUtil.getDate());
                                    ClientManager.setmService(service);
                                    ClientManager.setmCharacter(sCharacter);
                                    ClientManager.setmDevice(connectedDevice);
                                    // Names containing "-MD-" skip this write. For all other names
                                    // the "AT+PIO20" bytes are written, and the response code is
                                    // not checked.
                                    if (!device.getName().contains("-MD-")) {
                                        ClientManager.getClient().writeNoRsp(device.getMac(), service.getUUID(), sCharacter.getUuid(), "AT+PIO20".getBytes(), new BleWriteResponse() {
                                            @Override
                                            public void onResponse(int code) {

                                            }
                                        });
                                    }
                                    // The tapped device leaves the available list, and the clone
                                    // is added to the connected list only once.
                                    device.setStatus(1);
                                    usefulDeviceList.remove(device);
                                    if (!connectedDeviceList.contains(connectedDevice)) {
                                        connectedDeviceList.add(connectedDevice);
                                    }
                                    usefulAdapter.notifyDataSetChanged();
                                    connectedAdapter.notifyDataSetChanged();
                                    setDisplayView();
                                    stopProgress();
                                    // With no token or no logged-in user, default settings are
                                    // used and nothing is sent. Otherwise the device is reported
                                    // online and its settings are fetched, as two separate
                                    // requests.
                                    if (!CustomUtil.isNotBlank(HttpMethods.TOKEN) || !StaticValueUtils.isLogin) {
                                        BluetoothData.settingValue = CustomUtil.defaultValue();
                                        if (finishOnConnect) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    } else {
                                        deviceOnLine();
                                        getDeviceSetting(device);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Covers both a non-success code and a missing profile.
                    stopProgress();
                    ToastUtil.showShort(getApplicationContext(), R.string.connect_fail);
                }
            }
        });
    }

    /**
     * Reports the connected device online. The MAC sent is CustomUtil.generateBleMac of the name,
     * not the scanned address. On reply, the returned id is stored on connectedDevice and on
     * ClientManager's device, and the device list is reloaded through InterfaceUtil. A token
     * timeout is ignored.
     */
    private void deviceOnLine() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", connectedDevice.getName());
            object.put("mac", CustomUtil.generateBleMac(connectedDevice.getName()));
            object.put("password", connectedDevice.getPassword());
            object.put("lastConnAt", CustomUtil.getDate());
            object.put("isRemember", 1);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        SubscriberOnNextListener<DeviceOnlineResponse> listener = new SubscriberOnNextListener<DeviceOnlineResponse>() {
            @Override
            public void onNext(DeviceOnlineResponse deviceOnlineResponse) {
                String id = String.valueOf(deviceOnlineResponse.getId());
                connectedDevice.setDeviceId(id);
                ClientManager.getmDevice().setDeviceId(id);
                InterfaceUtil.getDeviceList(DevicesActivity.this);
            }

            @Override
            public void onTokenTimeout(TokenException e) {

            }
        };
        HttpMethods.getInstance().uploadDevice(new ProgressSubscriber<DeviceOnlineResponse>(listener, this, false), body);
    }

    /**
     * A blank connect time means the device was not in history, so defaults are applied and
     * uploaded instead of fetched. Otherwise settings are requested by name and generated MAC. A
     * null reply also falls back to defaults plus an upload, and any other reply goes through
     * dealResult.
     */
    private void getDeviceSetting(Device device) {
        if (!CustomUtil.isNotBlank(device.getConnectTime())) {
            BluetoothData.settingValue = CustomUtil.defaultValue();
            uploadSettings();
            if (finishOnConnect) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("name", device.getName());
                object.put("mac", CustomUtil.generateBleMac(device.getName()));
            } catch (JSONException e) {
                LogUtil.e(e.getMessage());
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
            SubscriberOnNextListener<DeviceSettingResponse> listener = new SubscriberOnNextListener<DeviceSettingResponse>() {
                @Override
                public void onNext(DeviceSettingResponse deviceSettingResponse) {
                    if (deviceSettingResponse == null) {
                        BluetoothData.settingValue = CustomUtil.defaultValue();
                        uploadSettings();
                    } else {
                        dealResult(deviceSettingResponse);
                    }
                    // The screen finishes only once the reply is handled, so
                    // BluetoothData.settingValue is already set when RESULT_OK is returned.
                    if (finishOnConnect) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onTokenTimeout(TokenException e) {

                }
            };
            HttpMethods.getInstance().getDeviceSetting(new ProgressSubscriber<DeviceSettingResponse>(listener, this, false), body);
        }
    }

    /**
     * Sends BluetoothData.settingValue under the server's field names, which differ from the
     * getters; for example, rateLimiting carries the speed limit. Gears 1 to 9 come from the
     * level-limit map, and a missing level yields null, which makes JSONObject.put drop that key.
     * The upload call sits inside the try, so any JSONException skips it.
     */
    private void uploadSettings() {
        JSONObject object = new JSONObject();
        try {
            object.put("wheelDiameter", BluetoothData.settingValue.getWheelDiameter());
            object.put("rateLimiting", BluetoothData.settingValue.getSpeedLimit());
            object.put("steelCount", BluetoothData.settingValue.getSpeedSensorMagnets());
            object.put("batteryCapacity", BluetoothData.settingValue.getBatteryCapacity());
            object.put("batteryFull", BluetoothData.settingValue.getBatteryVoltage100());
            object.put("batteryMinVoltage", BluetoothData.settingValue.getBatteryVoltage0());
            object.put("batteryMinCurrent", BluetoothData.settingValue.getCurrentLimit());
            object.put("batteryAccelerate", BluetoothData.settingValue.getStartupAcceleration());
            object.put("gearType", BluetoothData.settingValue.getPasType());
            object.put("gearCount", BluetoothData.settingValue.getTotalPasLevels());
            object.put("gear1", BluetoothData.settingValue.getLevelLimitHashMap().get(1));
            object.put("gear2", BluetoothData.settingValue.getLevelLimitHashMap().get(2));
            object.put("gear3", BluetoothData.settingValue.getLevelLimitHashMap().get(3));
            object.put("gear4", BluetoothData.settingValue.getLevelLimitHashMap().get(4));
            object.put("gear5", BluetoothData.settingValue.getLevelLimitHashMap().get(5));
            object.put("gear6", BluetoothData.settingValue.getLevelLimitHashMap().get(6));
            object.put("gear7", BluetoothData.settingValue.getLevelLimitHashMap().get(7));
            object.put("gear8", BluetoothData.settingValue.getLevelLimitHashMap().get(8));
            object.put("gear9", BluetoothData.settingValue.getLevelLimitHashMap().get(9));
            object.put("sensorSteelCount", BluetoothData.settingValue.getPedalSensorMagnets());
            object.put("sensorStartedSteelCount", BluetoothData.settingValue.getStartAfterMagnets());
            object.put("sensorDutyCycle", BluetoothData.settingValue.getPedalPulseDutyCycle());
            object.put("handleLimiting", BluetoothData.settingValue.getThrottleMaxSpeed());
            object.put("handleLevel", BluetoothData.settingValue.getThrottleLimitedByPASLevels());
            InterfaceUtil.uploadDeviceSetting(this, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A sensorSteelCount of 0 is taken to mean no stored settings, so defaults are applied and
     * uploaded. Otherwise a new SettingValue is built from the reply, with light status, walk mode
     * and unit forced to 0, and replaces BluetoothData.settingValue.
     */
    private void dealResult(DeviceSettingResponse response) {
        if (response.getSensorSteelCount() == 0) {
            BluetoothData.settingValue = CustomUtil.defaultValue();
            uploadSettings();
            return;
        }
        SettingValue settingValue = new SettingValue();
        // The gear count feeds both setPasLevels and setTotalPasLevels.
        settingValue.setPasLevels(response.getGearCount());
        settingValue.setLightStatus(0);
        settingValue.setWalkMode(0);
        settingValue.setUnit(0);
        settingValue.setWheelDiameter(response.getWheelDiameter());
        settingValue.setSpeedLimit(response.getRateLimiting());
        settingValue.setSpeedSensorMagnets(response.getSteelCount());
        settingValue.setCurrentLimit(response.getBatteryMinCurrent());
        settingValue.setStartupAcceleration(response.getBatteryAccelerate());
        settingValue.setBatteryVoltage100(response.getBatteryFull());
        settingValue.setBatteryVoltage0(response.getBatteryMinVoltage());
        // Insertion order keeps levels 1 to 9 in sequence, and all nine are stored even when the
        // gear count is lower.
        LinkedHashMap<Integer, Integer> levelLimits = new LinkedHashMap<>();
        levelLimits.put(1, response.getGear1());
        levelLimits.put(2, response.getGear2());
        levelLimits.put(3, response.getGear3());
        levelLimits.put(4, response.getGear4());
        levelLimits.put(5, response.getGear5());
        levelLimits.put(6, response.getGear6());
        levelLimits.put(7, response.getGear7());
        levelLimits.put(8, response.getGear8());
        levelLimits.put(9, response.getGear9());
        settingValue.setLevelLimitHashMap(levelLimits);
        settingValue.setPedalSensorMagnets(response.getSensorSteelCount());
        settingValue.setPedalPulseDutyCycle(response.getSensorDutyCycle());
        settingValue.setStartAfterMagnets(response.getSensorStartedSteelCount());
        settingValue.setThrottleLimitedByPASLevels(response.getHandleLevel());
        settingValue.setThrottleMaxSpeed(response.getHandleLimiting());
        settingValue.setBatteryCapacity(response.getBatteryCapacity());
        settingValue.setTotalPasLevels(response.getGearCount());
        settingValue.setPasType(response.getGearType());
        BluetoothData.settingValue = settingValue;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the state listener so that Bluetooth turning on later does not start a scan
        // for this finished screen.
        ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        super.onDestroy();
    }

    /**
     * Connect events are only logged. A disconnect changes state only when its MAC matches
     * connectedDevice: both references are cleared, and the rescan's onSearchStarted then empties
     * and refills the lists.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BluetoothLog.v(String.format(Locale.ENGLISH, "DeviceActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            switch (status) {
                case STATUS_CONNECTED:
                    LogUtil.i("STATUS_CONNECTED");
                    break;
                case STATUS_DISCONNECTED:
                    LogUtil.i("STATUS_DISCONNECTED");
                    if (connectedDevice != null && mac.equals(connectedDevice.getMac())) {
                        connectedDevice = null;
                        ClientManager.setmDevice(null);
                        searchBluetooth();
                    }
                    break;
            }
        }
    };
}
