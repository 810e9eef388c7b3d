/*
 * Walks the trouble screens of MainActivity against the stub school API. It covers paging and tab
 * counts of the trouble list, pull-to-refresh after a failed page, and a manual report built from
 * place, type, urgency, text and five photos. It also covers the detail and picture pages that
 * show that report, the logged-out placeholders and the phone repair dialog. Each step that opens
 * a screen is followed by start, which builds the started activity, and each step that closes one
 * is followed by answer, which hands its result back.
 */
package com.brilarix.mjedu.trouble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brilarix.mjedu.Host.choose;
import static com.brilarix.mjedu.Host.click;
import static com.brilarix.mjedu.Host.pull;
import static com.brilarix.mjedu.Host.scan;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ManuReportActivity;
import com.brilarix.mjedu.activity.ManuReportAddressActivity;
import com.brilarix.mjedu.activity.ManuReportInputActivity;
import com.brilarix.mjedu.activity.QCodeActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.activity.ReportDetailActivity;
import com.brilarix.mjedu.activity.ReportDetailPicsActivity;
import com.brilarix.mjedu.activity.SelectorActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.provider.TroubleProvider;
import com.brilarix.mjedu.retrofit.HttpProvider;

import stubs.SchoolApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The trouble screens (list, detail and pictures, report a trouble, call for repair). */
@RunWith(RobolectricTestRunner.class)
public class TroubleTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void listPagesCountsAndRefresh() throws Exception {
        MainActivity main = Host.login();
        TroubleProvider troubles = HttpProvider.getProvider(TroubleProvider.class);
        String token = MainApplication.instance().getCurrentUser().token;
        // Seven troubles are saved straight through the provider. The fourth argument alternates
        // with i % 2 as 1,0,1,0,1,0,1 for i = 1..7.
        for (int i = 1; i <= 7; i++) {
            troubles.save(token, "c89346a1b201", "1", String.valueOf(i % 2), "lamp " + i, null).execute();
        }
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        RecyclerView list = main.findViewById(R.id.trouble_recyclerview);
        TabLayout tabs = main.findViewById(R.id.trouble_tablayout);
        // The first page holds six cards while the first tab's title counts all seven; the other
        // two tabs count none.
        Host.until(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("未处理(7)", tabs.getTabAt(0).getText());
        assertEquals("已处理(0)", tabs.getTabAt(1).getText());
        assertEquals("已完成(0)", tabs.getTabAt(2).getText());
        Host.settle();
        List<String> card = Host.texts(list.getChildAt(0));
        // Index 1 is the card's time, which depends on the clock. It is only matched against its
        // two-digit shape and removed before the rest is compared.
        assertTrue(card.remove(1).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("[未处理, 紧急!, 明德实验学校 东校区 一号教学楼 3层 301教室, 故障类型：, 投影机故障, 图片：, 0]", card.toString());

        // back from another page: the same lists, counts and card spacing
        click(main.findViewById(R.id.main_menu_borrow_rl));
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        // Coming back keeps the loaded list and counts. An item decoration count of 1 shows the
        // spacing was not added a second time.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("未处理(7)", tabs.getTabAt(0).getText());
        assertEquals(1, list.getItemDecorationCount());

        // Scrolling to the last loaded card puts the list at its end, where the pulls of -600
        // below ask for the following page.
        list.scrollToPosition(5);
        Host.settle();
        // the next page fails to arrive; the one after the failure is that page again
        SchoolApi.stop();
        int toasts = ShadowToast.shownToastCount();
        pull(main.findViewById(R.id.trouble_refresh), -600);
        // The failed page is detected by the toast count rising rather than by its text, which may
        // already have been shown.
        Host.until(() -> ShadowToast.shownToastCount() > toasts);
        SchoolApi.start();
        pull(main.findViewById(R.id.trouble_refresh), -600);
        // With the server back, the same pull loads the seventh card, so the failed attempt did
        // not skip a page.
        Host.until(() -> list.getAdapter().getItemCount() == 7);
        troubles.save(token, "c89346a1b202", "2", "0", "pc", null).execute();
        list.scrollToPosition(0);
        Host.settle();
        pull(main.findViewById(R.id.trouble_refresh), 600);
        // A pull of 600 at the top reloads the first page (six cards) and the counts, now eight
        // with the trouble just saved. That trouble's card comes first.
        Host.until(() -> list.getAdapter().getItemCount() == 6 && "未处理(8)".equals(tabs.getTabAt(0).getText()));
        Host.settle();
        assertTrue(Host.texts(list.getChildAt(0)).contains("电脑故障"));
    }

    @Test
    public void reportWithPhotosShowsInListDetailAndPictures() throws Exception {
        // Host.media is set up before anything else; its scanned path is where the camera branch
        // later expects its picture.
        Host.Media media = Host.media();
        MainActivity main = Host.login();
        Host.settle();
        scan(main, "c89346a1b201");
        // Waits until the scanned device is stored on the user before the trouble page and the
        // report are opened.
        Host.until(() -> MainApplication.instance().getCurrentUser().current_device_info != null);
        Host.settle();
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        Host.settle();
        addMenu(main, "手动上报故障");
        ManuReportActivity report = start(main, ManuReportActivity.class);

        // Each save with a field still missing shows the toast for the first missing one, in the
        // order place, type, urgency, content.
        save(report, "请选择故障地点！");
        // left at once on the first visit: its hint shows on no closed screen
        click(report.findViewById(R.id.report_address_rl));
        click(start(report, ManuReportAddressActivity.class).findViewById(R.id.report_address_back));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of main looper time after leaving must leave no popup window behind.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        click(report.findViewById(R.id.report_address_rl));
        ManuReportAddressActivity place = start(report, ManuReportAddressActivity.class);
        assertEquals("3层 301教室", text(place, R.id.manu_report_address_class_name));
        click(place.findViewById(R.id.report_address_qcode));
        QCodeActivity camera = start(place, QCodeActivity.class);
        // Scanning the second code on the camera screen changes the room.
        scan(camera, "c89346a1b202");
        Host.until(camera::isFinishing);
        // The camera screen's result has to reach the address screen before its room text can
        // change.
        answer(place, camera);
        Host.until(() -> "3层 302教室".equals(text(place, R.id.manu_report_address_class_name)));
        click(place.findViewById(R.id.report_address_back));
        answer(report, place);
        assertEquals("明德实验学校 东校区 一号教学楼 3层 302教室", text(report, R.id.report_address_address_tv));

        save(report, "请选择故障类型！");
        click(report.findViewById(R.id.report_trouble_type));
        SelectorActivity types = start(report, SelectorActivity.class);
        RecyclerView typeRows = types.findViewById(R.id.selector_recyclerview);
        // Waits for all five type rows to be laid out, then picks the third (index 2).
        Host.until(() -> typeRows.getChildCount() == 5);
        click(typeRows.getChildAt(2));
        answer(report, types);
        save(report, "请选择故障性质！");
        click(report.findViewById(R.id.report_warning_type));
        SelectorActivity urgency = start(report, SelectorActivity.class);
        click(((RecyclerView) urgency.findViewById(R.id.selector_recyclerview)).getChildAt(1));
        answer(report, urgency);
        save(report, "请填写故障内容！");
        click(report.findViewById(R.id.report_trouble_content));
        ManuReportInputActivity input = start(report, ManuReportInputActivity.class);
        ((EditText) input.findViewById(R.id.report_trouble_et)).setText("no sound");
        click(input.findViewById(R.id.report_input_save));
        answer(report, input);
        assertEquals("音响故障 紧急！ no sound", text(report, R.id.report_trouble_type_text) + " "
                + text(report, R.id.report_warning_type_text) + " " + text(report, R.id.report_trouble_content));

        // The first tap asks for camera and storage. Denying both shows the permission dialog,
        // while granting lets the next tap open the photo chooser.
        addPhoto(report);
        permissions(report, false);
        assertEquals("请允许应用使用“照相机”和“访问存储卡”功能", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        addPhoto(report);
        permissions(report, true);
        for (int i = 0; i < 4; i++) {
            if (i > 0) addPhoto(report);
            // Entry 0 is the gallery: its result carries the picture's Uri as data.
            choose(0);
            Intent gallery = shadowOf(report).getNextStartedActivity();
            // Each picture is a separate file made by Host.qrPicture from a distinct text.
            shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(Host.qrPicture("photo " + i)))));
            Host.settle();
        }
        addPhoto(report);
        choose(1);
        Intent shot = shadowOf(report).getNextStartedActivity();
        // The camera result carries no data, so the shot must already be at media.scanned before
        // the result is delivered.
        Files.copy(Paths.get(Host.qrPicture("photo 4")), Paths.get(media.scanned), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(report).receiveResult(shot, Activity.RESULT_OK, null);
        Host.settle();
        RecyclerView photos = report.findViewById(R.id.report_photos);
        assertEquals(5, photos.getAdapter().getItemCount());
        // With five photos, the add view of the item at position 4 is hidden, so no add slot is
        // left.
        assertEquals(View.GONE, photos.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.manu_report_pic_item_add).getVisibility());

