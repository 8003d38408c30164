/*
 * Shows the page named by the "url" intent extra, with the title taken from the "title" extra, in
 * a WebView with JavaScript and DOM storage on and caching off. MyWebViewClient keeps link
 * navigation inside the same WebView. chromeClient confirms script alerts silently and sends the
 * page's file inputs to a system image picker. It keeps the page's callback in a field until
 * onActivityResult passes it the chosen Uri. Page script can close the activity through the object
 * exposed as "android".
 */
package com.ralsaria.tc.passenger.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsaria.tc.passenger.R;

@SuppressLint("Registered")
@SuppressWarnings("deprecation")
public class WebViewActivity extends BaseActivity {

	private WebView wv;
	private String url = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		url = getIntent().getStringExtra("url");
		setTitle(getIntent().getStringExtra("title"));
		initWebView();
	}

	/**
	 * 说明:初始化WebView
	 */
	private void initWebView() {
		wv = (WebView) findViewById(R.id.webView);
		WebSettings settings=wv.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAllowFileAccess(true);
		// LOAD_NO_CACHE makes every load come from the network instead of from stored copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setWebViewClient(new MyWebViewClient());
	    wv.setWebChromeClient(chromeClient);
		AndroidtoJs js = new AndroidtoJs(wv, this);
		// Page script reaches this object as window.android; only its @JavascriptInterface
		// methods, here WebViewfinish, can be called from JavaScript.
		wv.addJavascriptInterface(js, "android");

		wv.loadUrl(url);
	}

	
    /**
     * These callbacks are non-null only while a picker request is waiting for an answer, and they
     * are set back to null once answered.
     */
    private ValueCallback<Uri> uploadMsgForLess44; 
	private ValueCallback<Uri[]> uploadMsgForGreater44;
	/**
	 * The request code that onActivityResult checks to tell picker results apart from other
	 * results.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	private WebChromeClient chromeClient = new WebChromeClient() {
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// 不弹框，但要确认，网页的脚本才会往下走
			result.confirm();
			return true;
		}
		
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {

			// While an earlier chooser callback is still waiting, the new request is declined by
			// returning false.
			if (uploadMsgForGreater44 != null) {
				return false;
			}

			// Stored so onActivityResult can answer it later; it is cleared after answering so the
			// guard above lets the next file input through.
			uploadMsgForGreater44 = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// Restricts the picker to images; createChooser with a null title lets the system pick
			// its own heading.
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, null), FILECHOOSER_RESULTCODE);
			return true;

		}

	};
	
	// 文件选择器返回结果，交给网页回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored and the pending callbacks stay untouched.
		if (requestCode != FILECHOOSER_RESULTCODE) {
			return;
		}
		if (uploadMsgForGreater44 != null) {
			handleImageOnKitKat(resultCode, data);
		}
		if (uploadMsgForLess44 != null) {
			handleImageBeforeKitKat(resultCode, data);
		}
	}

	private void handleImageBeforeKitKat(int resultCode, Intent data) {
		if (null == data) {
			uploadMsgForLess44.onReceiveValue(null);
			uploadMsgForLess44 = null;
			return;
		}
		
		Uri result = data.getData();
		if (null == result) {
			uploadMsgForLess44.onReceiveValue(null);
			uploadMsgForLess44 = null;
			return;
		}
		if (null == uploadMsgForLess44) {
			return;
		}
		result = data == null || resultCode != RESULT_OK ? null : result;
		uploadMsgForLess44.onReceiveValue(result);
		uploadMsgForLess44 = null;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void handleImageOnKitKat(int resultCode, Intent data) {
		// A null intent is what a cancelled picker returns; the page gets null, and the field is
		// cleared so a later chooser can open.
		if (null == data) {
			uploadMsgForGreater44.onReceiveValue(null);
			uploadMsgForGreater44 = null;
			return;
		}
		Uri result = data.getData();
		if (null == result) {
			uploadMsgForGreater44.onReceiveValue(null);
			uploadMsgForGreater44 = null;
			return;
		}
		if (null == uploadMsgForGreater44) {
			return;
		}
		// A result code other than RESULT_OK turns the Uri into null; otherwise the page receives
		// a one-element array holding the picked image.
		result = data == null || resultCode != RESULT_OK ? null : result;
		uploadMsgForGreater44.onReceiveValue(new Uri[] { result });
		uploadMsgForGreater44 = null;
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading each requested URL here and returning true keeps navigation inside this
			// activity instead of handing it to an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
	
	public class AndroidtoJs {

		/**
		 * The constructor arguments are not stored; WebViewfinish calls finish() on the enclosing
		 * activity directly.
		 */
		public AndroidtoJs(WebView webView, WebViewActivity webViewActivity) {
		}
		
		/**
		 * 供网页JS调用，关闭当前页面
		 */
		@JavascriptInterface
		public void WebViewfinish() {
			finish();
		}
	}
	
}
