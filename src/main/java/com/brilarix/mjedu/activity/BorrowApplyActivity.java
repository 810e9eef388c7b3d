/*
 * A form for booking a room, shown either as an editable application or as a read-only view of an
 * existing one, depending on the "isEditable" extra. The campus list is fetched when the screen
 * opens. Picking a campus fetches that campus's buildings. Picking a building lets the user choose
 * a room in a web page, which is given the building's bh and the current start and end times. Each
 * pick comes back through onActivityResult, keyed by the TYPE_ constants. The calendar and
 * duration_index feed updateDate, which rebuilds start_time and end_time for both the room URL and
 * the save request.
 */
package com.brilarix.mjedu.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.model.Selector;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.BorrowProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.SelectorResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.ToolUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;

public class BorrowApplyActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult and dialog ids for showDialog. onActivityResult and
     * onCreateDialog switch on them, so the values must stay distinct.
     */
    public static final int TYPE_CONTENT = 20;
    public static final int TYPE_CAMPUS = 21;
    public static final int TYPE_BUILDING = 22;
    public static final int TYPE_ROOM = 23;
    public static final int DATE_DIALOG = 25;
    public static final int TIME_DIALOG = 26;
    public static final int TYPE_DURATION = 27;


    @BindView(R.id.borrow_name_et)
    TextView borrow_name_et;
    @BindView(R.id.borrow_phone_et)
    TextView borrow_phone_et;

    @BindView(R.id.borrow_start_date)
    TextView borrow_start_date;
    @BindView(R.id.borrow_start_time)
    TextView borrow_start_time;
    @BindView(R.id.borrow_long_et)
    TextView borrow_long_et;
    @BindView(R.id.borrow_campus_et)
    TextView borrow_campus_et;
    @BindView(R.id.borrow_building_et)
    TextView borrow_building_et;
    @BindView(R.id.borrow_room_et)
    TextView borrow_room_et;
    @BindView(R.id.borrow_purpose_content)
    TextView borrow_purpose_content;
    @BindView(R.id.borrow_save)
    Button save_button;
    @BindView(R.id.borrow_back_button)
    Button back_button;
    @BindView(R.id.borrow_back_img_button)
    ImageButton back_img_button;

    /**
     * Both are "yyyy-MM-dd HH:mm" strings and are rewritten on every updateDate call.
     */
    String start_time;
    String end_time;

    /**
     * Built once in dataInit and reused. Their "list", "request" and "selected" extras are
     * overwritten before each launch.
     */
    Intent campus_intent;
    Intent building_intent;
    Intent duration_intent;
    Intent room_intent;

    /**
     * Replaced wholesale by the network callbacks. campus_index and building_index are positions
     * in these lists.
     */
    ArrayList<Selector> campus_list;
    ArrayList<Selector> building_list;
    // labels shown in the selector; duration_value holds the matching minutes
    ArrayList<String> duration_list = new ArrayList<String>(){
        {add("45分钟");add("60分钟");add("90分钟");}
    };
    /**
     * Parallel to duration_list by position. The default duration_index of 0 means 45 minutes
     * until the user picks another duration.
     */
    int[] duration_value = {45, 60, 90};

    /**
     * Null means no room has been chosen; saveAction refuses to submit while it is null.
     */
    String room_bh;

    BorrowProvider borrowProvider;

    User user;


    /**
     * Holds the requested start date and time. The pickers modify it, and updateDate turns it into
     * the displayed text and the request strings.
     */
    Calendar calendar;
    /**
     * -1 means nothing is selected. saveAction, buildingAction and roomAction all check for it.
     */
    int campus_index = -1;
    int building_index = -1;
    int duration_index = 0;

    /**
     * When false, every tap handler returns without doing anything, and the form only displays
     * values passed in the intent.
     */
    boolean isEditable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_main);
        // Views must be bound before dataInit, because dataInit writes to them at once.
        ButterKnife.bind(this);
        dataInit();
    }

    void dataInit() {

        // Fills the date fields with the current time. In read-only mode updateDate runs a second
        // time after begin_time has been parsed into the calendar.
        calendar = Calendar.getInstance();
        updateDate();

        // A missing extra defaults to an editable form.
        isEditable = getIntent().getBooleanExtra("isEditable", true);

        if (!isEditable){
            back_button.setVisibility(View.GONE);
            save_button.setVisibility(View.GONE);
            borrow_name_et.setEnabled(false);
            borrow_name_et.setInputType(InputType.TYPE_NULL);
            borrow_name_et.setTextColor(Color.parseColor("#333333"));
            borrow_phone_et.setEnabled(false);
            borrow_phone_et.setInputType(InputType.TYPE_NULL);
            borrow_phone_et.setTextColor(Color.parseColor("#333333"));
            try {
                borrow_name_et.setText(getIntent().getStringExtra("name"));
                borrow_phone_et.setText(getIntent().getStringExtra("phone"));
                // begin_time must be in "yyyy-MM-dd HH:mm:ss" form. If parsing fails, the
                // remaining fields stay unset, while name and phone are already filled.
                calendar.setTime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(getIntent().getStringExtra("begin_time"))));
                updateDate();
                borrow_long_et.setText(getIntent().getStringExtra("duration"));
                borrow_campus_et.setText(getIntent().getStringExtra("xq_name"));
                borrow_campus_et.setTextColor(getResources().getColor(R.color.colorPrimary));
                borrow_building_et.setText(getIntent().getStringExtra("jxl_name"));
                borrow_building_et.setTextColor(getResources().getColor(R.color.colorPrimary));
                borrow_room_et.setText(getIntent().getStringExtra("room_name"));
                borrow_room_et.setTextColor(getResources().getColor(R.color.colorPrimary));
                borrow_purpose_content.setText(getIntent().getStringExtra("remark"));



            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // An editable form keeps the back button that asks for confirmation. A read-only form
            // shows only the image button, which closes the screen at once.
            back_img_button.setVisibility(View.GONE);
        }

        campus_list = new ArrayList<>();
        building_list = new ArrayList<>();


        // Provider and user must be set before campusUpdate, which uses both.
        borrowProvider = HttpProvider.getProvider(BorrowProvider.class);
        user = MainApplication.instance().getCurrentUser();


        campusUpdate();


        campus_intent = new Intent(this, SFSelectorActivity.class);
        campus_intent.putExtra("title", "选择校区");

        building_intent = new Intent(this, SFSelectorActivity.class);
        building_intent.putExtra("title", "选择教学楼");

        duration_intent = new Intent(this, SFSelectorActivity.class);
        duration_intent.putExtra("title","选择借用时长");

        room_intent = new Intent(this, CommonWebViewActivity.class);
        room_intent.putExtra("title", "教室");





    }

    /**
     * Without a current user no request is sent and campus_list stays empty, so the campus
     * selector opens with no entries.
     */
    void campusUpdate() {
        if (user != null) {
            Call<SelectorResponse> call = borrowProvider.getXq(user.token);
            // The callback replaces campus_list with a new list instead of filling the old one, so
            // indexes picked from an older list are not carried over; a refusal keeps the old one.
            call.enqueue(new BaseResponseCallback<SelectorResponse>(this) {
                @Override
                public void next(SelectorResponse responseBody) {
                    if (responseBody != null)
                        campus_list = responseBody.data;
                }
            });
        }
    }

    /**
     * For example, 14:05 with duration_index 1 shows the PM marker and "02:05" (hh is 12-hour),
     * gives start_time "…14:05" and end_time "…15:05". Adding milliseconds rolls the end into the
     * next day when needed. The largest product, 1000*60*90 = 5,400,000, fits in an int.
     */
    void updateDate() {
        borrow_start_date.setText(new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime()));
        String time = new String();
        time += calendar.get(Calendar.AM_PM) == Calendar.AM ? "上午  " : "下午  ";
        time += new SimpleDateFormat("hh:mm").format(calendar.getTime());
        borrow_start_time.setText(time);
        start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
        end_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                calendar.getTime().getTime() + 1000 * 60 * duration_value[duration_index]);

    }

    /**
     * Reads campus_index, so the caller must set it first. Only the building choice is cleared
     * here; building_list keeps its old entries until the response replaces them.
     */
    void buildingUpdate() {
        resetBuild();
        if (user != null) {
            // Building lookup is keyed by the chosen campus's bh.
            Call<SelectorResponse> call = borrowProvider.getJxl(user.token, campus_list.get(campus_index).bh);
            call.enqueue(new BaseResponseCallback<SelectorResponse>(this) {
                @Override
                public void next(SelectorResponse responseBody) {
                    if (responseBody != null)
                        building_list = responseBody.data;
                }
            });
        }
    }

    /**
     * The room list itself is not fetched here; the web page opened by roomAction provides it.
     */
    void roomUpdate() {
        resetRoom();

    }

    /**
     * Asks for confirmation; only the positive button closes the screen, the negative one just
     * dismisses the dialog.
     */
    @OnClick(R.id.borrow_back_button)
    void backAction() {
        new MaterialDialog.Builder(this)
                .content("是否取消教室申请并退出？")
                .titleGravity(GravityEnum.CENTER)
                .negativeText("取消")
                .negativeColor(Color.parseColor("#666666"))
                .positiveText("确认")
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build()
                .show();
    }

    @OnClick(R.id.borrow_back_img_button)
    void imgBackAction(){
        finish();
    }

    /**
     * Checks run in order, and only the first failure is shown as a toast. Purpose text equal to
     * the placeholder counts as empty. The request sends the current user's token and schoolid,
     * both start and end strings, and the duration in minutes.
     */
    @OnClick(R.id.borrow_save)
    void saveAction() {
        if (TextUtils.isEmpty(borrow_name_et.getText().toString())) {
            showToast("请填写申请人！");
        } else if (TextUtils.isEmpty(borrow_phone_et.getText().toString())) {
            showToast("请填写申请人手机号！");
        } else if (!ToolUtil.isValidMobile(borrow_phone_et.getText().toString())) {
            showToast("请输入正确的手机号码！");
        } else if (campus_index == -1) {
            showToast("请选择校区！");
        } else if (building_index == -1) {
            showToast("请选择教学楼！");
        } else if (room_bh == null) {
            showToast("请选择教室！");
        } else if (TextUtils.isEmpty(borrow_purpose_content.getText().toString()) ||
                borrow_purpose_content.getText().toString().equals("请填写借用教室用途...")){
            showToast("请填写借用教室用途！");
        } else {
            Call<BaseResponse> call = borrowProvider.save(
                    MainApplication.instance().getCurrentUser().token,
                    borrow_name_et.getText().toString(),
                    borrow_phone_et.getText().toString(),
                    start_time,
                    end_time,
                    MainApplication.instance().getCurrentUser().schoolid,
                    room_bh,
                    duration_value[duration_index],
                    borrow_purpose_content.getText().toString()
            );
            call.enqueue(new BaseResponseCallback<BaseResponse>(this) {
                @Override
                public void next(BaseResponse responseBody) {
                    // The screen closes only on success; a refusal (null, its message already
                    // shown) leaves the form open.
                    if (responseBody != null && responseBody.ret == 0){
                        showToast("保存成功！");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Date and time taps are ignored in read-only mode.
     */
    @OnClick(R.id.borrow_start_date)
    void startDateAction(){
        if (isEditable)
            showDialog(DATE_DIALOG);
    }
    @OnClick(R.id.borrow_start_time)
    void startTimeAction(){
        if (isEditable)
            showDialog(TIME_DIALOG);
    }

    /**
     * The framework calls this only the first time an id is shown and reuses that dialog
     * afterwards. The pickers' initial values therefore come from the calendar as it was at the
     * first opening.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id){

            case DATE_DIALOG:
                return new DatePickerDialog(BorrowApplyActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                // Keeps the hour and minute. The zero-based month from DatePicker
                                // matches Calendar's numbering.
                                calendar.set(year, month, dayOfMonth);
                                updateDate();
                            }
                        }, calendar.get(calendar.YEAR),
                        calendar.get(calendar.MONTH),
                        calendar.get(calendar.DAY_OF_MONTH));

            case TIME_DIALOG:
                return new TimePickerDialog(BorrowApplyActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                // Keeps the date and replaces only the hour and minute.
                                calendar.set(calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        hourOfDay, minute);
                                updateDate();
                            }
                        },
                        calendar.get(calendar.HOUR_OF_DAY),
                        calendar.get(calendar.MINUTE), false);

        }
        // Any other id produces no dialog.
        return null;

    }

    /**
     * The current label is sent as "selected" so the selector can mark it; the result comes back
     * as an index into duration_list.
     */
    @OnClick(R.id.borrow_long_rl)
    void longAction(){
        if (isEditable){
            duration_intent.putStringArrayListExtra("list", duration_list);
            duration_intent.putExtra("request", TYPE_DURATION);
            duration_intent.putExtra("selected", borrow_long_et.getText().toString());
            startActivityForResult(duration_intent, TYPE_DURATION);
        }

    }

    /**
     * Lists the names currently in campus_list. If the fetch has not returned yet, the selector
     * gets an empty list.
     */
    @OnClick(R.id.borrow_campus_rl)
    void campusAction() {
        if (isEditable) {
            ArrayList<String> list = new ArrayList<>();
            for (Selector item : campus_list) {
                list.add(item.name);
            }
            campus_intent.putStringArrayListExtra("list", list);
            campus_intent.putExtra("request", TYPE_CAMPUS);
            campus_intent.putExtra("selected", borrow_campus_et.getText().toString());
            startActivityForResult(campus_intent, TYPE_CAMPUS);
        }
    }

    /**
     * A campus must be chosen first, since building_list depends on it.
     */
    @OnClick(R.id.borrow_building_rl)
    void buildingAction() {
        if (isEditable) {
            if (campus_index == -1)
                showToast("请先选择校区！");
            else {
                ArrayList<String> list = new ArrayList<>();
                for (Selector item : building_list) {
                    list.add(item.name);
                }
                building_intent.putStringArrayListExtra("list", list);
                building_intent.putExtra("request", TYPE_BUILDING);
                building_intent.putExtra("selected", borrow_building_et.getText().toString());
                startActivityForResult(building_intent, TYPE_BUILDING);
            }
        }
    }

    /**
     * The page is given the building's bh and the start and end strings as they are at this
     * moment; it returns a room's "bh" and "name".
     */
    @OnClick(R.id.borrow_room_rl)
    void roomAction(){
        if (isEditable) {
            if (building_index == -1)
                showToast("请先选择教学楼！");
            else if (user != null) {
                String url = "api/wb/roomSelect?" +
                        "usertoken=" + user.token +
                        "&jxlbh=" + building_list.get(building_index).bh +
                        "&begin_time=" + start_time +
                        "&end_time=" + end_time;

                room_intent.putExtra("url", url);
                room_intent.putExtra("title", "教室");
                room_intent.putExtra("request", TYPE_ROOM);
                startActivityForResult(room_intent, TYPE_ROOM);

            }
        }
    }


    /**
     * The placeholder is treated as no content, so the input screen only receives text the user
     * actually entered; its hint is the same placeholder.
     */
    @OnClick(R.id.borrow_purpose_content)
    void contentAction(){
        if (isEditable) {
            String s;
            if (borrow_purpose_content.getText().toString().equals("请填写借用教室用途..."))
                s = "";
            else
                s = borrow_purpose_content.getText().toString();
            Intent intent = new Intent(this, ManuReportInputActivity.class);
            intent.putExtra("title", "用途详情");
            intent.putExtra("hint", "请填写借用教室用途...");
            if (!"请填写借用教室用途...".equals(s) && !TextUtils.isEmpty(s))
                intent.putExtra("content", s);
            startActivityForResult(intent, TYPE_CONTENT);
        }
    }


    /**
     * Any result other than RESULT_CANCELED counts as a selection. Selector results arrive as
     * "index", and the content screen returns "content".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == TYPE_CONTENT){
                String content = data.getStringExtra("content");
                borrow_purpose_content.setText(content);
            }else{
                int index = data.getIntExtra("index", -1);
                if (requestCode == TYPE_CAMPUS) {
                    // campus_index is set before buildingUpdate runs, because that method reads
                    // it.
                    campus_index = index;
                    borrow_campus_et.setText(campus_list.get(index).name);
                    borrow_campus_et.setTextColor(getResources().getColor(R.color.colorPrimary));
                    buildingUpdate();
                } else if (requestCode == TYPE_BUILDING) {
                    building_index = index;
                    borrow_building_et.setText(building_list.get(index).name);
                    borrow_building_et.setTextColor(getResources().getColor(R.color.colorPrimary));
                    roomUpdate();
                } else if (requestCode == TYPE_DURATION){
                    duration_index = index;
                    borrow_long_et.setText(duration_list.get(index));
                    // Recomputes end_time for the new duration.
                    updateDate();
                } else if (requestCode == TYPE_ROOM){
                    // A result without "bh" leaves the previous room choice in place.
                    if (data.getStringExtra("bh") != null){
                        room_bh = data.getStringExtra("bh");

                        borrow_room_et.setText(data.getStringExtra("name"));
                        borrow_room_et.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            }
        }
    }

    /**
     * Restores the placeholder text and grey colour, so the field looks unselected again.
     */
    void resetBuild(){
        building_index = -1;
        borrow_building_et.setText("请选择教学楼");
        borrow_building_et.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Clearing room_bh makes saveAction ask for a room again.
     */
    void resetRoom(){
        room_bh = null;
        borrow_room_et.setText("请选择教室");
        borrow_room_et.setTextColor(Color.parseColor("#666666"));
    }

}