        // the pictures cannot be sent: the user is told and nothing is reported
        SchoolApi.stop();
        click(report.findViewById(R.id.report_save));
        Host.until(() -> "图片上传失败，请检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload failure the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SchoolApi.start();
        click(report.findViewById(R.id.report_save));
        // With the server back, the same screen saves and finishes.
        Host.until(report::isFinishing);
        assertEquals("上报成功！", ShadowToast.getTextOfLatestToast());
        RecyclerView list = main.findViewById(R.id.trouble_recyclerview);
        pull(main.findViewById(R.id.trouble_refresh), 600);
        Host.until(() -> list.getChildCount() == 1);
        // The new report is the only card after the refresh, and its picture count reads 5.
        assertEquals("5", text(list.getChildAt(0), R.id.trouble_card_pic_count));

        click(list.getChildAt(0));
        ReportDetailActivity detail = start(main, ReportDetailActivity.class);
        assertEquals("明德实验学校 东校区 一号教学楼 3层 302教室 音响故障 no sound", text(detail, R.id.report_detail_address) + " "
                + text(detail, R.id.report_detail_trouble_type_text) + " " + text(detail, R.id.report_detail_trouble_content));
        RecyclerView shown = detail.findViewById(R.id.report_detail_photos);
        // Waits until Picasso has put a bitmap into the first photo before tapping it.
        Host.until(() -> shown.getChildCount() > 0 && loaded(shown.getChildAt(0).findViewById(R.id.manu_report_pic_item_img)));
        click(shown.getChildAt(0).findViewById(R.id.manu_report_pic_item_img));
        ReportDetailPicsActivity pictures = start(detail, ReportDetailPicsActivity.class);
        ViewPager pager = pictures.findViewById(R.id.report_detail_pics_viewpager);
        // The picture pager has one page per uploaded photo.
        assertEquals(5, pager.getAdapter().getCount());
        Host.until(() -> loaded((ImageView) pager.getChildAt(0)));
    }

