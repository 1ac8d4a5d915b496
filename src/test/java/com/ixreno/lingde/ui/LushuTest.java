/*
 * Robolectric tests for route books: the two planners, AddLuShuActivity and
 * AddLuShuActivityGoogle, LushuFragment's lists, and the server calls behind them through
 * HttpMethods and ServerStandIn. setUp grants fine and coarse location, enables the GPS provider,
 * signs up and sets the static AddLuShuActivity.resetIndex back to -1; tearDown sets
 * StaticValueUtils.mapType back to 0. Planners are opened with a "current" extra of "add" or
 * "onlyRead" and, for a saved book, a "model" extra holding the book as JSON. Books are saved and
 * listed directly through HttpMethods with a Listener that records onNext. Every wait goes through
 * await, which moves the clock and runs the main looper on each poll, and planner results reach
 * the list's host by hand through receiveResult.
 */
package com.ixreno.lingde.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.http.entity.LushuAddResponse;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.model.Device;
import com.ixreno.lingde.ui.act.AddLuShuActivity;
import com.ixreno.lingde.ui.act.AddLuShuActivityGoogle;
import com.ixreno.lingde.ui.act.DevicesActivity;
import com.ixreno.lingde.ui.act.SportActivity;
import com.ixreno.lingde.ui.act.SportBleActivity;
import com.ixreno.lingde.ui.fragment.LushuFragment;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Route books: planning and saving on each map, viewing, editing, deleting and navigating a saved
 * book, and the official and own lists, through the map stand-ins and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LushuTest {
    /** Tiananmen Square and the Palace Museum in the places file of the map stand-ins. */
    private static final double LAT = 39.9055, LNG = 116.3976;
    /**
     * Two points as the track field's JSON: the first at LAT/LNG with address A, the second
     * further north with address B; read-only planners list one row per point.
     */
    private static final String TRACK = "[{\"lat\":39.9055,\"lng\":116.3976,\"address\":\"A\"},"
            + "{\"lat\":39.9163,\"lng\":116.3972,\"address\":\"B\"}]";

    /**
     * The test application, set in setUp; used as the context for each ProgressSubscriber and for
     * intents.
     */
    private Application app;

    /** Records what the listener got. */
    private static class Listener<T> implements SubscriberOnNextListener<T> {
        /**
         * Stays null until onNext, so waits poll for non-null; a token timeout is ignored and
         * leaves it null.
         */
        T value;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onTokenTimeout(TokenException e) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permissions and the GPS provider are set before any planner opens and asks for
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServerStandIn.signUp();
        // resetIndex is static and outlives a planner, so it is set back to -1 here rather than
        // left over from the last test.
        AddLuShuActivity.resetIndex = -1;
    }

    @After
    public void tearDown() {
        StaticValueUtils.mapType = 0;
    }

    /** The member's own route books (type 0) or the official ones (type 1), newest first. */
    private List<LushuListResponse.LushuModel> books(int type) {
        Listener<LushuListResponse> list = new Listener<>();
        // The JSON asks for page 0 with rows 0 and the given type; the listener's value is waited
        // for and its list returned as is.
        HttpMethods.getInstance().getLushuList(new ProgressSubscriber<>(list, app, false),
                RequestBody.create(MediaType.parse("application/json"), "{\"page\":0,\"rows\":0,\"type\":" + type + "}"));
        await(() -> list.value != null);
        return list.value.getList();
    }

    /** A route book of the member's, as a planner saves it. */
    private LushuListResponse.LushuModel saveBook(String title) {
        return saveBook(title, TRACK);
    }

    private LushuListResponse.LushuModel saveBook(String title, String track) {
        // Sends the multipart fields a planner sends, with a three-byte image and the given title
        // and track.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "map.jpg", RequestBody.create(MediaType.parse("image/jpg"), new byte[]{1, 2, 3}))
                .addFormDataPart("destination", "B").addFormDataPart("distance", "1.2").addFormDataPart("origin", "A")
                .addFormDataPart("remark", "").addFormDataPart("title", title).addFormDataPart("track", track).build();
        Listener<LushuAddResponse> added = new Listener<>();
        HttpMethods.getInstance().addLushu(new ProgressSubscriber<>(added, app, false), body);
        await(() -> added.value != null);
        // The add response is only waited on; the saved book is taken as the first of the member's
        // own list, which is correct only while that list is newest first.
        return books(0).get(0);
    }

    /** Runs the main looper, the clock moving on 20 ms a turn, until done holds (at most 10 s). */
    private static void await(BooleanSupplier done) {
        // The idle inside the condition is needed: each poll moves the clock 20 ms and runs due
        // looper work, so delayed posts and server callbacks can progress while the test waits,
        // where a bare poll would leave them queued.
        ServerStandIn.await(() -> {
            idle(20);
            return done.getAsBoolean();
        });
    }

    /** Clicks and lets the main looper run, which also lets ButterKnife take the next click. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on and runs what is due. */
    private static void idle(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix, to the application's LocationManager (AMap) and the activity's (Google). */
    private static void fix(Activity activity, double lat, double lng) {
        // The clock first moves 5 s on before the fix is built.
        idle(5000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix claims 5 m accuracy and carries current wall-clock and elapsed-realtime stamps.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager app = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationManager own = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).simulateLocation(location);
        // When the activity's manager is the same object as the application's, the fix is not sent
        // twice.
        if (own != app) {
            shadowOf(own).simulateLocation(location);
        }
        // A further second of clock lets the planner act on the fix.
        idle(1000);
    }

    private static <T extends Activity> T open(Class<T> type, String current, String model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("current", current);
        if (model != null) {
            intent.putExtra("model", model);
        }
        // As the tests use it, "current" is "add" for a new book or "onlyRead" with the book
        // passed in "model".
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the title into the title dialog and saves. */
    private static void saveTitled(String title) {
        // Waits until the latest dialog is showing and holds et_title, so an earlier dialog is
        // never typed into.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText(title);
        click(dialog.findViewById(R.id.bt_save));
    }

    private static void clickRow(ListView lv, int row, int id) {
        // Scrolls the row into view first; the child index is the row minus the first visible
        // position, so row 2 with rows 1 to 3 shown is child 1.
        lv.setSelection(row);
        await(() -> row >= lv.getFirstVisiblePosition() && row <= lv.getLastVisiblePosition());
        click(lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(id));
    }

    private static void clickPopup(int id) {
        // The popup is the one iv_genduo opened last, read from the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(id));
    }

    @Test
    public void planOnAmapFromTheLocationAddSearchDeleteAndSave() {
        // mapType is set just before the planner opens; tearDown sets it back to 0.
        StaticValueUtils.mapType = 1;
        AddLuShuActivity a = open(AddLuShuActivity.class, "add", null);
        // The fix becomes the first point.
        fix(a, LAT, LNG);
        // The start point's info window gets its address from the regeo web service.
        await(() -> a.findViewById(R.id.tv_des) != null && text(a, R.id.tv_des).contains("Dongchang"));
        // Adds a second point at the first one's place, with the same address text.
        click(a.findViewById(R.id.iv_add));
        await(() -> text(a, R.id.tv_des).contains("Dongchang"));
        ((EditText) a.findViewById(R.id.actv)).setText("Palace Museum");
        // Searching the typed name moves the current point to the place found, and its address
        // text then shows.
        click(a.findViewById(R.id.iv_search));
        await(() -> text(a, R.id.tv_des).contains("Jingshan"));
        // A third point, deleted again from the list.
        click(a.findViewById(R.id.iv_add));
        ListView lv = a.findViewById(R.id.lv_lushu);
        await(() -> lv.getAdapter().getCount() == 3 && text(a, R.id.tv_des).contains("Jingshan"));
        // scrolled down and back, the rows show their own points' addresses
        for (int row : new int[]{2, 0, 1}) {
            // Rows are visited out of order, 2, 0 then 1, so row views are rebound after
            // scrolling; each must show its own point's text, the start's for row 0 and the
            // searched place's for the others.
            lv.setSelection(row);
            await(() -> row >= lv.getFirstVisiblePosition() && row <= lv.getLastVisiblePosition());
            String shown = ((TextView) lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.tv_desc)).getText().toString();
            assertTrue(shown, shown.contains(row == 0 ? "Dongchang" : "Jingshan"));
        }
        // Deleting row 2 leaves the two points that get saved.
        clickRow(lv, 2, R.id.ll_delete);
        assertEquals(2, lv.getAdapter().getCount());

        click(a.findViewById(R.id.iv_save));
        saveTitled("Palace ride");
        await(a::isFinishing);
        // The saved book is read back from the server: its title, a positive distance, a logo, and
        // a track of two points whose addresses match the map texts.
        LushuListResponse.LushuModel book = books(0).get(0);
        assertEquals("Palace ride", book.getTitle());
        assertTrue(book.getDistance() > 0);
        assertNotNull(book.getLogo());
        List<com.ixreno.lingde.been.Location> track = new Gson().fromJson(book.getTrack(),
                new TypeToken<List<com.ixreno.lingde.been.Location>>() {}.getType());
        assertEquals(2, track.size());
        assertTrue(track.get(0).getAddress(), track.get(0).getAddress().contains("Dongchang"));
        assertTrue(track.get(1).getAddress(), track.get(1).getAddress().contains("Jingshan"));
    }

    @Test
    public void planOnGoogleFromTheLocationAddMoveAndSave() {
        StaticValueUtils.mapType = 0;
        AddLuShuActivityGoogle g = open(AddLuShuActivityGoogle.class, "add", null);
        fix(g, LAT, LNG);
        // The camera goes to the fix; the address under it comes from the geocode web service.
        await(() -> text(g, R.id.tv_des).contains("Dongchang"));
        // The first add takes the point under the camera, after which the camera moves on.
        click(g.findViewById(R.id.iv_add));
        // The camera moved on from the point: wait for the address under it.
        await(() -> g.findViewById(R.id.iv_add).isClickable());
        click(g.findViewById(R.id.iv_add));
        // Moves the second point to the start's place, then to the Palace Museum.
        ListView lv = g.findViewById(R.id.lv_lushu);
        // ll_reset on row 1 starts moving that point, so the search below moves it instead of
        // adding a new one.
        clickRow(lv, 1, R.id.ll_reset);
        ((EditText) g.findViewById(R.id.actv)).setText("Palace Museum");
        // The search waits until the Google planner holds autocomplete predictions for the typed
        // text.
        await(() -> g.autocompletePredictions != null);
        click(g.findViewById(R.id.iv_search));
        // Row 1's description now holds the searched place's text.
        await(() -> ((com.ixreno.lingde.ui.adapter.LushuListGoogleAdapter) lv.getAdapter()).getItem(1).des.contains("Jingshan"));
        // The search ended the move: the next add is a new point.
        await(() -> g.findViewById(R.id.iv_add).isClickable());
        click(g.findViewById(R.id.iv_add));
        // Three rows: the fix's point, the moved one and the new one.
        assertEquals(3, lv.getAdapter().getCount());

        click(g.findViewById(R.id.iv_save));
        saveTitled("Google ride");
        await(g::isFinishing);
        LushuListResponse.LushuModel book = books(0).get(0);
        assertEquals("Google ride", book.getTitle());
        assertTrue(book.getDistance() > 0);
        // The saved track keeps the moved point's address text.
        assertTrue(book.getTrack(), book.getTrack().contains("Jingshan"));
    }

    @Test
    public void theAmapPlannerTakesATouchBeforeTheFixAndAMoveAfterTheMovedPointIsDeleted() {
        // Opened without setting mapType, so it runs with the 0 that tearDown leaves.
        AddLuShuActivity a = open(AddLuShuActivity.class, "add", null);
        View map = a.findViewById(R.id.mapview);
        long t = SystemClock.uptimeMillis();
        // A tap on the middle of the map, down and up 50 ms apart, arrives before any fix.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        fix(a, LAT, LNG);
        await(() -> a.findViewById(R.id.iv_add) != null);
        click(a.findViewById(R.id.iv_add));
        ListView lv = a.findViewById(R.id.lv_lushu);
        await(() -> lv.getAdapter().getCount() == 2);
        // Row 1 is set moving and then deleted while it moves; the item click on row 0 and its
        // reset must then work on the one point left.
        clickRow(lv, 1, R.id.ll_reset);
        clickRow(lv, 1, R.id.ll_delete);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        clickRow(lv, 0, R.id.ll_reset);
        assertEquals(1, lv.getAdapter().getCount());
        // A point left while it was being moved is not taken for one in the next planner.
        click(a.findViewById(R.id.iv_add));
        await(() -> lv.getAdapter().getCount() == 2);
        // The new second point is set moving, and the planner is left through iv_back with the
        // move still open.
        clickRow(lv, 1, R.id.ll_reset);
        click(a.findViewById(R.id.iv_back));
        AddLuShuActivity next = open(AddLuShuActivity.class, "add", null);
        fix(next, LAT, LNG);
        ListView nextLv = next.findViewById(R.id.lv_lushu);
        // The next planner starts with only its fix's point, and row 0 can be set moving again.
        await(() -> nextLv.getAdapter().getCount() == 1);
        clickRow(nextLv, 0, R.id.ll_reset);
    }

    @Test
    public void editingALongTrackKeepsItsPointsOnEitherMap() {
        StringBuilder track = new StringBuilder("[");
        // Twelve points one thousandth of a degree apart in latitude, from LAT to LAT + 0.011,
        // with no addresses.
        for (int i = 0; i < 12; i++) {
            track.append(i == 0 ? "" : ",").append("{\"lat\":").append(LAT + i * 0.001).append(",\"lng\":").append(LNG).append("}");
        }
        // Each map saves its own "Ridden" book, opens it read-only, switches to editing and saves
        // it as "Edited".
        for (Class<? extends Activity> type : Arrays.asList(AddLuShuActivity.class, AddLuShuActivityGoogle.class)) {
            Activity planner = open(type, "onlyRead", new Gson().toJson(saveBook("Ridden", track + "]")));
            ListView lv = planner.findViewById(R.id.lv_lushu);
            // The list shows two rows for the twelve-point track, and row 1 must have its address
            // text before editing starts.
            await(() -> lv.getAdapter().getCount() == 2
                    && !((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_desc)).getText().toString().isEmpty());
            // iv_genduo opens the popup whose tv_xiugai switches the read-only planner to editing.
            click(planner.findViewById(R.id.iv_genduo));
            clickPopup(R.id.tv_xiugai);
            click(planner.findViewById(R.id.iv_save));
            saveTitled("Edited");
            await(planner::isFinishing);
        }
        // Both saved books must come back titled "Edited" with all twelve points, so saving from a
        // two-row list keeps the full track.
        for (LushuListResponse.LushuModel book : books(0)) {
            assertEquals("Edited", book.getTitle());
            assertEquals(12, new Gson().<List<com.ixreno.lingde.been.Location>>fromJson(book.getTrack(),
                    new TypeToken<List<com.ixreno.lingde.been.Location>>() {}.getType()).size());
        }
    }

    @Test
    public void aClosedGooglePlannerStopsItsLocationUpdates() {
        ActivityController<AddLuShuActivityGoogle> planner = Robolectric.buildActivity(AddLuShuActivityGoogle.class,
                new Intent(app, AddLuShuActivityGoogle.class).putExtra("current", "add")).setup();
        // After setup and 100 ms of clock, the planner has two location listeners on the
        // activity's manager.
        idle(100);
        LocationManager manager = (LocationManager) planner.get().getSystemService(Context.LOCATION_SERVICE);
        assertEquals(2, plannersListeners(manager));
        planner.pause().stop().destroy();
        // Closing the planner removes both listeners.
        assertEquals(0, plannersListeners(manager));
    }

    private static long plannersListeners(LocationManager manager) {
        // Counts listeners whose class name starts with the planner's class name, which includes
        // its nested and anonymous classes and excludes listeners of other owners.
        return shadowOf(manager).getLocationUpdateListeners().stream()
                .filter(l -> l.getClass().getName().startsWith(AddLuShuActivityGoogle.class.getName())).count();
    }

    @Test
    public void viewShowsTheSavedRouteReadOnly() {
        LushuListResponse.LushuModel book = saveBook("Seen");
        // Opened read-only on the saved book, with mapType at 0.
        AddLuShuActivity a = open(AddLuShuActivity.class, "onlyRead", new Gson().toJson(book));
        assertEquals("Seen", text(a, R.id.title));
        // Read-only shows navigate and hides save.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_daohang).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_save).getVisibility());
        // The route through the saved points is planned and its length shown.
        await(() -> !text(a, R.id.tv_distance).equals("0.00"));
        // Two rows, one per point of TRACK.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_lushu)).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheBookAndReturnsIt() {
        LushuListResponse.LushuModel book = saveBook("Gone");
        StaticValueUtils.mapType = 1;
        // Delete is checked on AddLuShuActivity with mapType 1.
        AddLuShuActivity a = open(AddLuShuActivity.class, "onlyRead", new Gson().toJson(book));
        click(a.findViewById(R.id.iv_genduo));
        clickPopup(R.id.tv_shanchu);
        await(a::isFinishing);
        // The planner finishes with result code 2 and the deleted book as JSON under deleteBeen;
        // the member's list on the server is then empty.
        assertEquals(2, shadowOf(a).getResultCode());
        LushuListResponse.LushuModel deleted = new Gson().fromJson(
                shadowOf(a).getResultIntent().getStringExtra("deleteBeen"), LushuListResponse.LushuModel.class);
        assertEquals(book.getId(), deleted.getId());
        assertTrue(books(0).isEmpty());
    }

    @Test
    public void navigateWithTheBikeOrOfferTheRideOrTheDevices() {
        LushuListResponse.LushuModel book = saveBook("Ride");
        AddLuShuActivity a = open(AddLuShuActivity.class, "onlyRead", new Gson().toJson(book));
        // With no connected device, navigate asks first; tv_cancel starts SportActivity with
        // daohang true and the book as model.
        click(a.findViewById(R.id.iv_daohang));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        Intent ride = shadowOf(a).getNextStartedActivity();
        assertEquals(SportActivity.class.getName(), ride.getComponent().getClassName());
        assertTrue(ride.getBooleanExtra("daohang", false));
        assertEquals(book.getId(), new Gson().fromJson(ride.getStringExtra("model"), LushuListResponse.LushuModel.class).getId());

        // tv_connect in the same dialog goes to DevicesActivity instead.
        click(a.findViewById(R.id.iv_daohang));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_connect));
        assertEquals(DevicesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With a connected bike the ride starts with it.
        ClientManager.setmDevice(new Device());
        // ClientManager's device is static, so the finally block clears it even when the check
        // fails, keeping later tests unconnected.
        try {
            click(a.findViewById(R.id.iv_daohang));
            // With a device set, a single click on navigate starts SportBleActivity.
            assertEquals(SportBleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ClientManager.setmDevice(null);
        }
    }

    @Test
    public void listsShowOfficialAndOwnBooksAnEditedOneAsSavedAndDropADeletedOne() {
        LushuListResponse.LushuModel mine = saveBook("Mine");
        StaticValueUtils.mapType = 0;
        // A plain AppCompatActivity hosts the fragment, which is added with commitNow so its view
        // exists at once.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        AppCompatActivity host = screen.get();
        LushuFragment fragment = new LushuFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's two tab fragments, official then own, must be attached before their lists
        // are read.
        await(() -> fragment.getChildFragmentManager().getFragments().size() == 2);
        // Tab 0: the official books of the server's data folder.
        RecyclerView official = (RecyclerView) fragment.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        await(() -> official.getChildCount() > 0);
        List<LushuListResponse.LushuModel> officialBooks = books(1);
        // The official tab shows as many books as the server's type 1 list, with the same book
        // first.
        assertEquals(officialBooks.size(), official.getAdapter().getItemCount());
        assertEquals(officialBooks.get(0).getTitle(), ((TextView) official.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        ((android.support.v4.view.ViewPager) fragment.getView().findViewById(R.id.vp)).setCurrentItem(1, false);
        // The own tab, selected without animation, shows the add button.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.iv_addlushu).getVisibility());
        android.support.v4.app.Fragment own = fragment.getChildFragmentManager().getFragments().get(1);
        RecyclerView rv = own.getView().findViewById(R.id.rv);
        // Only "Mine" is in the own list at this point.
        await(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1);
        assertEquals("Mine", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // Edited in the planner: the book keeps its id and the list shows it as saved.
        AddLuShuActivityGoogle g = openRow(host, rv);
        // The row opens the Google planner, since mapType is 0.
        await(() -> !text(g, R.id.tv_distance).equals("0.00"));
        click(g.findViewById(R.id.iv_genduo));
        clickPopup(R.id.tv_xiugai);
        click(g.findViewById(R.id.iv_save));
        saveTitled("New");
        returnTo(host, g);
        // The edited book keeps the id of the book saved as Mine, and the row shows the new title
        // once the host gets the result.
        assertEquals(mine.getId(), books(0).get(0).getId());
        await(() -> rv.getChildCount() == 1 && "New".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));

        // The planner deleted the book: it leaves the list and the empty view shows.
        AddLuShuActivityGoogle d = openRow(host, rv);
        click(d.findViewById(R.id.iv_genduo));
        clickPopup(R.id.tv_shanchu);
        returnTo(host, d);
        // Deleting from the planner hands the result back; the list drops the row and
        // ll_guanfang_empty shows.
        await(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, own.getView().findViewById(R.id.ll_guanfang_empty).getVisibility());

        // The screen is rebuilt (the phone turned): a book added from there shows in the restored list.
        saveBook("Kept");
        // Kept is saved outside the screen, so only a reload after recreate can show it; with Mine
        // deleted, the restored list holds just this book.
        AppCompatActivity rebuilt = screen.recreate().get();
        LushuFragment page = (LushuFragment) rebuilt.getSupportFragmentManager().findFragmentById(android.R.id.content);
        await(() -> page.getChildFragmentManager().getFragments().size() == 2);
        RecyclerView restored = page.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv);
        await(() -> restored.getAdapter().getItemCount() == 1);
        // iv_addlushu starts the planner for a result with current set to "add".
        click(page.getView().findViewById(R.id.iv_addlushu));
        Intent add = shadowOf(rebuilt).getNextStartedActivityForResult().intent;
        assertEquals("add", add.getStringExtra("current"));
        // Worked: Kept plus Added makes two, so the cancelled result with no data must still make
        // the list reload.
        saveBook("Added");
        shadowOf(rebuilt).receiveResult(add, Activity.RESULT_CANCELED, null);
        await(() -> restored.getAdapter().getItemCount() == 2);
    }

    /** Taps the list's first row and starts the planner it asks for, read-only. */
    private static AddLuShuActivityGoogle openRow(Activity host, RecyclerView rv) {
        // Clicking the row starts the planner for a result; the intent is taken from the host's
        // record, checked to be read-only and used to build the planner.
        click(rv.getChildAt(0));
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("onlyRead", open.getStringExtra("current"));
        return Robolectric.buildActivity(AddLuShuActivityGoogle.class, open).setup().visible().get();
    }

    /** Waits for the planner to finish and hands its result to the list's host. */
    private static void returnTo(Activity host, Activity planner) {
        // Uses the planner's own intent, the one openRow took from the host, so the host can match
        // the result to its request, and passes the planner's result code and data unchanged.
        await(planner::isFinishing);
        shadowOf(host).receiveResult(planner.getIntent(), shadowOf(planner).getResultCode(), shadowOf(planner).getResultIntent());
    }
}
