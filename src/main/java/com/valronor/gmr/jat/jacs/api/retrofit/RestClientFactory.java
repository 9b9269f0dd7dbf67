/*
 * Builds a new Retrofit proxy for the given interface and base URL on every call. Only the OkHttp
 * client is shared, so all services use one connection pool and one dispatcher.
 */
package com.valronor.gmr.jat.jacs.api.retrofit;

import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients (JSON through Gson, results as RxJava 2 types) over one shared OkHttp
 * client.
 */
public abstract class RestClientFactory {

    /**
     * One OkHttp client for the whole process, so connections are reused across all clients.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    public static <T> T buildClient(Class<T> clientClass, String baseUrl, Context context) {
        // Retrofit's builder throws when a base URL with a path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTP_CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clientClass);
    }
}
