/*
 * Exercises the trip history list and a past trip's details screen against the test server. Orders
 * are placed with postOrder and then moved through driver-side hooks (accept, pickup, finish,
 * cancel) and an admin payment hook, so each test fixes the states the server holds before any
 * activity opens. Activities are built with Robolectric, and list rows are read only once waitFor
 * sees the network answer applied. The details screen is built from the very intent the list
 * starts, so what it shows comes from the extras the list passes. Server-side effects are checked
 * afterwards through serverTrip.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.HistoryOrder;
import com.ralsaria.tc.view.LoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Trip history and a past trip's details: call, report and rate the driver. */
public class HistoryOrderListActivityTest extends AppTest {

    /** The passenger places an order through the server; returns its id. */
    private String order(String destination) {
        // Only the id is kept; the rest of the order data the server returns is dropped.
        return postOrder(destination).get("id").getAsString();
    }

    /** A trip a driver took to its end and the passenger paid. */
    private String finishedOrder() {
        String id = order("国贸");
        // The hooks run in the order a trip goes: accept, pickup, finish with a fare of 25, then
        // payment; the details screen later shows that fare as 25.0.
        server("/driver/accept", "order_id", id);
        server("/driver/pickup", "order_id", id);
        server("/driver/finish", "order_id", id, "fare", "25");
        server("/admin/orderPaid", "order_id", id);
        return id;
    }

    /** Opens the history, taps the first trip and returns the details screen built from the intent it starts. */
    private OrderDetailsActivity openFirstTrip() {
        HistoryOrderListActivity history = Robolectric.buildActivity(HistoryOrderListActivity.class).setup().get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        // A count above 1 means at least one trip besides the extra row the list adds; a child
        // count above 0 means row 0 exists to be clicked.
        waitFor("the trips", () -> list.getCount() > 1 && list.getChildCount() > 0);
        // Position 0 is the newest trip, which in the callers is the one just finished.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent details = nextStarted(history);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Building from the captured intent replays exactly what the list hands to the details
        // screen.
        return Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
    }

    @Test
    public void tripsLoadPageByPageUntilTheLast() {
        login();
        String no = null;
        // Twenty-one orders, each cancelled through the driver hook, fill page 1 with 20 and leave
        // one for page 2; the number of the last and newest order (index 20) is kept to check row
        // 0.
        for (int i = 0; i < 21; i++) {
            String id = order("终点" + i);
            server("/driver/cancel", "order_id", id, "type", "202");
            if (i == 20) no = serverTrip(id).get("no").getAsString();
        }
        ActivityController<HistoryOrderListActivity> c = Robolectric.buildActivity(HistoryOrderListActivity.class).setup();
        HistoryOrderListActivity history = c.get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        // Twenty-one rows are the 20 trips of page 1 plus the extra row; after page 2 the count
        // becomes 22.
        waitFor("page 1", () -> list.getCount() == 21);
        View first = list.getChildAt(0);
        assertEquals("终点20", text(first, R.id.item_history_end));
        assertEquals("订单已取消", text(first, R.id.item_history_status));
        // The row shows only the last 7 characters of the order number after the prefix.
        assertEquals("No." + no.substring(no.length() - 7), text(first, R.id.item_history_order_no));

        assertEquals(1, scrollToEnd(list));
        waitFor("page 2", () -> list.getCount() == 22);
        // Position 20 is the single trip of page 2, the oldest order (index 0), since the list
        // runs newest first.
        assertEquals("终点0", ((HistoryOrder) list.getItemAtPosition(20)).getDst_desc());
        // a short page was the last: the list no longer loads
        assertEquals(0, scrollToEnd(list));
        assertEquals(22, list.getCount());

        // back from a trip's details the list starts again at page 1 and pages on
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The click leaves for the details screen; pausing, stopping, restarting, starting and
        // resuming play out going there and coming back, and the reload happens on that return.
        c.pause().stop().restart().start().resume();
        waitFor("page 1 again", () -> list.getCount() == 21);
        assertEquals(1, scrollToEnd(list));
        waitFor("page 2 again", () -> list.getCount() == 22);
    }

