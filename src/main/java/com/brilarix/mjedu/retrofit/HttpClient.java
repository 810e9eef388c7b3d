/*
 * Eagerly built singleton that holds the one OkHttpClient used by the Retrofit instance. The
 * client has header-level network logging, a 15-second connect timeout and an application
 * interceptor that passes requests through unchanged.
 */
package com.brilarix.mjedu.retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {
    private OkHttpClient mOkHttpClient;
    private static HttpClient INSTANCE = new HttpClient();

    private HttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .build();
    }

    static class HttpInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Forwards the request unmodified and returns the chain's response as is.
            return chain.proceed(chain.request());
        }
    }

    public static HttpClient instance() {
        return INSTANCE;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }
}
