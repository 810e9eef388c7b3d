/*
 * Shows a month calendar, marks days that have records with a dot, and returns the tapped date to
 * the caller as an activity result. onCreate binds views, selects today, installs the decorator
 * and listeners, and then loads the marked days for the first view; each month swipe requests that
 * month again. The getData callback stores the returned day list in the shared decorator and calls
 * invalidateDecorators so shouldDecorate runs again for every visible day. Tapping a date finishes
 * with RESULT_OK and year, 1-based month and day extras, while the back button finishes with
 * RESULT_CANCELED.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.model.YmdTime;
import com.brilarix.mjedu.provider.StatProvider;
import com.brilarix.mjedu.provider.response.DataResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Date;
import java.util.List;

import retrofit2.Call;

//选择日期日历模块
public class CalendarActivity extends BaseActivity {

    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;

    @BindColor(R.color.colorPrimary)
    int colorPrimary;

    /**
     * Set in onCreate. getData uses it for the login check and the user token, so getData must not
     * run before onCreate has assigned it.
     */
    MainApplication mainApplication;

    /**
     * One decorator instance is shared by the calendar and the network callback; dots are
     * refreshed by replacing its list and then invalidating decorators.
     */
    mDecoratorView mDecoratorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        ButterKnife.bind(this);
        mainApplication=MainApplication.instance();
        // Today is selected before the date listener is attached, so this initial selection does
        // not call returnAction and close the screen.
        calendarView.setSelectedDate(new Date());
        //日期装饰器,有数据的日期处显示圆点
        mDecoratorView =new mDecoratorView();
        calendarView.addDecorator(mDecoratorView);

        //OnDateSelectedListener监听器,当前日期更改时被执行的回调
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                returnAction(date.getYear(),date.getMonth(),date.getDay());
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // The calendar's month is zero-based but the request wants 1-based months: a swipe
                // to March gives getMonth() 2 and requests month 3.
                getData(date.getYear(),date.getMonth()+1);
            }
        });
        //设置星期的格式
        calendarView.setWeekDayFormatter(new WeekDayFormatter() {
            @Override
            public CharSequence format(int day) {
                String day_c = "日";
                // The day argument runs from 1 for Sunday to 7 for Saturday; any other value keeps
                // the Sunday label assigned above.
                switch (day) {
                    case 1:
                        day_c = "日";
                        break;
                    case 2:
                        day_c = "一";
                        break;
                    case 3:
                        day_c = "二";
                        break;
                    case 4:
                        day_c = "三";
                        break;
                    case 5:
                        day_c = "四";
                        break;
                    case 6:
                        day_c = "五";
                        break;
                    case 7:
                        day_c = "六";
                        break;
                }

                return day_c;
            }
        });
        getData();
    }

    //获取数据
    public void getData(){
        // Sends 0 for both year and month instead of today's date, so the first load passes these
        // zeros to the month request.
        getData(0,0);
    }

    public void getData(int year,int month){
        // Without a logged-in user no request is made and no dots appear.
        if (mainApplication.isLogin()){
            String usertoken = mainApplication.getCurrentUser().token;
            StatProvider statProvider = HttpProvider.getProvider(StatProvider.class);
            //获取指定月份的统计数据,给当前月增加日期标注
            Call<DataResponse<List<YmdTime>>> call = statProvider.month(usertoken,year,month);
            call.enqueue(new BaseResponseCallback<DataResponse<List<YmdTime>>>(this) {
                @Override
                public void next(DataResponse<List<YmdTime>> responseBody) {
                    // A null body leaves the existing dots unchanged, while a body whose data is
                    // null clears them because shouldDecorate then returns false.
                    if (responseBody != null){
                        mDecoratorView.setYmdTimes(responseBody.data);
                        //执行装饰刷新
                        calendarView.invalidateDecorators();
                    }
                }
            });
        }
    }

    @OnClick(R.id.calendar_back)
    void backAction(){
        setResult(RESULT_CANCELED);
        finish();
    }

    //返回操作,把年月日使用Intent封装起来
    void returnAction(int year,int month,int day){
        Intent intent = new Intent();
        intent.putExtra("return_year",year);
        // Adds 1 so the caller receives a 1-based month, matching what getData sends; tapping 5
        // March returns year, 3 and 5.
        intent.putExtra("return_month",month+1);
        intent.putExtra("return_day",day);
        setResult(RESULT_OK,intent);
        finish();
    }

    //mDecoratorView日期装饰器对象,实现DayViewDecorator
    class mDecoratorView implements DayViewDecorator{

        private List<YmdTime> ymdTimes;

        public void setYmdTimes(List<YmdTime> ymdTimes){
            this.ymdTimes = ymdTimes;
        }

        //该方法定义在哪一天执行装饰操作,传入日期对象,
        //如果日期对象的日期在YmdTime列表中有出现,则执行decorate方法
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Before the first successful response, no day is decorated.
            if (ymdTimes == null) return false;

            // A probe YmdTime is built for contains(), which compares with equals, so a day only
            // matches if YmdTime's equals compares _year, _month and _day by value.
            YmdTime ymdTime = new YmdTime();
            ymdTime._year = day.getYear();
            ymdTime._month = day.getMonth()+1;
            ymdTime._day = day.getDay();

            return ymdTimes.contains(ymdTime);
        }

        @Override
        public void decorate(DayViewFacade view) {
            //当日期对象与数据匹配时,在日期处增加圆点标注
            DotSpan dotSpan = new DotSpan(5.0F);
            view.addSpan(dotSpan);
        }
    }
}
