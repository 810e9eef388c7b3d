/*
 * Fetches the cached message for the logged-in user's current device and hands its payload to a
 * callback. The request goes out asynchronously through Retrofit's enqueue, so the callback runs
 * later, from BaseResponseCallback's next.
 */
package com.brilarix.mjedu.provider.util;

import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.model.RecievedMessage;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.DeviceProvider;
import com.brilarix.mjedu.provider.response.DeviceCacheResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;

import retrofit2.Call;

public class DeviceProviderUtil {

    public static void getDeviceCache(BaseActivity activity, final BaseCallback<Object, RecievedMessage> callback) {
        final User user = MainApplication.instance().getCurrentUser();
        // With no logged-in user, no request is sent and the callback is never invoked.
        if (user != null) {
            DeviceProvider deviceProvider = HttpProvider.getProvider(DeviceProvider.class);
            Call<DeviceCacheResponse> call = deviceProvider.cache(user.getCurrent_device());
            call.enqueue(new BaseResponseCallback<DeviceCacheResponse>(activity) {
                @Override
                public void next(DeviceCacheResponse responseBody) {
                    // A null body or a null callback ends quietly; the data passed on may itself
                    // still be null.
                    if (callback != null && responseBody != null) {
                        callback.next(responseBody.data);
                    }
                }
            });
        }
    }


}
