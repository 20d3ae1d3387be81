package com.cyvitra.riskbird.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 全局共用一个 OkHttpClient 发起异步请求
 */
public class OkFetch {

    // The one client every request goes through; tests replace it to reach a local server.
    public static OkHttpClient client = new OkHttpClient();

    /**
     * An invalid url throws here; otherwise this returns at once and the callback runs on an
     * OkHttp worker thread, not the main thread.
     */
    public static void GET(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }
}
