package com.ixreno.lingde.ui;

import static com.ixreno.lingde.http.ServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.stubbike.StandInBike;
import com.ixreno.lingde.ui.act.BlePasSettingActivity;
import com.ixreno.lingde.ui.act.BleSettingActivity;
import com.ixreno.lingde.ui.act.DevicesActivity;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The bike's settings screens: a value picked there goes into BluetoothData.settingValue and, when
 * the screen pauses, to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BikeSettingsTest {

    private StandInBike bike;

    @Before
    public void connectSignedIn() {
        bike = StandInBike.reset();
        ClientManager.resetData();
        ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView available = devices.findViewById(R.id.lv_keyong);
        available.getAdapter().getView(0, null, available).findViewById(R.id.tv_lianjie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("707650");
        dialog.findViewById(R.id.tv_connect).performClick();
        await(() -> ClientManager.getmDevice() != null && ClientManager.getmDevice().getDeviceId() != null);
    }

    @After
    public void tearDown() {
        StandInBike.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ClientManager.resetData();
        StaticValueUtils.isLogin = false;
        HttpMethods.TOKEN = "";
    }

    @Test
    public void aChangedCurrentLimitReachesSettingValueAndTheServer() {
        ActivityController<BleSettingActivity> controller = Robolectric.buildActivity(BleSettingActivity.class).setup();
        BleSettingActivity settings = controller.get();
        TextView value = settings.findViewById(R.id.tv_xianliuzhi_value);
        assertEquals("15.0 A", value.getText().toString());
        settings.findViewById(R.id.rl_xianliuzhi).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_first)).setValue(12);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
        assertEquals("12.0 A", value.getText().toString());
        assertEquals(12f, BluetoothData.settingValue.getCurrentLimit(), 0.001f);

        controller.pause();
        await(() -> {
            JsonObject saved = savedSettings(bike.getName());
            return saved != null && saved.has("batteryMinCurrent")
                    && saved.get("batteryMinCurrent").getAsFloat() == 12f;
        });
        controller.stop().destroy();
    }

    @Test
    public void theAssistLevelsPickedReachSettingValueAndTheServer() {
        ActivityController<BleSettingActivity> settings = Robolectric.buildActivity(BleSettingActivity.class).setup();
        settings.get().findViewById(R.id.rl_pas).performClick();
        ActivityController<BlePasSettingActivity> controller = Robolectric.buildActivity(BlePasSettingActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        BlePasSettingActivity pas = controller.get();
        pas.findViewById(R.id.ll_pas_3).performClick();
        assertEquals(View.VISIBLE, pas.findViewById(R.id.iv_gou_3).getVisibility());
        assertEquals(View.INVISIBLE, pas.findViewById(R.id.iv_gou_4).getVisibility());

        controller.pause();
        assertEquals(3, BluetoothData.settingValue.getTotalPasLevels());
        assertEquals(Integer.valueOf(78), BluetoothData.settingValue.getLevelLimitHashMap().get(2));
        await(() -> {
            JsonObject saved = savedSettings(bike.getName());
            return saved != null && saved.has("gearCount") && saved.get("gearCount").getAsInt() == 3;
        });
        controller.stop().destroy();
        settings.pause().stop().destroy();
    }

    /** The bike's settings as the server keeps them, asked for as the app asks. */
    private static JsonObject savedSettings(String name) {
        Request request = new Request.Builder().url(HttpMethods.BASE_URL + "s/device/settings")
                .header("X-Authorization", HttpMethods.TOKEN)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"name\":\"" + name + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject result = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return result.get("data").isJsonObject() ? result.getAsJsonObject("data") : null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
