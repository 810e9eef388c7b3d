/*
 * Looks up one device by its mac in two ways: cache places the mac in the URL path, while
 * getfulladdress sends it as a query parameter.
 */
package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.provider.response.DeviceCacheResponse;
import com.brilarix.mjedu.provider.response.DeviceFullAddressResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceProvider {

    @GET("device/cache/{mac}")
    Call<DeviceCacheResponse> cache(@Path("mac") String mac);

    @GET("device/getfulladdress")
    Call<DeviceFullAddressResponse> getfulladdress(@Query("mac") String mac);
}
