package com.ralsaria.tc.passenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaria.tc.passenger.lib.LocationTask;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test base: the app runs under Robolectric against the replacement server and broker of stubs/ (stubs/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * MyApp's preferences and the LocationTask singleton are statics, which outlive the test's Application: log out
     * and drop the singleton after each test (the alarm screen leaves it, as the app does).
     */
    @After
    public void logOut() {
        MyApp.cleanAllPref();
        LocationTask.getInstance(app()).onDestroy();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, its clock moving 100 ms a turn, until the condition holds (network answers arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app asked to start, waiting for it. */
    protected Intent nextStarted(Activity from) {
        Intent[] got = new Intent[1];
        waitFor("an activity to start", () -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0];
    }

    /**
     * A new passenger with a fresh phone number gets a code and a token from the server, and the app keeps them as
     * its code-login screen does; returns the phone number.
     */
    protected String login() {
        String phone = "137" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        server("/api/passenger/getCheckCode", "phone", phone);
        String code = new JsonParser().parse(server("/admin/lastCode", "phone", phone)).getAsJsonObject().get("data").getAsString();
        JsonObject data = new JsonParser().parse(server("/api/passenger/getToken", "phone", phone, "check_code", code))
                .getAsJsonObject().getAsJsonObject("data");
        CustomMyApp.setToken(data.get("token").getAsString());
        CustomMyApp.setPushId(data.get("push_id").getAsString());
        CustomMyApp.setPushTag(data.get("push_tag").getAsString());
        return phone;
    }

    /** Calls a route of the replacement server that the app itself doesn't call (driver's side, test hooks). */
    protected static String server(String path, String... keyValues) {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                q.append(i == 0 ? "?" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            try (InputStream in = new URL("https://api.example" + path + q).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
