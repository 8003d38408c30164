/*
 * Application subclass that keeps its context in a static field during onCreate, reads the
 * installed version code and starts JPush. The static helpers for context and preferences
 * therefore depend on onCreate having run first. Token and push id or tag accessors delegate to
 * AppUtils. MPush setup is lazy: the first mpushInit configures notifications and a ClientConfig,
 * then starts push. Later calls only bind the account. Start, stop, pause and resume wrap MPush.I,
 * and unbinding also stops MyMqttService.
 */
package com.ralsaria.tc.passenger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;

import com.ralsaria.tc.passenger.entity.Configs;
import com.ralsaria.tc.passenger.mpush.MPush;
import com.ralsaria.tc.passenger.mpush.MPushLog;
import com.ralsaria.tc.passenger.mpush.Notifications;
import com.ralsaria.tc.passenger.service.MyMqttService;
import com.ralsaria.tc.passenger.utils.AppUtils;
import com.ralsaria.tc.passenger.utils.CommonUtils;
import com.ralsaria.tc.passenger.utils.ConfigUtil;
import com.mpush.client.ClientConfig;

import java.util.Locale;

import org.apache.log4j.Logger;

public class MyApp extends Application {

    private static final String PREF_FILE_NAME = "perform_pref";

    /**
     * Stays 0 when the package lookup in onCreate fails.
     */
    private static int currentVersionCode;

    public static final boolean DEBUG_APP_ON = true;
    public static final boolean DEBUG_NET_STATE = true;

    public Logger logger;

    /**
     * Set in onCreate. Until then it is null, and getPref or mpushInit would fail.
     */
    private static Context ctx;

    /**
     * Opened lazily by getPref and emptied by cleanAllPref.
     */
    private static SharedPreferences pref;

    public static Configs configs = new Configs();

    public static String UES_MAP = "use_map";
    public static String A_MAP = "a_map";
    public static String BAIDU_MAP = "baidu_map";
    public static String GOOGLE_MAP = "google_map";
    public static String MAP = "";

    /**
     * Passed to ClientConfig.setPublicKey in mpushInit.
     */
    public static String MPUSH_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/3SbCs+dDioseT0xg7LnsEnppYf8cm7kUhtgL0F6aXF74TLbjO4E/zqnpor1x68eX22MJzrB6ClOz4MQODYBNntmUjNcvh81Xh6Fs7XoRVCYOCgwEPnkvr19j8J0PAS/t34yjs+9Et4M2kKFTP7tGp1OPOQlfFd81oSkVPJ/yfQIDAQAB";

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so the static helpers that use getContext or getPref find a context.
        ctx = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        try {
            // On failure the exception is only printed and the version code stays 0.
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getSystemLanguageList();
        getCurrentLauguage();

        // Debug logging is switched on before JPush is initialized with this application.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * Logs language and country in lower case but returns only the language. For a default locale
     * of en_US it logs "en-us" and returns "en".
     */
    public static String getCurrentLauguage() {
        String language = Locale.getDefault( ).getLanguage();
        CommonUtils.printLogToConsole("JPush: 返回的语言地区是：" + (language + "-" + Locale.getDefault().getCountry()).toLowerCase() );
        return language;
    }

    public static String getLauguageCountry() {
        // No lower-casing here, so en_US gives "en-US".
        return  Locale.getDefault( ).getLanguage()+"-"+Locale.getDefault().getCountry();
    }

    public static Context getContext() {
        return ctx;
    }

    /**
     * 清除临时数据
     */
    public static void cleanAllPref(){
        // commit writes synchronously and removes every key in the perform_pref file.
        SharedPreferences.Editor editor = MyApp.getPref().edit();
        editor.clear();
        editor.commit();
    }

    public static SharedPreferences getPref() {
        // Opened once in private mode and reused afterwards. It needs ctx to have been set by
        // onCreate.
        if (pref == null) {
            pref = ctx.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        }
        return pref;
    }

    public static String getToken() {
        return AppUtils.getToken();
    }


    public static void setToken(String token) {
        AppUtils.saveToken(token);
    }

    public static String getPushId() {
        return AppUtils.getPushId();
    }

    public static void setPushId(String pushId) {
        AppUtils.savePushId(pushId);
    }

    public static String getPushTag() {
        return AppUtils.getPushTag();
    }

    public static void setPushTag(String tag) {
        AppUtils.savePushTag(tag);
    }

    /**
     * Returns 0 before onCreate or when the version lookup failed.
     */
    public static int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public static void mpushInit(String userId, String tag) {
        // Once MPush.I is initialized, only the account is bound. The client config built below is
        // not rebuilt, so a new user id arrives only through bindAccount.
        if (MPush.I.hasInit()){
            mpushBindUser(userId, tag);
        }
        else {
            // Notifications are given the launcher icon as both small and large icon before push
            // starts.
            Notifications.I.init(ctx);
            Notifications.I.setSmallIcon(R.mipmap.ic_launcher);
            Notifications.I.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher));
            // Logging is off and the HTTP proxy is on. The user id and tags go in with the initial
            // config.
            ClientConfig cc = ClientConfig.build()
                    .setPublicKey(MPUSH_PUBLIC_KEY)
                    .setAllotServer(API.MPUSH_SERVICE_URL)
                    .setDeviceId(ConfigUtil.getDeviceId())
                    .setClientVersion(ConfigUtil.getAppVersionName())
                    .setLogger(new MPushLog())
                    .setLogEnabled(false)
                    .setEnableHttpProxy(true)
                    .setUserId(userId)
                    .setTags(tag);
            // checkInit receives the context, and the config is attached to MPush.I before
            // mpushStart starts push.
            MPush.I.checkInit(MyApp.getContext()).setClientConfig(cc);
            mpushStart();
        }
    }

    public static void mpushBindUser(String userId, String tag) {
        // Concatenating with "" turns each argument into text, so a null user id is bound as the
        // string "null".
        MPush.I.bindAccount("" + userId, "" + tag);
    }

    public static void mpushStart(){
        // checkInit runs before startPush so push can start even if MPush.I has not been set up
        // yet.
        MPush.I.checkInit(MyApp.getContext()).startPush();
    }

    public static void mpushStop(){
        MPush.I.stopPush();
    }

    public static void mpushPause(){
        MPush.I.pausePush();
    }

    public static void mpushResume(){
        MPush.I.resumePush();
    }

    public static void mpushUnbindUser(){
        MPush.I.unbindAccount();
        // 订单状态推送随之退订（停掉 MyMqttService），下次登录再启动
        getContext().stopService(new Intent(getContext(), MyMqttService.class));
    }
}
