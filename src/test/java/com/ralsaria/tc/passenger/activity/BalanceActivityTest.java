/*
 * Drives the balance and recharge-history screens against the test server. Each test logs a fresh
 * passenger in, creates recharges through server routes and marks one paid through an admin hook,
 * then builds the activity with Robolectric. Because network answers arrive on other threads, the
 * UI is polled with waitFor until they are applied. The activity is then paused and resumed to
 * show that each screen reads its data again on resume.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.view.LoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The balance from the passenger's info and the paged recharge history. */
public class BalanceActivityTest extends AppTest {

    /** A recharge the passenger creates (unpaid until WeChat's payment reaches the server). */
    private void recharge(String amount) {
        // Goes through server() rather than call(), so the answer is dropped; only the new unpaid
        // record on the server matters.
        server("/api/passenger/recharge", "token", CustomMyApp.getToken(), "amount", amount, "method", "wx");
    }

    /** The number of the passenger's newest recharge. */
    private String newest() {
        // Takes element 0 of page 1, so this relies on the server listing the newest recharge
        // first; an empty list throws here rather than returning null.
        return call("/api/passenger/rechargeRecord", "token", CustomMyApp.getToken(), "page_number", "1")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("no").getAsString();
    }

    @Test
    public void balanceComesFromThePassengersInfo() {
        login();
        recharge("100.0");
        // Paying this one recharge is what gives the passenger the balance of 100.0 that the
        // screen must show.
        server("/admin/rechargePaid", "no", newest());
        ActivityController<BalanceActivity> c = Robolectric.buildActivity(BalanceActivity.class).setup();
        BalanceActivity balance = c.get();
        String yuan = balance.getString(R.string.yuan);
        waitFor("the balance", () -> ("100.0" + yuan).equals(text(balance, R.id.act_balance_cash_tv)));

        balance.findViewById(R.id.act_balance_extract_cash).performClick();
        assertEquals(balance.getString(R.string.BalanceAcyivity_zanweikaifang), ShadowToast.getTextOfLatestToast());
        balance.findViewById(R.id.act_balance_recharge).performClick();
        Intent recharge = nextStarted(balance);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen receives the balance as a double extra; the default 0 would only
        // come back if the extra were absent.
        assertEquals(100.0, recharge.getDoubleExtra("balance", 0), 0);
        balance.findViewById(R.id.act_balance_details).performClick();
        assertEquals(RechargeHistoryActivity.class.getName(), nextStarted(balance).getComponent().getClassName());

        // back on this screen the balance is read again: a refused request shows the server's message
        CustomMyApp.setToken("expired");
        c.pause().resume();
        waitFor("the server's message", () -> "接口非法调用token错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeHistoryPagesToTheLast() {
        login();
        // Thirteen recharges of 1.0 to 13.0 fill page 1 and spill onto page 2; only the newest
        // (13.0) is paid, so row 0 shows paid and row 1 unpaid.
        for (int i = 1; i <= 13; i++) {
            recharge(i + ".0");
        }
        String no = newest();
        server("/admin/rechargePaid", "no", no);
        ActivityController<RechargeHistoryActivity> c = Robolectric.buildActivity(RechargeHistoryActivity.class).setup();
        RechargeHistoryActivity history = c.get();
        LoadListView list = history.findViewById(R.id.act_recharge_history_listview);
        // The count runs one above the records loaded (10 records give 11, 13 give 14); a child
        // count above 1 makes sure rows are laid out before they are read.
        waitFor("page 1", () -> list.getCount() == 11 && list.getChildCount() > 1);
        View first = list.getChildAt(0);
        // The number is masked as its first 6 and last 6 characters around four asterisks, e.g. a
        // 20-character number shows 6 + 4 + 6 = 16 characters.
        assertEquals(history.getString(R.string.chongzhidaohao) + no.substring(0, 6) + "****" + no.substring(no.length() - 6),
                text(first, R.id.item_recharge_no));
        assertEquals(history.getString(R.string.zhanghu) + "13", text(first, R.id.item_recharge_acount));
        assertEquals(history.getString(R.string.yizhifu), text(first, R.id.item_recharge_state));
        assertEquals(history.getString(R.string.weizhifu), text(list.getChildAt(1), R.id.item_recharge_state));

        // scrollToEnd counts progress dialogs shown, so 1 means exactly one page load started.
        assertEquals(1, scrollToEnd(list));
        waitFor("page 2", () -> list.getCount() == 14);
        // the server said page 2 was the last
        assertEquals(0, scrollToEnd(list));
        assertEquals(14, list.getCount());

        // back on the screen the list starts again at page 1 and pages on
        c.pause().resume();
        // The count dropping back to 11 from 14 proves the list was reset to page 1 rather than
        // kept.
        waitFor("page 1 again", () -> list.getCount() == 11);
        assertEquals(1, scrollToEnd(list));
        waitFor("page 2 again", () -> list.getCount() == 14);
    }
}
