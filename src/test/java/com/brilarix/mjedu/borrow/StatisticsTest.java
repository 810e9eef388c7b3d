/*
 * Exercises the statistics screen against the test servers: one use is recorded for today through
 * the beginuse request, then the screen must show today's date and a page reporting one record.
 * The calendar screen is then opened from the intent the main activity started, and its dotted
 * days must follow the month on show. Picking another day returns a result that is handed back to
 * the main activity by hand, after which the date label and page must name that day with zero
 * records. The helpers fetch the WebView's page from its last URL and walk the calendar's view
 * tree, reading each day cell's date by reflection.
 */
package com.brilarix.mjedu.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brilarix.mjedu.Host.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.CalendarActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The statistics page and its calendar. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void dayStatisticsAndCalendar() throws Exception {
        MainActivity main = Host.login();
        // a use of room 301 today, as the scan page's beginuse records it
        new URL("http://test.example/api/user/beginuse?usertoken=" + MainApplication.instance().getCurrentUser().token
                + "&mac=c89346a1b201").openStream().close();
        // The use is recorded before the menu is tapped, so the first page the statistics screen
        // loads, for today, already counts it.
        click(main.findViewById(R.id.main_menu_sjtj_rl));
        Host.settle();
        Calendar today = Calendar.getInstance();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        assertEquals(day, ((TextView) main.findViewById(R.id.statistics_date)).getText().toString());
        assertTrue(page(main).contains("使用记录 <b>1</b> 条"));

        click(main.findViewById(R.id.statistics_date_select));
        // The main activity only records the intent it started; the CalendarActivity is built from
        // that intent here, and its result is passed back by hand further down.
        Intent open = shadowOf(main).getNextStartedActivity();
        CalendarActivity calendarScreen = Robolectric.buildActivity(CalendarActivity.class, open).setup().get();
        MaterialCalendarView calendar = calendarScreen.findViewById(R.id.calendarView);
        int d = today.get(Calendar.DAY_OF_MONTH);
        // Dots appear only after the calendar has fetched the month's use days, so the check is
        // repeated until exactly today's day carries one; the next month must show none, and going
        // back must restore the single dot.
        Host.until(() -> marked(calendar).equals(Collections.singletonList(d)));
        calendar.goToNext();
        Host.settle();
        assertEquals(Collections.emptyList(), marked(calendar));
        calendar.goToPrevious();
        Host.until(() -> marked(calendar).equals(Collections.singletonList(d)));

        // Picks a day of the same month that is not today, so no use is recorded on it: today 1
        // gives 2, today 15 gives 1.
        int other = d == 1 ? 2 : 1;
        click(dayView(calendar, other));
        assertTrue(calendarScreen.isFinishing());
        // Passes the calendar's result code and intent to the main activity's result handling,
        // then runs the main looper so the date label and the new page load are applied before the
        // checks.
        shadowOf(main).receiveResult(open, shadowOf(calendarScreen).getResultCode(), shadowOf(calendarScreen).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Only the day changes on the same Calendar, so the month and year stay those of today;
        // with other 2 the label must read yyyy-MM-02.
        today.set(Calendar.DAY_OF_MONTH, other);
        day = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        assertEquals(day, ((TextView) main.findViewById(R.id.statistics_date)).getText().toString());
        assertTrue(page(main).contains("<h3>" + day + " 使用统计</h3>"));
        assertTrue(page(main).contains("使用记录 <b>0</b> 条"));
    }

    /** The page the statistics WebView was last given, as the server serves it. */
    static String page(Activity main) throws Exception {
        WebView web = main.findViewById(R.id.statistics_webview);
        // The WebView draws nothing under Robolectric, so the page is downloaded again from the
        // last URL it was given and the HTML is compared as text.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shown month's days that carry a dot. */
    static List<Integer> marked(MaterialCalendarView calendar) {
        List<Integer> days = new ArrayList<>();
        for (View v : dayViews(calendar, calendar)) {
            CharSequence label = ((TextView) v).getText();
            // A cell counts as marked only when its label is Spanned and holds at least one
            // DotSpan over its whole length; plain labels are skipped.
            if (label instanceof Spanned && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0) {
                days.add(date(v).getDay());
            }
        }
        return days;
    }

    /**
     * Returns the first cell in traversal order whose day matches; if none does, the
     * AssertionError fails the test with that day number.
     */
    static View dayView(MaterialCalendarView calendar, int day) {
        for (View v : dayViews(calendar, calendar)) {
            if (date(v).getDay() == day) return v;
        }
        throw new AssertionError("no day " + day);
    }

    /** The calendar's day cells shown for its current month. */
    static List<View> dayViews(MaterialCalendarView calendar, View view) {
        // Depth-first over the calendar's views: a shown CheckedTextView whose date has the
        // calendar's current month and year is kept, which leaves out neighbouring-month days and
        // off-screen pages, and any other ViewGroup is searched through its children.
        List<View> found = new ArrayList<>();
        if (view instanceof CheckedTextView && view.isShown()
                && date(view).getMonth() == calendar.getCurrentDate().getMonth()
                && date(view).getYear() == calendar.getCurrentDate().getYear()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(dayViews(calendar, ((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static CalendarDay date(View dayView) {
        try {
            // getMethod finds only public methods, inherited ones included; setAccessible lets the
            // call through when the declaring class is not public, and any reflective failure
            // becomes an AssertionError that fails the test.
            Method getDate = dayView.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return (CalendarDay) getDate.invoke(dayView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
