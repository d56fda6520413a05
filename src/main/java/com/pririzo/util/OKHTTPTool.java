/*
 * Wraps a shared OkHttpClient and Gson for asynchronous JSON and form POSTs and header-only GETs,
 * plus a blocking page fetch that strips HTML tags. Every request builder ends in doEnqueue, which
 * runs the call on OkHttp's threads, reads the body there and then hands the result to the
 * callback on the main looper. With isRawPost the body text goes to onSuccess unchanged. Otherwise
 * Gson parses a successful reply into the callback's generic type, and a failed one becomes
 * onError.
 */
package com.pririzo.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHTTPTool {

    private static final String TAG = "HG-OKHTTPTool";
    private static final MediaType jsonMediaType = MediaType.parse("application/json;charset=utf8");
    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType multipartMediaType = MediaType.parse("multipart/form-data");

    private static ExecutorService service = Executors.newCachedThreadPool();

    private static Gson gson = new Gson();
    /**
     * One client is shared by every call, so connections and threads are pooled across requests.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    public static void post(final String url, final Object params, final HashMap<String, String> headMap, final OKHttpDataResponse callback) {
        post(url, params, headMap, false, callback);
    }

    public static void post(final String url, final Object params, final HashMap<String, String> headMap, final boolean isRawPost, final OKHttpDataResponse callback) {
        // A String passed as Object would be encoded as a quoted JSON string; the String overloads
        // send their text unchanged.
        String json = gson.toJson(params);
        post(url, json, headMap, isRawPost, callback);
    }

    public static void post(final String url, final String json, final HashMap<String, String> headMap, final boolean isRawPost, final OKHttpDataResponse callback) {
        Log.d(TAG, "json: " + json);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Headers whose value is null are skipped; headMap itself must not be null because its
        // keys are iterated.
        for (String key : headMap.keySet()) {
            if (headMap.get(key) != null) {
                requestBuilder.addHeader(key, headMap.get(key));
            }
        }
        requestBuilder.post(RequestBody.create(jsonMediaType, json));
        doEnqueue(url, requestBuilder.build(), isRawPost, callback);
    }

    public static void post(final String url, final Object params, final OKHttpDataResponse callback) {
        post(url, params, false, callback);
    }

    public static void post(final String url, final Object params, final boolean isRawPost, final OKHttpDataResponse callback) {
        String json = gson.toJson(params);
        post(url, json, isRawPost, callback);
    }

    public static void post(final String url, final String json, final OKHttpDataResponse callback) {
        post(url, json, false, callback);
    }

    public static void post(final String url, final String json, final boolean isRawPost, final OKHttpDataResponse callback) {
        Log.d(TAG, "json: " + json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(RequestBody.create(jsonMediaType, json));
        doEnqueue(url, requestBuilder.build(), isRawPost, callback);
    }

    public static void postwww(final String url, HashMap<String, String> paramsMap, final OKHttpDataResponse callback) {
        postwww(url, paramsMap, false, callback);
    }

    public static void postwww(final String url, HashMap<String, String> paramsMap, final boolean isRawPost, final OKHttpDataResponse callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one url-encoded form field; this path adds no headers.
        for (String key : paramsMap.keySet()) {
            builder.add(key, paramsMap.get(key));
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        doEnqueue(url, request, isRawPost, callback);
    }

    public static void doEnqueue(final String url, final Request request, final boolean isRawPost, final OKHttpDataResponse callback) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                // Network failures reach onError on the main thread; with a null callback the
                // failure is only logged.
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (callback == null) {
                    // With no callback the response is closed unread, which releases its
                    // connection.
                    response.close();
                    return;
                }

                final Handler mainHandler = new Handler(Looper.getMainLooper());
                // The body is read here on the OkHttp thread because string() blocks and consumes
                // the body once; only the resulting text crosses to the main thread.
                final String responseText = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: " + responseText);
                        // In raw mode even a non-2xx reply goes to onSuccess with its body text.
                        if (isRawPost) {
                            callback.onSuccess(responseText);
                        } else {
                            try {
                                if (response.isSuccessful()) {
                                    // Example: for an anonymous
                                    // OKHttpDataResponse<HolidayResponse>, types[0] is
                                    // HolidayResponse and the JSON is parsed into it. Any
                                    // exception from this lookup or from parsing is caught below
                                    // and passed to onError.
                                    Type[] types = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
                                    if (types.length > 0) {
                                        callback.onSuccess(gson.fromJson(responseText, types[0]));
                                    } else {
                                        callback.onSuccess(responseText);
                                    }
                                } else {
                                    // A non-2xx status yields onError with the HTTP status
                                    // message, and the body text is dropped.
                                    callback.onError(new Exception(response.message()));
                                }
                            } catch (Exception e) {
                                callback.onError(e);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The entries of headMap are sent as request headers, not query parameters. The reply is
     * always delivered raw.
     */
    public static void doGet(String url, HashMap<String, String> headMap, final OKHttpDataResponse callback) {
        // No method is set on the builder, so OkHttp sends a GET; header values are added without
        // a null check.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        for (String key : headMap.keySet()) {
            Log.d(TAG, "doGet: " + key + " val " + headMap.get(key));
            requestBuilder.addHeader(key, headMap.get(key));
        }
        doEnqueue(url, requestBuilder.build(), true, callback);
    }

    /**
     * 同步读取网页内容并去掉 HTML 标签
     */
    public static String getHTML(String htmlUrl) throws IOException {
        //打印URL地址
        Log.d(TAG, "getHTML: " + htmlUrl);
        URLConnection connection = new URL(htmlUrl).openConnection();
        // Connecting may take up to 1 s and each read up to 2 s; the call blocks the calling
        // thread and throws IOException on failure or timeout.
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(2000);
        Scanner scan = new Scanner(connection.getInputStream(), "UTF-8");
        StringBuffer sb = new StringBuffer();
        while (scan.hasNextLine()) {
            // nextLine drops line terminators, so lines are joined with nothing between them, e.g.
            // "a" and "b" become "ab".
            sb.append(scan.nextLine());
        }
        String html = sb.toString();
        scan.close();
        return stripHTML(html);
    }

    public static String stripHTML(String html) {
        Log.d(TAG, "stripHTML: " + html.length());
        // When "<body>" is missing, the whole text is kept. Every tag becomes a newline.
        int start = html.indexOf("<body>");
        String body = start < 0 ? html : html.substring(start + "<body>".length());
        // Example: "<body><p>a&nbsp;b</p>" becomes "\nab\n". Only the exact lowercase "<body>"
        // matches, so "<body class=x>" keeps the whole text, head included.
        return body.replaceAll("</?[^>]+>", "\n").replaceAll("&nbsp;", "");
    }

}
