/*
 * Exercises the home screen under Robolectric against a shared server. Each test grants
 * permissions, logs in, loads configuration and sets a location fix before `start` opens the
 * screen, and every controller opened this way is torn down after the test. To choose an address,
 * `picker` clicks a field and captures the intent it launched, and `pick` runs the address screen
 * with that intent and feeds its result back into the home screen. Placed orders are checked on
 * the server through `unfinished`.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Order;
import com.ralsaria.tc.passenger.service.MyMqttService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** 首页：定位、选点、路线、下单选项、下单、侧边菜单 */
public class MainActivityTest extends AppTest {

    // 青岛站附近，替身地点表里最近的是“青岛站”
    private static final double LAT = 36.0650, LNG = 120.3130;

    /**
     * Every home screen built by a test is kept here so `close` can tear it down, even when the
     * test fails.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<MainActivity> c : opened) {
            // The controllers are taken down in lifecycle order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
    }

    /** 登录、取配置、给设备一个定位，再打开首页并等到上车点填好 */
    private MainActivity open() {
        // The fix must be set before `start`, because `start` waits for the pickup that reverse
        // geocoding derives from it.
        grantAll();
        login();
        configure();
        locate(LAT, LNG);
        return start();
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        MainActivity a = c.get();
        // Reverse geocoding from the device fix fills the pickup label asynchronously. A location
        // with no nearby place never matches, so such tests cannot use `start`.
        waitFor("the pickup from the nearest place", () -> "青岛站".equals(text(a, R.id.start_loc_tv)));
        return a;
    }

    private static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here.
        assertTrue(a.findViewById(id).performClick());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static AMap map(MainActivity a) {
        return ((MapView) a.findViewById(R.id.a_map)).getMap();
    }

    private static void idle(long ms) {
        // This advances the main looper's clock, running delayed tasks that fall due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 地址选择页的行（名称） */
    private static List<String> rows(ListView lv) {
        List<String> names = new ArrayList<>();
        // An address screen with no adapter yet yields an empty list. Each row is inflated fresh
        // through getView with no recycled view.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(text(lv.getAdapter().getView(i, null, lv), R.id.poi_field_id));
        }
        return names;
    }

