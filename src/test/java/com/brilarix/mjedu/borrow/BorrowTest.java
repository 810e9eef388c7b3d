package com.brilarix.mjedu.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.BorrowApplyActivity;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.net.URLEncoder;

/** Issue 8, job 1: the borrow records page. */
@RunWith(RobolectricTestRunner.class)
public class BorrowTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void recordsPageRefreshLoadMoreAndOpen() throws Exception {
        MainActivity main = login();
        String token = MainApplication.instance().getUser_2().token;
        for (int day = 1; day <= 11; day++) {
            new URL("http://test.example/api/borrow/save?usertoken=" + token + "&name=" + URLEncoder.encode("张伟", "UTF-8")
                    + "&phone=13800138000&begin_time=" + URLEncoder.encode(String.format("2031-03-%02d 08:00", day), "UTF-8")
                    + "&end_time=" + URLEncoder.encode(String.format("2031-03-%02d 08:45", day), "UTF-8")
                    + "&schoolid=1&roombh=R0101301&duration=45&remark=" + URLEncoder.encode("上课" + day, "UTF-8")).openStream().close();
        }
        click(main.findViewById(R.id.main_menu_borrow_rl));
        RecyclerView list = main.findViewById(R.id.borrow_recyclerview);
        Host.until(() -> Host.texts(list).contains("教室借用记录(11)，申请中(11)，使用中(0)，被拒绝(0)"));
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list).contains("明德实验学校 东校区 一号教学楼 3层 301教室"));

        list.scrollToPosition(10);
        Host.settle();
        pull(main.findViewById(R.id.borrow_refresh), -600);
        Host.settle();
        Host.until(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        Host.settle();
        pull(main.findViewById(R.id.borrow_refresh), 600);
        Host.until(() -> list.getAdapter().getItemCount() == 11);

        Host.settle();
        click(list.findViewHolderForAdapterPosition(1).itemView);
        Intent open = shadowOf(main).getNextStartedActivity();
        BorrowApplyActivity record = Robolectric.buildActivity(BorrowApplyActivity.class, open).setup().get();
        assertEquals("张伟", text(record, R.id.borrow_name_et));
        assertEquals("2031年03月11日", text(record, R.id.borrow_start_date));
        assertEquals("上午  08:00", text(record, R.id.borrow_start_time));
        assertEquals("45 分钟", text(record, R.id.borrow_long_et));
        assertEquals("301教室", text(record, R.id.borrow_room_et));
        assertEquals("上课11", text(record, R.id.borrow_purpose_content));
        assertEquals(View.GONE, record.findViewById(R.id.borrow_save).getVisibility());
        assertTrue(!record.findViewById(R.id.borrow_name_et).isEnabled());
    }

    @Test
    public void loggedOutShowsLoginBar() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        click(shell.findViewById(R.id.shell_skip));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        click(main.findViewById(R.id.main_menu_borrow_rl));
        Host.settle();
        click(main.findViewById(R.id.need_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static MainActivity login() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        click(shell.findViewById(R.id.shell_login_btn));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        click(login.findViewById(R.id.login_btn));
        Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** A tap; the main looper then runs, as ButterKnife's click debounce waits for it. */
    static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger drag of dy pixels down (negative: up) on the view. */
    static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 50 : 50 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
