/*
 * Tests the borrow records page and the apply form against the test servers. Records are made
 * either through the app's form or directly with borrow(), which calls the server's save endpoint
 * with the logged-in user's token, as another client would. Every screen the form opens (selector,
 * web room page, text input) is built from its captured intent, driven, and its result handed back
 * with giveResult. pick and pickRoom return the text the form row shows afterwards, so tests can
 * assert on what was chosen. The last test changes the default time zone and restores it in a
 * finally block.
 */
package com.brilarix.mjedu.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brilarix.mjedu.Host.click;
import static com.brilarix.mjedu.Host.pull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.BorrowApplyActivity;
import com.brilarix.mjedu.activity.CommonWebViewActivity;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ManuReportInputActivity;
import com.brilarix.mjedu.activity.SFSelectorActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolApi;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The borrow records page and the apply form. */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void recordsPageRefreshLoadMoreAndOpen() throws Exception {
        MainActivity main = Host.login();
        // Eleven borrows of the same room from 08:00 to 08:45 on the 1st to the 11th. Day 3, for
        // example, gives 2031-03-03 08:00 to 2031-03-03 08:45 with remark lesson3.
        for (int day = 1; day <= 11; day++) {
            String at = String.format("2031-03-%02d 08:", day);
            borrow("R0101301", at + "00", at + "45", "lesson" + day);
        }
        click(main.findViewById(R.id.main_menu_borrow_rl));
        RecyclerView list = main.findViewById(R.id.borrow_recyclerview);
        // The header line counts 11 records, all still pending.
        Host.until(() -> Host.texts(list).contains("教室借用记录(11)，申请中(11)，使用中(0)，被拒绝(0)"));
        assertEquals(11, list.getAdapter().getItemCount());
        // With the last record in view, pulling up takes the adapter from 11 to 12 items. Scrolled
        // back to the top, pulling down returns it to 11.
        list.scrollToPosition(10);
        Host.settle();
        pull(main.findViewById(R.id.borrow_refresh), -600);
        Host.until(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        Host.settle();
        pull(main.findViewById(R.id.borrow_refresh), 600);
        Host.until(() -> list.getAdapter().getItemCount() == 11);

        Host.settle();
        // Position 1 opens the day-11 record, as the texts asserted below show.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        // The record opens in the apply form read-only: the save button is hidden and the name
        // field is disabled.
        Activity record = Robolectric.buildActivity(BorrowApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Host.texts(record.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Li", "2031年03月11日", "上午  08:00", "45 分钟", "东校区", "一号教学楼", "301教室", "lesson11")));
        assertEquals(View.GONE, record.findViewById(R.id.borrow_save).getVisibility());
        assertTrue(!record.findViewById(R.id.borrow_name_et).isEnabled());

        // back from another page: the cards keep their spacing; logged out, the records go
        click(main.findViewById(R.id.main_menu_gzzx_rl));
        click(main.findViewById(R.id.main_menu_borrow_rl));
        Host.settle();
        // Coming back to the page leaves exactly one item decoration, not one added per visit.
        assertEquals(1, list.getItemDecorationCount());
        Host.logout(main);
        // After logout the list shows no rows.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void loggedOutShowsLoginBar() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        click(shell.findViewById(R.id.shell_skip));
        // When not logged in, the borrow page shows a login bar, and tapping it starts the login
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        click(main.findViewById(R.id.main_menu_borrow_rl));
        click(main.findViewById(R.id.need_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyForRoomAndSeeItInList() throws Exception {
        MainActivity main = Host.login();
        click(main.findViewById(R.id.main_menu_borrow_rl));
        click(main.findViewById(R.id.borrow_add_btn));
        BorrowApplyActivity apply = Robolectric.buildActivity(BorrowApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) apply.findViewById(R.id.borrow_name_et)).setText("张伟");
        ((EditText) apply.findViewById(R.id.borrow_phone_et)).setText("13800138000");
        // Index 0 of the campus and building lists and index 1 of the durations give the values
        // asserted here.
        assertEquals("东校区", pick(apply, R.id.borrow_campus_rl, 0));
        assertEquals("一号教学楼", pick(apply, R.id.borrow_building_rl, 0));
        assertEquals("60分钟", pick(apply, R.id.borrow_long_rl, 1));
        // Tomorrow, so the borrow lies in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        click(apply.findViewById(R.id.borrow_start_date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(apply.findViewById(R.id.borrow_start_time));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 5);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(Host.texts(apply.getWindow().getDecorView()).containsAll(Arrays.asList(
                new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()), "下午  02:05")));
        assertEquals("302教室", pickRoom(apply, "302教室"));
        click(apply.findViewById(R.id.borrow_purpose_content));
        // The purpose is typed on a separate input screen, whose result fills the form row.
        Intent open = shadowOf(apply).getNextStartedActivity();
        Activity input = Robolectric.buildActivity(ManuReportInputActivity.class, open).setup().get();
        ((EditText) input.findViewById(R.id.report_trouble_et)).setText("公开课");
        click(input.findViewById(R.id.report_input_save));
        giveResult(apply, open, input);

        click(apply.findViewById(R.id.borrow_save));
        // The form finishes once the server has accepted the save.
        Host.until(apply::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        RecyclerView list = main.findViewById(R.id.borrow_recyclerview);
        // Pulling down refreshes the list so it includes the new record.
        pull(main.findViewById(R.id.borrow_refresh), 600);
        // The list shows the start as yyyy-MM-dd HH:mm:ss, which here is tomorrow's date followed
        // by 14:05:00.
        String begin = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 14:05:00";
        Host.until(() -> Host.texts(list).containsAll(Arrays.asList("借用时间：" + begin, "教室借用记录(1)，申请中(1)，使用中(0)，被拒绝(0)",
                "张伟", "明德实验学校 东校区 一号教学楼 3层 302教室", "借用时长：60分钟", "申请中")));

        // one starting at tomorrow's midnight, less than a day ahead, starts tomorrow all the same
        String midnight = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 00:";
        // Written directly: 00:00 to 00:45 tomorrow.
        borrow("R0101301", midnight + "00", midnight + "45", "early");
        pull(main.findViewById(R.id.borrow_refresh), 600);
        Host.until(() -> Host.texts(list).contains("教室借用记录(2)，申请中(2)，使用中(0)，被拒绝(0)"));
        Host.settle();
        // Both records, the 14:05 one and the midnight one, show the same one-day label.
        assertEquals(Arrays.asList(" 1 天后开始使用", " 1 天后开始使用"), Host.texts(list).stream().filter(t -> t.contains("开始使用")).collect(Collectors.toList()));
    }

    /** The form's checks, then the server's refusals: the room taken meanwhile, a token it no longer accepts. */
    @Test
    public void applyFieldsMissingOrMalformedOrRefused() throws Exception {
        MainActivity main = Host.login();
        click(main.findViewById(R.id.main_menu_borrow_rl));
        click(main.findViewById(R.id.borrow_add_btn));
        // the form opens in the afternoon (the phone's zone set so): its time picker starts at that hour
        TimeZone zone = TimeZone.getDefault();
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Chooses the whole-hour offset that makes local time fall in hour 15. floorMod(15 - utc +
        // 12, 24) - 12 lies in -12..11. For example, utc 20 gives 7 - 12 = -5, so GMT-05:00 and 20
        // - 5 = 15. Utc 3 gives 0 - 12 = -12, so GMT-12:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.floorMod(15 - utc + 12, 24) - 12)));
        BorrowApplyActivity apply;
        try {
            apply = Robolectric.buildActivity(BorrowApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            click(apply.findViewById(R.id.borrow_start_time));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            // Confirming the picker without changes writes its starting hour, so the row reads as
            // afternoon.
            assertTrue(Host.texts(apply.findViewById(R.id.borrow_start_time)).get(0).startsWith("下午"));
        } finally {
            TimeZone.setDefault(zone);
        }
        View save = apply.findViewById(R.id.borrow_save);
        EditText phone = apply.findViewById(R.id.borrow_phone_et);
        // The checks are hit in form order: each tap on save shows the toast for the first empty
        // field, and that field is filled before the next check.
        assertToast("请填写申请人！", save);
        ((EditText) apply.findViewById(R.id.borrow_name_et)).setText("张伟");
        assertToast("请填写申请人手机号！", save);
        phone.setText("1380013800");
        assertToast("请输入正确的手机号码！", save);
        phone.setText("13800138000");
        assertToast("请选择校区！", save);
        // The building and room rows refuse to open until the row above them has a value.
        assertToast("请先选择校区！", apply.findViewById(R.id.borrow_building_rl));
        pick(apply, R.id.borrow_campus_rl, 1);
        assertToast("请选择教学楼！", save);
        assertToast("请先选择教学楼！", apply.findViewById(R.id.borrow_room_rl));
        assertEquals("综合楼", pick(apply, R.id.borrow_building_rl, 0));
        assertToast("请选择教室！", save);
        pickRoom(apply, "报告厅");
        assertToast("请填写借用教室用途！", save);
        ((TextView) apply.findViewById(R.id.borrow_purpose_content)).setText("公开课");
        // A direct borrow of the same room over twenty years makes the server refuse the save with
        // a room-taken dialog, and the form stays open.
        borrow("R0201201", "2020-01-01 08:00", "2040-01-01 08:00", "taken");
        click(save);
        Host.until(() -> "该教室在此时间段已被借用".equals(Host.dialogText()));
        assertTrue(!apply.isFinishing());

        SchoolApi.reset(); // the server restarts and forgets its logins
        // Picking a campus sends a request with the old token, which the server now rejects with
        // the login-expired dialog.
        pick(apply, R.id.borrow_campus_rl, 0);
        Host.until(() -> "登录已失效，请重新登录".equals(Host.dialogText()));
        // Counts the dialogs shown so far. The refresh and the new form together must add three
        // more.
        int tips = ShadowDialog.getShownDialogs().size();
        pull(main.findViewById(R.id.borrow_refresh), 600); // the records, then their counts
        click(main.findViewById(R.id.borrow_add_btn)); // a new form's campuses
        Robolectric.buildActivity(BorrowApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Host.until(() -> ShadowDialog.getShownDialogs().size() == tips + 3);
    }

    /** A borrow saved by this user from another client of the server. */
    static void borrow(String room, String begin, String end, String remark) throws Exception {
        // Sends a GET to the save endpoint and closes the stream without reading it. The token is
        // the current user's, so someone must be logged in. Begin and end are URL-encoded, so
        // 2031-03-01 08:00 becomes 2031-03-01+08%3A00. The duration is always 45.
        new URL("http://test.example/api/borrow/save?usertoken=" + MainApplication.instance().getCurrentUser().token
                + "&name=Li&phone=13800138000&begin_time=" + URLEncoder.encode(begin, "UTF-8") + "&end_time="
                + URLEncoder.encode(end, "UTF-8") + "&schoolid=1&roombh=" + room + "&duration=45&remark=" + remark).openStream().close();
    }

    static void assertToast(String toast, View view) {
        // Compares with the latest toast of the whole test, so a tap that shows no toast still
        // passes if the previous toast had the same text.
        click(view);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks row INDEX in the SFSelectorActivity the form row opens; returns the value the row then shows. */
    static String pick(BorrowApplyActivity apply, int row, int index) {
        // A one-element array, because the lambda can capture only effectively final locals but
        // has to hand the intent out.
        Intent[] open = new Intent[1];
        Host.until(() -> { // the campus and building lists arrive after the form opens
            // Each try taps the row again and takes the newly started intent, stopping once its
            // list extra has more than INDEX entries.
            click(apply.findViewById(row));
            open[0] = shadowOf(apply).getNextStartedActivity();
            return open[0].getStringArrayListExtra("list").size() > index;
        });
        Activity selector = Robolectric.buildActivity(SFSelectorActivity.class, open[0]).setup().get();
        // Settling lets the selector's RecyclerView lay out its rows, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        Host.settle();
        click(((RecyclerView) selector.findViewById(R.id.selector_recyclerview)).findViewHolderForAdapterPosition(index).itemView);
        giveResult(apply, open[0], selector);
        List<String> shown = Host.texts(apply.findViewById(row));
        // The row's last text view carries the chosen value.
        return shown.get(shown.size() - 1);
    }

    /**
     * The room page in CommonWebViewActivity. Robolectric's WebView runs no JavaScript, so the page
     * the WebView was given is fetched and its click handler followed: choose(li) calls
     * Model.sendMsg(li's data-room), here on the very object the activity registered as "Model".
     */
    static String pickRoom(BorrowApplyActivity apply, String room) throws Exception {
        click(apply.findViewById(R.id.borrow_room_rl));
        Intent open = shadowOf(apply).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.common_webview);
        // The loaded URL may contain spaces, which URL does not encode, so they become %20. The \A
        // delimiter makes Scanner return the whole page as one token.
        String page = new Scanner(new URL(shadowOf(view).getLastLoadedUrl().replace(" ", "%20")).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Matches the li whose text ends in a space and the room name, and captures its data-room
        // attribute.
        Matcher li = Pattern.compile("<li data-room='([^']*)' onclick=\"choose\\(this\\)\">[^<]* " + room + "</li>").matcher(page);
        // On failure the message is the whole page, which shows the rooms it did hold.
        assertTrue(page, li.find());
        Object model = shadowOf(view).getJavascriptInterface("Model");
        // getMethod finds only public methods. setAccessible lets the call through even when the
        // interface's own class is not public.
        Method sendMsg = model.getClass().getMethod("sendMsg", String.class);
        sendMsg.setAccessible(true);
        // The attribute is HTML-escaped, so &quot; is turned back into a quote before the value
        // reaches sendMsg.
        sendMsg.invoke(model, li.group(1).replace("&quot;", "\""));
        // The save button finishes the web screen with the chosen room as its result.
        click(web.findViewById(R.id.common_webview_save));
        giveResult(apply, open, web);
        List<String> shown = Host.texts(apply.findViewById(R.id.borrow_room_rl));
        return shown.get(shown.size() - 1);
    }

    /** Hands the finished screen's result back to the form that started it. */
    static void giveResult(Activity form, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the finished screen's result code and data to the form's onActivityResult.
        shadowOf(form).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Runs whatever the result handling posted to the main looper, so the row shows the new
        // value before callers read it.
        ShadowLooper.idleMainLooper();
    }
}
