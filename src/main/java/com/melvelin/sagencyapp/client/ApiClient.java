package com.melvelin.sagencyapp.client;

import android.os.Handler;
import android.os.Looper;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.app.SAgencyApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service once. The base URL is the api_base_url setting in the app's
 * resources; every request goes through SAInterceptor, which signs it once an account is set.
 * Callbacks run on the main thread, since they update views.
 */
public class ApiClient {
    private static ApiInterface service;

    public static synchronized ApiInterface getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new SAInterceptor())
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(SAgencyApplication.getInstance().getString(R.string.api_base_url))
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return service;
    }
}
