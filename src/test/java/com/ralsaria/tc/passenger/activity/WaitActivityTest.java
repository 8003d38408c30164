/*
 * Robolectric tests that walk the trip screen through an order's life against the server that
 * AppTest reaches. Every test signs in a new passenger, and most then place an order and open
 * WaitActivity with it. The driver's side moves the order through server calls. With the push
 * service running, each call leads to a started trip-screen intent, which push() checks and hands
 * to the open screen through newIntent; the screen's title, panels and map are then asserted. The
 * alarm tests open ComplateActivity with stored trip ends and a set location, then read back what
 * the server stored.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Order;
import com.ralsaria.tc.passenger.entity.PaymentInfo;
import com.ralsaria.tc.passenger.entity.RgeoEntity;
import com.ralsaria.tc.passenger.lib.LocationTask;
import com.ralsaria.tc.passenger.service.MyMqttService;
import com.ralsaria.tc.passenger.utils.SPUtils;
import com.ralsaria.tc.passenger.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/** The trip screen fed by the push channel, and the one-key alarm. */
public class WaitActivityTest extends AppTest {

    /**
     * Controller of the trip screen under test. openTrip replaces it on each call, push() delivers
     * intents to it, and tearDown destroys whatever it still holds.
     */
    private ActivityController<WaitActivity> trip;
    /**
     * Set only by openAlarm.
     */
    private ActivityController<ComplateActivity> alarmScreen;
    /**
     * Set only by signIn(true), so tests that sign in without pushes leave it null and tearDown
     * skips it.
     */
    private ServiceController<MyMqttService> mqtt;
    /**
     * The most recently placed order. push() sends its id with every driver step, and tearDown
     * cancels and finishes it on the server.
     */
    private Order order;
    /**
     * The phone number login() returned for this test's passenger; alarm() picks this passenger's
     * alarms out of the server's list by it.
     */
    private String phone;

    /**
     * Screens and the service are closed first, then the two driver calls are made. Their answers
     * are not checked, so a call that the order's current state refuses does not fail the
     * teardown.
     */
    @After
    public void tearDown() {
        if (trip != null) trip.destroy();
        if (alarmScreen != null) alarmScreen.pause().stop().destroy(); // its location receiver goes with it
        if (mqtt != null) mqtt.destroy();
        if (order != null) { // frees the driver for the next test: the server has only a few
            server("/driver/cancel", "order_id", order.getId() + "");
            server("/driver/finish", "order_id", order.getId() + "", "fare", "0");
        }
    }

