/*
 * Drives the forgotten-password flow against the servers Host.servers() sets up before each test.
 * A code is requested for one number and checked against whatever number is in the field when Next
 * is tapped. A new password is then set and tried at login. Robolectric starts no activity by
 * itself, so each later screen is built from the intent the previous one started, and results are
 * handed back by hand with receiveResult. The second test only checks that the reset entry on the
 * user page opens the same validation screen.
 */
package com.brilarix.mjedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.ForgetPasswordActivity;
import com.brilarix.mjedu.activity.ForgetValidateActivity;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void newPassword() throws Exception {
        LoginActivity login = Account.loginScreen();
        Host.click(login.findViewById(R.id.login_forget));
        ForgetValidateActivity validate = Account.next(login, ForgetValidateActivity.class);
        ((EditText) validate.findViewById(R.id.forget_validate_username_et)).setText("13800138000");
        TextView send = validate.findViewById(R.id.forget_validate_sendcode_tv);
        Host.click(send);
        // The send button going disabled is taken as the sign that the code request went out, so
        // the code is read only after that.
        Host.until(() -> !send.isEnabled());
        ((EditText) validate.findViewById(R.id.forget_validate_password_et)).setText(Account.smsCode(validate));
        // the code was sent to the number typed first, not to one typed after it
        ((EditText) validate.findViewById(R.id.forget_validate_username_et)).setText("13900139000");
        Host.click(validate.findViewById(R.id.forget_validate_next_btn));
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        // A refused code starts no next screen, so the same validation activity takes the retry
        // below.
        assertNull(shadowOf(validate).getNextStartedActivity());
        ((EditText) validate.findViewById(R.id.forget_validate_username_et)).setText("13800138000");
        Host.click(validate.findViewById(R.id.forget_validate_next_btn));

        Intent next = shadowOf(validate).getNextStartedActivity();
        // The reset screen is built from the captured intent, because Robolectric does not launch
        // it.
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.forget_password_1_et)).setText("654321");
        ((EditText) reset.findViewById(R.id.forget_password_2_et)).setText("654321");
        Host.click(reset.findViewById(R.id.forget_password_btn));
        Host.until(reset::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(88, shadowOf(reset).getResultCode());
        // Result code 88 is delivered back to the validation screen, which then finishes, so both
        // screens leave the stack.
        shadowOf(validate).receiveResult(next, shadowOf(reset).getResultCode(), null);
        assertTrue(validate.isFinishing());

        // The old password now draws the server's wrong-password dialog. The new one reaches the
        // main screen.
        Account.type(login, "13800138000", "123456");
        Host.until(() -> "密码错误".equals(Host.dialogText()));
        Account.type(login, "13800138000", "654321");
        Account.awaitIntent(login, MainActivity.class);
        Host.until(() -> "退出成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fromUserPage() {
        MainActivity main = Host.login();
        Host.click(main.findViewById(R.id.main_menu_setting_btn));
        Host.click(main.findViewById(R.id.user_password_reset));
        Account.next(main, ForgetValidateActivity.class);
    }
}
