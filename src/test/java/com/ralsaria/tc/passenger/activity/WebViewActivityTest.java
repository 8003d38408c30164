package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.CustomMyApp;
import com.ralsaria.tc.passenger.MyApp;
import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.Configs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The wallet page from the drawer (J28) in WebViewActivity (J52), its file chooser and its JS bridge (J53). */
public class WebViewActivityTest extends AppTest {

    private WebViewActivity page(String url) {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void walletMenuOpensTheWalletPage() throws Exception {
        grantAll();
        String phone = login();
        CustomMyApp.configs = new Gson().fromJson( // as LoadActivity keeps the server's config and picks the map
                new JsonParser().parse(server("/api/config/passengerGet")).getAsJsonObject().get("data"), Configs.class);
        MyApp.MAP = MyApp.A_MAP;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View wallet = main.findViewById(R.id.act_main_menu_wallet);
        assertEquals(View.VISIBLE, wallet.getVisibility());
        main.findViewById(R.id.act_main_center).performClick();
        wallet.performClick();
        Intent web = null;
        while (web == null || !WebViewActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = nextStarted(main);
        }
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith("https://web-s1.passenger-api.example/icbc/wallet?ticket="));

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = activity.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // the page is this passenger's wallet
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(phone));
        }
    }

    @Test
    public void thePagesFileChooserOpensThePicker() {
        WebViewActivity activity = page("https://web-s1.passenger-api.example/upload");
        WebView view = activity.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        Object[] got = {"nothing yet"};
        ValueCallback<Uri[]> toPage = v -> got[0] = v;
        assertTrue(chrome.onShowFileChooser(view, toPage, null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
        // while one chooser is open the page can't open another
        assertFalse(chrome.onShowFileChooser(view, v -> { }, null));

        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Uri[]{image}, (Uri[]) got[0]);

        // backing out of the picker gives the page nothing, and it may ask again
        assertTrue(chrome.onShowFileChooser(view, toPage, null));
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
    }

    @Test
    public void thePageClosesItselfThroughTheBridge() {
        WebViewActivity activity = page("https://web-s1.passenger-api.example/pay");
        Object android = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("android");
        assertFalse(activity.isFinishing());
        ((WebViewActivity.AndroidtoJs) android).WebViewfinish(); // the page's android.WebViewfinish()
        assertTrue(activity.isFinishing());
    }
}
