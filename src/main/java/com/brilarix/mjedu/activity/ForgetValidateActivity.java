/*
 * First step of password recovery. It requests a verification code for a mobile number, locks the
 * send link behind a 60-second countdown, and lets the user continue only when the typed code and
 * number match those of the last successful request. Passing that check opens
 * ForgetPasswordActivity with both values, and if that screen returns result 88 this one finishes
 * as well. Every finish resets the send link and stops the timer.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.VcodeResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.ToolUtil;

import retrofit2.Call;

public class ForgetValidateActivity extends BaseActivity {

    @BindView(R.id.forget_validate_username_et)
    EditText forget_validate_username_et;
    @BindView(R.id.forget_validate_password_et)
    EditText forget_validate_password_et;
    @BindView(R.id.forget_validate_sendcode_tv)
    TextView forget_validate_sendcode_tv;

    /**
     * Counts down 60 s in 1 s ticks. Integer division shows whole seconds, so 59999 ms remaining
     * reads as 59. onFinish re-enables the link through endCountDown.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String text = millisUntilFinished / 1000 + "后重发";
            forget_validate_sendcode_tv.setText(text);
        }

        @Override
        public void onFinish() {
            endCountDown();
        }
    };
    /**
     * Null until a code request succeeds, so nextAction rejects every code before then.
     */
    private String remoteVcode;
    private String remoteMobile; // the mobile that remoteVcode was sent to

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_validate);
        ButterKnife.bind(this);
        forget_validate_username_et.requestFocus();
    }

    @OnClick(R.id.forget_validate_back)
    void backAction() {
        finish();
    }

    @OnClick(R.id.forget_validate_next_btn)
    void nextAction() {
        String mobile = forget_validate_username_et.getText().toString();
        String vcode = forget_validate_password_et.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请填写手机号码！");
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            showToast("请填写验证码");
            return;
        }
        // Both values must match, so changing the number after a code was sent fails this check
        // even with the right code.
        if (!vcode.equals(remoteVcode) || !mobile.equals(remoteMobile)) {
            showToast("验证码不正确！");
            return;
        }
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("vcode", vcode);
        startActivityForResult(intent, 99);
    }

    @OnClick(R.id.forget_validate_sendcode_tv)
    void sendVcodeAction() {
        String mobile = forget_validate_username_et.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号!");
            return;
        }
        if (!ToolUtil.isValidMobile(mobile)) {
            showToast("请输入正确的手机号!");
            return;
        }
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        Call<VcodeResponse> call = userProvider.vcode(mobile);
        showLoading();
        call.enqueue(new BaseResponseCallback<VcodeResponse>(this) {
            @Override
            public void next(VcodeResponse responseBody) {
                // The code is stored and the countdown starts only when a body arrives. The number
                // recorded is the one read when the link was pressed, not the field's current
                // text.
                dismissLoading();
                if (null != responseBody) {
                    remoteVcode = responseBody.vcode;
                    remoteMobile = mobile;
                    beginCountDown();
                }
            }
        });
    }

    private void beginCountDown() {
        forget_validate_sendcode_tv.setEnabled(false);
        forget_validate_sendcode_tv.setClickable(false);
        countDownTimer.start();
    }

    private void endCountDown() {
        forget_validate_sendcode_tv.setEnabled(true);
        forget_validate_sendcode_tv.setClickable(true);
        forget_validate_sendcode_tv.setText("发送验证码");
        countDownTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 88 means the reset succeeded, so the recovery flow closes. A cancel leaves this
        // screen open with the stored code kept.
        if (resultCode == 88) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Resetting the link here covers every exit path, including the back button and the close
        // after result 88.
        endCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
