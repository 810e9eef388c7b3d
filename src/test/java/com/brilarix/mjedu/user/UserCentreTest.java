/*
 * Exercises the user centre page, opened from MainActivity's drawer button. It checks profile
 * fields logged in and logged out, the avatar's permission, camera and gallery flows, cache size
 * and clearing, and the version check with download of an update. Activities started for a result
 * are found by action through started, which drains the app-wide queue, and permission outcomes
 * are sent back as result intents carrying names and results. Camera and gallery pictures are
 * one-colour PNGs, recognised on screen as a 200-pixel bitmap whose centre has that colour. Native
 * graphics mode lets those bitmaps be decoded and their pixels read.
 */
package com.brilarix.mjedu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brilarix.mjedu.Host.choose;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.ForgetValidateActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.update.FileDownloadBean;
import com.brilarix.mjedu.update.UpdateService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import stubs.SchoolApi;

/** The user centre (profile, avatar, cache, version and update, password reset entry) from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {

    /**
     * The results array sent back lines up with this order.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity activity;
    private View page;

    @Before
    public void setUp() {
        Host.servers();
    }

    /** Logs in the seed account and opens the user centre from the drawer's header. */
    private void openUserPage() {
        activity = Host.login();
        activity.findViewById(R.id.main_menu_setting_btn).performClick();
        Host.settle();
        // The page is the view of the fragment placed in main_fragment_content by the click, so it
        // is read only after settle.
        page = activity.getFragmentManager().findFragmentById(R.id.main_fragment_content).getView();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        // Null when there is no drawable or one that is not a bitmap.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** True once the image view shows a 200px picture whose centre has the colour. */
    private static boolean shows(ImageView view, int color) {
        Bitmap b = bitmap(view);
        // The width tells a loaded avatar from the logged-out one, which has another width. The
        // pixel at (100, 100) is the centre of a 200-wide bitmap.
        return b != null && b.getWidth() == 200 && b.getPixel(100, 100) == color;
    }


    /** The last activity started for a result with the action (the started ones are app-wide). */
    private ShadowActivity.IntentForResult started(String action) {
        ShadowActivity.IntentForResult found = null;
        // Drains every pending started-for-result activity and keeps the last with the action, so
        // later calls see only what was started after this one.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) found = next;
        }
        assertNotNull(action, found);
        return found;
    }

    /** Answers the system permission request the page made. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.IntentForResult request = started(PackageManager.ACTION_REQUEST_PERMISSIONS);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMISSIONS);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PHOTO_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // The permission outcome reaches the activity as the result of the request intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        Host.settle();
    }

    private static void rationale(boolean show) {
        for (String p : PHOTO_PERMISSIONS) {
            // False makes a denial count as never ask again, so the page shows its permission text
            // directly. True makes the page show its own rationale dialog before asking.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, show);
        }
    }

    /** A one-colour picture, as a camera or the gallery gives it. */
    private static File picture(File file, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        // The source is 64 by 64 pixels, so the 200-pixel bitmap that shows checks for comes from
        // the page's own resizing.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The profile of the logged-in user, the password reset entry; logged out: placeholders, no avatar change. */
    @Test
    public void profile() {
        openUserPage();
        assertEquals("张伟", text(R.id.user_name));
        assertEquals("20180001", text(R.id.user_card));
        assertEquals("13800138000", text(R.id.user_phone));
        ImageView avatar = page.findViewById(R.id.main_menu_head_iv);
        // Logged in, the avatar loads as a 200-pixel bitmap.
        Host.until(() -> bitmap(avatar) != null && bitmap(avatar).getWidth() == 200);

        page.findViewById(R.id.user_password_reset).performClick();
        assertEquals(ForgetValidateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Host.settle();

        Host.logout(activity);
        assertEquals("请登录", text(R.id.user_name));
        assertEquals("--", text(R.id.user_card));
        assertEquals("--", text(R.id.user_phone));
        Host.until(() -> bitmap(avatar) != null && bitmap(avatar).getWidth() != 200);

        // Logged out, the avatar switch only shows a toast.
        page.findViewById(R.id.user_switch_img).performClick();
        assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
    }

    /** The avatar's permission flow: never ask again, rationale cancelled, rationale allowed but denied. */
    @Test
    public void avatarPermissionRefused() {
        openUserPage();
        page.findViewById(R.id.user_switch_img).performClick();
        // Denied with no rationale: the page shows its permission text.
        answerPermissions(false);
        assertEquals("请允许应用使用“照相机”和“访问存储卡”功能", Host.dialogText());

        rationale(true);
        page.findViewById(R.id.user_switch_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("请允许应用使用“照相机”和“访问存储卡”功能", Host.dialogText());

        page.findViewById(R.id.user_switch_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        answerPermissions(false);
        assertEquals("请允许应用使用“照相机”和“访问存储卡”功能", Host.dialogText());
    }

    /** The avatar, granted on request: a camera photo and then a gallery picture become the avatar of the page and the drawer. */
    @Test
    public void avatar() throws Exception {
        Host.Media media = Host.media();
        openUserPage();
        ImageView pageAvatar = page.findViewById(R.id.main_menu_head_iv);
        // The drawer's copy of the avatar sits inside the setting button and must change along
        // with the page's.
        ImageView drawerAvatar = activity.findViewById(R.id.main_menu_setting_btn).findViewById(R.id.main_menu_head_iv);

        page.findViewById(R.id.user_switch_img).performClick();
        answerPermissions(true);
        // Entry 1 is the camera; entry 0, used later, is the gallery.
        choose(1);
        ShadowActivity.IntentForResult camera = started(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result carries no data, so the red picture is written to media.scanned before
        // the result is delivered.
        picture(new File(media.scanned), 0xff0000);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Host.until(() -> shows(pageAvatar, Color.RED) && shows(drawerAvatar, Color.RED));
        assertEquals("保存成功.", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.user_switch_img).performClick();
        choose(0);
        ShadowActivity.IntentForResult gallery = started(Intent.ACTION_GET_CONTENT);
        File chosen = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "blue.png"), 0x0000ff);
        // The gallery result carries the chosen file's Uri as data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Host.until(() -> shows(pageAvatar, Color.BLUE) && shows(drawerAvatar, Color.BLUE));
    }

    /** The cache: the size shown is that of the cache folders; clearing empties them. */
    @Test
    public void cache() throws Exception {
        // Mounted, so the external cache directory exists for the second file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // 2048 bytes in the internal cache plus 1024 in the external images folder make 3072
        // bytes, shown as 3.0KB.
        Files.write(new File(app.getCacheDir(), "a").toPath(), new byte[2048]);
        File images = new File(app.getExternalCacheDir(), "images");
        images.mkdirs();
        Files.write(new File(images, "b").toPath(), new byte[1024]);
        openUserPage();
        assertEquals("3.0KB", text(R.id.user_cache_size));

        page.findViewById(R.id.user_cache_clean).performClick();
        Host.until(() -> "清理成功...".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the size reads 0KB and both cache folders are empty.
        assertEquals("0KB", text(R.id.user_cache_size));
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    /** The version: installed; latest; another version: badge, update offered, apk downloaded with progress and opened. */
    @Test
    public void version() throws Exception {
        openUserPage();
        // The stub first reports the installed version, so the check finds nothing newer and the
        // badge stays hidden.
        assertEquals("1.0(1)", text(R.id.user_version_name));
        View badge = page.findViewById(R.id.user_version_isnew);
        page.findViewById(R.id.user_version_update).performClick();
        Host.until(() -> "您当前是最新版本，不需要更新。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, badge.getVisibility());

        // The stub now reports version 1.1 with code 2, so the badge shows and the offer dialog
        // opens.
        SchoolApi.setVersion("1.1", 2);
        page.findViewById(R.id.user_version_update).performClick();
        Host.until(() -> badge.getVisibility() == View.VISIBLE);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新版本，是否更新？", offer.getContentView().getText().toString());
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive action only starts UpdateService. The test builds the service from that
        // intent and runs its start command itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent that getNextStartedActivity
        // consumed.
        Host.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The last progress event has total and progress both equal to the file's length, so the
        // download reported completion.
        assertEquals(apk.length(), progress.last.getTotal());
        assertEquals(apk.length(), progress.last.getProgress());
        try (ZipFile zip = new ZipFile(apk)) {
            // The downloaded file is a zip whose assets/version.txt names the version the stub
            // offered.
            String text = new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("versionName=1.1"));
        }
    }

    /**
     * Keeps the latest FileDownloadBean posted on the EventBus. The field is volatile because
     * events may be posted from another thread while the test reads it.
     */
    public static class Progress {
        volatile FileDownloadBean last;

        @Subscribe
        public void onProgress(FileDownloadBean bean) {
            last = bean;
        }
    }
}
