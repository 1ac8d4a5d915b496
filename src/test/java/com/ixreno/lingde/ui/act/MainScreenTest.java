/*
 * Drives MainActivity's tabs under Robolectric, starting each test logged out on the sport tab
 * with the same method used for setUp and tearDown. The long test signs up, stores a 30 km ride
 * through saveRide, logs in through the LoginActivity that the mine tab launches for a result, and
 * hands that result back to MainActivity. It then checks that both tabs show the server's figures
 * and that a monthly plan moves the progress bar. Replies that arrive after a click are checked
 * through ServerStandIn.await.
 */
package com.ixreno.lingde.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.utils.StaticValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void loggedOut() {
        ServerStandIn.start();
        HttpMethods.TOKEN = "";
        StaticValueUtils.isLogin = false;
        // tabIndex is static; resetting it to 0 makes start() open on the sport tab.
        StaticValueUtils.tabIndex = 0;
    }

    @After
    public void logOut() {
        // ButterKnife's click debouncing re-enables clicks on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the session again after the test so later tests start logged out.
        loggedOut();
    }

    private static void click(View view) {
        // Unlike the account tests' helper, this ignores performClick's return value and idles
        // only afterwards.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsIntoTheSportTab() {
        MainActivity main = start();
        assertEquals(R.id.rb_sport, ((RadioGroup) main.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
        // Logged out, the monthly distance reads 0.00.
        assertEquals("0.00", ((TextView) main.findViewById(R.id.tv_month_mile)).getText().toString());
    }

    @Test
    public void loginFromTheMineTabFillsBothTabsAndThePlanMovesTheBar() throws Exception {
        String email = ServerStandIn.signUp();
        saveRide(30);
        // saveRide needed the token from signUp; clearing it afterwards makes MainActivity start
        // logged out.
        HttpMethods.TOKEN = "";
        MainActivity main = start();
        click(main.findViewById(R.id.rb_mine));
        click(main.findViewById(R.id.iv_login));
        // The recorded intent is used both to build LoginActivity and to route its result back to
        // MainActivity.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        click(login.findViewById(R.id.bt_login));
        ServerStandIn.await(login::isFinishing);
        // Passes the login result to MainActivity, which then loads the profile and details.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        TextView total = main.findViewById(R.id.tv_total_distance);
        View nickname = main.findViewById(R.id.tv_nickname);
        // The profile and the user's details are two answers, in either order.
        ServerStandIn.await(() -> total.getText().toString().equals("30.00")
                && nickname.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());

        click(main.findViewById(R.id.ll_month_plan));
        Dialog plan = ShadowDialog.getLatestDialog();
        // A lone point is no distance: the dialog asks for one and stays open.
        ((EditText) plan.findViewById(R.id.et_distance)).setText(".");
        // The plan dialog rejects "." as a distance, keeps itself open and shows the
        // qingshuruqixinglicheng toast.
        click(plan.findViewById(R.id.bt_comfire));
        assertTrue(plan.isShowing());
        assertEquals(main.getString(R.string.qingshuruqixinglicheng), ShadowToast.getTextOfLatestToast());
        ((EditText) plan.findViewById(R.id.et_distance)).setText("150");
        click(plan.findViewById(R.id.bt_comfire));
        TextView planValue = main.findViewById(R.id.tv_plan_value);
        // The saved plan of 150 is shown with one decimal place.
        ServerStandIn.await(() -> planValue.getText().toString().equals("150.0"));

        click(main.findViewById(R.id.rb_sport));
        ProgressBar bar = main.findViewById(R.id.sb_plan_percent);
        // 30 km ridden against a 150 km plan gives 30 / 150 = 0.2, shown as progress 20.
        ServerStandIn.await(() -> bar.getProgress() == 20);
        assertEquals("30.00", ((TextView) main.findViewById(R.id.tv_month_mile)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_month_number)).getText().toString());
    }

    @Test
    public void startWithoutABikeOffersTheRideChoice() {
        MainActivity main = start();
        // With no bike connected, the start button opens a choice dialog; cancelling it still
        // starts SportActivity.
        click(main.findViewById(R.id.bt_start));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertNotNull(choice.findViewById(R.id.tv_connect));
        click(choice.findViewById(R.id.tv_cancel));
        assertEquals(SportActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Posts one ride as multipart form data, with distance in km and duration 3600, using the
     * session token, and requires code 0 in the reply.
     */
    private static void saveRide(double km) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("distance", String.valueOf(km))
                .addFormDataPart("duration", "3600").build();
        Request request = new Request.Builder().url(HttpMethods.BASE_URL + "s/cycling/save")
                .header("X-Authorization", HttpMethods.TOKEN).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }
}
