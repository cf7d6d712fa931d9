package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client. The system property "content.server" (e.g. http://127.0.0.1:8080/), when
 * set, replaces HOST and also receives the calls that LaunRequest sends to absolute hosts.
 */
public class RetrofitNetwork {
    public static final RetrofitNetwork INSTANCE = new RetrofitNetwork();

    private LaunRequest request;

    public synchronized LaunRequest getRequest() {
        if (request == null) {
            String server = System.getProperty("content.server");
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (!TextUtils.isEmpty(server)) {
                final HttpUrl base = HttpUrl.get(server);
                client.addInterceptor(chain -> {
                    Request original = chain.request();
                    HttpUrl url = original.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    return chain.proceed(original.newBuilder().url(url).build());
                });
            }
            Handler main = new Handler(Looper.getMainLooper());
            request = new Retrofit.Builder()
                    .baseUrl(TextUtils.isEmpty(server) ? LaunRequest.HOST : server)
                    .client(client.build())
                    .callbackExecutor(main::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(LaunRequest.class);
        }
        return request;
    }
}
