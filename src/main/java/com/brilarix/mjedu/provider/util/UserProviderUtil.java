/*
 * Logs a user in and prepares the session. After a successful login it records the user in
 * MainApplication and stores the mobile locally through LoginUserUtil. It then releases any device
 * the server still lists as in use, clears the local device fields, reports true and posts an MQTT
 * START event. A null body or nonzero ret reports false instead.
 */
package com.brilarix.mjedu.provider.util;

import android.text.TextUtils;

import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.LoginResponse;
import com.brilarix.mjedu.realm.util.LoginUserUtil;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.NetUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UserProviderUtil {

    public static void login(final String mobile, final String password, BaseActivity activity, final BaseCallback<Object, Boolean> callback) {
        // Offline, no request is made: a toast is shown and false is reported at once.
        if (NetUtil.checkNetWorkStatus(activity) == false) {
            activity.showToast("请检查手机网络...");
            callback.next(false);
            return;
        }

        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        Call<LoginResponse> call = userProvider.login(mobile, password);
        call.enqueue(new BaseResponseCallback<LoginResponse>(activity, false) {
            @Override
            public void next(LoginResponse responseBody) {
                // ret 0 marks success; any other value or a null body falls through to the false
                // callback below.
                if (responseBody != null && responseBody.ret == 0) {
                    // 保存登录用户
                    MainApplication.instance().setUser(responseBody.data);

                    // 保存账户到数据库
                    LoginUserUtil.createOrUpdateLoginUser(responseBody.data.mobile, password);

                    // 释放掉原来的用户信息
                    if (TextUtils.isEmpty(responseBody.data.getCurrent_device())) {
                        // No device is bound, so the local copy just drops stale device fields and
                        // success is reported immediately.
                        MainApplication.instance().getCurrentUser().setCurrent_device(null);
                        MainApplication.instance().getCurrentUser().current_device_info = null;
                        if (callback != null) {
                            callback.next(true);
                        }
                        EventBus.getDefault().post(new MqttEventBus(EventBusConstants.START));
                    } else {
                        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
                        Call<BaseResponse> call = userProvider.enduse(responseBody.data.token, responseBody.data.getCurrent_device());
                        call.enqueue(new BaseResponseCallback<BaseResponse>(activity) {
                            @Override
                            public void next(BaseResponse responseBody) {
                                // The enduse reply's ret is not checked here; the local device
                                // fields are cleared once the reply arrives.
                                MainApplication.instance().getCurrentUser().setCurrent_device(null);
                                MainApplication.instance().getCurrentUser().current_device_info = null;
                                if (callback != null) {
                                    callback.next(true);
                                }
                                EventBus.getDefault().post(new MqttEventBus(EventBusConstants.START));
                            }
                        });
                    }
                    // Returning here keeps the false callback below from also firing after a
                    // success.
                    return;
                }
                if (callback != null) {
                    callback.next(false);
                }
            }
        });
    }

}
