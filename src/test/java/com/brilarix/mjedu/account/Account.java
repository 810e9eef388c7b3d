package com.brilarix.mjedu.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The account steps the tests of this package share, and what they look at outside the app. */
final class Account {

    /** Builds the activity that the given one started last. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        // Each started intent is handed out once, so a second call sees the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent or a different target fails, and the message shows what was started
        // instead.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " not started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another and returns the intent, checking its target. */
    static Intent awaitIntent(Activity from, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        // The wait is bounded by Host.until's 10 s limit.
        Host.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " not started: " + started[0]);
        }
        return started[0];
    }

    /** The entry screen's login button, leading to the login screen. */
    static LoginActivity loginScreen() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        shell.findViewById(R.id.shell_login_btn).performClick();
        return next(shell, LoginActivity.class);
    }

    /** Types the credentials and presses the login button. */
    static void type(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_username_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        Host.click(login.findViewById(R.id.login_btn));
    }

    /**
     * The code the server sent to the phone by SMS. The API stand-in hands it back in its vcode
     * answer, which the screen keeps in remoteVcode.
     */
    static String smsCode(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so remoteVcode must be declared
        // there, not in a superclass.
        Field code = screen.getClass().getDeclaredField("remoteVcode");
        code.setAccessible(true);
        return (String) code.get(screen);
    }

    /** A GET of the school API, as another client of the server would make it. */
    static JsonObject api(String pathAndQuery) {
        // The path and query are appended as given, without encoding, so callers pass them already
        // escaped.
        try (InputStream in = new URL("http://test.example/api/" + pathAndQuery).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so callers and lambdas need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** The device the server holds for the seed account, seen through a fresh login; null if none. */
    static String heldDevice() {
        // This is a second, independent login; its answer reports which device the server holds
        // for the account.
        JsonObject data = api("user/login?mobile=13800138000&password=123456").getAsJsonObject("data");
        // A missing current_device field gives null.
        return data.has("current_device") ? data.get("current_device").getAsString() : null;
    }

    /** Records the types of the app's EventBus events. */
    public static class Events {
        final List<Integer> mqtt = new ArrayList<>();
        final List<Integer> main = new ArrayList<>();

        Events() {
            // Registers on the bus current at construction, so it must be built after Host.servers
            // to hear the fresh bus.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(MqttEventBus event) {
            // Types are appended in delivery order, and repeats are kept.
            mqtt.add(event.getType());
        }

        @Subscribe
        public void on(MainEventBus event) {
            main.add(event.getType());
        }
    }
}
