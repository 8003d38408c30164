package com.ralsaria.tc.passenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaria.tc.passenger.entity.Configs;
import com.ralsaria.tc.passenger.lib.LocationTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

/**
 * Test base: the app runs under Robolectric against the replacement server and broker of stubs/ (stubs/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final double SRC_LAT = 39.9087, SRC_LNG = 116.3975, DST_LAT = 39.9990, DST_LNG = 116.3100;

    private TimeZone zone;

    /** The user touches the screen (so a list keeps no selection). */
    @Before
    public void touch() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * MyApp's preferences, map choice and config and the LocationTask singleton are statics, which outlive the test's
     * Application: log out, forget them and drop the singleton after each test (the alarm screen leaves it, as the app does).
     */
    @After
    public void logOut() {
        MyApp.cleanAllPref();
        MyApp.MAP = "";
        MyApp.configs = new Configs();
        LocationTask.getInstance(app()).onDestroy();
        if (zone != null) TimeZone.setDefault(zone);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Local time becomes about noon (by the time zone, till the test ends), so no date changes while the test runs. */
    protected void atNoon() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
    }

    /** Takes the server's config and the map as LoadActivity.configSetting does. */
    protected static void configure() {
        CustomMyApp.configs = new Gson().fromJson(call("/api/config/passengerGet").get("data"), Configs.class);
        MyApp.MAP = MyApp.A_MAP;
    }

    /** The device's location provider reports a fix there. */
    protected void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Runs the main looper, its clock moving 100 ms a turn, until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier done) {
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
    protected static Intent nextStarted(Activity from) {
        Intent[] got = new Intent[1];
        waitFor("an activity to start", () -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Waits for a message dialog with that text and returns it. */
    protected static AlertDialog message(String text) {
        waitFor("the message " + text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    protected static void tap(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user drags the list up until its end shows or more is loading; returns how many loads that started. */
    protected static int scrollToEnd(ListView list) {
        int before = ShadowDialog.getShownDialogs().size(); // each load shows the progress dialog
        for (int n = 0; n < 30 && ShadowDialog.getShownDialogs().size() == before
                && (n == 0 || list.getLastVisiblePosition() < list.getCount() - 1); n++) {
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, x, y - 300, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return ShadowDialog.getShownDialogs().size() - before;
    }

    /** An 11-digit mobile number no earlier run is likely to have used (the server keeps its passengers). */
    protected static String newPhone() {
        return "1" + (1000000000L + ThreadLocalRandom.current().nextLong(9000000000L));
    }

    /**
     * A new passenger with a fresh phone number gets a code and a token from the server, and the app keeps them as
     * its code-login screen does; returns the phone number.
     */
    protected static String login() {
        String phone = newPhone();
        server("/api/passenger/getCheckCode", "phone", phone);
        String code = call("/admin/lastCode", "phone", phone).get("data").getAsString();
        JsonObject data = call("/api/passenger/getToken", "phone", phone, "check_code", code).getAsJsonObject("data");
        CustomMyApp.setToken(data.get("token").getAsString());
        CustomMyApp.setPushId(data.get("push_id").getAsString());
        CustomMyApp.setPushTag(data.get("push_tag").getAsString());
        return phone;
    }

    /** The logged-in passenger orders a taxi from 天安门 (SRC) to dst (at DST) with the parameters the home screen sends. */
    protected static JsonObject postOrder(String dst) {
        return call("/api/passenger/postOrder", "token", CustomMyApp.getToken(), "cid", CustomMyApp.CID, "category", "1",
                "src_lat", SRC_LAT + "", "src_lng", SRC_LNG + "", "dst_lat", DST_LAT + "", "dst_lng", DST_LNG + "",
                "src_desc_text", "天安门", "dst_desc_text", dst, "number_of", "1").getAsJsonObject("data");
    }

    /** The server's history entry for the logged-in passenger's order, or null. */
    protected static JsonObject serverTrip(String id) {
        for (JsonElement e : call("/api/passenger/orderList", "token", CustomMyApp.getToken(), "page_number", "1",
                "page_size", "100").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The server's JSON answer to a route. */
    protected static JsonObject call(String path, String... keyValues) {
        return new JsonParser().parse(server(path, keyValues)).getAsJsonObject();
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
