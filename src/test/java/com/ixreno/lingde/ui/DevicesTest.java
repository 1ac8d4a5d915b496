/*
 * Robolectric tests that drive DevicesActivity and DeviceInfoActivity against a StandInBike and
 * ServerStandIn. They cover scanning, connecting with a password, swipe-to-disconnect, the fault
 * check and the BMS page. Much of the state under test is static (ClientManager,
 * BluetoothData.settingValue, HttpMethods.TOKEN, StaticValueUtils flags), so setUp clears it
 * before each test and tearDown clears ClientManager again after draining the looper. The helpers
 * build on each other: openDevices sets the devices field, connect needs it and uses the first
 * available row, and openDetails needs a connected row and returns a controller that the test must
 * destroy itself. Tests that need the server to learn of the bike call ServerStandIn.signUp and
 * set isLogin before opening the screen.
 */
package com.ixreno.lingde.ui;

import static com.ixreno.lingde.http.ServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixreno.lingde.R;
import com.ixreno.lingde.bluetooth.BluetoothData;
import com.ixreno.lingde.bluetooth.ClientManager;
import com.ixreno.lingde.global.App;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.http.entity.DeviceListResponse;
import com.ixreno.lingde.stubbike.StandInBike;
import com.ixreno.lingde.ui.act.DeviceInfoActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The bike list, the connection to the stand-in bike and its details pages (fault check, BMS).
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /** The password of the stand-in bike "LBike-3A7C", from the last four characters of its name. */
    private static final String PASSWORD = "707650";

    /**
     * The bike reset in setUp; tests read its name and change its faults, BMS, charge or range.
     */
    private StandInBike bike;
    /**
     * Null until openDevices runs; list, connect and openDetails all read views from it.
     */
    private DevicesActivity devices;

    @Before
    public void setUp() {
        // ServerStandIn is started before anything can reach it; tests that need a logged-in
        // member call signUp on top of this.
        ServerStandIn.start();
        bike = StandInBike.reset();
        // ClientManager keeps the connected device statically, so without this reset a device from
        // the previous test would still count as connected.
        ClientManager.resetData();
        BluetoothData.settingValue = null;
        // Token and login flag are cleared, so a test is logged out unless it calls signUp and
        // sets isLogin itself.
        HttpMethods.TOKEN = "";
        StaticValueUtils.isLogin = false;
        // Bluetooth is on when the screen opens (the client outlives each test's adapter).
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Stops the test at setup if the client does not see the adapter enabled, rather than
        // failing later inside a scan.
        assertTrue(ClientManager.getClient().isBluetoothOpened());
    }

    @After
    public void tearDown() {
        // The bike is reset first and the looper drained next, so work still queued by the last
        // screen runs against a fresh bike; ClientManager is cleared last, so nothing that work
        // stores survives into the next test.
        StandInBike.reset();
        idle();
        ClientManager.resetData();
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs only what falls due in that window;
        // longer waits, such as a scan period, need an explicit longer idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void openDevices() {
        // setup() takes the screen through create, start and resume; the short idle then lets work
        // posted during those steps run before any list is read.
        devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        idle();
    }

    private ListView list(int id) {
        return (ListView) devices.findViewById(id);
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so it reflects the adapter's
     * current data even when the ListView has not laid that row out; clicks on it reach whatever
     * listeners getView attached.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private Dialog connect(String password) {
        // Connects through the first row of the available list: its tv_lianjie opens the password
        // dialog, which is then taken as the latest dialog.
        row(list(R.id.lv_keyong), 0).findViewById(R.id.tv_lianjie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        // The idle after submitting lets the connection attempt finish; the dialog is returned so
        // callers can check that it closed on success or stayed open on a refused password.
        dialog.findViewById(R.id.tv_connect).performClick();
        idle();
        return dialog;
    }

    private ActivityController<DeviceInfoActivity> openDetails() {
        row(list(R.id.lv_yilianjie), 0).findViewById(R.id.tv_chakan).performClick();
        // Robolectric records the started activity instead of launching it; getNextStartedActivity
        // takes that intent, so each call consumes one start and the details activity is built
        // with the extras the list put on it.
        Intent intent = shadowOf(devices).getNextStartedActivity();
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup();
        idle();
        return info;
    }

    @Test
    public void scanFindsTheBike() {
        openDevices();
        ListView available = list(R.id.lv_keyong);
        // Exactly one bike is in range, so the scan yields one available row and no connected one.
        assertEquals(1, available.getAdapter().getCount());
        View row = row(available, 0);
        assertEquals(bike.getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_lianjie).getVisibility());
        assertEquals(0, list(R.id.lv_yilianjie).getAdapter().getCount());
    }

    @Test
    public void connectWithTheRightPasswordGoesOnlineWithDefaultSettings() {
        // Signed up and logged in so that, after connecting, the screen reports the bike to the
        // server.
        ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
        openDevices();
        Dialog dialog = connect(PASSWORD);
        // A closed dialog means the password was accepted.
        assertFalse(dialog.isShowing());
        assertEquals(bike.getName(), ClientManager.getmDevice().getName());
        assertEquals(PASSWORD, ClientManager.getmDevice().getPassword());
        // The characteristic chosen for the connection is StandInBike.CHARACTER.
        assertEquals(StandInBike.CHARACTER, ClientManager.getmCharacter().getUuid());
        // A connected bike leaves the available list and shows a view button in the connected
        // list.
        assertEquals(0, list(R.id.lv_keyong).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list(R.id.lv_yilianjie), 0).findViewById(R.id.tv_chakan).getVisibility());
        // The settings stored on connection carry a speed limit of 25.
        assertEquals(25, BluetoothData.settingValue.getSpeedLimit());
        // The server hears of the bike and hands it back in the member's list.
        await(() -> App.getInstance().getDeviceList() != null && !App.getInstance().getDeviceList().isEmpty());
        DeviceListResponse known = App.getInstance().getDeviceList().get(0);
        assertEquals(bike.getName(), known.getName());
        // Checked only after the member's list has arrived from the server.
        assertNotNull(ClientManager.getmDevice().getDeviceId());
    }

    @Test
    public void connectWithAWrongPasswordIsRefused() {
        openDevices();
        // "123456" differs from PASSWORD, so the bike refuses it.
        Dialog dialog = connect("123456");
        // The dialog stays open with a wrong-password toast, no device is stored, and the bike is
        // still offered.
        assertTrue(dialog.isShowing());
        assertEquals(devices.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(ClientManager.getmDevice());
        assertEquals(1, list(R.id.lv_keyong).getAdapter().getCount());
    }

    @Test
    public void swipingTheConnectedBikeAndTappingDisconnectDropsIt() {
        openDevices();
        connect(PASSWORD);
        // Unlike row(), getChildAt reads views the ListView has actually laid out, so the looper
        // runs a longer 100 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView connected = list(R.id.lv_yilianjie);
        ViewGroup row = (ViewGroup) connected.getChildAt(0);
        // The swipe starts 20 px from the right edge, at the row's vertical middle.
        int y = row.getTop() + row.getHeight() / 2;
        int x = connected.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        connected.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of 50 px carry the finger 400 px left over 400 ms, and it is released at 450
        // ms; the row's scroll stops at 300 px, short of the 400 px moved.
        for (int dx = 50; dx <= 400; dx += 50) {
            connected.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        connected.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x - 400, y, 0));
        assertEquals(300, row.getScrollX());

        // The row's second child is the menu the swipe reveals, and that menu's first item is the
        // disconnect button.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        TextView disconnect = (TextView) menu.getChildAt(0);
        assertEquals(devices.getString(R.string.duankai), disconnect.getText().toString());
        disconnect.performClick();
        idle();
        assertNull(ClientManager.getmDevice());
        // Disconnecting closes the swiped row back to scroll 0 and empties the connected list.
        assertEquals(0, row.getScrollX());
        assertEquals(0, connected.getAdapter().getCount());
        // The bike is free again: the scan that follows offers it for a new connection.
        assertEquals(1, list(R.id.lv_keyong).getAdapter().getCount());
    }

    @Test
    public void theFaultCheckPassesForAnEchoingBike() {
        openDevices();
        connect(PASSWORD);
        ActivityController<DeviceInfoActivity> info = openDetails();
        GridView parts = (GridView) info.get().findViewById(R.id.gv);
        // The details grid shows six parts; item 0 is the controller.
        assertEquals(6, parts.getAdapter().getCount());
        // The controller's part: the bike echoes its test frame while the part gives its signal.
        parts.performItemClick(null, 0, 0);
        await(() -> dialogSays(info.get().getString(R.string.yiqiezhengchang)));
        info.pause().stop().destroy();
    }

    @Test
    public void aSilentPartTimesOutOnceAndIsUploadedOnLeaving() {
        ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
        bike.setFaultyParts(0x20);
        openDevices();
        connect(PASSWORD);
        ActivityController<DeviceInfoActivity> info = openDetails();
        ((GridView) info.get().findViewById(R.id.gv)).performItemClick(null, 3, 3);
        // The clock starts after grid item 3 is clicked; that part is expected to end in the
        // no-signal dialog.
        long start = System.currentTimeMillis();
        // One timer (a java.util.Timer, on the real clock) sends the part's test frame once a second
        // and gives up after 32 sends; a second timer would make it give up in half the time.
        await(40_000, () -> dialogSays(info.get().getString(R.string.no_right_signal_detected)));
        // Worked bound: 32 sends one second apart take about 32 s, while a doubled timer would
        // give up near 16 s, so the 25 s floor catches the doubling and the 40 s wait leaves room
        // for a single timer.
        long waited = System.currentTimeMillis() - start;
        assertTrue("gave up after " + waited + " ms", waited > 25_000);
        // Only pause is called before waiting, so the upload has to follow from pausing; stop and
        // destroy come after the upload has been seen.
        info.pause();
        // The expected line joins the bike's name and the speed sensor part's label.
        String fault = bike.getName() + ": " + info.get().getString(R.string.suduchuanganqi);
        // Polls ServerStandIn.answer for the s/user/msg path, with a body of {}, until its text
        // holds the fault line.
        await(() -> ServerStandIn.answer("s/user/msg", "{}").toString().contains(fault));
        info.stop().destroy();
    }

    private static boolean dialogSays(String text) {
        // True only when the latest dialog is showing and its content view exists and shows
        // exactly the given text; a dialog without that view gives false rather than an exception.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        return dialog.isShowing() && content != null && content.getText().toString().equals(text);
    }

    @Test
    public void theBmsPageShowsTheBikesBatteryValues() {
        openDevices();
        connect(PASSWORD);
        ActivityController<DeviceInfoActivity> info = openDetails();
        ViewPager pager = (ViewPager) info.get().findViewById(R.id.view_pager);
        // Page 1 of the pager is the BMS page; selecting it sets isInBMS in both
        // DeviceInfoActivity and StaticValueUtils.
        pager.setCurrentItem(1);
        assertTrue(DeviceInfoActivity.isInBMS);
        assertTrue(StaticValueUtils.isInBMS);
        // The BMS views are searched from the root view of cells_layout, so every later lookup
        // covers the whole window.
        View page = info.get().findViewById(R.id.cells_layout).getRootView();
        // Waits for a cell count of 13 and a temperature, since these values fill in after the
        // page is shown.
        await(() -> "13".equals(text(page, R.id.cell_num)) && !text(page, R.id.wendu).isEmpty());
        // 80 % of a 13-cell pack between 42.0 and 54.6 V; 10 Ah full.
        assertEquals("52.080", text(page, R.id.dianya));
        assertEquals("10.000", text(page, R.id.zongdianliang));
        // 0.8 × 10 Ah leaves 8.000.
        assertEquals("8.000", text(page, R.id.shengyudianliang));
        assertEquals("(80%)", text(page, R.id.baifenbi));
        assertEquals("25.0", text(page, R.id.wendu));
        LinearLayout cells = page.findViewById(R.id.ll_cells);
        // ll_cells holds 4 child groups; the first child of the first group shows 4.006 V, which
        // is 52.08 V / 13.
        assertEquals(4, cells.getChildCount());
        View firstCell = ((ViewGroup) cells.getChildAt(0)).getChildAt(0);
        assertEquals("4.006V", text(firstCell, R.id.tv));

        // Back on page 0, both flags clear again.
        pager.setCurrentItem(0);
        assertFalse(DeviceInfoActivity.isInBMS);
        assertFalse(StaticValueUtils.isInBMS);
        info.pause().stop().destroy();
    }

    @Test
    public void aSerialBmsShowsItsNewValuesOnEveryVisit() {
        bike.setBms(2);
        openDevices();
        connect(PASSWORD);
        // Each pass sets a new charge, opens a fresh details screen and waits for that exact
        // percentage; a value kept from the previous visit would show the old percent and the wait
        // would time out. Each screen is destroyed before the next pass.
        for (int charge : new int[]{80, 50, 20}) {
            bike.setCharge(charge);
            ActivityController<DeviceInfoActivity> info = openDetails();
            ((ViewPager) info.get().findViewById(R.id.view_pager)).setCurrentItem(1);
            View page = info.get().findViewById(R.id.cells_layout).getRootView();
            await(() -> ("(" + charge + "%)").equals(text(page, R.id.baifenbi)));
            info.pause().stop().destroy();
        }
    }

    @Test
    public void aScanWithoutTheBikeInRangeEmptiesTheList() {
        openDevices();
        ListView available = list(R.id.lv_keyong);
        // getChildCount counts the rows the ListView has laid out, so this checks what is on
        // screen, not only the adapter.
        assertEquals(1, available.getChildCount());
        bike.setInRange(false);
        devices.findViewById(R.id.iv_refresh).performClick();
        // Runs the looper for 3.1 s of clock so the scan started by the refresh button can end and
        // its result replace the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, available.getChildCount());
    }

    @Test
    public void aClosedScreenNoLongerScansWhenBluetoothIsSwitchedOn() {
        // The first screen runs for 3.1 s of clock and is destroyed while Bluetooth is still on.
        ActivityController<DevicesActivity> closed = Robolectric.buildActivity(DevicesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        closed.pause().stop().destroy();
        // Bluetooth is then switched off, so the next screen has to switch it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The new screen switches Bluetooth on; only it scans.
        openDevices();
        // The destroyed screen's refresh icon has no animation, so switching Bluetooth on did not
        // set it scanning; the new screen lists the bike once.
        assertNull(closed.get().findViewById(R.id.iv_refresh).getAnimation());
        assertEquals(1, list(R.id.lv_keyong).getAdapter().getCount());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
