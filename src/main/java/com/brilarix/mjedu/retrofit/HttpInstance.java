/*
 * Eager singleton wrapping one Retrofit instance built on the shared HttpClient, with Gson
 * converting bodies. All service interfaces created from it therefore share one client and one
 * base URL.
 */
package com.brilarix.mjedu.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpInstance {
    private static final HttpInstance INSTANCE = new HttpInstance();
    private Retrofit mRetrofit;

    private HttpInstance() {
        mRetrofit = new Retrofit.Builder()
                .client(HttpClient.instance().getmOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://test.example/api/")
                .build();
    }

    public Retrofit getmRetrofit() {
        return mRetrofit;
    }

    public static HttpInstance instance() {
        return INSTANCE;
    }
}
