/*
 * Collects a mobile number and password, checks them locally, then passes them to
 * UserProviderUtil.login; when the callback reports a user, it calls endUse and opens MainActivity
 * as the only task. ButterKnife.bind in onCreate injects the text fields and button, so it must
 * run before any click handler uses them. The source extra read at creation decides whether the
 * register link goes back or opens registration. endUse sends the current user's token and device
 * to the enduse endpoint asynchronously and, on a non-null response, clears the device fields in
 * memory and in the stored login record.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.util.UserProviderUtil;
import com.brilarix.mjedu.realm.util.LoginUserUtil;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.ToolUtil;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_username_et)
    EditText login_username_et;
    @BindView(R.id.login_password_et)
    EditText login_password_et;
    @BindView(R.id.login_btn)
    Button login_btn;

    /**
     * 启动来源（为1时，点击注册直接返回上一页）
     */
    private int sourceType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        login_username_et.requestFocus();

        // Defaults to 0 when the extra is absent, and only the value 1 changes what registAction
        // does.
        sourceType = getIntent().getIntExtra("source", 0);
    }

    @OnClick(R.id.login_back)
    void backAction() {
        finish();
    }
    @OnClick(R.id.login_regist)
    void registAction(){
        // With source 1 the register link just closes this screen instead of opening
        // RegistValidateActivity again.
        if(sourceType == 1){
            backAction();
        }else{
            Intent intent = new Intent(this, RegistValidateActivity.class);
            intent.putExtra("source", 1);
            startActivity(intent);
        }
    }
    @OnClick(R.id.login_forget)
    void forgetAction(){
        Intent intent = new Intent(this, ForgetValidateActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.login_btn)
    void loginAction() {
        String mobile = login_username_et.getText().toString();
        // Checks run in a fixed order: empty mobile, then mobile format, then empty password. The
        // first failure shows a toast and returns, so no request is sent.
        if(TextUtils.isEmpty(mobile)){
            showToast("请输入手机号码！");
            return;
        }
        if(!ToolUtil.isValidMobile(mobile)){
            showToast("请输入正确的手机号码！");
            return;
        }

        String password = login_password_et.getText().toString();
        if(TextUtils.isEmpty(password)){
            showToast("请输入密码！");
            return;
        }

        // The button stays disabled until the login callback runs, so repeated taps cannot start
        // parallel logins. It is re-enabled only inside that callback.
        login_btn.setEnabled(false);

        showLoading("登录中...");
        UserProviderUtil.login(mobile, password, this, new BaseCallback<Object, Boolean>() {
            @Override
            public Object next(Boolean hasUser) {
                dismissLoading();
                login_btn.setEnabled(true);

                // On false nothing more happens here, and the user stays on this screen with the
                // button enabled.
                if(hasUser){
                    showToast("登录成功！");
                    // endUse only enqueues its request, so MainActivity starts without waiting for
                    // that response.
                    endUse();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this activity and everything
                    // beneath it, so pressing back in MainActivity does not return to the login
                    // flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                return null;
            }
        });
    }

    /**
     * 结束之前用户的会话
     */
    public void endUse(){

        // The user must be non-null here, because its token and device are read directly on the
        // next lines.
        final User user = mApplication.getCurrentUser();
        //retrofit 接口定义
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        Call<BaseResponse> call = userProvider.enduse(user.token, user.getCurrent_device());
        call.enqueue(new BaseResponseCallback<BaseResponse>(this) {

            @Override
            public void next(BaseResponse responseBody) {
                // Cleanup happens only for a non-null body; otherwise the device fields stay as
                // they were.
                if(responseBody != null){
                    showToast("退出成功！");
                    //之前用户的设备id置为null,并清理数据库中的设备id
                    user.setCurrent_device(null);
                    user.current_device_info = null;
                    // Storing the modified user back on the application makes later reads see the
                    // cleared device.
                    mApplication.setUser(user);
                    //清理数据库中的设备id
                    LoginUserUtil.logoutLoginUser(user.mobile);
                }
            }
        });
    }

}
