package com.ixrevel.app.Api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The server's address comes from the system property
 * "ixrevel.base_url" and defaults to the service host. Callbacks run on the main thread.
 */
public class Client {

    private static final String BASE_URL = "https://service.example/";
    private static Client INSTANCE;
    private final Service api;

    private Client() {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("ixrevel.base_url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(Service.class);
    }

    public static synchronized Client getINSTANCE() {
        if (INSTANCE == null) INSTANCE = new Client();
        return INSTANCE;
    }

    public Service getApi() {
        return api;
    }
}
