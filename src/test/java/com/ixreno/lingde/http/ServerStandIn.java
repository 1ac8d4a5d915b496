package com.ixreno.lingde.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreno.lingde.stubserver.StubServer;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * For tests of every area: starts the server stand-in (stubs/) on the port of the lingde.server
 * property that Surefire sets, and waits for answers that RxJava delivers on the main looper.
 */
public final class ServerStandIn {
    private ServerStandIn() {
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static StubServer start() {
        return StubServer.ensureStarted();
    }

    /**
     * Registers a new account with the password "secret", logs it in and puts its token into
     * HttpMethods.TOKEN, as the login screen does. Returns the account's email.
     */
    public static String signUp() {
        start();
        String email = UUID.randomUUID() + "@example.com";
        post("register", "{\"email\":\"" + email + "\",\"password\":\"secret\"}");
        JsonObject login = post("auth/login", "{\"login\":\"" + email + "\",\"password\":\"secret\"}");
        HttpMethods.TOKEN = login.getAsJsonObject("data").get("token").getAsString();
        return email;
    }

    private static JsonObject post(String path, String json) {
        JsonObject result = answer(path, json);
        if (result.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + result);
        return result;
    }

    /** The server's answer {code, msg, data} to a call made as the app makes it, with HttpMethods.TOKEN. */
    public static JsonObject answer(String path, String json) {
        Request request = new Request.Builder().url(HttpMethods.BASE_URL + path)
                .header("X-Authorization", HttpMethods.TOKEN)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        await(10_000, done);
    }

    /** Idles the main looper until done holds, for at most the given milliseconds. */
    public static void await(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within " + millis + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