    @Test
    public void driverAcceptedShowsDriverTracksHimAndCallsHim() {
        signIn(true);
        WaitActivity a = openTrip();
        // The accept push has type 201; push() fails unless the delivered intent carries exactly
        // that type.
        push("/driver/accept", 201);
        // The expected driver name, plate and phone are read from the order in the activity's
        // current intent, so the screen must show the same values it was handed.
        Order o = (Order) a.getIntent().getSerializableExtra("order");
        assertEquals(a.getString(R.string.sijijiedan), text(a, R.id.act_wait_title));
        assertEquals(o.getDriver_true_name(), text(a, R.id.act_wait_drivername));
        assertEquals(o.getCar_license_no(), text(a, R.id.act_wait_carno));
        assertEquals(o.getDriver_phone(), text(a, R.id.act_wait_cname));
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_wait_driverinfo_layout).getVisibility());

        // the driver's position is polled and drawn as his car at the start of a route to me
        AMap map = ((MapView) a.findViewById(R.id.a_map)).getMap();
        // The driver's position is polled on a timer, so the car appears later; waitFor keeps
        // checking until the first marker is on the map.
        waitFor("the driver's car", () -> !map.getMapScreenMarkers().isEmpty());
        Marker car = map.getMapScreenMarkers().get(0);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route ends at the passenger's start, the SRC_LAT/SRC_LNG point that locate() set and
        // that openTrip passes as the lat and lon extras.
        assertEquals(new LatLng(SRC_LAT, SRC_LNG), route.get(route.size() - 1));
        // The title must give a distance in metres or kilometres, then whole minutes, for example
        // 距离850米 3分钟到达 or 距离1.2公里 5分钟到达. The title is also the assertion message, so a mismatch
        // shows it.
        assertTrue(car.getTitle(), car.getTitle().matches("距离[\\d.]+(米|公里) \\d+分钟到达"));
        // back on the screen the poll starts again on a new timer, and the old one stops
        Timer poll = a.showDriverTimerAmap;
        trip.pause().resume();
        // Timer.schedule throws IllegalStateException on a cancelled timer, so this proves the
        // pause cancelled the old timer.
        assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        // The phone button dials the order's driver number directly with ACTION_CALL rather than
        // opening the dialer.
        a.findViewById(R.id.act_wait_tel_phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + o.getDriver_phone(), call.getDataString());
    }

    @Test
    public void onBoardRoutesToDestinationThenFinishedTripIsRated() {
        signIn(true);
        WaitActivity a = openTrip();
        push("/driver/accept", 201);
        // The pickup push (203) switches the title to on board and hides the cancel button.
        push("/driver/pickup", 203);
        assertEquals(a.getString(R.string.chengkeyishangche), text(a, R.id.act_wait_title));
        assertEquals(View.GONE, a.findViewById(R.id.act_wait_cancle_btn).getVisibility());
        AMap map = ((MapView) a.findViewById(R.id.a_map)).getMap();
        LatLng dst = new LatLng(DST_LAT, DST_LNG);
        // The destination marker is drawn later, so the test waits for any marker at exactly
        // DST_LAT/DST_LNG.
        waitFor("the destination marker", () -> map.getMapScreenMarkers().stream().anyMatch(m -> m.getPosition().equals(dst)));

        // A finish with fare 0 is pushed as type 204. Nothing is due, so the payment panel stays
        // hidden and the rating panel shows at once. A fare of 23.5 comes as 207 with the pay
        // panel, as the payment test shows.
        push("/driver/finish", 204, "fare", "0");
        assertEquals(a.getString(R.string.dingdanyiwancheng), text(a, R.id.act_wait_title));
        assertEquals(View.GONE, a.findViewById(R.id.act_wait_payment_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_wait_evaluate_layout).getVisibility());

        // a refused rating shows the server's message and keeps the screen; a rating that passes closes it
        RatingBar stars = a.findViewById(R.id.act_wait_big_rating);
        ((EditText) a.findViewById(R.id.act_wait_evaluation_content)).setText("车很干净");
        // With a comment but no stars set, the attempt fails with the score prompt.
        a.findViewById(R.id.act_wait_ok_btn).performClick();
        message("请选择评分");
        assertFalse(a.isFinishing());
        stars.setRating(4);
        a.findViewById(R.id.act_wait_ok_btn).performClick();
        // The rating is sent over the network, so the test waits for the screen to finish before
        // checking the toast.
        waitFor("the rating to be taken", a::isFinishing);
        assertEquals(a.getString(R.string.wanchengpingjia), ShadowToast.getTextOfLatestToast());
        // The stored trip confirms that both the 4 stars and the comment reached the server.
        JsonObject h = serverTrip(order.getId() + "");
        assertEquals(4, h.get("evaluation_points").getAsInt());
        assertEquals("车很干净", h.get("evaluation_content").getAsString());
    }

    @Test
    public void cancelledByTheDriverClosesTheScreen() {
        signIn(true);
        // Each cancel type runs on its own new order and screen. push() sends the type as a
        // parameter and expects it back as the pushed intent's type.
        for (int type : new int[]{202, 205}) {
            WaitActivity a = openTrip();
            push("/driver/cancel", type, "type", type + "");
            // The notice is the latest dialog, and confirming it closes the trip screen.
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            notice.findViewById(R.id.dialog_ok_btn).performClick();
            assertTrue(a.isFinishing());
            // Destroyed here because the next openTrip overwrites the trip field, and this
            // controller would otherwise never be destroyed.
            trip.destroy();
        }
        // Cleared so tearDown does not destroy the last controller a second time. order still
        // holds the last order, so that order is still released on the server.
        trip = null;
    }

    @Test
    public void cancelAfterConfirmation() {
        // No push service runs here, so every outcome is read from the server instead of from a
        // pushed intent.
        signIn(false);
        WaitActivity a = openTrip();
        a.findViewById(R.id.act_wait_cancle_btn).performClick();
        // Declining the confirmation sends nothing, and the order is still waiting for a driver.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle_btn).performClick();
        assertEquals("等待接单", serverTrip(order.getId() + "").get("state_name").getAsString());
        a.findViewById(R.id.act_wait_cancle_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        // Confirming sends the cancel request, so the test waits for the screen to finish before
        // reading the new state.
        waitFor("the screen to close", a::isFinishing);
        assertEquals("乘客已取消", serverTrip(order.getId() + "").get("state_name").getAsString());

        // the driver cancelled first (no push service here): the server's refusal is shown, the screen stays
        trip.destroy();
        a = openTrip();
        // The driver's cancel reaches only the server. The screen still shows its cancel button,
        // and its own request then meets the already cancelled order.
        server("/driver/cancel", "order_id", order.getId() + "");
        a.findViewById(R.id.act_wait_cancle_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        message("订单当前状态不能取消");
        assertFalse(a.isFinishing());
    }

    @Test
    public void payDueOffersWalletAndWeChatAndShowsWeChatsResult() {
        signIn(true);
        WaitActivity a = openTrip();
        push("/driver/accept", 201);
        push("/driver/pickup", 203);
        // The finish push (207) carries payInfo as a JSON string holding the wallet URL icbcPayUrl
        // and the weixinInvoke object used below.
        JsonObject payInfo = new JsonParser().parse(push("/driver/finish", 207, "fare", "23.5").getStringExtra("payInfo")).getAsJsonObject();
        // The fare sent as 23.5 is shown unchanged and fills the button text: 确认支付 + 23.5 + 元.
        assertEquals("23.5", text(a, R.id.act_wait_price_tv));
        assertEquals("确认支付23.5元", text(a, R.id.act_wait_payment_btn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_gary).getVisibility());

        // the wallet choice opens the wallet page that came with the push
        a.findViewById(R.id.act_wait_payment_btn).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Choosing the wallet starts WebViewActivity with the pushed icbcPayUrl as its url extra
        // and dismisses the chooser.
        chooser.findViewById(R.id.custom_dialog_wallet).performClick();
        Intent wallet = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(payInfo.get("icbcPayUrl").getAsString(), wallet.getStringExtra("url"));
        assertFalse(chooser.isShowing());

        // WeChat: the pay request carries the push's fields; WXEntryActivity's result (see WXEntryActivityTest) comes back:
        // a cancelled payment is reported as failed, then a paid one switches to the rating panel
        JsonObject wx = payInfo.getAsJsonObject("weixinInvoke");
        a.findViewById(R.id.act_wait_payment_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_wx).performClick();
        // WeChat pay is started for a result with request code 101; the same code is passed back
        // to onActivityResult below.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, req.requestCode);
        assertEquals(WXEntryActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(1010, req.intent.getIntExtra("actionType", 0));
        PaymentInfo info = (PaymentInfo) req.intent.getSerializableExtra("paymentInfo");
        // Both lists run in the same order, appid to sign, so a mismatch shows which field
        // differs.
        assertEquals(List.of("appid", "partnerid", "prepayid", "noncestr", "timestamp", "package", "sign").stream()
                        .map(k -> wx.get(k).getAsString()).collect(Collectors.toList()),
                List.of(info.getAppId(), info.getPartnerId(), info.getPrepayId(), info.getNonceStr(), info.getTimestamp(),
                        info.getPackageStr(), info.getSign()));
        // onActivityResult is called directly with WeChat's error codes as result codes, since
        // WXEntryActivity finishes with the code WeChat returned. A user cancel is reported as a
        // failure and leaves the pay panel up.
        a.onActivityResult(101, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(a.getString(R.string.zhifushibai), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_wait_payment_layout).getVisibility());
        // ERR_OK then hides the pay panel and shows the rating panel.
        a.onActivityResult(101, BaseResp.ErrCode.ERR_OK, null);
        assertEquals(a.getString(R.string.zhifuchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.act_wait_payment_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_wait_evaluate_layout).getVisibility());
    }

    // a trip that finished unpaid comes back from the home screen without the push's pay fields
    @Test
    public void payingAResumedUnpaidTripShowsTheToastAndStartsNothing() {
        signIn(false);
        // Without the push service the trip is moved on the server alone, and the trip screen is
        // opened later from the home screen's start intent.
        order = new Gson().fromJson(postOrder("北京大学"), Order.class);
        // Accept and pickup carry only the order id. Finish adds a fare of 23.5 so that something
        // is due.
        for (String step : new String[]{"/driver/accept", "/driver/pickup"}) server(step, "order_id", order.getId() + "");
        server("/driver/finish", "order_id", order.getId() + "", "fare", "23.5");
        // Setting up MainActivity while an unpaid trip is on the server makes it start the trip
        // screen; nextStarted takes that intent.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent resume = nextStarted(home.get());
        // Home is torn down before the trip screen is built from the intent it started.
        home.pause().stop().destroy();
        trip = Robolectric.buildActivity(WaitActivity.class, resume).setup();
        WaitActivity a = trip.get();
        // The due amount of 23.5 comes from the server's order, without any push.
        assertEquals("确认支付23.5元", text(a, R.id.act_wait_payment_btn));
        a.findViewById(R.id.act_wait_payment_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_wx).performClick();
        // With no pay fields, the WeChat choice only shows the error toast; the null next start
        // proves nothing was launched.
        assertEquals(a.getString(R.string.huoquzhifuxinxiyichang), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void alarmFromTheTripReportsPositionAndOrderAndDials110() {
        signIn(false);
        WaitActivity a = openTrip();
        // The alarm entry on the trip screen starts ComplateActivity with the current order
        // attached.
        a.findViewById(R.id.act_wait_complaint_call_layout).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(order.getId(), ((Order) open.getSerializableExtra("order")).getId());
        locate(36.0650, 120.3130); // on the way, by 青岛站: the fix's address is that place's
        // The started intent itself opens the alarm screen, so the order extra reaches it
        // unchanged.
        ComplateActivity alarm = openAlarm(open);
        String here = "山东省青岛市市南区泰安路2号";
        // The label fills in only after the location has been turned into an address, so the test
        // waits for it.
        waitFor("the position label", () -> here.equals(text(alarm, R.id.act_complate_locationinfo)));
        alarm.findViewById(R.id.act_complate_call110).performClick();
        // The call-110 tap dials at once and also sends the alarm report.
        assertEquals("tel:110", nextStarted(alarm).getDataString());
        // Waiting for the screen to finish means the report has been taken before the server is
        // read.
        waitFor("the report to be taken", alarm::isFinishing);
        JsonObject sent = alarm();
        assertEquals(order.getId() + "", sent.get("order_id").getAsString());
        // The coordinates match within 1e-9, so they are exactly what locate() set, not a position
        // rounded by the address lookup.
        assertEquals(36.0650, sent.get("lat").getAsDouble(), 1e-9);
        assertEquals(120.3130, sent.get("lng").getAsDouble(), 1e-9);
        assertEquals(here, sent.get("localPosition").getAsString());
        // The start and end must match the SPUtils values that openAlarm stored.
        assertEquals("天安门", sent.get("fromPosition").getAsString());
        assertEquals("北京大学", sent.get("toPosition").getAsString());
    }

    @Test
    public void alarmOfflineFromHomeStillDials110() {
        signIn(false);
        // Opened from home, with no order extra.
        ComplateActivity alarm = openAlarm(new Intent(app(), ComplateActivity.class));
        // The network is cut only after the screen is up, so it is the call-110 tap that meets no
        // connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        alarm.findViewById(R.id.act_complate_call110).performClick();
        // Offline, the report is skipped with a toast but the call still goes out; the screen
        // stays and the server holds no alarm for this passenger.
        assertEquals("网络已断开，请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals("tel:110", shadowOf(alarm).getNextStartedActivity().getDataString());
        assertFalse(alarm.isFinishing());
        assertNull(alarm());

        // without the call permission the dialer opens with 110
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        alarm.findViewById(R.id.act_complate_call110).performClick();
        Intent dial = shadowOf(alarm).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }

    @Test
    public void alarmOnTheGoogleMapReportsTheBroadcastFixAndItsAddress() {
        signIn(false);
        // Switching MyApp.MAP before setup makes the screen take its location from the broadcast
        // and its address from the geocoding service.
        MyApp.MAP = MyApp.GOOGLE_MAP;
        ComplateActivity alarm = openAlarm(new Intent(app(), ComplateActivity.class));
        // The location is handed over as a Location extra of the local broadcast the screen
        // listens for.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.0650);
        fix.setLongitude(120.3130);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.ralsaria.tc.passenger.sanhe.service.broadcast")
                .putExtra("com.ralsaria.tc.passenger.sanhe.service.location.google", fix));
        // Idling the main looper delivers the broadcast, after which the screen has started the
        // geocoding service with a ResultReceiver extra.
        shadowOf(Looper.getMainLooper()).idle();
        // the geocoding service's server isn't here: the test gives its answer to the screen's receiver
        ResultReceiver receiver = shadowOf(app()).getNextStartedService().getParcelableExtra("com.ralsaria.tc.passenger.sanhe.RECEIVER");
        Bundle answer = new Bundle();
        answer.putSerializable("com.ralsaria.tc.passenger.sanhe.ADDRESS", new Gson().fromJson(
                "{formatted_address: '泰安路2号 青岛', geometry: {location: {lat: 36.0648, lng: 120.3127}}}", RgeoEntity.ResultsBean.class));
        // Sending on that receiver delivers the answer as the service would, and the second idle
        // runs its handler.
        receiver.send(0, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // From the formatted address 泰安路2号 青岛, only the part before the space is shown.
        assertEquals("泰安路2号", text(alarm, R.id.act_complate_locationinfo));

        alarm.findViewById(R.id.act_complate_call110).performClick();
        waitFor("the report to be taken", alarm::isFinishing);
        JsonObject sent = alarm();
        // The report carries the broadcast coordinates 36.0650/120.3130, not the geocoder's
        // 36.0648/120.3127.
        assertEquals(36.0650, sent.get("lat").getAsDouble(), 1e-9);
        assertEquals(120.3130, sent.get("lng").getAsDouble(), 1e-9);
        assertEquals("泰安路2号", sent.get("localPosition").getAsString());
    }

    // ---- helpers ----

    /** Opens the one-key alarm screen; the home screen's order placing has stored the trip's ends. */
    private ComplateActivity openAlarm(Intent intent) {
        // The trip ends are written before setup because the alarm report sends them as
        // fromPosition and toPosition.
        SPUtils.putString("passenger_fromPosition", "天安门");
        SPUtils.putString("passenger_toPosition", "北京大学");
        // the locator is one per process: a fresh one listens to this test's location manager
        LocationTask.getInstance(app()).onDestroy();
        // Kept in alarmScreen so tearDown pauses, stops and destroys it.
        alarmScreen = Robolectric.buildActivity(ComplateActivity.class, intent).setup();
        return alarmScreen.get();
    }

    /** The last alarm the server holds from this passenger, or null. */
    private JsonObject alarm() {
        // Scans every alarm in the admin list and keeps the last one whose phoneNum is this
        // passenger's, so a later entry wins over an earlier one; returns null if none match.
        JsonObject last = null;
        for (JsonElement e : call("/admin/alarms").getAsJsonArray("data")) {
            if (phone.equals(e.getAsJsonObject().get("phoneNum").getAsString())) last = e.getAsJsonObject();
        }
        return last;
    }

    /** Takes the config and map as the launch screen does, logs a new passenger in and, if asked, starts the push service. */
    private void signIn(boolean pushes) {
        grantAll();
        configure();
        phone = login();
        SPUtils.putString("passenger_phone", phone); // as the code-login screen keeps it
        // The passenger's position is the trip's start, SRC_LAT/SRC_LNG, which the route checks
        // expect.
        locate(SRC_LAT, SRC_LNG);
        if (pushes) {
            // The service is created and then started with flags 0 and start id 1.
            mqtt = Robolectric.buildService(MyMqttService.class).create().startCommand(0, 1);
            // The test waits for the log line the service writes once it has subscribed to this
            // app's push id, so the server's pushes find a subscriber.
            String subscribed = "MQTT: 订阅 " + MyApp.getPushId();
            waitFor("the push subscription", () -> ShadowLog.getLogs().stream().anyMatch(l -> subscribed.equals(l.msg)));
        }
    }

    /** Places an order as the home screen does and opens the trip screen with its answer. */
    private WaitActivity openTrip() {
        // The server's answer to postOrder is parsed into an Order, as the home screen hands it
        // on.
        order = new Gson().fromJson(postOrder("北京大学"), Order.class);
        // The intent carries the order and the start coordinates; setup runs the screen through
        // create, start and resume.
        trip = Robolectric.buildActivity(WaitActivity.class, new Intent(app(), WaitActivity.class)
                .putExtra("order", order).putExtra("lat", SRC_LAT).putExtra("lon", SRC_LNG)).setup();
        return trip.get();
    }

    /** The driver's side moves the order; the push's intent is handed to the running trip screen (singleTask). */
    private Intent push(String path, int type, String... more) {
        // kv puts order_id and this order's id first, then the caller's pairs. For example,
        // push("/driver/finish", 207, "fare", "23.5") sends order_id, the id, fare, 23.5.
        String[] kv = new String[more.length + 2];
        kv[0] = "order_id";
        kv[1] = order.getId() + "";
        System.arraycopy(more, 0, kv, 2, more.length);
        String answer = server(path, kv);
        // The server's answer is the assertion message, so a refused step shows why.
        assertTrue(answer, answer.startsWith("{\"success\":true"));
        // The push arrives as an activity start, not at the screen itself. The test takes that
        // intent and delivers it with newIntent, as the singleTask screen would receive it.
        Intent pushed = nextStarted(trip.get());
        assertEquals(WaitActivity.class.getName(), pushed.getComponent().getClassName());
        // A missing type reads as 0 and fails against any expected code.
        assertEquals(type, pushed.getIntExtra("type", 0));
        trip.newIntent(pushed);
        return pushed;
    }
}
