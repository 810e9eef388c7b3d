/*
 * Shows a statistics page for one date in a WebView, with a date picker and a login prompt for
 * logged-out users. The date starts as today and is replaced by the result from CalendarActivity.
 * initView then displays the date and either loads the page with the current user's token, or
 * blanks the WebView and adds the login bar. The fragment registers with EventBus when its view is
 * created and unregisters when the view is destroyed; a logout event runs initView again.
 */
package com.brilarix.mjedu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.CalendarActivity;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 实时统计：选择日期（默认今天），显示服务器上当天的统计页面
 */
public class StatisticsFragment extends Fragment {

    /**
     * Request code for CalendarActivity, checked in onActivityResult.
     */
    public static final int REQUEST_CODE_CALENDAR = 41;

    MainActivity mainActivity;
    MainApplication mainApplication;

    private FrameLayout mView;
    /**
     * Holds the login bar so initView adds it at most once per view; it is reset when a new view
     * is built, because the old bar belonged to the old layout.
     */
    private View needLoginView;
    TextView statistics_date;
    WebView statistics_webview;

    // 当前显示的日期 yyyy-MM-dd
    private String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 每次重新创建页面，登录状态和日期由 initView 设置
        mView = (FrameLayout) inflater.inflate(R.layout.fragment_statistics, container, false);
        needLoginView = null;
        mainActivity = (MainActivity) getActivity();
        mainApplication = MainApplication.instance();

        statistics_date = (TextView) mView.findViewById(R.id.statistics_date);
        statistics_webview = (WebView) mView.findViewById(R.id.statistics_webview);
        // JavaScript is enabled for the loaded page, and the plain WebViewClient keeps link
        // navigation inside this WebView instead of handing it to a browser.
        statistics_webview.getSettings().setJavaScriptEnabled(true);
        statistics_webview.setWebViewClient(new WebViewClient());

        mView.findViewById(R.id.statistics_show_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openDrawerLayout();
            }
        });
        mView.findViewById(R.id.statistics_date_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment itself, so the result comes to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(mainActivity, CalendarActivity.class), REQUEST_CODE_CALENDAR);
            }
        });

        // Must pair with the unregister in onDestroyView, since EventBus rejects registering the
        // same subscriber a second time.
        EventBus.getDefault().register(this);
        initView();
        return mView;
    }

    void initView() {
        statistics_date.setText(date);
        // A logged-in user always gets a reload, so choosing a new date refreshes the page.
        if (mainApplication.isLogin()) {
            loadData();
        } else if (needLoginView == null) {
            // 退出登录时清掉上一个用户的统计页面
            statistics_webview.loadUrl("about:blank");
            // Reached only when no bar exists yet, so repeated logout events do not stack bars.
            addNeedLoginLayout();
        }
    }

    // 加载当天的统计页面
    void loadData() {
        // isLogin was true, so a current user with a token is expected.
        String token = mainApplication.getCurrentUser().token;
        statistics_webview.loadUrl("http://test.example/api/wb/statistics?date=" + date + "&usertoken=" + token);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CalendarActivity 返回的月份从 1 开始
        if (requestCode == REQUEST_CODE_CALENDAR && resultCode == Activity.RESULT_OK) {
            // A missing extra defaults to 0; for example, year 0, month 0 and day 0 format as
            // "0000-00-00".
            int year = data.getIntExtra("return_year", 0);
            int month = data.getIntExtra("return_month", 0);
            int day = data.getIntExtra("return_day", 0);
            // %04d and %02d pad with zeros, so month 3 and day 9 become "03" and "09", matching
            // the initial yyyy-MM-dd format.
            date = String.format("%04d-%02d-%02d", year, month, day);
            initView();
        }
    }

    @Subscribe
    public void onMainEvent(MainEventBus mainEventBus) {
        // Only logout is handled; initView then takes the logged-out branch.
        if (mainEventBus.getType() == MainEventBus.TYPE_LOGOUT) {
            initView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the register in onCreateView, so a rebuilt view can register
        // again.
        EventBus.getDefault().unregister(this);
    }

    void addNeedLoginLayout() {
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_need_login, null);
        int addViewHeight = DensityUtils.dp2px(mainActivity, 130);
        Button need_login = (Button) addView.findViewById(R.id.need_login);
        need_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                startActivity(intent);
            }
        });
        Button need_regist = (Button) addView.findViewById(R.id.need_regist);
        need_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, RegistValidateActivity.class);
                startActivity(intent);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, addViewHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        mView.addView(addView, layoutParams);
        // Recording the bar is what stops initView from adding a second one.
        needLoginView = addView;
    }
}
