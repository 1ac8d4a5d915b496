/*
 * Drives SportActivity through whole rides in Robolectric, without a bike, on both map types. Each
 * test starts ServerStandIn, starts the activity through `start`, and feeds it GPS fixes through
 * `fix` and `ride`, which move the main looper's clock on between fixes. It then reads the figures
 * from the screen, the end dialog or the server's lists through `post` and `list`. The static
 * fields in StaticValueUtils and HttpMethods are shared by all tests, so setUp and tearDown set
 * them back.
 */
package com.ixreno.lingde.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.SharedPreferencesUtils;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The ride without the bike on both map types (StaticValueUtils.mapType 1 = AMap, 0 = Google),
 * with fixes fed through Android's LocationManager and the server stand-in behind HttpMethods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SportActivityTest {
    /**
     * The exact ARGB value `showsOrange` compares each pixel with; a pixel counts only if all four
     * channels match.
     */
    private static final int ORANGE = 0xFFFF7A1A;
    /**
     * The application's LocationManager, kept so `fix` can feed it and the destroy checks can read
     * its listeners.
     */
    private LocationManager locationManager;
    /**
     * `start` replaces both the controller and the activity, so a test that restarts destroys the
     * previous activity first.
     */
    private ActivityController<SportActivity> controller;
    private SportActivity activity;

    @Before
    public void setUp() {
        ServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity can ask for location updates without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Enabled so fixes simulated on GPS_PROVIDER reach listeners registered for that provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registers an orientation sensor, so the compass listener has a sensor to attach to and
        // `sendSensorEventToListeners` reaches it.
        shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // Statics carried over from other tests: empty token, logged out, and unit 0, under which
        // the figures below are asserted in km and km/h.
        HttpMethods.TOKEN = "";
        StaticValueUtils.isLogin = false;
        StaticValueUtils.unit = 0;
    }

    @After
    public void tearDown() {
        // `start` writes mapType, so it is put back for tests that do not set it.
        StaticValueUtils.mapType = 0;
    }

    private void start(int mapType, Intent intent) {
        StaticValueUtils.mapType = mapType;
        // `setup()` takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(SportActivity.class, intent).setup();
        activity = controller.get();
        // Lets the work the activity posts while starting run before the first fix arrives.
        idle(500);
    }

    /** Moves the clock on at once (no frame by frame drawing meanwhile) and runs what is due. */
    private static void idle(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // Runs every main-looper task whose time has come under the advanced clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One GPS fix, 5 s after the last one, accurate to 5 m. */
    private void fix(double lat, double lng, double altitude, float speed) {
        // The 5 s wait comes first, so consecutive fixes are 5 s apart on the clock that the
        // counter and the averages read.
        idle(5000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        // Stamped after the wait, so each fix carries the advanced clock's time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The location stand-ins listen on the application's LocationManager, the map layers and
        // the Google path on the activity's; Robolectric keeps one per context.
        shadowOf(locationManager).simulateLocation(location);
        LocationManager own = (LocationManager) activity.getSystemService(Application.LOCATION_SERVICE);
        if (own != locationManager) shadowOf(own).simulateLocation(location);
        // Lets the work that listeners post on receiving the fix run.
        idle(10);
    }

    /** Rides north from 31.0,121.0, each fix 0.001 degrees (111 m) and 1 m higher than the last. */
    private void ride(int fixes, float speed) {
        for (int i = 0; i < fixes; i++) {
            // Fix i lies at latitude 31.0 + 0.001·i and altitude 100 + i; ride(12), for example,
            // ends at 31.011 and 111 m after 11 steps of about 111 m.
            fix(31.0 + i * 0.001, 121.0, 100 + i, speed);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so the work it posts has run before the next assertion.
        idle(10);
    }

    private static Bitmap snapshot(Dialog end) {
        // Expects the end dialog's map image to hold a BitmapDrawable; any other drawable fails
        // the cast.
        return ((BitmapDrawable) ((ImageView) end.findViewById(R.id.iv_map_snap)).getDrawable()).getBitmap();
    }

    /**
     * Scans column by column and stops at the first matching pixel; returns false only when no
     * pixel matches.
     */
    private static boolean showsOrange(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == ORANGE) return true;
            }
        }
        return false;
    }

    private static JsonObject post(String path, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(HttpMethods.BASE_URL + path).post(body);
        // Sends the token only when one is set; with TOKEN empty, the request carries no
        // X-Authorization header.
        if (!HttpMethods.TOKEN.isEmpty()) request.header("X-Authorization", HttpMethods.TOKEN);
        // try-with-resources closes the response after its body has been read whole and parsed; a
        // body that is not a JSON object throws.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    private static void login() {
        ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
    }

    private static JsonArray list(String path) throws IOException {
        // Asks for page 0 with rows 0 and returns `data.list`; callers take element 0 as the entry
        // they just saved.
        return post(path, json("{\"page\":0,\"rows\":0}")).getAsJsonObject("data").getAsJsonArray("list");
    }

    @Test
    public void fixesStartTheClockAndFeedTheFiguresOnBothMaps() {
        // AMap first, then Google; each pass starts a fresh activity and destroys it at its end.
        for (int mapType : new int[]{1, 0}) {
            start(mapType, null);
            // Four fixes at 5.5 m/s (19.8 km/h), then one at 8 m/s (28.8 km/h) and 99 m.
            ride(4, 5.5f);
            fix(31.004, 121.0, 99, 8f);
            // The current 28.8 km/h is shown split into a whole part "28" and a tenths part ".8".
            assertEquals("28", text(R.id.tv_speed_big));
            assertEquals(".8", text(R.id.tv_speed_small));
            // 21.6 equals the mean of the five fix speeds, (4 × 19.8 + 28.8) / 5 = 108 / 5.
            assertEquals("21.6", text(R.id.tv_average_value));
            assertEquals("28.8", text(R.id.tv_jisu_value));
            // Four steps of 0.001 degrees, 4 × 111 m ≈ 0.44 km.
            assertEquals("0.44", text(R.id.tv_qixinglicheng_value));
            assertEquals("99", text(R.id.tv_haibai));
            // Four fixes after the first, each about 5.01 s later, bring the counter to about 20
            // s.
            assertTrue("the clock runs from the first fix", text(R.id.sport_counter).startsWith("00:00:2"));
            assertEquals("28.8", text(R.id.map_max_speed));
            // the dial's arc reaches past its left end, which the sweep about its centre shades opaque
            View dash = activity.findViewById(R.id.dash);
            // Draws the dial view into a bitmap of its own size, so single pixels can be read.
            Bitmap dial = Bitmap.createBitmap(dash.getWidth(), dash.getHeight(), Bitmap.Config.ARGB_8888);
            dash.draw(new Canvas(dial));
            // 4 dp in pixels; the pixel checked sits that far in from the left edge, halfway down.
            int arc = (int) (4 * dash.getResources().getDisplayMetrics().density);
            assertEquals(255, Color.alpha(dial.getPixel(arc, dash.getHeight() / 2)));

            // Sends an orientation event with azimuth 90 to the listeners on the activity's
            // SensorManager.
            shadowOf((SensorManager) activity.getSystemService(Application.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[]{90, 0, 0}).build());
            ImageView compass = activity.findViewById(R.id.iv_compass);
            Transformation turned = new Transformation();
            // The animation needs a size before it yields transformations; view and parent are
            // both given 100 × 100.
            compass.getAnimation().initialize(100, 100, 100, 100);
            compass.getAnimation().setStartTime(0);
            // Evaluated 1000 ms after a start time of 0.
            compass.getAnimation().getTransformation(1000, turned);
            float[] m = new float[9];
            turned.getMatrix().getValues(m);
            // In a rotation matrix, MSKEW_Y holds the sine of the angle: a turn by -90° gives -1,
            // so azimuth 90 turns the compass image by -90°.
            assertEquals("sin of the turn by -90 degrees", -1f, m[Matrix.MSKEW_Y], 0.01f);

            // tv_map switches the pager to the map page, index 1.
            click(activity.getWindow().getDecorView(), R.id.tv_map);
            assertEquals(1, activity.pvSport.getCurrentItem());
            click(activity.getWindow().getDecorView(), R.id.iv_back);
            assertEquals("back on the map page goes to the data page", 0, activity.pvSport.getCurrentItem());
            // Taken before destroying, because `fix` fed both this LocationManager and the
            // application's, and both must end with no listeners.
            LocationManager own = (LocationManager) activity.getSystemService(Application.LOCATION_SERVICE);
            controller.pause().stop().destroy();
            assertTrue("nothing listens for fixes once the screen is gone", shadowOf(locationManager).getLocationUpdateListeners().isEmpty()
                    && shadowOf(own).getLocationUpdateListeners().isEmpty());
        }
    }

    /** Saves a route book of three points for the logged-in member; returns it as s/plan/list has it. */
    private static JsonObject saveRouteBook() throws IOException {
        // The track is itself a JSON string sent as a form field, which is why s/plan/list returns
        // it as a string that needs parsing.
        String track = "[{\"lat\":31.0,\"lng\":121.0},{\"lat\":31.01,\"lng\":121.01},{\"lat\":31.02,\"lng\":121.0}]";
        // A multipart form post; its answer is not read.
        post("s/plan/create", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("title", "Lake")
                .addFormDataPart("track", track).addFormDataPart("distance", "2.5").build());
        return list("s/plan/list").get(0).getAsJsonObject();
    }

    @Test
    public void aRouteBookIsImportedWhileRidingOnBothMaps() throws IOException {
        // Logged in first, so the book is created and listed for a member.
        login();
        JsonObject book = saveRouteBook();

        start(1, null);
        click(activity.getWindow().getDecorView(), R.id.bt_import_roadbook);
        // The picker shows once the books are loaded, so the test waits for a showing dialog.
        ServerStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        View ok = picker.findViewById(R.id.bt_ok);
        // Confirming with no book picked gives the daorulushutishi toast, and the picker stays
        // open.
        ok.performClick();
        assertEquals(activity.getString(R.string.daorulushutishi), ShadowToast.getTextOfLatestToast());
        RecyclerView books = picker.findViewById(R.id.rv);
        assertEquals(1, books.getAdapter().getItemCount());
        // Picks the only row, then confirms it.
        books.getChildAt(0).performClick();
        ok.performClick();
        idle(10);
        assertEquals("the route is drawn and the map shown", 1, activity.pvSport.getCurrentItem());

        // A planner hands its route book over in the "daohang" and "model" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class)
                .putExtra("daohang", true).putExtra("model", book.toString());
        for (int mapType : new int[]{1, 0}) {
            // The previous activity is destroyed before each restart with the planner's extras;
            // the test then waits for the map page.
            controller.pause().stop().destroy();
            start(mapType, intent);
            ServerStandIn.await(() -> activity.pvSport.getCurrentItem() == 1);
        }

        // A book of one point on AMap is only marked: there is no route to plan.
        controller.pause().stop().destroy();
        // The model holds a track of one point; because the track is a JSON string inside JSON,
        // its quotes are escaped twice.
        start(1, intent.putExtra("model", "{\"track\":\"[{\\\"lat\\\":31.0,\\\"lng\\\":121.0}]\"}"));
        // With no route to plan, the activity stays on the data page.
        assertEquals(0, activity.pvSport.getCurrentItem());
    }

    /** Rides 1.22 km in 12 fixes, then keeps the clock running to 2:10, and opens the end dialog. */
    private Dialog rideAndEnd() {
        // 11 steps of about 111 m ≈ 1.22 km; the last fix comes about 55 s (11 × 5.01 s) after the
        // first, and 75 s more make about 130 s, or 2:10.
        ride(12, 5.5f);
        idle(75_000);
        click(activity.getWindow().getDecorView(), R.id.bt_end_sport);
        // Gives the end dialog time to be built and shown; `getLatestDialog` returns null if none
        // was.
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void endingARideUploadsItWithItsMapAndAddsTodaysDistance() throws IOException {
        login();
        // Today's stored distance is set to 12.5 under the date key; after the upload it should
        // read 12.5 + 1.22 = 13.72.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), CustomUtil.getDateShort(), 12.5d);
        start(1, null);
        Dialog end = rideAndEnd();
        assertEquals("1.22", ((TextView) end.findViewById(R.id.tv_zonglilicheng)).getText().toString());
        assertTrue(((TextView) end.findViewById(R.id.tv_zongshichang)).getText().toString().startsWith("00:02:1"));
        assertTrue("the track shows on the map image", showsOrange(snapshot(end)));

        // Confirming uploads the ride; the activity finishes when the upload is done.
        end.findViewById(R.id.queding).performClick();
        ServerStandIn.await(() -> activity.isFinishing());
        assertEquals(13.72, (Double) SharedPreferencesUtils.getParam(activity, CustomUtil.getDateShort(), 0d), 0.01);
        JsonObject ride = list("s/cycling/history").get(0).getAsJsonObject();
        assertEquals(1.22, ride.get("distance").getAsDouble(), 0.01);
        assertTrue(ride.get("duration").getAsInt() >= 130);
        // The highest fix speed, 5.5 m/s × 3.6 = 19.8 km/h.
        assertEquals(19.8, ride.get("maxSpeed").getAsDouble(), 0.01);
        // Altitudes run from 100 to 111 m, a difference of 11.
        assertEquals(11, ride.get("elevationDrop").getAsInt());
        assertTrue("from the 4th rise on the ride goes uphill", ride.get("upslopeDistance").getAsDouble() > 0.8);
        assertNotNull(ride.get("logo"));

        // Not logged in, finishing asks for a login first; logged in there, the ride is saved.
        HttpMethods.TOKEN = "";
        StaticValueUtils.isLogin = false;
        start(1, null);
        rideAndEnd().findViewById(R.id.queding).performClick();
        // Without a login, confirming starts LoginActivity instead of uploading.
        Intent loginIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login();
        // Returns RESULT_OK to the activity as if it came from LoginActivity, after `login()` has
        // signed up again; the activity then uploads and finishes.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);
        ServerStandIn.await(() -> activity.isFinishing());
        assertEquals(1, list("s/cycling/history").size());
    }

    @Test
    public void aRideIsSavedAsARouteBookWithATitle() throws IOException {
        login();
        // Map type 0, the Google path.
        start(0, null);
        Dialog end = rideAndEnd();
        assertTrue("the track shows on the map image", showsOrange(snapshot(end)));
        end.findViewById(R.id.baocunlushu).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        // Saving with an empty title only shows the biaotibunengweikong toast.
        title.findViewById(R.id.bt_save).performClick();
        assertEquals(activity.getString(R.string.biaotibunengweikong), ShadowToast.getTextOfLatestToast());
        ((TextView) title.findViewById(R.id.et_title)).setText("Morning ride");
        title.findViewById(R.id.bt_save).performClick();
        // Waits for the save_success toast, the sign that the book was created.
        ServerStandIn.await(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject book = list("s/plan/list").get(0).getAsJsonObject();
        assertEquals("Morning ride", book.get("title").getAsString());
        // The track keeps one point per fix: 12.
        assertEquals(12, JsonParser.parseString(book.get("track").getAsString()).getAsJsonArray().size());
    }
}
