/*
 * Walks the registration flow from the entry screen. A code is sent to the typed number, with a
 * 60-second resend countdown, and checked before the password screen opens; then come the local
 * password checks and the server's answer. The helpers chain, so each one starts where the
 * previous screen left off. The successful path ends on the main screen with the new number as the
 * current user, and each failing case ends with no screen started and nobody logged in.
 */
package com.brilarix.mjedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.RegistPasswordActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    /** From the entry screen: the number, a code sent to it, the countdown; returns the code the phone got. */
    private RegistValidateActivity codeSent(String mobile) {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        Host.click(shell.findViewById(R.id.shell_regist_btn));
        RegistValidateActivity validate = Account.next(shell, RegistValidateActivity.class);
        ((EditText) validate.findViewById(R.id.regist_validate_username_et)).setText(mobile);
        TextView send = validate.findViewById(R.id.regist_validate_sendcode_tv);
        Host.click(send);
        Host.until(() -> !send.isEnabled());
        // Right after sending, the button counts down from 59.
        assertEquals("59后重发", send.getText().toString());
        // Idling the main looper for 60 seconds lets the countdown run out, which restores the
        // label and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        return validate;
    }

    /** Types the code and goes on to the password screen. */
    private RegistPasswordActivity passwordScreen(RegistValidateActivity validate) throws Exception {
        ((EditText) validate.findViewById(R.id.regist_validate_password_et)).setText(Account.smsCode(validate));
        // The code comes from Account.smsCode, so codeSent must already have run on this same
        // screen.
        Host.click(validate.findViewById(R.id.regist_validate_next_btn));
        return Account.next(validate, RegistPasswordActivity.class);
    }

    /**
     * Fills both password fields and taps confirm. The caller checks the outcome.
     */
    private static void passwords(RegistPasswordActivity screen, String first, String second) {
        ((EditText) screen.findViewById(R.id.regist_password_1_et)).setText(first);
        ((EditText) screen.findViewById(R.id.regist_password_2_et)).setText(second);
        Host.click(screen.findViewById(R.id.regist_password_btn));
    }

    @Test
    public void regist() throws Exception {
        RegistPasswordActivity screen = passwordScreen(codeSent("13900139000"));
        // The password screen shows the number carried over from the validation screen.
        assertEquals("13900139000", ((TextView) screen.findViewById(R.id.regist_password_mobile_tv)).getText().toString());
        passwords(screen, "abc123", "abc123");

        // A successful registration logs the user in and starts the main screen, which is built
        // here from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Account.awaitIntent(screen, MainActivity.class)).setup().get();
        assertEquals("13900139000", MainApplication.instance().getCurrentUser().mobile);
        assertEquals("13900139000", ((TextView) main.findViewById(R.id.main_menu_mobile)).getText().toString());
    }

    @Test
    public void refusedCodeAndPasswords() throws Exception {
        RegistValidateActivity validate = codeSent("13900139000");
        ((EditText) validate.findViewById(R.id.regist_validate_password_et)).setText("abc");
        Host.click(validate.findViewById(R.id.regist_validate_next_btn));
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(validate).getNextStartedActivity());

        // The same validation screen is reused: passwordScreen types the real code over the wrong
        // one.
        RegistPasswordActivity screen = passwordScreen(validate);
        // Two characters fail the three-character minimum. The next pair has equal length but
        // different text and fails the match check.
        passwords(screen, "ab", "ab");
        assertEquals("密码不能少于3位！", ShadowToast.getTextOfLatestToast());
        passwords(screen, "abc123", "abc124");
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
        // Settling first makes sure nothing the taps queued goes on to start a screen or log in.
        Host.settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(MainApplication.instance().isLogin());
    }

    @Test
    public void numberAlreadyRegistered() throws Exception {
        // This is the number the other tests log in with, so the server already knows it.
        RegistPasswordActivity screen = passwordScreen(codeSent("13800138000"));
        passwords(screen, "abc123", "abc123");
        Host.until(() -> "该手机号已注册".equals(Host.dialogText()));
        Host.settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(MainApplication.instance().isLogin());
    }
}
