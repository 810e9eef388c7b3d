package com.brilarix.mjedu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.ClassroomController;
import stubs.SchoolApi;

/**
 * The host's part for the tests: the stand-in servers, the main looper that Retrofit, Paho and
 * EventBus deliver to, and what a person sees on a screen.
 */
public final class Host {

    /**
     * Starts the API and controller stand-ins, fresh from their seed. Call it before the main looper
     * first runs: it also gives the app a fresh EventBus, as a new process has, so that the
     * services and screens of earlier tests in this JVM hear nothing, and ButterKnife's click
     * debounce open again (a test that ends right after a click leaves it shut).
     */
    public static void servers() {
        // the earlier test's MqttService leaves the broker: its client id is the next app's, and the
        // broker would drop one for the other, again and again as each reconnects
        EventBus.getDefault().post(new MqttEventBus(EventBusConstants.STOP));
        // This runs after the STOP post: the old services listen on the bus about to be dropped,
        // so the post must come first.
        try {
            // The field is private, so access has to be opened before it can be set.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Clearing the static singleton makes the next getDefault() build a new bus.
            // Subscribers from earlier tests stay on the old one.
            bus.set(null, null);
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            // Setting enabled to true reopens clicks that a click left shut because its
            // re-enabling post never ran.
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing field fails at once rather than letting tests share a bus.
            throw new AssertionError(e);
        }
        // Reset after start returns each server's data to its seed, whatever earlier tests
        // changed.
        SchoolApi.start();
        SchoolApi.reset();
        ClassroomController.start();
        ClassroomController.reset();
    }

    /** Start screen → login with the seed account (13800138000 / 123456) → the main screen it opens, shown. */
    public static MainActivity login() {
        return loginController().get();
    }

    /** As login(), giving the main screen's controller, to take it through its lifecycle. */
    public static ActivityController<MainActivity> loginController() {
        // setup() runs the activity through resume, so the button exists and can take the click.
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        shell.findViewById(R.id.shell_login_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent[] main = new Intent[1];
        // The one-element array lets the lambda keep the intent, since getNextStartedActivity
        // hands each one out only once. The login reply arrives on another thread, so the looper
        // is run until it does.
        until(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        // visible() attaches the window, which screenshots and on-screen checks need.
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().visible();
    }

    /** Logs out from the main screen's drawer and confirms; the screen then settles. */
    public static void logout(MainActivity main) {
        main.findViewById(R.id.main_menu_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    /** Shows the camera a QR code of the text and lets the scan screen's preview surface appear. */
    public static void scan(Activity screen, String text) throws Exception {
        // The picture and the permission are both set before the surface is reported created.
        System.setProperty("camera.picture", qrPicture(text));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SurfaceView surface = screen.findViewById(R.id.qcode_surfaceview);
        // No real surface is ever created, so each registered callback is told about it by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** A tap; the main looper then runs, as ButterKnife's click debounce waits for it. */
    public static void click(View view) {
        assertTrue(view.performClick());
        // Running the looper executes the posted task that reopens clicks, so the next tap is not
        // swallowed.
        ShadowLooper.idleMainLooper();
    }

    /** Taps an entry of the photo source chooser ("相册上传" 0, "拍照上传" 1). */
    public static void choose(int position) {
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The list has no size until it is measured. Laying it out at 400×400 px creates the
        // children that getChildAt reads.
        items.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 400, 400);
        click(items.getChildAt(position));
    }

    /** A finger drag of dy pixels down (negative: up) on the view. */
    public static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 50 going down, or at 50 - dy going up, so it always ends at or
        // below 50 from the top. For dy -200 it runs from 250 to 50.
        float y = dy > 0 ? 50 : 50 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Two moves 50 ms apart, first halfway and then the full distance, make a gradual drag
        // rather than a jump.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on other threads);
     * the looper's clock goes on as the real time does, so animations and timers run too.
     */
    public static void until(BooleanSupplier condition) {
        // The wait fails after 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the looper 20 ms and then sleeps 20 ms, so network threads can
            // post their replies in between.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The condition is checked only after a round, so even an already true condition runs
            // the looper once.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive for a while, for checks that nothing happens. */
    public static void settle() {
        // There is no condition here: a fixed 500 ms, roughly 25 rounds of 20 ms.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are skipped. EditText is a TextView, so typed input is included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }

    /** The text of the dialog shown last (a tip, a confirmation or the loading one); null if none. */
    public static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getContentView().getText().toString();
    }

    /** Draws the activity's window into target/NAME.png (needs native graphics). */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must be laid out first (e.g. via visible()). A zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Writes a QR code of the text into a temp PNG (as a camera would see it) and returns its path. */
    public static String qrPicture(String text) throws Exception {
        // 300×300 px is the requested size. The matrix may come back larger if the code needs more
        // modules.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            // Set modules are drawn black on white, as a printed code looks.
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
        }
        File file = File.createTempFile("qrcode", ".png");
        // The file lives until the JVM exits, so the path stays valid for the whole test run.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** Registers the phone's media store (the camera path needs it) and returns it. */
    public static Media media() {
        // Registering under MediaStore.AUTHORITY routes resolver calls for the media store to this
        // class.
        return Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
    }

    /**
     * The phone's media store: scanning a file (as starting a camera intent does with its file
     * output) gives it a content uri; remembers the file scanned last, where the camera writes.
     */
    public static class Media extends ContentProvider {
        public String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each call overwrites the last, so only the latest scanned file is kept.
            scanned = arg;
            Bundle out = new Bundle();
            // Every scan answers the same uri: image id 1 under the external images collection.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With no rows ever returned, ToolUtil.getRealFilePath gives null for uris from here.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
