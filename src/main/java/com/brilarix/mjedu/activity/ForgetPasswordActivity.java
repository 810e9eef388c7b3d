/*
 * Last step of password recovery. It takes the mobile number and verification code from the
 * starting Intent, checks the two new-password fields locally, then asks UserProvider to reset the
 * password. On a response with ret 0 it finishes with result code 88, which ForgetValidateActivity
 * treats as the signal to close as well. The back button finishes with RESULT_CANCELED instead.
 */
package com.brilarix.mjedu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;

import retrofit2.Call;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.forget_password_mobile_tv)
    TextView forget_password_mobile_tv;
    @BindView(R.id.forget_password_1_et)
    EditText forget_password_1_et;
    @BindView(R.id.forget_password_2_et)
    EditText forget_password_2_et;

    private String mobile;
    private String vcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        forget_password_1_et.requestFocus();
        mobile = getIntent().getStringExtra("mobile");
        vcode = getIntent().getStringExtra("vcode");
        forget_password_mobile_tv.setText(mobile);
    }

    @OnClick(R.id.forget_password_back)
    void backAction() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.forget_password_btn)
    void finishAction() {
        // Without the mobile extra no request can be built, so the screen stops with an error
        // toast before it reads the fields.
        if (TextUtils.isEmpty(mobile)) {
            showToast("参数错误！");
            return;
        }
        String password_1 = forget_password_1_et.getText().toString();
        String password_2 = forget_password_2_et.getText().toString();
        if (TextUtils.isEmpty(password_1)) {
            showToast("请输入密码！");
            return;
        }
        // The minimum length is 3, so "ab" is rejected here and "abc" goes on to the match check.
        if (password_1.length() < 3) {
            showToast("密码不能少于3位！");
            return;
        }
        if (!password_1.equals(password_2)) {
            showToast("两次密码输入不一致！");
            return;
        }
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        Call<BaseResponse> call = userProvider.resetpassword(mobile, password_1, vcode);
        call.enqueue(new BaseResponseCallback<BaseResponse>(this) {
            @Override
            public void next(BaseResponse responseBody) {
                // A null body leaves the screen open with no toast. A nonzero ret shows a failure
                // toast and leaves the entered passwords in place for another try.
                if (null != responseBody) {
                    if (responseBody.ret == 0) {
                        showToast("修改密码成功！");
                        setResult(88);
                        finish();
                    } else {
                        showToast("修改密码失败");
                    }
                }
            }
        });
    }
}
