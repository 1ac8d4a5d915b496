/*
 * Connects to a StandInBike through DevicesActivity as a signed-in user, then drives
 * BleSettingActivity and BlePasSettingActivity by clicks, touches and pickers. Each test checks
 * the result in BluetoothData.settingValue and in the device settings the server returns. New
 * values are expected on the server only after the screen is paused, so each test pauses its
 * controller before awaitSaved polls. The bike, ClientManager, the login flag and
 * HttpMethods.TOKEN are all static, so they are reset before and after every test.
 */
package com.ixreno.lingde.ui;

import static com.ixreno.lingde.http.ServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.stubbike.StandInBike;
import com.ixreno.lingde.ui.act.BlePasSettingActivity;
import com.ixreno.lingde.ui.act.BleSettingActivity;
import com.ixreno.lingde.ui.act.DevicesActivity;
import com.ixreno.lingde.ui.act.SportBleActivity;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The bike's settings screens: a value picked there goes into BluetoothData.settingValue and, when
 * the screen pauses, to the server, which already keeps the defaults of the first connection.
 */
@RunWith(RobolectricTestRunner.class)
public class BikeSettingsTest {

    private StandInBike bike;

    @Before
    public void connectSignedIn() {
        // The bike and ClientManager are reset first, so no connection from an earlier test
        // carries over.
        bike = StandInBike.reset();
        ClientManager.resetData();
        // signUp puts a new account's token into HttpMethods.TOKEN; tearDown clears it again.
        ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
        // The adapter is enabled before DevicesActivity is built, and the list of available
        // devices is read from it after.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        // Lets 20 ms of main-looper time pass, so the bike is row 0 of lv_keyong when the row is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView available = devices.findViewById(R.id.lv_keyong);
        // getView builds row 0 fresh; clicking its tv_lianjie opens the password dialog read next.
        available.getAdapter().getView(0, null, available).findViewById(R.id.tv_lianjie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("707650");
        dialog.findViewById(R.id.tv_connect).performClick();
        // Connected means ClientManager holds a device with an id; only then do the settings
        // screens have a bike to read.
        await(() -> ClientManager.getmDevice() != null && ClientManager.getmDevice().getDeviceId() != null);
    }

    @After
    public void tearDown() {
        StandInBike.reset();
        // The bike is reset and queued main-looper tasks are run before ClientManager's data is
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ClientManager.resetData();
        StaticValueUtils.isLogin = false;
        // Clears the static token so later tests start signed out.
        HttpMethods.TOKEN = "";
    }

    @Test
    public void aChangedCurrentLimitReachesSettingValueAndTheServer() {
        ActivityController<BleSettingActivity> controller = Robolectric.buildActivity(BleSettingActivity.class).setup();
        BleSettingActivity settings = controller.get();
        TextView value = settings.findViewById(R.id.tv_xianliuzhi_value);
        // The default 15 A limit is shown with one decimal and its unit.
        assertEquals("15.0 A", value.getText().toString());
        // The first connection's defaults are on the server, then the changed limit replaces them.
        awaitSaved("batteryMinCurrent", 15);
        settings.findViewById(R.id.rl_xianliuzhi).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_first)).setValue(12);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
        // Confirming the picker updates both the label and settingValue at once, before any pause.
        assertEquals("12.0 A", value.getText().toString());
        assertEquals(12f, BluetoothData.settingValue.getCurrentLimit(), 0.001f);

        controller.pause();
        // batteryMinCurrent is the server's key for the current limit, compared as a float.
        awaitSaved("batteryMinCurrent", 12);
        controller.stop().destroy();
    }

    @Test
    public void theAssistLevelsPickedReachSettingValueAndTheServer() {
        ActivityController<BleSettingActivity> settings = Robolectric.buildActivity(BleSettingActivity.class).setup();
        settings.get().findViewById(R.id.rl_pas).performClick();
        // The intent BleSettingActivity started is given to the new activity, so
        // BlePasSettingActivity gets whatever the settings screen put in it.
        ActivityController<BlePasSettingActivity> controller = Robolectric.buildActivity(BlePasSettingActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        BlePasSettingActivity pas = controller.get();
        // Tapping the three-level row moves the tick: iv_gou_3 shows and iv_gou_4 is hidden.
        pas.findViewById(R.id.ll_pas_3).performClick();
        assertEquals(View.VISIBLE, pas.findViewById(R.id.iv_gou_3).getVisibility());
        assertEquals(View.INVISIBLE, pas.findViewById(R.id.iv_gou_4).getVisibility());

        controller.pause();
        // The choice reaches settingValue on pause: three levels, with the level limit map holding
        // 78 under key 2.
        assertEquals(3, BluetoothData.settingValue.getTotalPasLevels());
        assertEquals(Integer.valueOf(78), BluetoothData.settingValue.getLevelLimitHashMap().get(2));
        // gearCount is the server's key for the number of assist levels.
        awaitSaved("gearCount", 3);
        controller.stop().destroy();
        settings.pause().stop().destroy();
    }

    @Test
    public void aSpeedLimitPickedInMilesIsKeptInKmPerHour() {
        // unit 1 shows miles. The field is static, so finally puts it back to 0 for other tests.
        StaticValueUtils.unit = 1;
        try {
            ActivityController<BleSettingActivity> controller = Robolectric.buildActivity(BleSettingActivity.class).setup();
            controller.get().findViewById(R.id.rl_xiansu).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((NumberPicker) picker.findViewById(R.id.np_first)).setValue(15);
            picker.findViewById(R.id.tv_picker_confirm).performClick();
            // 15 mph is kept as 24 km/h: 15 * 1.609 = 24.1, cut to a whole number.
            assertEquals(24, BluetoothData.settingValue.getSpeedLimit());
            controller.pause();
            // rateLimiting is the server's key for the speed limit, which is saved in km/h as
            // well.
            awaitSaved("rateLimiting", 24);
            controller.stop().destroy();
        } finally {
            StaticValueUtils.unit = 0;
        }
    }

    @Test
    public void aConfirmedControllerTypeStaysWhenAnotherIsTapped() {
        // Marks the controller type as already confirmed. The field is static, so finally clears
        // it.
        SportBleActivity.controllerTypeOk = true;
        try {
            ActivityController<BleSettingActivity> controller = Robolectric.buildActivity(BleSettingActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View apt = controller.get().findViewById(R.id.rb_apt);
            long t = SystemClock.uptimeMillis();
            // A real down and up pair at the button's centre goes through its touch handling,
            // which performClick would skip. The idle before gives the button its size.
            apt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, apt.getWidth() / 2f, apt.getHeight() / 2f, 0));
            apt.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, apt.getWidth() / 2f, apt.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, BluetoothData.settingValue.getControllerProtocolType());
            controller.pause().stop().destroy();
        } finally {
            SportBleActivity.controllerTypeOk = false;
        }
    }

    /** Waits until the server keeps value under key in the bike's settings (asked for as the app asks). */
    private void awaitSaved(String key, float value) {
        // Polls the server's settings for the bike's name until key holds value. A missing data
        // object or key keeps the wait going rather than failing it.
        await(() -> {
            JsonObject data = ServerStandIn.answer("s/device/settings", "{\"name\":\"" + bike.getName() + "\"}").getAsJsonObject("data");
            // Compared as floats, so a stored 15.0 matches 15.
            return data != null && data.has(key) && data.get(key).getAsFloat() == value;
        });
    }
}
