/*
 * Wraps one shared OkHttpClient for async form POST, async GET, async download to a file, and a
 * blocking GET. All three async paths go through enqueue(), whose callback runs on OkHttp's worker
 * thread. There a status outside 2xx becomes an IOException, and the body is read as a string or
 * streamed to disk. The result is then posted to the main looper through sendSuccess or
 * sendFailure, as onResponse or onError. For downloads, the string that onResponse receives is the
 * destination path.
 */
package com.ralsaria.tc.passenger.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 网络请求：所有请求共用一个OkHttpClient，异步回调都在主线程执行。
 * IO错误或非2xx应答都回调onError。
 */
public class OkHttpClientManager {

    /**
     * One client for the whole app, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * 异步POST，参数以表单提交，值为null时提交空串
     */
    public static void postAsyn(String url, ResultCallback<String> callback, Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field; for example, a map holding token=null
                // posts "token=".
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // A null or empty params map still produces a POST, with an empty form body.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        enqueue(request, callback, null);
    }

    /**
     * 异步GET
     */
    public static void getAsyn(String url, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), callback, null);
    }

    /**
     * 异步下载，保存到destFilePath，成功后把该路径交给onResponse
     */
    public static void downloadAsyn(String url, String destFilePath, ResultCallback<String> callback) {
        enqueue(new Request.Builder().url(url).build(), callback, destFilePath);
    }

    /**
     * 同步GET，不能在主线程调用
     */
    public static Response get(String url) throws IOException {
        // Returns the Response without reading it, so the caller owns it and must close its body.
        return mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * destFilePath selects the mode: when it is null the body is read as text, and otherwise it is
     * streamed to that file.
     */
    private static void enqueue(final Request request, final ResultCallback<String> callback, final String destFilePath) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // I/O failures such as no connection or a timeout arrive here on the worker thread
                // and are passed on to the main thread.
                sendFailure(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The body is closed before throwing so the connection is released; the
                        // catch below then reports a status such as "HTTP 404 Not Found" through
                        // onError.
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    if (destFilePath == null) {
                        // string() reads the whole body into memory and closes it.
                        sendSuccess(response.body().string(), callback);
                    } else {
                        saveFile(response, destFilePath);
                        // The path is reported only after saveFile has written the last byte; a
                        // write that fails goes to onError instead.
                        sendSuccess(destFilePath, callback);
                    }
                } catch (IOException e) {
                    // The Request captured by enqueue is passed on, so onError gets the same
                    // Request for both I/O errors and HTTP errors.
                    sendFailure(request, e, callback);
                }
            }
        });
    }

    private static void saveFile(Response response, String destFilePath) throws IOException {
        File file = new File(destFilePath);
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if the folder cannot be created, FileOutputStream
        // throws FileNotFoundException, which ends up in onError.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // try-with-resources closes both streams, the response body included, even if the copy
        // throws. FileOutputStream replaces any existing file rather than appending to it.
        try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
            // Copies in 8 KB chunks, so a large download never has to fit in memory.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        }
    }

    private static void sendFailure(final Request request, final Exception e, final ResultCallback<String> callback) {
        // Posting to a Handler on the main looper moves the callback off OkHttp's worker thread,
        // so it can safely update views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private static void sendSuccess(final String result, final ResultCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    /**
     * Every method here uses T = String: the body text, or the saved path for downloads.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
