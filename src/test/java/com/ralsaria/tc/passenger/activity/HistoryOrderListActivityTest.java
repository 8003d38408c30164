package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.HistoryOrder;
import com.ralsaria.tc.view.LoadListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Trip history (J43–J45) and a past trip's details: call, report and rate the driver (J46–J48). */
public class HistoryOrderListActivityTest extends AppTest {

    @Before
    public void touch() {
        // the user touches the screen, so the list keeps no selection
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The passenger places an order through the server; returns its id. */
    private String order(String destination) {
        return new JsonParser().parse(server("/api/passenger/postOrder", "token", CustomMyApp.getToken(), "src_lat", "39.90",
                "src_lng", "116.40", "src_desc_text", "天安门", "dst_lat", "39.95", "dst_lng", "116.45", "dst_desc_text", destination))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /** A trip a driver took to its end and the passenger paid. */
    private String finishedOrder() {
        String id = order("国贸");
        server("/driver/accept", "order_id", id);
        server("/driver/pickup", "order_id", id);
        server("/driver/finish", "order_id", id, "fare", "25");
        server("/admin/orderPaid", "order_id", id);
        return id;
    }

    /** The server's history entry for the order. */
    private JsonObject serverTrip(String id) {
        for (JsonElement e : new JsonParser().parse(server("/api/passenger/orderList", "token", CustomMyApp.getToken(),
                "page_number", "1", "page_size", "100")).getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user drags the list up until its end shows or more is loading; returns how many loads that started. */
    static int scrollToEnd(LoadListView list) {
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

    /** Opens the history, taps the first trip and returns the details screen built from the intent it starts. */
    private OrderDetailsActivity openFirstTrip() {
        HistoryOrderListActivity history = Robolectric.buildActivity(HistoryOrderListActivity.class).setup().get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        waitFor("the trips", () -> list.getCount() > 1 && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent details = nextStarted(history);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
    }

    @Test
    public void tripsLoadPageByPageUntilTheLast() {
        login();
        String no = null;
        for (int i = 0; i < 21; i++) {
            String id = order("终点" + i);
            server("/driver/cancel", "order_id", id, "type", "202");
            if (i == 20) no = serverTrip(id).get("no").getAsString();
        }
        HistoryOrderListActivity history = Robolectric.buildActivity(HistoryOrderListActivity.class).setup().get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        waitFor("page 1", () -> list.getCount() == 21);
        View first = list.getChildAt(0);
        assertEquals("终点20", text(first, R.id.item_history_end));
        assertEquals("订单已取消", text(first, R.id.item_history_status));
        assertEquals("No." + no.substring(no.length() - 7), text(first, R.id.item_history_order_no));

        assertEquals(1, scrollToEnd(list));
        waitFor("page 2", () -> list.getCount() == 22);
        assertEquals("终点0", ((HistoryOrder) list.getItemAtPosition(20)).getDst_desc());
        // a short page was the last: the list no longer loads
        assertEquals(0, scrollToEnd(list));
        assertEquals(22, list.getCount());
    }

    @Test
    public void aTripCanBeDeleted() {
        login();
        String done = order("西单");
        server("/driver/cancel", "order_id", done, "type", "205");
        order("王府井"); // still running: the server refuses to delete it
        HistoryOrderListActivity history = Robolectric.buildActivity(HistoryOrderListActivity.class).setup().get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        waitFor("the trips", () -> list.getCount() == 3 && list.getChildCount() >= 2);

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor("the refusal", () -> "进行中的订单不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getCount());

        list.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor("the list without the deleted trip", () -> list.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王府井", ((HistoryOrder) list.getItemAtPosition(0)).getDst_desc());
        assertNull(serverTrip(done));
    }

    @Test
    public void aTripOpensItsDetailsToCallReportAndRateTheDriver() {
        login();
        String id = finishedOrder();
        JsonObject trip = serverTrip(id);
        OrderDetailsActivity details = openFirstTrip();
        View root = details.findViewById(android.R.id.content);
        assertEquals("NO." + trip.get("no").getAsString(), text(root, R.id.item_history_order_no));
        assertEquals("已完成", text(root, R.id.act_order_details_status));
        assertEquals(trip.get("driver_true_name").getAsString().charAt(0) + "师傅", text(root, R.id.act_order_details_drivername));
        assertEquals("25.0", text(root, R.id.act_order_details_price));

        details.findViewById(R.id.act_order_details_tel_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + trip.get("driver_phone").getAsString(), call.getDataString());

        TextView report = details.findViewById(R.id.nav_title_btn);
        report.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the report", () -> details.getString(R.string.jubaochenggong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isEnabled());
        assertEquals(details.getString(R.string.yijubao), report.getText().toString());
        assertEquals(2, serverTrip(id).get("evaluate").getAsInt());

        details.findViewById(R.id.act_order_details_elment_btn).performClick();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // no stars: the server's message shows and the rating stays open
        rate.findViewById(R.id.dialog_evaluate_ok_btn).performClick();
        waitFor("the refusal", () -> "请选择评分".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.dialog_evaluate_rating)).setRating(4);
        ((EditText) rate.findViewById(R.id.dialog_evaluate_content)).setText("很准时");
        rate.findViewById(R.id.dialog_evaluate_ok_btn).performClick();
        waitFor("the rating", () -> !rate.isShowing());
        assertEquals(details.getString(R.string.OrderDetailsActivity_wanchengpingjia), ShadowToast.getTextOfLatestToast());
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.act_order_details_evaluate_rating)).getRating(), 0);
        assertEquals(details.getString(R.string.pingjianeirongs) + "很准时", text(root, R.id.act_order_details_evaluate_content));
        assertEquals(View.GONE, details.findViewById(R.id.act_order_details_elment_btn).getVisibility());
        assertEquals(4, serverTrip(id).get("evaluation_points").getAsInt());

        // opened again, the trip shows as reported and rated
        OrderDetailsActivity again = openFirstTrip();
        assertFalse(again.findViewById(R.id.nav_title_btn).isEnabled());
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.act_order_details_evaluate_rating)).getRating(), 0);
    }
}
