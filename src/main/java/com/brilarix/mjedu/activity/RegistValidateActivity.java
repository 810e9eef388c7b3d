/*
 * Runs the first step of registration: the user enters a mobile number, asks the server for a
 * verification code, and may continue only when the typed code and number match what the server
 * returned. sendVcodeAction stores the server's code and the number it was sent to in remoteVcode
 * and remoteMobile, and starts a 60-second countdown that locks the send button. nextAction checks
 * the input against those two fields, then passes the number and code to RegistPasswordActivity.
 * The timer is stopped both on finish and on destroy.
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

public class RegistValidateActivity extends BaseActivity {
    @BindView(R.id.regist_validate_username_et)
    EditText regist_validate_username_et;
    @BindView(R.id.regist_validate_password_et)
    EditText regist_validate_password_et;
    @BindView(R.id.regist_validate_sendcode_tv)
    TextView regist_validate_sendcode_tv;  // 发送验证码TextView

    /**
     * Read from the "source" extra in onCreate. A value of 1 makes the login link simply close
     * this screen; any other value opens LoginActivity.
     */
    private int sourceType = 0; // 跳转源
    /**
     * Both stay null until a send request succeeds. With null values, nextAction's equals checks
     * fail, so the user cannot continue before a code has been sent.
     */
    private String remoteVcode;
    private String remoteMobile; // the mobile that remoteVcode was sent to

    /**
     * Runs for 60 s and ticks every 1 s. When it runs out, onFinish calls endCountDown to turn the
     * send button back on.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: for example, 42,300 ms gives "42后重发".
            String msg = millisUntilFinished / 1000 + "后重发";
            regist_validate_sendcode_tv.setText(msg);
        }

        @Override
        public void onFinish() {
            endCountDown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_validate);
        ButterKnife.bind(this);

        regist_validate_username_et.requestFocus();

        sourceType = getIntent().getIntExtra("source", 0);
    }

    @Override
    public void finish() {
        // endCountDown runs after super.finish() and sets the send button's text back. It also
        // cancels the timer, so the timer cannot tick against a screen that is finishing.
        super.finish();
        endCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    @OnClick(R.id.regist_validate_back)
    void backAction() {
        finish();
    }

    @OnClick(R.id.regist_validate_sendcode_tv)
    void sendVcodeAction() {
        // The number is checked in two steps: an empty field and a badly formed number each get
        // their own toast, and no request is sent in either case.
        String mobile = regist_validate_username_et.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号!");
        } else if (!ToolUtil.isValidMobile(mobile)) {
            showToast("请输入正确的手机号!");
        } else {
            UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
            Call<VcodeResponse> call = userProvider.vcode(mobile);
            showLoading();
            call.enqueue(new BaseResponseCallback<VcodeResponse>(this) {
                @Override
                public void next(VcodeResponse responseBody) {
                    dismissLoading();
                    // A null body leaves the stored code unchanged and starts no countdown. The
                    // loading dialog is still dismissed.
                    if (responseBody != null) {
                        remoteVcode = responseBody.vcode;
                        // The number is stored together with the code, so a number changed after
                        // sending fails the check in nextAction.
                        remoteMobile = mobile;
                        beginCountDown();
                    }
                }
            });
        }
    }

    @OnClick(R.id.regist_validate_next_btn)
    void nextAction() {
        String mobile = regist_validate_username_et.getText().toString();
        String vcode = regist_validate_password_et.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请填写手机号码！");
        } else if (TextUtils.isEmpty(vcode)) {
            showToast("请填写验证码");
        } else if (!vcode.equals(remoteVcode) || !mobile.equals(remoteMobile)) {
            showToast("验证码不正确！");
        } else {
            Intent intent = new Intent(this, RegistPasswordActivity.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("vcode", vcode);
            startActivity(intent);
        }
    }

    @OnClick(R.id.regist_validate_login)
    void loginAction() {
        if (sourceType == 1) {
            backAction();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("source", 1);
            startActivity(intent);
        }
    }

    private void beginCountDown() {
        // The button is both disabled and made unclickable so it cannot fire another send request
        // while the timer runs.
        regist_validate_sendcode_tv.setEnabled(false);
        regist_validate_sendcode_tv.setClickable(false);
        countDownTimer.start();
    }

    private void endCountDown() {
        regist_validate_sendcode_tv.setEnabled(true);
        regist_validate_sendcode_tv.setClickable(true);
        regist_validate_sendcode_tv.setText("发送验证码");
        countDownTimer.cancel();
    }
}
