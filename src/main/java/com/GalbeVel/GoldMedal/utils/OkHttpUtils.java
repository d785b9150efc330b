/*
 * Wraps one shared OkHttpClient. get enqueues the request and reads the body on OkHttp's thread.
 * It then posts exactly one of onSuccess or onFailure to the main looper through the static
 * handler.
 */
package com.GalbeVel.GoldMedal.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain asynchronous GET of a URL's body text, delivered on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void get(String url, final ResultCallback<String> callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A reply outside 2xx becomes a failure; for example, a 404 reaches
                        // onFailure as IOException "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    // Read here, off the main thread, because string() does network I/O; only the
                    // finished text is posted.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, e);
                } finally {
                    // Closed in every case, so the connection goes back to the pool.
                    response.close();
                }
            }
        });
    }

    private static void fail(final ResultCallback<?> callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * An abstract class, so callers subclass it and implement both methods; T is String for get.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}
