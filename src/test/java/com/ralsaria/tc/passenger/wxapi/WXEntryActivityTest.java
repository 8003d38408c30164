/*
 * Robolectric tests of the WeChat hand-offs. installWeChat puts a WeChat package into the package
 * manager with the signature the SDK checks and a pay-capable level. weChatAnswers builds the
 * intent WeChat sends back to WXPayEntryActivity. A recharge runs from RechargeActivity to
 * WXEntryActivity, which is started for a result, and on to WeChat. The answer then runs through
 * WXPayEntryActivity and newIntent on the waiting WXEntryActivity, whose result code the test
 * passes to RechargeActivity.onActivityResult by reflection.
 */
package com.ralsaria.tc.passenger.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.activity.RechargeActivity;
import com.ralsaria.tc.passenger.entity.PaymentInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** WeChat registration, the recharge hand-off, the pay entry and WeChat's pay callback. */
public class WXEntryActivityTest extends AppTest {
    private static final String WECHAT = "com.tencent.mm";
    /**
     * The same level goes into WeChat's metadata, the answer's sdkVersion extra and its checksum,
     * so all three agree.
     */
    private static final int WECHAT_SDK = 638058496;

    @Before
    public void loadConfigs() {
        configure();
    }

    /** The phone gets WeChat: its package with the certificate the SDK checks for and a pay-capable SDK level. */
    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = WECHAT;
        // The signature is read by reflection from the SDK's own WX_APP_SIGNATURE constant, so the
        // SDK's signature check accepts this package.
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = WECHAT;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", WECHAT_SDK);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntry");
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    /** WeChat opens the app's pay entry with its answer. */
    private ActivityController<WXPayEntryActivity> weChatAnswers(BaseResp resp) {
        Bundle b = new Bundle();
        // toBundle writes the response fields, including errCode, into the answer's extras.
        resp.toBundle(b);
        String content = "weixin://pay";
        // The token, content, version, package and checksum extras shape the message as WeChat's;
        // the checksum is computed by the SDK from the same content, level and package.
        Intent i = new Intent(app(), WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", WECHAT_SDK).putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, WECHAT_SDK, WECHAT));
        // Each call opens a new pay entry screen, and setup delivers the answer at once.
        return Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
    }

    private static PayResp paid(int errCode) {
        // Only errCode is set; the other PayResp fields keep their defaults.
        PayResp r = new PayResp();
        r.errCode = errCode;
        return r;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private String str(int id) {
        return app().getString(id);
    }

    /** On the recharge screen: submits the chosen tile, confirms, and returns how WXEntryActivity was started for a result. */
    private IntentForResult submit(RechargeActivity recharge, String amount) {
        recharge.findViewById(R.id.act_recharge_submit_btn).performClick();
        // The confirmation reads the amount label, the amount and the unit, for example 100.0 for
        // the second tile.
        assertEquals(str(R.string.chongzhijine) + amount + str(R.string.RechargeActivity_yuan), shadowOf(dialog()).getMessage());
        tap(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The start must target WXEntryActivity with the recharge action type. The for-result
        // record supplies the request code that result() sends back.
        Intent toWx = nextStarted(recharge);
        assertEquals(WXEntryActivity.class.getName(), toWx.getComponent().getClassName());
        assertEquals(WXEntryActivity.ACTION_TYPE_RECHRGE, toWx.getIntExtra(WXEntryActivity.ACTION_TYPE_KEY, 0));
        return shadowOf(recharge).getNextStartedActivityForResult();
    }

    /** The framework hands WXEntryActivity's result to the screen that asked for it. */
    private static void result(RechargeActivity recharge, IntentForResult asked, int resultCode) {
        // onActivityResult is called by reflection because Activity declares it protected; the
        // data intent here is always null.
        ReflectionHelpers.callInstanceMethod(recharge, "onActivityResult", ClassParameter.from(int.class, asked.requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, null));
    }

    @Test
    public void appRegisterRegistersTheAppWithWeChat() {
        installWeChat();
        // WeChat's refresh broadcast makes the app register with it, and the loop keeps the last
        // register broadcast sent.
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = null;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())) sent = i;
        }
        assertEquals("weixin://registerapp?appid=YOUR_WX_APP_ID", sent.getStringExtra("_mmessage_content"));
        assertEquals(app().getPackageName(), sent.getStringExtra("_mmessage_appPackage"));
    }

    @Test
    public void rechargeHandsThePayRequestToWeChatAndItsAnswerBack() {
        login();
        installWeChat();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The second tile is 100.0, as the confirmation message checks.
        recharge.findViewById(R.id.act_recharge_2_ll).performClick();
        IntentForResult asked = submit(recharge, "100.0");
        PaymentInfo info = (PaymentInfo) asked.intent.getSerializableExtra(WXEntryActivity.TAG_PAYMENT_INFO_KEY);
        // The recharge record shows that the server took the recharge for 100.0 before WeChat is
        // involved.
        JsonObject record = call("/api/passenger/rechargeRecord", "token", CustomMyApp.getToken())
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(100.0, record.get("anount").getAsDouble(), 0);

        // WXEntryActivity hands the pay request to WeChat
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, asked.intent).setup();
        Intent toWeChat = nextStarted(wx.get());
        assertEquals(WECHAT, toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        // Fields are joined in the same order on both sides, so one assertion covers appid, prepay
        // id, partner id, nonce, timestamp, the fixed package Sign=WXPay and the sign.
        assertEquals(CustomMyApp.configs.getWx_passapp_appid() + info.getPrepayId() + info.getPartnerId() + info.getNonceStr()
                + info.getTimestamp() + "Sign=WXPay" + info.getSign(),
                req.appId + req.prepayId + req.partnerId + req.nonceStr + req.timeStamp + req.packageValue + req.sign);

        // WeChat answers "paid": the pay entry confirms and passes the result on
        ActivityController<WXPayEntryActivity> pay = weChatAnswers(paid(BaseResp.ErrCode.ERR_OK));
        // On ERR_OK the pay entry shows a success dialog first and passes the result on only after
        // it is confirmed.
        assertEquals(str(R.string.WXPayEntityActivity_zhifuchenggong), shadowOf(dialog()).getMessage());
        tap(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent back = nextStarted(pay.get());
        assertEquals(WXEntryActivity.INTENT_TYPE_ABOUT_PAYMENT, back.getIntExtra("intentType", 0));
        // A pay_result of 0 is the ERR_OK that paid() set; the default of -1 makes a missing extra
        // fail.
        assertEquals(0, back.getIntExtra("pay_result", -1));
        assertTrue(pay.get().isFinishing());
        // newIntent hands the result to the waiting WXEntryActivity, which finishes. Its result
        // code then makes the recharge screen toast success and close.
        wx.newIntent(back);
        assertTrue(wx.get().isFinishing());
        result(recharge, asked, shadowOf(wx.get()).getResultCode());
        assertEquals(str(R.string.chongzhichenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void cancelledOrDeniedPaymentsComeBackAsFailures() {
        login();
        installWeChat();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        IntentForResult asked = submit(recharge, "0.01"); // the first tile is chosen by default
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        String[] texts = {str(R.string.WXEntityActivity_ninquxiaolecaozuo), str(R.string.WXEntityActivity_zhifuyichang)};
        for (int k = 0; k < codes.length; k++) {
            // A fresh WXEntryActivity is built for each code from the same for-result intent, and
            // nextStarted drops its start to WeChat.
            ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, asked.intent).setup();
            nextStarted(wx.get());
            // a failure is passed on at once, with no dialog of its own
            Intent back = nextStarted(weChatAnswers(paid(codes[k])).get());
            assertEquals(codes[k], back.getIntExtra("pay_result", 0));
            wx.newIntent(back);
            // The dialog shows the failure text, then the code and a closing parenthesis. The
            // screen finishes only after the dialog is confirmed, with WeChat's code as its result
            // code.
            assertEquals(texts[k] + codes[k] + ")", shadowOf(dialog()).getMessage());
            assertFalse(wx.get().isFinishing());
            tap(dialog(), AlertDialog.BUTTON_POSITIVE);
            assertTrue(wx.get().isFinishing());
            assertEquals(codes[k], shadowOf(wx.get()).getResultCode());
        }
        // A cancel result makes the recharge screen toast failure and stay open.
        result(recharge, asked, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(str(R.string.chongzhishibai), ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());

        // backing out of the payment screen before WeChat answers is no payment either
        ActivityController<WXEntryActivity> left = Robolectric.buildActivity(WXEntryActivity.class, asked.intent).setup();
        nextStarted(left.get());
        // Pressing back before any answer finishes the screen with a result code that the recharge
        // screen also treats as failure.
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        // Reset so the toast read next must come from this result, not from the earlier failure.
        ShadowToast.reset();
        result(recharge, asked, shadowOf(left.get()).getResultCode());
        assertEquals(str(R.string.chongzhishibai), ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());

        // an answer that is not about a payment is ignored
        WXPayEntryActivity other = weChatAnswers(new SendAuth.Resp()).get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(other.isFinishing());
    }

    @Test
    public void withoutWeChatOrAKnownActionTheEntryCloses() {
        // installWeChat is not called here, so the SDK finds no WeChat.
        Intent pay = new Intent(app(), WXEntryActivity.class).putExtra(WXEntryActivity.ACTION_TYPE_KEY, WXEntryActivity.ACTION_TYPE_PAMENT)
                .putExtra(WXEntryActivity.TAG_PAYMENT_INFO_KEY, new PaymentInfo());
        WXEntryActivity noWeChat = Robolectric.buildActivity(WXEntryActivity.class, pay).setup().get();
        assertEquals(str(R.string.WXEntityActivity_weianzhuangweixin), ShadowToast.getTextOfLatestToast());
        assertTrue(noWeChat.isFinishing());
        // Without WeChat the entry toasts, finishes with ERR_COMM and starts nothing.
        assertEquals("not paid", BaseResp.ErrCode.ERR_COMM, shadowOf(noWeChat).getResultCode());
        assertNull(shadowOf(noWeChat).getNextStartedActivity());

        // An intent with no action type ends the same way, with its own toast and ERR_COMM.
        WXEntryActivity unknown = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)).setup().get();
        assertEquals(str(R.string.WXEntityActivity_feifaqingqiu), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
        assertEquals(BaseResp.ErrCode.ERR_COMM, shadowOf(unknown).getResultCode());
    }
}
