package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.CurrentDeviceResponse;
import com.brilarix.mjedu.provider.response.LoginResponse;
import com.brilarix.mjedu.provider.response.VcodeResponse;
import com.brilarix.mjedu.provider.response.VersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserProvider {

    //获取版本信息
    @GET("user/version")
    Call<VersionResponse> version();

    //发送验证码
    @GET("user/vcode")
    Call<VcodeResponse> vcode(@Query("mobile") String mobile);

    //注册
    @GET("user/regist")
    Call<BaseResponse> regist(@Query("mobile") String mobile,
                              @Query("password") String password,
                              @Query("vcode") String vcode);

    //登录
    @GET("user/login")
    Call<LoginResponse> login(@Query("mobile") String mobile,
                              @Query("password") String password);

    //重置头像
    @GET("user/resethead")
    Call<BaseResponse> resetHead(@Query("usertoken") String usertoken,
                                 @Query("head") String head);

    //重置密码
    @GET("user/resetpassword")
    Call<BaseResponse> resetpassword(@Query("mobile") String mobile,
                                     @Query("password") String password,
                                     @Query("vcode") String vcode);

    //开始使用
    @GET("user/beginuse")
    Call<CurrentDeviceResponse> beginuse(@Query("usertoken") String usertoken,
                                         @Query("mac") String mac);

    //结束使用
    @GET("user/enduse")
    Call<BaseResponse> enduse(@Query("usertoken") String usertoken,
                              @Query("mac") String mac);


}
