/*
 * Exercises HttpMethods and ProgressSubscriber against the HTTP server that ServerStandIn starts,
 * from a plain Robolectric activity. A call is fired with a recording Listener, then
 * ServerStandIn.await idles the main looper until the listener or the toast count shows the
 * answer. The tests cover a register-then-login round trip whose token opens getUserInfo; the
 * toasts for a wrong password, an unknown account, a taken email and an unreachable server; and an
 * unknown token reaching onTokenTimeout without a toast. HttpMethods.TOKEN is static and several
 * tests set it.
 */
package com.ixreno.lingde.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixreno.lingde.R;
import com.ixreno.lingde.http.entity.LoginRequest;
import com.ixreno.lingde.http.entity.LoginResponse;
import com.ixreno.lingde.http.entity.RegisterRequest;
import com.ixreno.lingde.http.entity.RegisterResponse;
import com.ixreno.lingde.http.entity.UserResponse;
import com.ixreno.lingde.http.response.TokenException;
import com.ixreno.lingde.http.subscribers.ProgressSubscriber;
import com.ixreno.lingde.http.subscribers.SubscriberOnNextListener;
import com.ixreno.lingde.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * HttpMethods against the server stand-in: a login, and how ProgressSubscriber turns the
 * converter's codes and a network failure into the listener's calls and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpLayerTest {
    /**
     * Hosts the subscribers; its content view holds the progress view while a call runs.
     */
    private Activity activity;

    /** Records what the listener got. */
    private static class Listener<T> implements SubscriberOnNextListener<T> {
        /**
         * Plain fields are enough: the callbacks run on the main looper, which await idles on the
         * test thread before these are read.
         */
        T value;
        boolean next;
        TokenException tokenTimeout;

        @Override
        public void onNext(T t) {
            value = t;
            next = true;
        }

        @Override
        public void onTokenTimeout(TokenException e) {
            tokenTimeout = e;
        }
    }

    @Before
    public void setUp() {
        ServerStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Serializes an entity with Gson into an application/json body, the form the register and
     * login calls take.
     */
    private static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    private Listener<RegisterResponse> register(String email, String password) {
        RegisterRequest request = new RegisterRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setVcode("1234");
        Listener<RegisterResponse> listener = new Listener<>();
        HttpMethods.getInstance().register(new ProgressSubscriber<>(listener, activity, true), json(request));
        return listener;
    }

    private Listener<LoginResponse> login(String email, String password) {
        LoginRequest request = new LoginRequest();
        request.setLogin(email);
        request.setPassword(password);
        Listener<LoginResponse> listener = new Listener<>();
        HttpMethods.getInstance().login(new ProgressSubscriber<>(listener, activity, true), json(request));
        return listener;
    }

    private String toastAfter(Runnable call) {
        // The count is taken before the call, so an older toast cannot end the wait. The text
        // returned is the newest toast once one more has been shown.
        int shown = ShadowToast.shownToastCount();
        call.run();
        ServerStandIn.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginGivesATokenThatTheServerAccepts() {
        // A random address per run, since the server lives for the whole JVM and may already hold
        // accounts from earlier tests.
        String email = UUID.randomUUID() + "@example.com";
        Listener<RegisterResponse> registered = register(email, "secret");
        // Login starts only after registration has answered, so the account exists on the server.
        ServerStandIn.await(() -> registered.next);

        Listener<LoginResponse> login = login(email, "secret");
        ServerStandIn.await(() -> login.next);
        assertTrue(login.value.getId() > 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The progress view added during the call must be removed once the answer is delivered.
        assertEquals("the progress view is gone", 0, content.getChildCount());

        // The listener only receives the token; it is put into the static TOKEN here so that
        // getUserInfo is made with it.
        HttpMethods.TOKEN = login.value.getToken();
        Listener<UserResponse> user = new Listener<>();
        HttpMethods.getInstance().getUserInfo(new ProgressSubscriber<>(user, activity, false));
        ServerStandIn.await(() -> user.next);
        assertEquals(email, user.value.getEmail());
    }

    @Test
    public void loginFailuresToastWrongPasswordOrUnknownAccount() {
        // The account exists with the password "secret". "other" fails on the password alone, and
        // a fresh random address fails as unknown.
        String email = ServerStandIn.signUp();

        assertEquals(activity.getString(R.string.wrong_password), toastAfter(() -> login(email, "other")));
        assertEquals(activity.getString(R.string.wrong_account),
                toastAfter(() -> login(UUID.randomUUID() + "@example.com", "secret")));
    }

    @Test
    public void registeringATakenEmailToastsAndDoesNotGoOn() {
        String email = ServerStandIn.signUp();

        // The array lets the lambda hand the listener out. next must stay false, so a refused
        // registration never reaches onNext.
        Listener<RegisterResponse>[] second = new Listener[1];
        assertEquals(activity.getString(R.string.email_registered), toastAfter(() -> second[0] = register(email, "x")));
        assertFalse(second[0].next);
    }

    @Test
    public void anUnknownTokenGoesToTheListenerWithoutAToast() {
        // A token the server never issued. It must reach onTokenTimeout, with no toast and no
        // onNext.
        HttpMethods.TOKEN = "no-such-token";
        int shown = ShadowToast.shownToastCount();
        Listener<UserResponse> user = new Listener<>();
        HttpMethods.getInstance().getUserInfo(new ProgressSubscriber<>(user, activity, true));
        ServerStandIn.await(() -> user.tokenTimeout != null);
        assertEquals(shown, ShadowToast.shownToastCount());
        assertFalse(user.next);
    }

    @Test
    public void aNetworkFailureToastsTheNetworkError() {
        // start returns the one running server, so stopping it makes calls fail at the network
        // level.
        StubServer server = ServerStandIn.start();
        server.stop();
        try {
            Listener<LoginResponse>[] login = new Listener[1];
            assertEquals(activity.getString(R.string.network_error),
                    toastAfter(() -> login[0] = login("a@example.com", "secret")));
            // A failed call leaves the listener without a value.
            assertNull(login[0].value);
        } finally {
            // Runs in finally, so a server is asked for again even when the assertion above fails.
            assertNotNull(ServerStandIn.start());
        }
    }
}
