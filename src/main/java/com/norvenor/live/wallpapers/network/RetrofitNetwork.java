package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The one Retrofit client. The system property "content.server" (e.g. http://127.0.0.1:8080/), when
 * set, replaces HOST and also receives the calls that LaunRequest sends to absolute hosts, and
 * the downloads of links on those hosts (route).
 */
public class RetrofitNetwork {
    public static final RetrofitNetwork INSTANCE = new RetrofitNetwork();

    private LaunRequest request;

    /**
     * Built once, on first use, and synchronized so threads racing here share one client. The
     * property is read only at this point; later changes reach route but not the base url.
     */
    public synchronized LaunRequest getRequest() {
        if (request == null) {
            String server = System.getProperty("content.server");
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            if (!TextUtils.isEmpty(server)) {
                // Every request is rewritten through route, so calls to LaunRequest's absolute
                // hosts also go to the server.
                client.addInterceptor(chain -> {
                    Request original = chain.request();
                    return chain.proceed(original.newBuilder().url(route(original.url().toString())).build());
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

    /**
     * The link to open for url: on the app's content hosts (HOST and LaunRequest's absolute hosts)
     * it goes to the "content.server" server when that is set; otherwise it stands as it is.
     */
    public static String route(String url) {
        String server = System.getProperty("content.server");
        HttpUrl link = HttpUrl.parse(url);
        // The url comes back unchanged when the property is unset, the url doesn't parse, or its
        // host is not a content host.
        if (TextUtils.isEmpty(server) || link == null || !contentHosts().contains(link.host())) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        return link.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static Set<String> contentHosts() {
        Set<String> hosts = new HashSet<>();
        hosts.add(HttpUrl.get(LaunRequest.HOST).host());
        // Every @GET method with an absolute url adds its host; relative paths don't parse and are
        // skipped.
        for (Method method : LaunRequest.class.getMethods()) {
            GET get = method.getAnnotation(GET.class);
            if (get != null && HttpUrl.parse(get.value()) != null) {
                hosts.add(HttpUrl.get(get.value()).host());
            }
        }
        return hosts;
    }
}
