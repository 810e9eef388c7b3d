package com.brilarix.mjedu.retrofit;

public class HttpProvider {
    /**
     * Creates a Retrofit implementation of the given service interface from the shared instance.
     */
    public static <T> T getProvider(Class<T> service) {
        return HttpInstance.instance().getmRetrofit().create(service);
    }
}
