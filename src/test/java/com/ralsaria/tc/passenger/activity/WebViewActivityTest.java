/*
 * Robolectric tests of WebViewActivity. Each test builds the screen with a url extra, then plays
 * the page's part by calling the WebView's chrome client and its registered JS object directly.
 * They check the picker the screen starts, the value the page's callback receives, alert handling,
 * and the page closing the screen.
 */
package com.ralsaria.tc.passenger.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralsaria.tc.passenger.AppTest;
import com.ralsaria.tc.passenger.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The web page host with its file chooser, and its JS bridge. */
public class WebViewActivityTest extends AppTest {

    private WebViewActivity page(String url) {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(app(), WebViewActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void thePagesFileChooserOpensThePicker() {
        WebViewActivity activity = page("https://web-s1.passenger-api.example/upload");
        WebView view = activity.findViewById(R.id.webView);
        assertEquals("https://web-s1.passenger-api.example/upload", shadowOf(view).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // got starts non-null, so a delivered null can be told apart from no call at all.
        Object[] got = {"nothing yet"};
        ValueCallback<Uri[]> toPage = v -> got[0] = v;
        // True means the activity keeps the callback and answers it when the picker returns.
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
        // The result is matched to the pending picker request, and idling the looper runs the
        // delivery.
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
    public void thePagesAlertIsConfirmedSoItsScriptGoesOn() {
        WebView view = page("https://web-s1.passenger-api.example/pay").findViewById(R.id.webView);
        boolean[] confirmed = {false};
        // The JsResult reports to the lambda, and confirm() passes true.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // Returning true means the client handled the alert itself; confirming it lets the page's
        // script continue.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), "已支付", result));
        assertTrue(confirmed[0]);
    }

    @Test
    public void thePageClosesItselfThroughTheBridge() {
        WebViewActivity activity = page("https://web-s1.passenger-api.example/pay");
        // The bridge is registered under the name android, the object the page's script calls.
        Object android = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("android");
        assertFalse(activity.isFinishing());
        ((WebViewActivity.AndroidtoJs) android).WebViewfinish(); // the page's android.WebViewfinish()
        assertTrue(activity.isFinishing());
    }
}