    /** 在首页点 button 打开的地址选择页里（先输入 keyword）点名为 name 的一行，并把结果交回首页 */
    private InputTipsActivity pick(MainActivity a, Intent in, String keyword, String name) {
        // The address screen gets the intent the home screen built, so extras such as city and
        // reference coordinates reach it.
        InputTipsActivity tips = Robolectric.buildActivity(InputTipsActivity.class, in).setup().get();
        ListView lv = tips.findViewById(R.id.inputlist);
        if (keyword != null) {
            ((EditText) tips.findViewById(R.id.input_edittext)).setText(keyword);
            // Keyword tips arrive asynchronously, so the wait is for the wanted name to appear in
            // the list.
            waitFor("keyword tips", () -> rows(lv).contains(name));
        }
        int row = rows(lv).indexOf(name);
        assertTrue(name + " listed", row >= 0);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        assertTrue(tips.isFinishing());
        // The address screen was never really launched from the home screen, so its result code
        // and data are handed to the home screen here. Without this step the home screen never
        // learns of the choice.
        shadowOf(a).receiveResult(in, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        return tips;
    }

    private Intent picker(MainActivity a, int button) {
        click(a, button);
        return nextStarted(a);
    }

    /** 选终点为青岛北站并等到路线画好 */
    private void destination(MainActivity a) {
        pick(a, picker(a, R.id.end_loc_tv), "北站", "青岛北站");
        // The rechoose button appears only after a route is drawn, so its visibility marks the end
        // of routing.
        waitFor("the route", () -> shown(a, R.id.main_rechose_btn));
    }

    /** 叫车并在确认框里确定 */
    private void go(MainActivity a) {
        click(a, R.id.act_main_btn);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.dialog_ok_btn).performClick());
    }

    private static JsonObject unfinished() {
        // While an order is unfinished, this endpoint returns it under "data", and tests read the
        // sent fields from it.
        return call("/api/passenger/isAllowPost", "token", CustomMyApp.getToken()).getAsJsonObject("data");
    }

    // 地图打开并定位，上车点来自地图中心的逆地理编码（再取最近的地点），附近司机为车辆标记并计数
    @Test
    public void homeMapLocatesAndShowsNearbyCars() {
        MainActivity a = open();
        LatLng centre = map(a).getCameraPosition().target;
        // The camera is centred exactly on the device fix, within 1e-9 degrees.
        assertEquals(LAT, centre.latitude, 1e-9);
        assertEquals(LNG, centre.longitude, 1e-9);

        waitFor("car markers", () -> !"0".equals(text(a, R.id.act_main_carcount)));
        List<Marker> cars = map(a).getMapScreenMarkers();
        // The car count label equals the number of markers on screen, so no other marker is on
        // screen at this point.
        assertEquals(text(a, R.id.act_main_carcount), cars.size() + "");
        for (Marker car : cars) {
            assertTrue(car.isFlat());
        }
        assertNull("no unfinished order, so the trip screen stays closed", shadowOf(a).getNextStartedActivity());
    }

    // 定位处逆地理编码认不出（替身地点表在北京没有地点）时，终点选定后路线从地图中心算起，确认框照常打开
    @Test
    public void destinationRoutesFromTheMapCentreWhenThePickupIsUnknown() {
        grantAll();
        login();
        configure();
        // This fix has no place to match, so `start` would wait forever. The screen is built
        // directly, and the test waits on the camera instead.
        locate(SRC_LAT, SRC_LNG);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        MainActivity a = c.get();
        waitFor("the map on the fix", () -> Math.abs(map(a).getCameraPosition().target.latitude - SRC_LAT) < 1e-9);
        // Two seconds of looper time let the reverse-geocoding attempt settle before a destination
        // is picked.
        idle(2000);
        pick(a, picker(a, R.id.end_loc_tv), "北站", "青岛北站");
        waitFor("the route", () -> shown(a, R.id.main_rechose_btn));
        click(a, R.id.act_main_btn); // 确认框的起点是上车点的文字
        TextView start = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start_tv);
        assertEquals(text(a, R.id.start_loc_tv), start.getText().toString());
    }

    // 起点选择页列出附近地点（城市为逆地理编码的城市编码，参考点为地图中心），选中的地点回到首页
    @Test
    public void pickupPickerReturnsChosenPlace() {
        MainActivity a = open();
        Intent in = picker(a, R.id.start_loc_tv);
        assertEquals(InputTipsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("0532", in.getStringExtra("city_name"));
        assertEquals(LAT, in.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(LNG, in.getDoubleExtra("longitude", 0), 1e-9);
        InputTipsActivity tips = pick(a, in, null, "栈桥");
        // Rows are nearest-first from the map centre, so 青岛站 leads the pickup list.
        assertEquals("青岛站", rows(tips.findViewById(R.id.inputlist)).get(0));
        // The pickup screen answers with 201 and the destination screen with 202, which keeps the
        // two results apart.
        assertEquals(201, shadowOf(tips).getResultCode());

        idle(3000); // 首页显示所选地点，地图移到那里
        assertEquals("栈桥", text(a, R.id.start_loc_tv));
        // After the move, the camera sits on 栈桥's latitude.
        assertEquals(36.0626, map(a).getCameraPosition().target.latitude, 1e-9);
    }

    // 关键字提示按离调用方位置由近到远、限本城；终点选定后算路、画线、填价格距离时间；重新选择复位
    @Test
    public void destinationTipsRouteAndRechoose() {
        MainActivity a = open();
        InputTipsActivity tips = pick(a, picker(a, R.id.end_loc_tv), "站", "青岛北站");
        // With the keyword 站, three places match, listed from nearest to farthest.
        assertEquals(Arrays.asList("青岛站", "青岛长途汽车站", "青岛北站"), rows(tips.findViewById(R.id.inputlist)));
        assertEquals(202, shadowOf(tips).getResultCode());

        waitFor("the route", () -> shown(a, R.id.main_rechose_btn));
        assertEquals("青岛北站", text(a, R.id.end_loc_tv));
        assertFalse(map(a).getPolylines().isEmpty());
        assertFalse(shown(a, R.id.location_image));
        String cost = text(a, R.id.routecost_text);
        // A matching label looks like 预估费用23.50元，距离15.2km,用时25分, which gives 15.2 km and lies
        // inside the 11 to 20 km range.
        assertTrue(cost, cost.matches("预估费用\\d+\\.\\d\\d元，距离\\d+\\.\\dkm,用时\\d+分"));
        double km = Double.parseDouble(cost.replaceAll(".*距离(.*)km.*", "$1"));
        assertTrue(cost, km > 11 && km < 20);

        click(a, R.id.main_rechose_btn);
        assertFalse(shown(a, R.id.main_rechose_btn));
        assertTrue(shown(a, R.id.location_image));
        assertTrue(map(a).getPolylines().isEmpty());
        assertEquals(a.getString(R.string.whereareyougo), text(a, R.id.end_loc_tv));
        click(a, R.id.act_main_btn); // 终点已清掉，叫车要先选终点
        assertEquals(a.getString(R.string.qingxuanzemididi), toast());
    }

    /** 时间选择框：可先点“明天”，再定时分并确定 */
    private static void choseTime(Activity a, int opener, boolean tomorrow, int hour, int minute) {
        // The 明天 button must be pressed before the hour and minute are set, and the OK button must
        // close the dialog.
        click(a, opener);
        Dialog d = ShadowDialog.getLatestDialog();
        if (tomorrow) {
            assertTrue(d.findViewById(R.id.chose_time_tomorrow_btn).performClick());
        }
        TimePicker tp = d.findViewById(R.id.timePicker1);
        tp.setHour(hour);
        tp.setMinute(minute);
        assertTrue(d.findViewById(R.id.chose_time_ok_btn).performClick());
        assertFalse(d.isShowing());
    }

    // 配置里的车型；立即或预约（时间选择，不足 4 分钟被拒）；乘车人数；调度费；这些都随订单发出
    @Test
    public void orderOptionsGoOutWithTheOrder() {
        atNoon();
        MainActivity a = open();
        assertEquals("出租车", text(a, R.id.main_category_1));
        assertEquals("快车", text(a, R.id.main_category_2));
        assertEquals("货运", text(a, R.id.main_category_3));
        // The shared configuration lists three categories, so the fourth slot stays hidden.
        assertFalse(shown(a, R.id.main_category_4));
        assertFalse("taxi is ordered now", shown(a, R.id.rl_now_and_subscribe));
        assertTrue(shown(a, R.id.number_of_ll));

        click(a, R.id.main_category_2);
        assertTrue("快车 is reserved", shown(a, R.id.rl_now_and_subscribe));
        click(a, R.id.main_nowtime_btn);
        assertFalse(shown(a, R.id.chose_time_ll));
        click(a, R.id.main_waittime_btn);
        assertTrue(shown(a, R.id.chose_time_ll));

        click(a, R.id.number_of_ll);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // The passenger sheet has seven children, and child 2 is the one the label then reports as
        // three riders.
        assertEquals(7, ((ViewGroup) sheet).getChildCount());
        assertTrue(((ViewGroup) sheet).getChildAt(2).performClick());
        assertEquals(a.getString(R.string.MainActivity_chengcherenshusanren), text(a, R.id.number_of_tv));

        click(a, R.id.additional_fee_btn);
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView fees = pop.findViewById(R.id.popwindow_additional_fee_list);
        assertEquals("5元", fees.getAdapter().getItem(1).toString());
        // Position 1 in the fee list is "5元". No row view is needed to select it.
        fees.performItemClick(null, 1, 1);
        assertTrue(pop.findViewById(R.id.popwindow_additional_fee_ok).performClick());
        assertEquals("5元", text(a, R.id.additional_fee_btn));

        destination(a);
        Calendar now = Calendar.getInstance(); // 预约时间默认在 21 分钟后，中午时仍是今天
        // Choosing the current time today leaves less than four minutes of lead, so the order is
        // refused with the chufashijian toast.
        choseTime(a, R.id.chose_time_ll, false, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        click(a, R.id.act_main_btn);
        assertEquals(a.getString(R.string.chufashijian), toast());
        choseTime(a, R.id.chose_time_ll, true, 9, 30);
        // The expected date is tomorrow, written yyyy-MM-dd for the server and MM月dd日 for the
        // label.
        now.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        assertEquals(new SimpleDateFormat("MM月dd日").format(now.getTime()) + " 09:30:00", text(a, R.id.wait_time_tv));

        click(a, R.id.act_main_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("5元", ((TextView) confirm.findViewById(R.id.dialog_diaodufei_tv)).getText().toString());
        assertTrue(confirm.findViewById(R.id.dialog_ok_btn).performClick());
        assertEquals(WaitActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JsonObject o = unfinished();
        // Slot 2 is sent as category 2, three riders as 3, the fee as the string "5", and the
        // booked time as a full date-time.
        assertEquals(2, o.get("category").getAsInt());
        assertEquals(3, o.get("number_of").getAsInt());
        assertEquals("5", o.get("additional_fee").getAsString());
        assertEquals(day + " 09:30:00", o.get("begin_time").getAsString());
    }

    // 配置了六个车型时，第六个也能选中并随订单发出
    @Test
    public void aSixthCategoryIsChosenAndOrdered() {
        server("/admin/config", "sys_category_set", "1:出租车,2:快车,3:专车,4:商务车,5:货运,6:代驾"); // 共用的服务器：马上改回
        MainActivity a;
        // The finally block restores the three-category set even when `open` fails, because the
        // other tests on the shared server expect it.
        try {
            a = open();
        } finally {
            server("/admin/config", "sys_category_set", "1:出租车,2:快车,5:货运");
        }
        assertEquals("代驾", text(a, R.id.main_category_6));
        click(a, R.id.main_category_6);
        assertTrue("代驾 is reserved", shown(a, R.id.rl_now_and_subscribe));
        click(a, R.id.main_nowtime_btn);
        destination(a);
        go(a);
        assertEquals(WaitActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The sixth slot's configured id, 6, goes out with the order.
        assertEquals(6, unfinished().get("category").getAsInt());
    }

    // 货运的寄件人、收件人、取件时间、收件人手机号依次检查，通过后随订单发出
    @Test
    public void freightFieldsAreCheckedInOrder() {
        MainActivity a = open();
        click(a, R.id.main_category_3);
        assertTrue(shown(a, R.id.goods_ll));
        assertFalse(shown(a, R.id.rl_now_and_subscribe));
        assertFalse(shown(a, R.id.number_of_ll));
        destination(a);

        // Each press of the order button must bring the i-th refusal, and then the i-th field is
        // filled. This proves the checks run in this order, because a later check can only be
        // reached once the earlier fields pass.
        String[] refusals = {"jijianrenxingming", "shoujianrenxingming", "qujianshijian", "youxiaoshoujihao"};
        Runnable[] fills = {
                () -> ((EditText) a.findViewById(R.id.sender_et)).setText("张三"),
                () -> ((EditText) a.findViewById(R.id.receiver_et)).setText("李四"),
                () -> choseTime(a, R.id.sender_time, false, 10, 0),
                () -> ((EditText) a.findViewById(R.id.receiver_phone)).setText("13812345678")};
        ((EditText) a.findViewById(R.id.receiver_phone)).setText("1381234567");
        ((EditText) a.findViewById(R.id.goods_mark)).setText("一箱书");
        // The receiver phone starts with ten digits, so only the fourth press is refused for it.
        // Its fill then supplies eleven digits.
        for (int i = 0; i < refusals.length; i++) {
            click(a, R.id.act_main_btn);
            // Each refusal text is looked up by its resource name in the array.
            assertEquals(a.getString(a.getResources().getIdentifier(refusals[i], "string", a.getPackageName())), toast());
            fills[i].run();
        }
        go(a);
        assertEquals(WaitActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JsonObject o = unfinished();
        // Slot 3 maps to configured id 5 (5:货运), and that id is what the server records.
        assertEquals(5, o.get("category").getAsInt());
        assertEquals("张三", o.get("sender").getAsString());
        assertEquals("李四", o.get("recipient").getAsString());
        assertEquals("13812345678", o.get("recipient_phone").getAsString());
        assertEquals("一箱书", o.get("remark").getAsString());
    }

    // 下单后等司机；再下单被服务器拒绝时显示其消息；重开首页时未完成的订单回到行程页
    @Test
    public void placeOrderThenUnfinishedOrderResumes() {
        MainActivity a = open();
        destination(a);
        click(a, R.id.act_main_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("青岛站", ((TextView) confirm.findViewById(R.id.dialog_start_tv)).getText().toString());
        assertEquals("青岛北站", ((TextView) confirm.findViewById(R.id.dialog_end_tv)).getText().toString());
        // A fee of 0 hides the fee line in the confirmation dialog.
        assertFalse("no fee line for a 0 fee", confirm.findViewById(R.id.dialog_diaodufei_tv).getVisibility() == View.VISIBLE);
        assertTrue(confirm.findViewById(R.id.dialog_ok_btn).performClick());

        Intent wait = nextStarted(a);
        assertEquals(WaitActivity.class.getName(), wait.getComponent().getClassName());
        Order order = (Order) wait.getSerializableExtra("order");
        assertEquals("青岛站", order.getSrc_desc());
        assertEquals("青岛北站", order.getDst_desc());
        assertEquals(LAT, wait.getDoubleExtra("lat", 0), 1e-9);
        // The order handed to the wait screen has the same id as the unfinished order the server
        // reports.
        assertEquals(order.getId(), unfinished().get("id").getAsInt());
        // After an order is placed, the destination resets to its prompt text.
        assertEquals(a.getString(R.string.whereareyougo), text(a, R.id.end_loc_tv));

        destination(a);
        go(a);
        // The server's refusal message is shown in an alert, which appears asynchronously.
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("您有未完成的订单，请先完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A fresh home screen finds the unfinished order and opens the wait screen right away,
        // marked as coming from the home screen.
        MainActivity again = start();
        Intent resume = nextStarted(again);
        assertEquals(WaitActivity.class.getName(), resume.getComponent().getClassName());
        assertTrue(resume.getBooleanExtra("isFromMainAct", false));
        assertEquals(order.getId(), ((Order) resume.getSerializableExtra("order")).getId());
    }

    // 下单时服务器答 token 错误即登出
    @Test
    public void tokenErrorOnOrderSignsOut() {
        MainActivity a = open();
        // The server rejects this token, and the app handles that rejection by signing out.
        CustomMyApp.setToken("0123456789abcdef");
        destination(a);
        go(a);
        Intent next = nextStarted(a);
        assertEquals(InputPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(CustomMyApp.getToken());
    }

    /** 抽屉的滑动靠绘制推进：画几帧 */
    private static void slide(MainActivity a) {
        // Each of the 50 frames advances the clock 16 ms and draws the decor view, about 800 ms of
        // animation in total.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            idle(16);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    // 侧边菜单打开行程、余额、钱包页；未开放项提示；连按两次返回退出
    @Test
    public void drawerMenusAndBackTwice() {
        MainActivity a = open();
        click(a, R.id.act_main_center);
        slide(a);
        // The drawer state is read straight from the activity's fields.
        assertTrue(a.act_main_drawerlayout.isDrawerOpen(a.act_main_rl_leftMenu));
        click(a, R.id.act_main_center);
        slide(a);
        assertFalse(a.act_main_drawerlayout.isDrawerVisible(a.act_main_rl_leftMenu));
        click(a, R.id.act_main_menu_trip);
        assertEquals(HistoryOrderListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.act_main_menu_balance);
        assertEquals(BalanceActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.act_main_menu_wallet);
        Intent web = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://"));
        for (int id : new int[]{R.id.act_main_menu_invoice, R.id.act_main_menu_notify, R.id.act_main_menu_coupon}) {
            // Toasts are reset so that each check sees its own item's toast, since all three show
            // the same text.
            ShadowToast.reset();
            click(a, id);
            assertEquals(a.getString(R.string.zanweikaifang), toast());
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts. The second, sent without advancing the clock, finishes
        // the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(a.getString(R.string.tuichuchengxu), toast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    // 登出解绑推送（订单状态推送服务也停掉）、清掉保存的登录状态（同意隐私声明保留），回到输入手机号
    @Test
    public void signOutClearsStateAndReturnsToPhoneInput() {
        // isAgree is set to 0 beforehand, and reading it later with a default of -1 shows that
        // sign-out kept it rather than removing it.
        app().getSharedPreferences("PrivacyStatement", 0).edit().putInt("isAgree", 0).commit();
        MainActivity a = open();
        click(a, R.id.act_main_menu_sign_out);
        Intent next = nextStarted(a);
        assertEquals(InputPhoneActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out restarts phone input with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        assertNull(CustomMyApp.getToken());
        assertNull(CustomMyApp.getPushId());
        assertEquals(0, app().getSharedPreferences("PrivacyStatement", 0).getInt("isAgree", -1));
        // Sign-out also stops the MQTT service.
        assertEquals(MyMqttService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
