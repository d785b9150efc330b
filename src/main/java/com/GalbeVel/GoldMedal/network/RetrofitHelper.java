/*
 * Supplies one Retrofit instance for all API calls, using RxJava call adapters and the app's Gson
 * converter. It rebuilds that instance when ApiInterface.BASE_URL has changed since the last
 * build, and keeps one OkHttpClient across rebuilds.
 */
package com.GalbeVel.GoldMedal.network;

import com.GalbeVel.GoldMedal.network.gson_adapter.GsonConverterFactoryEr;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The shared Retrofit instance on ApiInterface.BASE_URL. BASE_URL is read when the instance is
 * built, and a new instance is built whenever BASE_URL has been reassigned since.
 */
public class RetrofitHelper {

    private static final RetrofitHelper instance = new RetrofitHelper();
    /**
     * Shared by every rebuilt Retrofit, so connection pools and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Retrofit retrofit;
    private String builtUrl;

    public static RetrofitHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent callers cannot build two instances for the same URL.
     */
    public synchronized Retrofit getRetrofit() {
        String baseUrl = ApiInterface.BASE_URL;
        // Services created from an earlier instance keep its old base URL; only new calls to
        // getRetrofit pick up a reassigned BASE_URL.
        if (retrofit == null || !baseUrl.equals(builtUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactoryEr.create(new Gson()))
                    .build();
            builtUrl = baseUrl;
        }
        return retrofit;
    }
}