    @Test
    public void aTripCanBeDeleted() {
        login();
        String done = order("西单");
        // This order is cancelled so the server allows deleting it; the next one stays running.
        server("/driver/cancel", "order_id", done, "type", "205");
        order("王府井"); // still running: the server refuses to delete it
        HistoryOrderListActivity history = Robolectric.buildActivity(HistoryOrderListActivity.class).setup().get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        // Three rows are the two trips plus the extra row; the running order is newer, so it sits
        // at row 0 and the cancelled one at row 1.
        waitFor("the trips", () -> list.getCount() == 3 && list.getChildCount() >= 2);

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor("the refusal", () -> "进行中的订单不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete leaves every row in place.
        assertEquals(3, list.getCount());

        list.getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor("the list without the deleted trip", () -> list.getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王府井", ((HistoryOrder) list.getItemAtPosition(0)).getDst_desc());
        // The deletion reaches the server as well: the trip is gone from its history.
        assertNull(serverTrip(done));
    }

    @Test
    public void aTripOpensItsDetailsToCallReportAndRateTheDriver() {
        // Grants every permission the app asks for, CALL_PHONE among them, before the details
        // screen dials the driver.
        grantAll();
        login();
        String id = finishedOrder();
        JsonObject trip = serverTrip(id);
        OrderDetailsActivity details = openFirstTrip();
        View root = details.findViewById(android.R.id.content);
        assertEquals("NO." + trip.get("no").getAsString(), text(root, R.id.item_history_order_no));
        assertEquals("已完成", text(root, R.id.act_order_details_status));
        // The driver shows as the first character of the true name followed by a fixed suffix.
        assertEquals(trip.get("driver_true_name").getAsString().charAt(0) + "师傅", text(root, R.id.act_order_details_drivername));
        assertEquals("25.0", text(root, R.id.act_order_details_price));

        details.findViewById(R.id.act_order_details_tel_phone).performClick();
        // The tap starts ACTION_CALL with a tel: URI of the driver's phone.
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + trip.get("driver_phone").getAsString(), call.getDataString());

        TextView report = details.findViewById(R.id.nav_title_btn);
        report.performClick();
        // The report dialog's negative button is the one that sends the report; afterwards the
        // button is disabled and relabelled, and the server's evaluate field reads 2.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the report", () -> details.getString(R.string.jubaochenggong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isEnabled());
        assertEquals(details.getString(R.string.yijubao), report.getText().toString());
        assertEquals(2, serverTrip(id).get("evaluate").getAsInt());

        details.findViewById(R.id.act_order_details_elment_btn).performClick();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // no stars: the server's message shows and the rating stays open
        rate.findViewById(R.id.dialog_evaluate_ok_btn).performClick();
        // With no stars set, the server refuses and its message appears in a message dialog while
        // the rating dialog stays shown.
        message("请选择评分");
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.dialog_evaluate_rating)).setRating(4);
        ((EditText) rate.findViewById(R.id.dialog_evaluate_content)).setText("很准时");
        rate.findViewById(R.id.dialog_evaluate_ok_btn).performClick();
        // The dialog closes only after the server accepts; then the screen shows 4 stars and the
        // comment after its label, hides the rate button, and the server holds 4 points.
        waitFor("the rating", () -> !rate.isShowing());
        assertEquals(details.getString(R.string.OrderDetailsActivity_wanchengpingjia), ShadowToast.getTextOfLatestToast());
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.act_order_details_evaluate_rating)).getRating(), 0);
        assertEquals(details.getString(R.string.pingjianeirongs) + "很准时", text(root, R.id.act_order_details_evaluate_content));
        assertEquals(View.GONE, details.findViewById(R.id.act_order_details_elment_btn).getVisibility());
        assertEquals(4, serverTrip(id).get("evaluation_points").getAsInt());

        // opened again, the trip shows as reported and rated
        OrderDetailsActivity again = openFirstTrip();
        // A new details screen shows the report and rating too, so they come back from the server
        // rather than living in the first screen's instance.
        assertFalse(again.findViewById(R.id.nav_title_btn).isEnabled());
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.act_order_details_evaluate_rating)).getRating(), 0);
    }
}
