/*
 * Splash screen that gates startup. On each resume it checks the network, then the runtime
 * permissions, then fetches the server configuration. It compares the server's passenger version
 * code with the installed one and routes to auto-login, phone input, the privacy statement or an
 * APK update. onCreate prunes the dated log and crash folders on external storage down to today's
 * and yesterday's, while logging and crash reporting are set up only once permissions are granted.
 * Navigation waits so the screen stays up at least loadTime milliseconds after startTime, and Back
 * is swallowed so the user cannot leave mid-check.
 */
package com.ralsaria.tc.passenger.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.ralsaria.tc.passenger.BuildConfig;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Configs;
import com.ralsaria.tc.passenger.service.MyMqttService;
import com.ralsaria.tc.passenger.utils.AppUtils;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.NetUtils;
import com.ralsaria.tc.passenger.utils.OkHttpClientManager;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.ralsaria.tc.passenger.utils.log.ConfigureLog4J;
import com.ralsaria.tc.passenger.utils.log.CrashCatchHandler;
import com.squareup.okhttp.Request;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends BaseActivity {
    private Context ctx = null;
    /**
     * Minimum splash duration in milliseconds. goLogin and showLoginActivity delay by whatever
     * part of it has not yet passed since startTime.
     */
    private long loadTime = 3000;
    /**
     * Captured when the activity object is constructed, not in onCreate, so the time spent on
     * activity setup counts toward loadTime.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Used as the request code for the whole permission batch in checkPermissionS, not only for
     * phone state; onRequestPermissionsResult matches on this value.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    private static final int REQUEST_ACCESS_LOCATION = 2;
    private ImageView imageView;
    // 配置已请求：权限结果之后的 onResume 和再次回到本页都不再重复检查
    private boolean updateChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_load);
        ctx = this;
        // The extra load image is made visible only for this build CID; for every other build
        // imageView stays null.
        if (TextUtils.equals(BuildConfig.CID, "ud464")) {
            imageView = findViewById(R.id.dy_load);
            imageView.setVisibility(View.VISIBLE);
        }

        // Runs before permissions are checked. Both pruners return early when their folder is
        // missing and catch any exception, so a storage read failure is only logged.
        deleteLogFile();
        deleteCrashFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(ctx);
        // Checked on every resume. Without a network a closing dialog is shown instead, and the
        // permission flow is not started.
        if (CommonUtils.checkNet(this)) {
            // Returning from LocationDialogAct or the settings screen runs the permission check
            // again as long as checkUpdate has not yet been reached.
            if (!updateChecked) checkPermissionS();
        } else {
            showDialogToClose(getString(R.string.meiyoulianjiedaowangluo));
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissionS() {
        // Below Android 6 permissions are granted at install time, so the runtime check is skipped
        // and startup continues directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initLogs();
            //检查更新
            checkUpdate();
            return;
        }
        int phoneStatusPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        phoneStatusPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        boolean phoneStatusDenied = phoneStatusPermission != PackageManager.PERMISSION_GRANTED;
        boolean locationDenied = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean fineLocationDenied = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        boolean phoneCallDenied = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        boolean readFilesDenied = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean writeFilesDenied = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        // All six permissions must be granted to continue; if any one is missing, the full list is
        // requested again in a single batch.
        if (!phoneStatusDenied && !locationDenied && !fineLocationDenied && !readFilesDenied && !writeFilesDenied && !phoneCallDenied) {
            initLogs();
            //检查更新
            checkUpdate();
        } else {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this, permissions, REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * 权限结果
     *
     * @param requestCode  权限编号
     * @param permissions  权限值
     * @param grantResults 权限判断结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, is treated
        // the same as a denial.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0) {
                boolean allAllow = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        allAllow = false;
                        break;
                    }
                }
                // A single denied entry sends the user to LocationDialogAct. Because updateChecked
                // is still false, the next onResume asks again.
                if (allAllow) {
                    initLogs();
                    //检查更新
                    checkUpdate();
                } else {
                    showPermissionDialog();
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * The extra switches LocationDialogAct to its permission wording, and since canCancle is not
     * sent, its close button is hidden.
     */
    private void showPermissionDialog() {
        Intent intent = new Intent(ctx, LocationDialogAct.class);
        intent.putExtra("isLoadPermission", true);
        startActivity(intent);
    }

    /**
     * Called only after the storage permissions are granted, because the log and crash folders are
     * created on external storage.
     */
    private void initLogs() {
        createLogDirs();
        initLog4j();
        CrashCatchHandler crashHandler = CrashCatchHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // Bugly crash reporting is started with the application context and debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 日志文件创建
     */
    private void createLogDirs() {
        Calendar calender = Calendar.getInstance();
        // The month is made 1-based by the +1, and no field is zero-padded, so the fifth day of
        // March gives year-3-5. deleteLogFile builds names the same way, and the two formats must
        // stay matched.
        String dir = calender.get(Calendar.YEAR) + "-" + (calender.get(Calendar.MONTH) + 1) + "-"
                + calender.get(Calendar.DATE);

        // Error logs and crash files get separate dated subfolders under one root, and mkdirs also
        // creates any missing parent folders.
        String error_dir = Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/log/" + dir + "/";
        File error = new File(error_dir);
        if (!error.exists()) {
            error.mkdirs();
        }
        String crash_dir = Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/crash/" + dir + "/";
        File crash = new File(crash_dir);
        if (!crash.exists()) {
            crash.mkdirs();
        }
    }

    /**
     * 初始化log4j
     */
    private void initLog4j() {
        ConfigureLog4J.configure();
    }

    private void deleteLogFile() {
        try {
            // Only today's and yesterday's folders under the log root survive; every other entry,
            // whatever its name, is deleted.
            File root = new File(Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/log/");
            if (!root.exists()) {
                return;
            } else {
                String dir;
                String yesterdayDir;
                Calendar calender = Calendar.getInstance();
                dir = calender.get(Calendar.YEAR) + "-" + (calender.get(Calendar.MONTH) + 1) + "-"
                        + calender.get(Calendar.DATE);
                // Calendar.add rolls across month and year boundaries, so on the first of a month
                // yesterday's name carries the previous month.
                calender.add(Calendar.DAY_OF_MONTH, -1);
                yesterdayDir = calender.get(Calendar.YEAR) + "-" + (calender.get(Calendar.MONTH) + 1) + "-"
                        + calender.get(Calendar.DATE);
                // listFiles returns null when the folder cannot be read; the resulting exception
                // is caught below and only logged.
                for (File dateFile : root.listFiles()) {
                    String dateName = dateFile.getName();
                    if (!dateName.equals(dir) && !dateName.equals(yesterdayDir)) {
                        CommonUtils.deleteAllFiles(dateFile);
                    }
                }
            }
        } catch (Exception e) {
            logger.info("删除日志出错：" + e.getMessage());
        }
    }

    private void deleteCrashFile() {
        try {
            File root = new File(Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/crash/");
            if (!root.exists()) {
                return;
            } else {
                // Crash entries are matched by substring on err_log_ followed by a zero-padded
                // yyyy_MM_dd stamp, unlike the unpadded log folders. Any name containing today's
                // or yesterday's stamp is kept.
                DateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                String dir;
                String yesterdayDir;
                Calendar calender = Calendar.getInstance();
                dir = "err_log_" + sdf.format(calender.getTime());
                calender.add(Calendar.DAY_OF_MONTH, -1);
                yesterdayDir = "err_log_" + sdf.format(calender.getTime());
                for (File dateFile : root.listFiles()) {
                    String dateName = dateFile.getName();
                    if (!dateName.contains(dir) && !dateName.contains(yesterdayDir)) {
                        CommonUtils.deleteAllFiles(dateFile);
                    }
                }
            }
        } catch (Exception e) {
            logger.info("删除日志出错：" + e.getMessage());
        }
    }

    /**
     * 获取服务器配置并检查版本
     */
    private void checkUpdate() {
        // Set before the request is sent, so a later onResume does not post a second config
        // request, even if this one fails.
        updateChecked = true;
        Map<String, String> params = NetUtils.buildParams();
        // 后台获取配置信息
        OkHttpClientManager.postAsyn("https://api.example/api/config/passengerGet", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                showDialogToClose(getString(R.string.LoadActivity_wangluoyichang));
            }

            @Override
            public void onResponse(String resp) {
                CommonUtils.printLogToConsole("load:" + resp);
                closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(resp);
                    // When the success key is absent nothing else happens and no navigation is
                    // scheduled.
                    if (json.has("success")) {
                        boolean success = json.getBoolean("success");
                        if (success) {
                            // data holds a JSON string that Gson maps onto Configs. A false
                            // success only shows the server's message as a toast.
                            String data = json.getString("data");
                            logger.info("配置：" + data);
                            Gson gson = new Gson();
                            Configs configs = gson.fromJson(data, Configs.class);
                            configSetting(configs);
                        } else {
                            Toast.makeText(ctx,
                                    json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON ends the same way as a network failure, in a dialog that
                    // closes the app.
                    showDialogToClose(getString(R.string.LoadActivity_wangluoyichang));
                }
            }
        }, params);
    }

    /**
     * 配置
     */
    protected void configSetting(Configs configs) {
        logger.info("获取配置信息：" + new Gson().toJson(configs));
        // Stored on CustomMyApp before the version check, so it is set even when the update dialog
        // follows.
        CustomMyApp.configs = configs;
        if (validateVersion(configs)) {
            // The map choice depends on the build CID: this one CID selects GOOGLE_MAP and every
            // other selects A_MAP. The choice is saved to preferences under UES_MAP and mirrored
            // in MyApp.MAP.
            if(TextUtils.equals(BuildConfig.CID, "d10003")) {
                MyApp.MAP = MyApp.GOOGLE_MAP;
                SPUtils.putString(MyApp.UES_MAP, MyApp.GOOGLE_MAP);
                showLoginActivity();
            } else {
                MyApp.MAP = MyApp.A_MAP;
                SPUtils.putString(MyApp.UES_MAP, MyApp.A_MAP);
                showLoginActivity();
            }
        }
    }

    /**
     * 验证版本
     */
    private boolean validateVersion(Configs configs) {
        // Returns true only when the server version parses to a non-zero int that is not above the
        // installed version code.
        int currentVersion = CustomMyApp.getCurrentVersionCode();
        // Stays 0 when the server value is null, blank or not an integer, and the check below
        // treats 0 as an error.
        int appVersion = 0;
        logger.info("当前版本号：" + currentVersion
                + "，服务器版本号：" + configs.getPassenger_apk_version() + "-");
        if (configs.getPassenger_apk_version() == null || configs.getPassenger_apk_version().trim().equals("")) {
            logger.info("获取服务器版本号失败");
        } else {
            try {
                appVersion = Integer.parseInt(configs.getPassenger_apk_version());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Example with installed version 12: a server value of "15" shows the update dialog, "12"
        // or "9" passes, and "abc" gives 0 and the error dialog that closes the app.
        if (appVersion == 0) {
            new AlertDialog.Builder(ctx).setTitle(getString(R.string.LoadActivity_tishi)).setCancelable(false)
                    .setMessage(getString(R.string.jianchabanbenchucuo))
                    .setNegativeButton(getString(R.string.LoadActivity_queding), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }).show();
            return false;
        } else if (currentVersion < appVersion) {
            showUpdateDialog(configs.getPassenger_apk_url());
            return false;
        }
        return true;
    }

    /**
     * 等待一定时间后跳转页面
     */
    private void goLogin() {
        // Remaining splash time. If startTime was 1200 ms ago and loadTime is 3000, the delay is
        // 1800 ms; if it was 3500 ms ago, the delay is 0.
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime < loadTime) {
            costTime = loadTime - costTime;
        } else {
            costTime = 0;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For these two build CIDs the privacy statement comes first. The stored default
                // of -1 counts as not yet agreed.
                if("u4d138".equals(CustomMyApp.CID) || "ue644".equals(CustomMyApp.CID)) {
                    SharedPreferences sp = getSharedPreferences("PrivacyStatement", Context.MODE_PRIVATE);
                    int isAgree = sp.getInt("isAgree", -1);
                    //已同意
                    if (isAgree==0) {
                        Intent intent = new Intent(ctx, InputPhoneActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(ctx, PrivacyStatementActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(ctx, InputPhoneActivity.class);
                    startActivity(intent);
                }
                // finish runs on every branch, so the splash never stays under the next screen.
                finish();
            }
        }, costTime);
    }

    /**
     * 跳转自动登录
     */
    private void showLoginActivity() {
        // Same remaining-time delay as goLogin. After it, a stored token is validated with a
        // nearby-drivers request, and a missing token, an error, a false or absent success, or bad
        // JSON all fall back to goLogin.
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        if (costTime < loadTime) {
            costTime = loadTime - costTime;
        } else {
            costTime = 0;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = CustomMyApp.getToken();
                if (token != null) {
                    OkHttpClientManager.getAsyn("https://api.example/api/passenger/nearbyDrivers?token=" + token,
                            new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    goLogin();
                                }

                                @Override
                                public void onResponse(String resp) {
                                    try {
                                        JSONObject json = new JSONObject(resp);
                                        if (json.has("success")) {
                                            boolean success = json.getBoolean("success");
                                            if (success) {//自动登录
                                                // Only a validated token starts the MQTT service and
                                                // registers the push tag and alias before
                                                // MainActivity opens.
                                                MyMqttService.startService(ctx);
                                                String alias = AppUtils.getPushId();
                                                String tag = AppUtils.getPushTag();
                                                setTag(tag);
                                                setAlias(alias);
                                                MyApp.mpushInit(alias, tag);
                                                Intent intent = new Intent(ctx, MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                goLogin();
                                            }
                                        } else {
                                            goLogin();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        goLogin();
                                    }
                                }
                            });
                } else {
                    goLogin();
                }
            }
        }, costTime);
    }

    /**
     * Sets the JPush tags to a one-element set holding the given value. The callback only logs the
     * result, and a non-zero code does not affect navigation.
     */
    protected void setTag(String cid) {
        Set<String> sets = new HashSet<String>();
        sets.add(cid);
        JPushInterface.setTags(ctx, sets, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String arg1, Set<String> arg2) {
                if (code == 0) {
                    CommonUtils.printLogToConsole("JPush: 设置 标签 成功 " + cid);
                } else {
                    CommonUtils.printLogToConsole("JPush: 设置 标签 失败 code:" + code + "  === " + cid);
                }
            }
        });
    }

    /**
     * Registers the JPush alias asynchronously; the callback only logs success or the error code.
     */
    protected void setAlias(String alias) {
        JPushInterface.setAlias(ctx, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String arg1, Set<String> arg2) {
                if (code == 0) {
                    CommonUtils.printLogToConsole("JPush: 设置别名成功 " + alias);
                } else {
                    CommonUtils.printLogToConsole("JPush: 设置别名失败 code:" + code + "  === " + alias);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled. Update downloads the APK behind a progress dialog and Cancel
     * closes the app, so an outdated version cannot continue.
     */
    private void showUpdateDialog(final String updateUrl) {
        new AlertDialog.Builder(this).setMessage(getString(R.string.banbenbushizuixin))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.gengxin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(getString(R.string.zhengzaixiazai));
                        downApk(updateUrl);
                    }
                }).setNegativeButton(getString(R.string.LoadActivity_quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        }).show();
    }

    /**
     * 下载apk
     */
    private void downApk(String updateUrl) {
        // Saved as update followed by the installed version code, for example update12.apk for
        // version code 12, under APP_PATH_APK_FILE.
        OkHttpClientManager.downloadAsyn(updateUrl, AppUtils.APP_PATH_APK_FILE + "update" + CustomMyApp.getCurrentVersionCode() + ".apk",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        closeProgressDialog();
                        showDialogToClose(getString(R.string.LoadActivity_wangluoyichang));
                    }

                    @Override
                    public void onResponse(String filePath) {
                        closeProgressDialog();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the installer run in its own task, because this activity
                        // finishes right after starting it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        File file = new File(filePath);
                        // FileProvider turns the file path into a content URI under the build's
                        // provider authority, and the read grant above lets the package installer
                        // open it.
                        Uri uri = FileProvider.getUriForFile(LoadActivity.this, BuildConfig.PROVIDER_NAME, file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");

                        startActivity(intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the JPushInterface.onResume call in onResume.
        JPushInterface.onPause(ctx);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses skip the default handling, so the splash cannot be left while the checks
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
