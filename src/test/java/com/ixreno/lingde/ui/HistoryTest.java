/*
 * Robolectric tests for HistoryActivity against ServerStandIn. setUp signs up before each test,
 * which the saveRide helpers need because they send HttpMethods.TOKEN as X-Authorization. Rides
 * are posted straight to s/cycling/save with OkHttp; the activity is then built, and each test
 * waits until the RecyclerView shows the expected rows. StaticValueUtils.unit is static, so
 * tearDown puts it back to 0 after a test that changed it.
 */
package com.ixreno.lingde.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.ui.act.HistoryActivity;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The ride history against the server stand-in: the rides a member saved, newest first with the
 * distance in the chosen unit, and a ride's chart and data pages.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        ServerStandIn.signUp();
    }

    @After
    public void tearDown() {
        StaticValueUtils.unit = 0;
    }

    /** Saves a ride the way the ride screens do: a multipart form with the map picture. */
    private static void saveRide(String distanceKm, String endAt) throws IOException {
        // A non-empty three-byte body is enough for the ride to get a logo.
        saveRide(distanceKm, endAt, new byte[]{1, 2, 3});
    }

    /** With an empty picture the ride has no logo. */
    private static void saveRide(String distanceKm, String endAt, byte[] picture) throws IOException {
        // startAt reuses endAt's first 11 characters, the date and its trailing space, with
        // 09:00:00 appended, so the ride starts on the same day it ends.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "ride.png", RequestBody.create(MediaType.parse("image/png"), picture))
                .addFormDataPart("distance", distanceKm)
                .addFormDataPart("startAt", endAt.substring(0, 11) + "09:00:00")
                .addFormDataPart("endAt", endAt)
                .build();
        Request request = new Request.Builder().url(HttpMethods.BASE_URL + "s/cycling/save")
                .header("X-Authorization", HttpMethods.TOKEN).post(body).build();
        // try-with-resources closes the response; the save must answer with "code":0, or the test
        // fails here.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    private static RecyclerView loadedList(HistoryActivity activity, int rides) {
        final RecyclerView list = activity.findViewById(R.id.rv_history);
        // Waits for both the adapter count and the laid-out child count, so callers can read rows
        // with getChildAt.
        ServerStandIn.await(() -> list.getAdapter().getItemCount() == rides && list.getChildCount() == rides);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheSavedRidesNewestFirstInTheChosenUnit() throws IOException {
        saveRide("3.5", "2026-01-01 10:00:00");
        saveRide("12.25", "2026-01-02 10:00:00");
        StaticValueUtils.unit = 1;
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        RecyclerView list = loadedList(activity, 2);
        // Worked: the shown values are the kilometres times about 0.6214, rounded to two places,
        // so 12.25 gives 7.61 and 3.5 gives 2.17.
        assertEquals("7.61", text(list.getChildAt(0), R.id.tv_distance));
        // The ride with the later endAt is row 0.
        assertEquals("2026-01-02 10:00:00", text(list.getChildAt(0), R.id.tv_date));
        assertEquals("2.17", text(list.getChildAt(1), R.id.tv_distance));
    }

    @Test
    public void rowsScrolledOntoRidesWithoutALogoShowNone() throws IOException {
        // every other ride is saved without a picture, so it has no logo
        for (int i = 1; i <= 8; i++) {
            // Odd i gets an empty picture; the day in endAt is the single digit i, which holds for
            // i up to 8.
            saveRide("" + i, "2026-01-0" + i + " 10:00:00", i % 2 == 0 ? new byte[]{1, 2, 3} : new byte[0]);
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_history);
        // Newest first, position p holds ride 8 − p, so even positions 0 and 2 have logos and odd
        // positions have none; waiting for both logos ensures rows were bound with a logo before
        // the scroll.
        ServerStandIn.await(() -> list.getAdapter().getItemCount() == 8 && logo(list.getChildAt(0)) != null
                && logo(list.getChildAt(2)) != null);

        // the rows that showed logos are taken for the rides further down
        list.scrollBy(0, list.getHeight());
        // Runs the looper so the rows scrolled in are bound before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            // Only odd adapter positions, the rides saved without a picture, are checked; a
            // recycled row still showing an earlier logo fails with its distance as the message.
            if (list.getChildAdapterPosition(row) % 2 == 1) {
                assertNull(text(row, R.id.tv_distance), logo(row));
            }
        }
    }

    private static Drawable logo(View row) {
        return ((ImageView) row.findViewById(R.id.iv_bg)).getDrawable();
    }

    @Test
    public void openingARideShowsItsChartAndDataPagesAndBackReturnsToTheList() throws IOException {
        saveRide("8", "2026-01-03 10:00:00");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = loadedList(activity, 1);
        // With unit 0, the 8 km ride shows as 8.00.
        assertEquals("8.00", text(list.getChildAt(0), R.id.tv_distance));

        // Tapping the row swaps the list for the ride's pages within the same activity.
        list.getChildAt(0).performClick();
        final View pages = activity.findViewById(R.id.ll_history_item);
        ServerStandIn.await(() -> pages.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tab_history);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Chart", tabs.getTabAt(0).getText());
        assertEquals("Data", tabs.getTabAt(1).getText());
        ViewPager pager = activity.findViewById(R.id.vp_history);
        LineChart chart = pager.findViewById(R.id.chart1);
        // The line chart holds two data sets and the pie chart five entries.
        assertEquals(2, chart.getData().getDataSetCount());
        assertEquals(5, ((PieChart) pager.findViewById(R.id.chart4)).getData().getDataSet().getEntryCount());

        // Back shows the list again and hides the pages.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
    }
}
