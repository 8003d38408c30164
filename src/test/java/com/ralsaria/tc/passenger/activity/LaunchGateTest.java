/*
 * Covers the launch screen's decisions; each test builds LoadActivity fresh and reads which
 * activity, dialog or settings intent it produces. The network is checked before permissions are
 * requested. Once all permissions are granted, the screen prunes old log folders and crash files
 * on external storage, installs a crash handler that passes crashes on, fetches the config and
 * compares the server's apk version with MyApp.currentVersionCode. It then routes by the saved
 * token: an accepted one leads to home with push registered, otherwise to the consent screen,
 * whose answer is stored so a later start goes straight to phone input. Tests that change the
 * shared server config restore it in finally blocks.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.mpush.MPush;
import com.ralsaria.tc.passenger.service.MyMqttService;
import com.ralsaria.tc.passenger.utils.AppUtils;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.ralsaria.tc.passenger.utils.log.CrashCatchHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** App start: launch gate, logs and crash handler, config and version check, update, auto-login, consent. */
public class LaunchGateTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the launch checks begin at once.
     */
    private LoadActivity launch() {
        return Robolectric.buildActivity(LoadActivity.class).setup().get();
    }

    private String started(LoadActivity a) {
        // Waits for the started activity, since the launch decides only after network answers
        // arrive.
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void noNetworkShowsDialogThatCloses() {
        grantAll();
        // A null active network is what makes the screen report no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoadActivity a = launch();
        tap(message(a.getString(R.string.meiyoulianjiedaowangluo)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // No permission was requested, so the missing network ends the launch before permissions
        // are asked.
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void refusedPermissionOpensPromptWhoseButtonOpensSettings() {
        LoadActivity a = launch();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Six permissions are requested; the results deny only the third, which is enough to start
        // the prompt.
        assertEquals(6, asked.length);
        int[] results = {0, 0, PackageManager.PERMISSION_DENIED, 0, 0, 0};
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, results);
        Intent prompt = nextStarted(a);
        assertEquals(LocationDialogAct.class.getName(), prompt.getComponent().getClassName());
        // No log folder exists while a permission is refused, so log setup waits until every
        // permission is granted.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "_ralsaria_err_logs_p/log").exists());

        LocationDialogAct d = Robolectric.buildActivity(LocationDialogAct.class, prompt).setup().get();
        assertEquals(d.getString(R.string.huoququanxian), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_close_btn).getVisibility());
        d.findViewById(R.id.dialog_location_info_btn).performClick();
        // Read from the application's shadow rather than the activity's, as the settings intent is
        // expected there.
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        assertTrue(d.isFinishing());
    }

    @Test
    public void permissionsGrantedWhenAskedStartTheAppOnce() {
        ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class).setup();
        LoadActivity a = c.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // the system's permission dialog covers the screen; the user allows all, and the screen comes back
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        c.pause();
        grantAll();
        // A new int array holds only zeros, and 0 is PERMISSION_GRANTED, so every requested
        // permission counts as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Resuming after the grant must not start the flow a second time, which the next checks
        // prove.
        c.resume();
        assertEquals(PrivacyStatementActivity.class.getName(), started(a));
        long end = System.currentTimeMillis() + 2000;
        // Polls for two seconds so a duplicate start would have time to arrive before the final
        // check.
        waitFor("a second start, if any", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void grantedStartKeepsRecentLogsAndCatchesCrashes() throws Exception {
        grantAll();
        // atNoon keeps the date from changing mid-test, so the names for today and yesterday stay
        // right.
        atNoon();
        File root = new File(Environment.getExternalStorageDirectory(), "_ralsaria_err_logs_p");
        Calendar c = Calendar.getInstance();
        // Folder names are year-month-day with no zero padding, e.g. month 3 written as 3 rather
        // than 03, matching the app's log folders.
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        // A folder from long ago and one from yesterday: the start should delete the first and
        // keep the second, and the old crash file should go as well.
        File oldLog = new File(root, "log/2000-1-1");
        File keptLog = new File(root, "log/" + yesterday);
        File oldCrash = new File(root, "crash/err_log_2000_01_01_10_00_00.log");
        assertTrue(oldLog.mkdirs() && keptLog.mkdirs());
        assertTrue(oldCrash.getParentFile().mkdirs());
        Files.writeString(oldCrash.toPath(), "old");

        // a crash is handed on to the handler that was there before (here one that only records it)
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler recorder = (th, e) -> handedOn[0] = e;
        // The recorder is installed before the launch, so the app's handler takes it as the
        // previous handler and passes crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler(recorder);
        try {
            started(launch()); // each start runs to its end here, so its server answer can't reach the next test
            // After routing, the old log folder and the old crash file are gone, yesterday's
            // folder is kept and today's crash folder is made.
            assertFalse(oldLog.exists() || oldCrash.exists());
            assertTrue(keptLog.exists() && new File(root, "crash/" + today).isDirectory());
            String[] logs = new File(root, "log/" + today).list();
            assertTrue("log4j writes today's file", logs.length == 1 && logs[0].endsWith(".log"));
            assertTrue("a crash handler is installed", Thread.getDefaultUncaughtExceptionHandler() != recorder);
            // the platform calls the installed handler; Bugly, installed after it, would end this JVM
            IllegalStateException crash = new IllegalStateException("crash-for-test");
            CrashCatchHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            // The very same throwable object reaches the earlier handler.
            assertEquals(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Crash files start with err_log_ and the date as yyyy_MM_dd, so today's file is found by
        // that prefix, and exactly one is written.
        String name = "err_log_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        File[] crashes = new File(root, "crash").listFiles((dir, n) -> n.startsWith(name));
        assertEquals(1, crashes.length);
        assertTrue(Files.readString(crashes[0].toPath()).contains("crash-for-test"));
        started(launch()); // the next start keeps today's crash file
        // Pruning spares files of today, so the second launch leaves the crash file in place.
        assertTrue(crashes[0].exists());
    }

    /** The installed app is one version behind the server's (190), whose update dialog shows. */
    private LoadActivity launchOutdated() {
        grantAll();
        // The static version code is set to 189, one below the server's 190, so the update dialog
        // shows and the download is expected as update189.apk.
        ReflectionHelpers.setStaticField(MyApp.class, "currentVersionCode", 189);
        LoadActivity a = launch();
        message(a.getString(R.string.banbenbushizuixin));
        return a;
    }

    @Test
    public void newerServerVersionDownloadsAndInstallsTheApk() {
        // AppUtils keeps the external storage path of the first test that loaded it
        ShadowEnvironment.setExternalStorageDirectory(new File(AppUtils.APP_PATH_APK_FILE).getParentFile().toPath());
        LoadActivity a = launchOutdated();
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent install = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk goes to the installer as a content URI of the app's file provider with read
        // permission granted.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.ralsaria.bndz.passenger.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install.getData().getPath().endsWith("/update189.apk"));
        // The download really wrote a non-empty file at that path.
        assertTrue(new File(AppUtils.APP_PATH_APK_FILE + "update189.apk").length() > 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedDownloadShowsNetworkErrorThatCloses() {
        File apk = new File(AppUtils.APP_PATH_APK_FILE + "update189.apk");
        apk.delete();
        // A directory at the file's own path makes saving the download fail, which brings up the
        // network error dialog.
        assertTrue("a folder where the download goes: it can't be saved", apk.mkdirs());
        try {
            LoadActivity a = launchOutdated();
            tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            tap(message(a.getString(R.string.LoadActivity_wangluoyichang)), DialogInterface.BUTTON_POSITIVE);
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Removing the directory lets later tests download to that path.
            apk.delete();
        }
    }

    @Test
    public void missingServerVersionShowsVersionError() {
        grantAll();
        // An empty version on the server makes the version check fail.
        server("/admin/config", "passenger_apk_version", ""); // shared server: restored at once
        LoadActivity a;
        try {
            a = launch();
            message(a.getString(R.string.jianchabanbenchucuo));
        } finally {
            // Put back to 190, the value the outdated-version tests compare against.
            server("/admin/config", "passenger_apk_version", "190");
        }
        // The negative button closes the launch without starting anything.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedValidTokenGoesStraightToHomeWithPushRegistered() throws Exception {
        grantAll();
        login();
        // Kept to compare with what the app registers for push during launch.
        String pushId = CustomMyApp.getPushId(), tag = CustomMyApp.getPushTag();
        LoadActivity a = launch();
        assertEquals(MainActivity.class.getName(), started(a));
        // The MQTT service starts on this path; with a refused token no service starts.
        assertEquals(MyMqttService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("passenger").stream().anyMatch(l -> l.msg.equals("JPush: 设置别名成功 " + pushId)));
        assertTrue(ShadowLog.getLogsForTag("passenger").stream().anyMatch(l -> l.msg.equals("JPush: 设置 标签 成功 " + tag)));
        Field user = MPush.class.getDeclaredField("userId");
        user.setAccessible(true);
        assertTrue(MPush.I.hasInit());
        // userId is private, so it is read by reflection; it must match the push id from login.
        assertEquals(pushId, user.get(MPush.I));
        // The map choice is saved to preferences on this path.
        assertEquals(MyApp.A_MAP, SPUtils.getString(MyApp.UES_MAP));
    }

    @Test
    public void rejectedTokenGoesToConsent() {
        grantAll();
        // The server refuses this token, so the launch falls back to consent while config and map
        // are still set.
        CustomMyApp.setToken("no-such-token");
        assertEquals(PrivacyStatementActivity.class.getName(), started(launch()));
        assertNull(shadowOf(app()).getNextStartedService());
        assertNotNull(CustomMyApp.configs.getPassenger_apk_version());
        assertEquals(MyApp.A_MAP, MyApp.MAP);
    }

    @Test
    public void consentIsAskedOnce() {
        PrivacyStatementActivity no = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        no.findViewById(R.id.ll_disagree).performClick();
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());

        PrivacyStatementActivity yes = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        yes.findViewById(R.id.ll_agree).performClick();
        assertEquals(InputPhoneActivity.class.getName(), shadowOf(yes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(yes.isFinishing());
        // Agreeing stores isAgree as 0 in the PrivacyStatement preferences; -1 is only what a
        // missing key would give.
        assertEquals(0, app().getSharedPreferences("PrivacyStatement", 0).getInt("isAgree", -1));

        grantAll();
        // With consent stored, the launch skips the consent screen and goes to phone input.
        assertEquals(InputPhoneActivity.class.getName(), started(launch()));
    }
}
