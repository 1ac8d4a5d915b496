/*
 * Drives SportBleActivity against StandInBike, a Bluetooth bike reached through ClientManager's
 * client, and against ServerStandIn. setUp connects to the bike and stores the service,
 * characteristic and Device that the activity reads; tearDown disconnects and clears them, so
 * every test starts from a fresh connection. Tests read the dashboard, change the bike's rider
 * speed, move the main looper's clock on, and reach into private activity fields by reflection
 * through `getField` and `setField`. Fixes reach both LocationManagers through `fix`, and server
 * answers are read directly through `post`.
 */
package com.ixreno.lingde.ui.act;

import static com.ixreno.lingde.http.ServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattService;
import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.model.Device;
import com.ixreno.lingde.stubbike.StandInBike;
import com.ixreno.lingde.ui.view.BatteryProgressView;
import com.ixreno.lingde.utils.Constant;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Rides with the stand-in bike (stubs/) on SportBleActivity: the dashboard fed by the bike, the
 * settings file the module names, and the end of the ride against the server stand-in. Fixes are
 * fed through LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
// Only in native graphics mode is the activity's window shown, so that its Chronometer ticks.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SportBleActivityTest {
    /**
     * Set again by `StandInBike.reset()` before each test; its address and name end up on the
     * uploaded ride.
     */
    private StandInBike bike;
    private LocationManager locationManager;
    private ActivityController<SportBleActivity> controller;
    private SportBleActivity activity;

    @Before
    public void setUp() {
        ServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StaticValueUtils.isLogin = false;
        StaticValueUtils.unit = 0;
        // Resets the bike, then idles so the work the reset posts has run before connecting.
        bike = StandInBike.reset();
        idle();
        // Connected as DevicesActivity leaves it: the bike's service and characteristic, its
        // settings.
        BluetoothData.settingValue = CustomUtil.defaultValue();
        // On connecting, the callback looks through the bike's services and stores the one
        // matching UUID_SERVICE together with its first characteristic.
        ClientManager.getClient().connect(bike.getAddress(), new BleConnectOptions.Builder().build(),
                (code, profile) -> {
                    for (BleGattService service : profile.getServices()) {
                        if (service.getUUID().equals(Constant.UUID_SERVICE)) {
                            ClientManager.setmService(service);
                            ClientManager.setmCharacter(service.getCharacters().get(0));
                        }
                    }
                });
        // The activity needs the characteristic, so setUp waits until the connect callback has
        // stored it.
        await(() -> ClientManager.getmCharacter() != null);
        Device device = new Device();
        device.setName(bike.getName());
        device.setMac(bike.getAddress());
        // The id "7" is later expected as deviceId 7 on the uploaded ride.
        device.setDeviceId("7");
        ClientManager.setmDevice(device);
    }

    @After
    public void tearDown() {
        // Destroyed only if still alive, because some tests destroy the activity themselves.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Disconnects, runs what the disconnect posts, then clears ClientManager's stored
        // connection data.
        ClientManager.getClient().disconnect(bike.getAddress());
        idle();
        ClientManager.resetData();
        StaticValueUtils.isLogin = false;
        StaticValueUtils.mapType = 0;
        HttpMethods.TOKEN = "";
    }

    private void start(int mapType) {
        StaticValueUtils.mapType = mapType;
        // No intent and no idle here: each test waits for what it needs with `await`.
        controller = Robolectric.buildActivity(SportBleActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void ridesWithTheBike() {
        start(0);
        TextView speed = activity.findViewById(R.id.tv_speed_big);
        TextView pas = activity.findViewById(R.id.tv_pas);
        // Level 1 of the default settings: the motor adds to the rider's 12 km/h.
        await(() -> number(speed) > 12);
        // Kept as the level-1 speed, to compare the level-2 speed against it.
        int levelOne = number(speed);
        BatteryProgressView battery = activity.findViewById(R.id.pv_battery);
        // The bike reports a battery level of 80, shown both as the progress bar and as text.
        await(() -> battery.getProgress() == 80);
        assertEquals("80%", text(R.id.tv_battery_percent));
        assertTrue(text(R.id.tv_battery_distance).endsWith("km"));
        // The highest speed climbs to at least the level-1 speed.
        await(() -> Float.parseFloat(text(R.id.tv_jisu_value)) >= levelOne);
        await(() -> !text(R.id.tv_qixinglicheng_value).equals("0.00"));

        // pas_jia raises the assist level from 1 to 2, and the speed rises above the level-1
        // speed.
        activity.findViewById(R.id.pas_jia).performClick();
        assertEquals("2", pas.getText().toString());
        await(() -> number(speed) > levelOne);
        // Two presses of pas_jian bring the level to 0, and the speed falls back to the rider's
        // own 12.
        activity.findViewById(R.id.pas_jian).performClick();
        activity.findViewById(R.id.pas_jian).performClick();
        assertEquals("0", pas.getText().toString());
        await(() -> number(speed) == 12);

        activity.findViewById(R.id.ll_light).performClick();
        await(() -> bike.isLightOn());

        // Walk assist: held for two seconds, the bike walks at 6 km/h until let go.
        View walk = activity.findViewById(R.id.ll_tuixing);
        // Pressed down, then held for two seconds of looper time before the speed should read 6.
        walk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> number(speed) == 6);
        walk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> number(speed) == 12);

        // The timer runs with the ride; the fixes give the altitude and the track.
        long seconds = CustomUtil.getSeconds(text(R.id.map_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(seconds + 3, CustomUtil.getSeconds(text(R.id.map_time)));
        fix(31.2304, 121.4737, 12);
        fix(31.2310, 121.4740, 17);
        // The altitude of the last fix, 17, shows on both the data page and the map page.
        await(() -> text(R.id.tv_haiba).equals("17") && text(R.id.map_haiba).equals("17"));

        // Standing still long enough pauses the ride and switches the bike off; the button resumes
        // the ride, its distance going on.
        bike.setRiderSpeed(0);
        await(() -> number(speed) == 0);
        float ridden = Float.parseFloat(text(R.id.tv_qixinglicheng_value));
        // Sets autoPauseFlag directly, then waits for the end button's text to turn to jixu, which
        // shows the ride is paused.
        setField("autoPauseFlag", 599);
        await(() -> text(R.id.tv_end_text).equals(activity.getString(R.string.jixu)));
        idle();
        bike.setRiderSpeed(12);
        // Pressed while paused, the button resumes the ride, and its text turns back to end.
        activity.findViewById(R.id.ll_sport_end).performClick();
        assertEquals(activity.getString(R.string.end), text(R.id.tv_end_text));
        await(() -> number(speed) == 12);
        assertTrue(Float.parseFloat(text(R.id.tv_qixinglicheng_value)) >= ridden);

        // Paused again four minutes on, the ride ends five minutes after that pause, not the
        // first, and its end is confirmed once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        bike.setRiderSpeed(0);
        await(() -> number(speed) == 0);
        setField("autoPauseFlag", 599);
        await(() -> text(R.id.tv_end_text).equals(activity.getString(R.string.jixu)));
        idle();
        // Two minutes after the second pause, no dialog has been shown in this test at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Four more minutes, six in all since the second pause, bring up the end dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Dialog end = ShadowDialog.getLatestDialog();
        end.findViewById(R.id.queding).performClick();
        idle();
        // After the confirm, the latest dialog is still the same one, so no second end dialog
        // opened.
        assertEquals(end, ShadowDialog.getLatestDialog());

        // Gone, the screen leaves nothing listening for fixes.
        LocationManager own = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        controller.pause().stop().destroy();
        // Checked on the activity's own LocationManager, the one `fix` feeds besides the
        // application's.
        assertTrue(shadowOf(own).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void moduleCodeLoadsItsSettingsFile() throws Exception {
        // The module code is set before start, so the activity loads the settings file that goes
        // with it.
        bike.setSettingsCode("LD0001");
        start(1);
        // Waits on the full-battery voltage as the sign that the file has loaded, then checks the
        // file's other values.
        await(() -> BluetoothData.settingValue.getBatteryVoltage100() == 42.0f);
        assertEquals(31.5f, BluetoothData.settingValue.getBatteryVoltage0(), 0);
        assertEquals(5, BluetoothData.settingValue.getPasLevels());
        assertEquals(2, BluetoothData.settingValue.getStartupAcceleration());
        assertEquals(20, (int) BluetoothData.settingValue.getLevelLimitHashMap().get(1));
    }

    @Test
    public void endsAndSavesTheRide() throws Exception {
        // Signs up and marks the app logged in, so the ride and the route book are saved to the
        // server.
        ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
        start(1);
        TextView speed = activity.findViewById(R.id.tv_speed_big);
        await(() -> number(speed) > 0);
        fix(31.2304, 121.4737, 12);
        fix(31.2310, 121.4740, 17);
        fix(31.2330, 121.4760, 20);

        // ll_xingneng opens BleSettingActivity.
        activity.findViewById(R.id.ll_xingneng).performClick();
        assertEquals(BleSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Saved as a route book from the end dialog.
        activity.findViewById(R.id.ll_sport_end).performClick();
        idle();
        Dialog end = ShadowDialog.getLatestDialog();
        end.findViewById(R.id.baocunlushu).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.et_title)).setText("Evening loop");
        title.findViewById(R.id.bt_save).performClick();
        // Waits until the server lists one route book.
        await(() -> post("s/plan/list", "{\"page\":0,\"rows\":0}").getAsJsonArray("list").size() == 1);
        // iv_back closes the end dialog, and the ride goes on.
        end.findViewById(R.id.iv_back).performClick();

        // Imported again: the picker lists it, the route is planned on the map.
        activity.findViewById(R.id.ll_import_routebook).performClick();
        // Waits for a dialog other than the title dialog, which is still the latest until the
        // picker shows.
        await(() -> ShadowDialog.getLatestDialog() != title && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rv = picker.findViewById(R.id.rv);
        rv.getChildAt(0).performClick();
        picker.findViewById(R.id.bt_ok).performClick();
        // mDriveRouteResult turns non-null once the route has been planned.
        await(() -> getField("mDriveRouteResult") != null);

        // Two minutes and a kilometre (the trip the bike's frames add up to, set at once rather
        // than ridden for half a minute at top speed), then saved with the bike.
        setField("mileage", 1.2f);
        // 125 s of looper time, just over two minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        activity.findViewById(R.id.ll_sport_end).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        await(() -> activity.isFinishing());
        JsonObject ride = post("s/cycling/history", "{\"page\":0,\"rows\":0}")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        // Device address, name and id come from the Device set in setUp.
        assertEquals(bike.getAddress(), ride.get("deviceMac").getAsString());
        assertEquals(bike.getName(), ride.get("deviceName").getAsString());
        assertEquals(7, ride.get("deviceId").getAsInt());
        assertTrue(ride.get("distance").getAsDouble() >= 1);

        // Followed from the AMap planner: the book in its "daohang" and "model" extras is drawn.
        controller.pause().stop().destroy();
        // The book saved earlier in this test, the only one listed.
        JsonObject book = post("s/plan/list", "{\"page\":0,\"rows\":0}").getAsJsonArray("list").get(0).getAsJsonObject();
        controller = Robolectric.buildActivity(SportBleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SportBleActivity.class).putExtra("daohang", true).putExtra("model", book.toString())).setup();
        activity = controller.get();
        await(() -> getField("mDriveRouteResult") != null);
        // One marker for each of the book's three points, taken from the three fixes.
        assertEquals(3, ((List<?>) getField("markersGaode")).size());

        // A book of one point is only marked: there is no route to plan.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SportBleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SportBleActivity.class).putExtra("daohang", true).putExtra("model", "{\"track\":\"[{\\\"lat\\\":31.0,\\\"lng\\\":121.0}]\"}")).setup();
        activity = controller.get();
        // A single point gets a single marker and no planned route.
        assertEquals(1, ((List<?>) getField("markersGaode")).size());
    }

    private void fix(double lat, double lng, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(altitude);
        location.setAccuracy(5);
        location.setSpeed(3);
        // The 4 s wait comes before the time stamps, so fixes are 4 s apart and carry the advanced
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The AMap stand-in listens on the application's LocationManager, the Google path on the
        // activity's.
        shadowOf(locationManager).simulateLocation(location);
        LocationManager own = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (own != locationManager) shadowOf(own).simulateLocation(location);
        idle();
    }

    private JsonObject post(String path, String json) {
        // Asks ServerStandIn directly, with no HTTP request, and returns the answer's `data`
        // object.
        return ServerStandIn.answer(path, json).getAsJsonObject("data");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int number(TextView view) {
        // Throws if the text is not a plain integer.
        return Integer.parseInt(view.getText().toString());
    }

    private Object getField(String name) {
        try {
            // Reads declared private fields of SportBleActivity; a missing name or a failed access
            // becomes an AssertionError, which fails the test with its cause.
            Field f = SportBleActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void setField(String name, Object value) {
        try {
            Field f = SportBleActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(activity, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
