/*
 * Drives the phone-number screen and the code screen against the server that `server(...)`
 * reaches. `typed` builds the phone screen and types into it. `codeScreen` clicks its button and
 * builds the code screen from the intent that click launched, as the app would. `lastCode` reads
 * the code the server last issued, so tests enter the real code rather than a fixed one. GPS is
 * switched on around every test because one test turns it off.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.service.MyMqttService;
import com.ralsaria.tc.passenger.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** SMS-code request, background-start prompt, code login and resend. */
public class LoginTest extends AppTest {

    /**
     * `enter` writes character i of a code into box i, so a code can have at most four characters.
     */
    private static final int[] BOXES = {R.id.act_inputvalidatacode_et1, R.id.act_inputvalidatacode_et2,
            R.id.act_inputvalidatacode_et3, R.id.act_inputvalidatacode_et4};

    /**
     * Running this both before and after each test restores GPS even when a test that switched it
     * off fails midway.
     */
    @Before
    @After
    public void gpsOn() {
        gps(true);
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Phone input with the digits typed one by one. */
    private InputPhoneActivity typed(String digits) {
        // Digits go in one append at a time so the screen's formatting runs on each keystroke, as
        // it would during typing.
        InputPhoneActivity a = Robolectric.buildActivity(InputPhoneActivity.class).setup().get();
        EditText et = a.findViewById(R.id.act_inputphone_et);
        for (char c : digits.toCharArray()) {
            et.append(String.valueOf(c));
        }
        return a;
    }

    /** The code screen as phone input opens it after requesting the code. */
    private InputValidataCodeActivity codeScreen(String phone) {
        InputPhoneActivity a = typed(phone);
        a.findViewById(R.id.act_inputphone_btn).performClick();
        // Building the code screen with the launched intent carries over its extras, such as the
        // phone number, exactly as the phone screen set them.
        return Robolectric.buildActivity(InputValidataCodeActivity.class, nextStarted(a)).setup().get();
    }

    private static String lastCode(String phone) {
        String r = server("/admin/lastCode", "phone", phone);
        // A successful reply yields only the quoted digits after "data", so
        // {"success":true,"data":"4821"} gives "4821". Any other reply yields null.
        return r.contains("\"success\":true") ? r.replaceAll(".*\"data\":\"(\\d+)\".*", "$1") : null;
    }

    private static void enter(Activity a, String code) {
        // Only the first code.length() boxes are written, so a three-character code leaves the
        // fourth box, the one that submits, untouched.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) a.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
    }

    private static String label(Activity a) {
        return text(a, R.id.act_input_validatacode_alert);
    }

    private static boolean progressShowing() {
        // Tests use this to show that no request is still pending, or that a failed request left
        // no dialog blocking the screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void phoneIsSpacedAndCodeScreenOpensWithIt() {
        String phone = newPhone();
        InputPhoneActivity a = typed(phone);
        // Eleven digits are grouped 3-4-4, so 13812345678 shows as "138 1234 5678".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                ((EditText) a.findViewById(R.id.act_inputphone_et)).getText().toString());
        a.findViewById(R.id.act_inputphone_btn).performClick();
        Intent next = nextStarted(a);
        assertEquals(InputValidataCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        assertTrue(a.isFinishing());
        // Asking the server confirms the request really went out, beyond the screen change.
        assertTrue("the server sent a code", lastCode(phone) != null);
    }

    @Test
    public void invalidPhoneNoNetworkOrNoGpsSendsNothing() {
        String phone = newPhone();
        // Ten digits fail the phone check before any network or GPS check.
        InputPhoneActivity a = typed(phone.substring(0, 10));
        a.findViewById(R.id.act_inputphone_btn).performClick();
        assertEquals(a.getString(R.string.InputPhoneActivity_qingshuruyouxiaoshoujihao), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored for the GPS step and for later
        // tests.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = typed(phone);
        a.findViewById(R.id.act_inputphone_btn).performClick();
        assertEquals(a.getString(R.string.InputPhoneActivity_wangluoduankai), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);

        // With GPS off, the button opens a dialog instead of sending, and its positive button
        // leads to location settings.
        gps(false);
        a = typed(phone);
        a.findViewById(R.id.act_inputphone_btn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.InputPhoneActivity_weikaiqigps), shadowOf(d).getMessage().toString());
        tap(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(progressShowing());
        // The number is fresh, so a null here means none of the three attempts reached the server.
        assertNull("no code was requested", lastCode(phone));
    }

    @Test
    public void vivoAsksForBackgroundStartAndOpensAppSettings() {
        // The background-start prompt depends on the manufacturer and appears during setup, with
        // no click.
        ShadowBuild.setManufacturer("vivo");
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app().getPackageName(), null));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "com.android.settings.AppDetails";
        settingsApp.activityInfo.applicationInfo = new ApplicationInfo();
        // The app-details intent is given a handler so that it resolves under Robolectric.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        InputPhoneActivity a = Robolectric.buildActivity(InputPhoneActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_dialog_title), shadowOf(d).getTitle().toString());
        tap(d, DialogInterface.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // The settings screen is started for a result with request code 250.
        assertEquals(250, settings.requestCode);
        assertEquals(details.getAction(), settings.intent.getAction());
        assertEquals(details.getData(), settings.intent.getData());
    }

    @Test
    public void rightCodeStoresTheLoginAndOpensHome() {
        String phone = newPhone();
        InputValidataCodeActivity c = codeScreen(phone);
        assertEquals(phone, text(c, R.id.act_input_validatacode_phone));
        enter(c, lastCode(phone)); // the fourth box submits
        assertEquals(MainActivity.class.getName(), nextStarted(c).getComponent().getClassName());
        assertTrue(c.isFinishing());
        // The stored token must be accepted by an authenticated endpoint, which shows that the
        // login reached the server.
        String token = CustomMyApp.getToken();
        assertTrue(server("/api/passenger/nearbyDrivers", "token", token).contains("\"success\":true"));
        String pushId = CustomMyApp.getPushId();
        assertTrue(ShadowLog.getLogsForTag("passenger").stream().anyMatch(l -> l.msg.equals("JPush: 设置别名成功 " + pushId)));
        assertTrue(ShadowLog.getLogsForTag("passenger").stream()
                .anyMatch(l -> l.msg.equals("JPush: 设置 标签 成功 " + CustomMyApp.getPushTag())));
        assertEquals(phone, SPUtils.getString("passenger_phone"));
        assertTrue(MyApp.getPref().getString("passenger_info", "").contains("\"phone\":\"" + phone + "\""));
        // A successful login also starts the MQTT service.
        assertEquals(MyMqttService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void incompleteOrWrongCodeIsRefusedAndUserCanRetry() {
        String phone = newPhone();
        InputValidataCodeActivity c = codeScreen(phone);
        String code = lastCode(phone);
        // Three boxes do not trigger a submit, so the button is pressed to get the incomplete-code
        // refusal.
        enter(c, code.substring(0, 3));
        c.findViewById(R.id.act_inputcode_btn).performClick();
        assertEquals(c.getString(R.string.qingshuruwanzhengyanzhengma), ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());

        // Adding one modulo 10000 always gives a different four-digit code, so 9999 becomes "0000"
        // and 0417 becomes "0418".
        enter(c, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        tap(message("验证码错误"), DialogInterface.BUTTON_POSITIVE);
        assertFalse("nothing is left blocking the screen", progressShowing());
        assertNull(CustomMyApp.getToken());

        // The same screen still accepts the right code after the refusal, so a wrong attempt
        // leaves the boxes and the submit path usable.
        enter(c, code);
        assertEquals(MainActivity.class.getName(), nextStarted(c).getComponent().getClassName());
    }

    @Test
    public void resendLabelCountsDownAndResends() throws Exception {
        String phone = newPhone();
        InputValidataCodeActivity c = codeScreen(phone);
        // The label starts at 60 and shows 59 after the first real second, which proves the
        // countdown has started.
        waitFor("the countdown", () -> label(c).equals("59" + c.getString(R.string.huoquyanzhengma)));
        c.findViewById(R.id.act_input_validatacode_alert).performClick();
        assertFalse("no resend while counting", progressShowing());

        // the countdown runs on real seconds: let it be at its last second
        Field time = InputValidataCodeActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        // This depends on the private int field `time`, whose value reaches 0 on the next tick.
        // Renaming that field makes this line throw NoSuchFieldException.
        time.setInt(c, 1);
        waitFor("the resend label", () -> label(c).equals(c.getString(R.string.dianjizheli)));
        // offline nothing is sent, and the user can tap again once online
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, a resend tap only toasts, and the label stays tappable.
        shadowOf(cm).setActiveNetworkInfo(null);
        c.findViewById(R.id.act_input_validatacode_alert).performClick();
        assertEquals(c.getString(R.string.InputValidataCodeActivity_wangluoyiduankaijianchawangluo), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        c.findViewById(R.id.act_input_validatacode_alert).performClick();
        waitFor("the code to be resent", () -> c.getString(R.string.InputValidataCodeActivity_yanzhengmafasongchenggong)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A successful resend puts the label back at 60 with a different suffix, and the countdown
        // text returns a second later.
        assertEquals("60" + c.getString(R.string.InputValidataCodeActivity_chongxinhuoquyanzhengma), label(c));
        waitFor("the new countdown", () -> label(c).equals("59" + c.getString(R.string.huoquyanzhengma)));
    }
}