    @Test
    public void loggedOutShowsPlaceholdersAndLoginBar() {
        // Starts from ShellActivity's skip button with nobody logged in, building MainActivity
        // from the intent that skip started.
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        click(shell.findViewById(R.id.shell_skip));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shell).getNextStartedActivity()).setup().visible().get();
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        Host.settle();
        RecyclerView list = main.findViewById(R.id.trouble_recyclerview);
        // Logged out, the list shows two placeholder children.
        assertEquals(2, list.getChildCount());
        // back from another page: still one login bar
        click(main.findViewById(R.id.main_menu_borrow_rl));
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        // Counts views across the fragment content whose text equals the login string; one means
        // coming back did not add a second login bar.
        assertEquals(1, Collections.frequency(Host.texts(main.findViewById(R.id.main_fragment_content)), main.getString(R.string.login)));
        // Logged out, the tab title carries no count.
        assertEquals("已处理", ((TabLayout) main.findViewById(R.id.trouble_tablayout)).getTabAt(1).getText());
        click(main.findViewById(R.id.need_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.need_regist));
        assertEquals(RegistValidateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callForRepair() {
        MainActivity main = Host.login();
        Host.settle();
        // the list and the repair number cannot be fetched at first; the page asks again when shown again
        SchoolApi.stop();
        int toasts = ShadowToast.shownToastCount();
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        // Two toasts are expected: one for the list and one for the repair number, both failing
        // while the server is stopped.
        Host.until(() -> ShadowToast.shownToastCount() == toasts + 2);
        SchoolApi.start();
        // Switching away and back makes the page ask again, now with the server running.
        click(main.findViewById(R.id.main_menu_borrow_rl));
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        Host.settle();
        addMenu(main, "电话上报故障");
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.phone_num);
        assertEquals("0571-88001234", number.getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.call_report_confirm));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: Uri opens the dialer with the number filled in; no call is
        // placed.
        assertEquals("tel:0571-88001234", dial.getDataString());
    }

    /** Opens the add button's menu and taps its entry; both wait for the button's animation. */
    static void addMenu(MainActivity main, String entry) {
        click(main.findViewById(R.id.trouble_add_btn));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The entry is searched from the window's decor view, so views outside the fragment are
        // found too.
        click(byText(main.getWindow().getDecorView(), entry));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Depth-first search that returns the first TextView, or TextView subclass, whose text equals
     * the given text exactly, or null when there is none. The instanceof test in the loop
     * condition keeps leaf views out of the loop.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen the activity started last, built and shown. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once. The class check fails the test when some other screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void answer(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent identifies the request on the caller's side. The code
        // and data are those the screen set before finishing.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.settle();
    }

    static void save(ManuReportActivity report, String toast) {
        // Requires the given toast to be the latest one right after the tap.
        click(report.findViewById(R.id.report_save));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the add slot that ends the report's photo row. */
    static void addPhoto(ManuReportActivity report) {
        RecyclerView photos = report.findViewById(R.id.report_photos);
        // The add slot is the last adapter position. Scrolling there first makes its view holder
        // exist, since findViewHolderForAdapterPosition gives null for positions not laid out.
        int last = photos.getAdapter().getItemCount() - 1;
        photos.scrollToPosition(last);
        Host.settle();
        click(photos.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.manu_report_pic_item_add));
    }

    /** The system's answer to the photo permission request (camera and storage). */
    static void permissions(Activity activity, boolean grant) {
        // Names and results line up by index, so both permissions are either granted or denied
        // together.
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Granting in the shadow application as well makes later permission checks pass.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
        Host.settle();
    }

    /** Picasso has put a downloaded picture into the view. */
    static boolean loaded(ImageView view) {
        // Any other drawable, or none, counts as not loaded.
        return view != null && view.getDrawable() instanceof BitmapDrawable;
    }

    static String text(Activity activity, int id) {
        // Searched from the decor view, so any view in the activity's window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
