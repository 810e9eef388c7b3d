/*
 * Account and device-session endpoints: version check, verification code, registration, login,
 * head and password reset, and starting or ending use of a device by mac. Calls marked
 * FormUrlEncoded send their Field values in the request body, and the others are GETs whose values
 * go in the URL query.
 */
package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.CurrentDeviceResponse;
import com.brilarix.mjedu.provider.response.LoginResponse;
import com.brilarix.mjedu.provider.response.VcodeResponse;
import com.brilarix.mjedu.provider.response.VersionResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * regist and resetpassword take the same mobile, password and vcode fields. beginuse and enduse
 * share usertoken and mac, but only beginuse returns a CurrentDeviceResponse. enduse returns a
 * plain BaseResponse, like the resets.
 */
public interface UserProvider {

    //获取版本信息
    @GET("user/version")
    Call<VersionResponse> version();

    //发送验证码
    @GET("user/vcode")
    Call<VcodeResponse> vcode(@Query("mobile") String mobile);

    //注册 (the password goes in the form body, not in the URL)
    @FormUrlEncoded
    @POST("user/regist")
    Call<BaseResponse> regist(@Field("mobile") String mobile,
                              @Field("password") String password,
                              @Field("vcode") String vcode);

    //登录
    @FormUrlEncoded
    @POST("user/login")
    Call<LoginResponse> login(@Field("mobile") String mobile,
                              @Field("password") String password);

    //重置头像
    @GET("user/resethead")
    Call<BaseResponse> resetHead(@Query("usertoken") String usertoken,
                                 @Query("head") String head);

    //重置密码
    @FormUrlEncoded
    @POST("user/resetpassword")
    Call<BaseResponse> resetpassword(@Field("mobile") String mobile,
                                     @Field("password") String password,
                                     @Field("vcode") String vcode);

    //开始使用
    @GET("user/beginuse")
    Call<CurrentDeviceResponse> beginuse(@Query("usertoken") String usertoken,
                                         @Query("mac") String mac);

    //结束使用
    @GET("user/enduse")
    Call<BaseResponse> enduse(@Query("usertoken") String usertoken,
                              @Query("mac") String mac);


}
