/*
 * Drives each account screen under Robolectric by typing into its fields and clicking its buttons,
 * then checks both the screen's outcome and the account's state on the server through direct HTTP
 * calls. setUp clears the static HttpMethods.TOKEN and StaticValueUtils.isLogin so every test
 * starts without a session, and tearDown restores English because one test switches the app to
 * Chinese. Answers that arrive after a click are checked through ServerStandIn.await rather than
 * asserted at once. register() and loggedIn() prepare an account with or without a session, and
 * call() posts JSON to the server named by the lingde.server system property.
 */
package com.ixreno.lingde.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreno.lingde.R;
import com.ixreno.lingde.http.HttpMethods;
import com.ixreno.lingde.http.ServerStandIn;
import com.ixreno.lingde.ui.adapter.MessageAdapter;
import com.ixreno.lingde.utils.AppLanguageUtils;
import com.ixreno.lingde.utils.CustomUtil;
import com.ixreno.lingde.utils.StaticValueUtils;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens against the server stand-in: each test drives the real screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Password every test expects an account from ServerStandIn.signUp to accept; the login and
     * change-email tests log in with it after signing up.
     */
    private static final String PWD = "secret";
    private Application app;

    @Before
    public void setUp() {
        ServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // TOKEN and isLogin are static, so a session left by an earlier test would otherwise carry
        // over.
        HttpMethods.TOKEN = "";
        StaticValueUtils.isLogin = false;
    }

    @After
    public void tearDown() {
        // Both the static field and the app's locale are reset, because
        // settingsAreSavedAndTheLanguageApplied leaves them on simplified Chinese.
        StaticValueUtils.languageType = Locale.ENGLISH;
        AppLanguageUtils.changeAppLanguage(app, Locale.ENGLISH);
    }

    @Test
    public void loginKeepsTheSessionAndAWrongPasswordShowsItsToast() {
        String email = register();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, "wrong");
        click(activity, R.id.bt_login);
        // The wrong password must produce exactly the wrong_password string as the latest toast,
        // and the screen must stay open.
        ServerStandIn.await(() -> app.getString(R.string.wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_password, PWD);
        click(activity, R.id.bt_login);
        ServerStandIn.await(activity::isFinishing);
        // Result code 1 with a true "login" extra is what the caller of LoginActivity receives on
        // success.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("login", false));
        assertTrue(StaticValueUtils.isLogin);
        // A code of 0 from s/user with the freshly stored TOKEN shows the login saved a working
        // session, not just a flag.
        assertEquals(0, call("s/user", "{}", HttpMethods.TOKEN).get("code").getAsInt());
        assertEquals(email, CustomUtil.getEmail(app));
        assertEquals(PWD, CustomUtil.getPwd(app));
    }

    @Test
    public void registerCreatesTheAccount() {
        // The nanoTime suffix gives each run an address the server has not seen.
        String email = "new" + System.nanoTime() + "@example.com";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("login", true)).setup().get();
        type(activity, R.id.et_youxiang, email);
        type(activity, R.id.et_mima, PWD);
        click(activity, R.id.bt_register);
        ServerStandIn.await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        // Logging in directly with the new address proves the account exists on the server.
        assertEquals(0, login(email, PWD).get("code").getAsInt());
    }

    @Test
    public void resetPasswordWalksTheWizard() {
        String email = register();
        ForgetCodeActivity activity = Robolectric.buildActivity(ForgetCodeActivity.class,
                new Intent().putExtra("title", "Reset")).setup().get();
        assertEquals("Reset", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp_forget);
        type(activity, R.id.et_email, email);
        click(activity, R.id.bt_next);
        // The first step moves the pager to page 1 before any reply, so this is asserted without
        // waiting.
        assertEquals(1, pager.getCurrentItem());
        // Runs pending main-looper work so page 1 is ready before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.et_first, "newpass");
        type(activity, R.id.et_second, "newpass");
        ((android.view.View) activity.findViewById(R.id.et_first).getParent()).findViewById(R.id.bt_next).performClick();
        // Page 2 is only reached once the server accepts the new password.
        ServerStandIn.await(() -> pager.getCurrentItem() == 2);
        assertEquals(0, login(email, "newpass").get("code").getAsInt());
        shadowOf(Looper.getMainLooper()).idle();
        // bt_hanhui on the last page closes the wizard with result code 1.
        click(activity, R.id.bt_hanhui);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void changeEmailEndsTheSessionAndOpensLogin() {
        String email = loggedIn();
        String newEmail = "moved" + System.nanoTime() + "@example.com";
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        // loggedIn() saved the address, and the screen prefills it.
        assertEquals(email, ((EditText) activity.findViewById(R.id.et_email)).getText().toString());
        type(activity, R.id.et_email, newEmail);
        click(activity, R.id.iv_baocun);
        // A successful change clears isLogin and starts LoginActivity, so the user must sign in
        // again.
        ServerStandIn.await(() -> !StaticValueUtils.isLogin);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The password still works under the new address.
        assertEquals(0, login(newEmail, PWD).get("code").getAsInt());
    }

    @Test
    public void detailsChangeNicknameAndAvatar() {
        String email = loggedIn();
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.tv_nicheng);
        // Before any nickname is set, the screen shows the email passed through
        // CustomUtil.formatEmail.
        ServerStandIn.await(() -> nickname.getText().toString().equals(CustomUtil.formatEmail(email)));

        click(activity, R.id.nicheng_layout);
        // The nickname editor is a MaterialDialog with an input field, confirmed through its
        // positive button.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Rider");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ServerStandIn.await(() -> nickname.getText().toString().equals("Rider"));
        assertEquals("Rider", user().get("nickname").getAsString());

        Uri image = Uri.parse("content://com.ixreno.lingde.test/avatar.png");
        // Registers three bytes for the content URI so the screen can read an image when the
        // picker returns it.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.touxiang_layout);
        // The avatar click starts a picker; feeding it RESULT_OK with the URI triggers the upload.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        ServerStandIn.await(() -> !user().get("avatar").getAsString().isEmpty());
    }

    @Test
    public void settingsAreSavedAndTheLanguageApplied() {
        loggedIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.xianshimoshi_layout);
        // pick(1) selects the second value of the picker, so display mode 1 is expected in memory
        // and in the saved JSON.
        pick(1);
        assertEquals(1, StaticValueUtils.showMode);
        assertTrue(CustomUtil.getSettingData(app).contains("\"showMode\":1"));

        click(activity, R.id.yuyan_layout);
        pick(1);
        // Language index 1 maps to Locale.SIMPLIFIED_CHINESE but is stored as languageType 2, so
        // index and stored code differ by one.
        assertEquals(Locale.SIMPLIFIED_CHINESE, StaticValueUtils.languageType);
        assertTrue(CustomUtil.getSettingData(app).contains("\"languageType\":2"));
        // A fresh SettingActivity shows the Chinese label for the saved language, and app
        // resources now resolve to Chinese strings.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("简体中文", ((TextView) again.findViewById(R.id.tv_yuyan)).getText().toString());
        assertEquals("语言", again.getString(R.string.yuyan));
    }

    @Test
    public void messagesAreListedAndARowTapReachesTheListener() {
        loggedIn();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message);
        ServerStandIn.await(() -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView has no child views until it is measured and laid out; 480 by 800 is
        // enough room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // A one-element array lets the lambda record the position, since captured locals must be
        // effectively final; -1 marks that no tap arrived.
        int[] tapped = {-1};
        ((MessageAdapter) list.getAdapter()).setOnItemClickListener((view, position) -> tapped[0] = position);
        list.getChildAt(0).performClick();
        assertEquals(0, tapped[0]);
    }

    // ---- helpers ----

    private void pick(int index) {
        // Idling first lets the picker dialog finish showing before it is looked up; idling after
        // runs the confirm handler's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_first)).setValue(index);
        dialog.findViewById(R.id.tv_picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener ran, so the assertion fails on a view
     * with no handler; the idles around it run posted main-looper work.
     */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String register() {
        // signUp leaves its session in HttpMethods.TOKEN; clearing it makes the screen under test
        // log in on its own.
        String email = ServerStandIn.signUp();
        HttpMethods.TOKEN = "";
        return email;
    }

    /**
     * Keeps the token from signUp and sets the login flag and saved email, giving the screen a
     * session without going through LoginActivity.
     */
    private String loggedIn() {
        String email = ServerStandIn.signUp();
        StaticValueUtils.isLogin = true;
        CustomUtil.saveEmail(app, email);
        return email;
    }

    private static JsonObject login(String email, String pwd) {
        // A null token makes call() send no X-Authorization header.
        return call("auth/login", "{\"login\":\"" + email + "\",\"password\":\"" + pwd + "\"}", null);
    }

    private static JsonObject user() {
        return call("s/user", "{}", HttpMethods.TOKEN).getAsJsonObject("data");
    }

    private static JsonObject call(String path, String json, String token) {
        Request.Builder request = new Request.Builder().url(System.getProperty("lingde.server") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) request.header("X-Authorization", token);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // Failing on 404 reports a wrong path directly instead of as a JSON parse error.
            assertNotEquals(404, response.code());
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // Wrapping the IOException lets callers use call() without declaring checked
            // exceptions.
            throw new AssertionError(e);
        }
    }
}
