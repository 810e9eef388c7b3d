/*
 * Last step of sign-up: it shows the mobile number passed in the intent and checks the two
 * password fields. It then registers with the mobile number, password and verification code from
 * the previous screen. After a successful registration it logs in with the same credentials, and
 * on success restarts the app at MainActivity in a new task.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.util.UserProviderUtil;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;

import retrofit2.Call;

public class RegistPasswordActivity extends BaseActivity {

    @BindView(R.id.regist_password_mobile_tv)
    TextView regist_password_mobile_tv;
    @BindView(R.id.regist_password_1_et)
    EditText regist_password_1_et;
    @BindView(R.id.regist_password_2_et)
    EditText regist_password_2_et;

    private String mobile;
    private String vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_password);
        ButterKnife.bind(this);

        regist_password_1_et.requestFocus();
        // Both extras come from the launching screen; a missing mobile number is caught only when
        // the button is pressed.
        mobile = getIntent().getStringExtra("mobile");
        vcode = getIntent().getStringExtra("vcode");
        regist_password_mobile_tv.setText(mobile);
    }

    @OnClick(R.id.regist_password_back)
    void backAction() {
        finish();
    }

    @OnClick(R.id.regist_password_btn)
    void registAction() {
        if(TextUtils.isEmpty(mobile)) {
            showToast("参数错误！");
            return;
        }

        final String password1 = regist_password_1_et.getText().toString();
        String password2 = regist_password_2_et.getText().toString();

        if(TextUtils.isEmpty(password1)) {
            showToast("请输入密码！");
            return;
        }
        // The minimum is three characters: "ab" is rejected, while "abc" passes if the second
        // field matches it.
        if(password1.length() < 3) {
            showToast("密码不能少于3位！");
            return;
        }

        if(!password1.equals(password2)) {
            showToast("两次密码输入不一致！");
            return;
        }

        showLoading();
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        // password1 is final because the callback uses it again to log in.
        Call<BaseResponse> call = userProvider.regist(mobile, password1, vcode);
        call.enqueue(new BaseResponseCallback<BaseResponse>(this) {
            @Override
            public void next(BaseResponse responseBody) {
                dismissLoading();
                // Only ret 0 counts as success; a null body or any other ret just dismisses the
                // loading indicator here.
                if(responseBody != null && responseBody.ret == 0) {
                    showToast("注册成功！");
                    showLoading("登录中...");
                    UserProviderUtil.login(mobile, password1, RegistPasswordActivity.this,new BaseCallback<Object, Boolean>() {
                        @Override
                        public Object next(Boolean aBoolean) {
                            dismissLoading();
                            if(aBoolean) {
                                showToast("登录成功！");
                                Intent intent = new Intent(RegistPasswordActivity.this, MainActivity.class);
                                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from
                                // MainActivity does not return to the sign-up screens.
                                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK | intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            return null;
                        }
                    });
                }
            }
        });
    }
}
