/*
 * Remote-control screen that sends pointer commands to a device: zoom, left and right clicks,
 * three further CMDB commands, and commands produced by touches on a MouseTouchPannel. Three tabs
 * switch which of three control panels is visible. Device status arrives as JSON through EventBus,
 * is parsed in onMqttEvent and kept in recievedMessage. beforeCheck reads that status before each
 * send and shows a toast instead of sending when the status forbids it. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.brilarix.mjedu.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.RecievedMessage;
import com.brilarix.mjedu.model.send.BaseCmd;
import com.brilarix.mjedu.model.send.CMDB;
import com.brilarix.mjedu.view.MouseTouchPannel;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlMouseActivity extends BaseActivity {

    /**
     * Order matters here: positions 0, 1 and 2 in this list correspond to the zoom, mouse and more
     * tabs, because ACTIVED compares the list index with the tab position.
     */
    @BindViews({R.id.control_mouse_ll_sf,R.id.control_mouse_ll_sb,R.id.control_mouse_ll_more})
    List<LinearLayout> controlMouseLinearLayouts;

    @BindView(R.id.control_mouse_tablayout)
    TabLayout control_mouse_tablayout;

    @BindView(R.id.control_mouse_pannel)
    MouseTouchPannel control_mouse_pannel;

    /**
     * Holds the latest device status. It stays null until the first message arrives, and in that
     * case beforeCheck allows every command.
     */
    private RecievedMessage recievedMessage;

    public void setRecievedMessage(RecievedMessage recievedMessage){
        this.recievedMessage = recievedMessage;
        if (this.recievedMessage != null){


        }
    }


    /**
     * Shows only the layout whose list index equals the value; for tab position 1 the second
     * layout becomes visible and the first and third are set to gone.
     */
    ButterKnife.Setter<LinearLayout,Integer> ACTIVED = new ButterKnife.Setter<LinearLayout, Integer>() {
        @Override
        public void set(@NonNull LinearLayout view, Integer value, int index) {
            if (value == index){
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control_mouse);

        ButterKnife.bind(this);

        //注册事件总线,当接受到MqttEventBus时,执行相应回调
        EventBus.getDefault().register(this);

        initView();
    }

    void initView(){
        //显示中间的Table选项栏
        control_mouse_tablayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab mouse_sf = control_mouse_tablayout.newTab().setText("缩放");
        TabLayout.Tab mouse_press = control_mouse_tablayout.newTab().setText("鼠标");
        TabLayout.Tab mouse_more = control_mouse_tablayout.newTab().setText("更多操作");
        control_mouse_tablayout.addTab(mouse_sf);
        control_mouse_tablayout.addTab(mouse_press);
        control_mouse_tablayout.addTab(mouse_more);
        // The select happens before the tab listener is added, so the panels' initial visibility
        // comes from the layout rather than from ACTIVED.
        mouse_sf.select();
        control_mouse_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ButterKnife.apply(controlMouseLinearLayouts, ACTIVED, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //为MouseTouchPannel设置回调,触摸产生的命令在检查通过后发送
        control_mouse_pannel.setCallback(new BaseCallback<Object, BaseCmd.CmdC>() {
            @Override
            public Object next(BaseCmd.CmdC cmdC) {
                // When beforeCheck fails, a command from the panel is dropped after the toast.
                if (beforeCheck())
                    BaseCmd.send(cmdC);
                return null;
            }
        });
    }

    //关闭页面
    @OnClick(R.id.control_mouse_close)
    void backAction(){
        finish();
    }

    //缩放操作,一次点击只执行一个操作
    @OnClick({R.id.control_mouse_ll_sf_sx,R.id.control_mouse_ll_sf_fd})
    void sfAction(RelativeLayout relativeLayout){
        if (beforeCheck()){
            // The id of the clicked view picks the command, so each click sends at most one.
            if (relativeLayout.getId() == R.id.control_mouse_ll_sf_sx){
                CMDB._SX.send();
            }else if (relativeLayout.getId() == R.id.control_mouse_ll_sf_fd){
                CMDB._FD.send();
            }
        }
    }

    //模拟点击,分点击左键和右键
    @OnClick({R.id.control_mouse_ll_sf_left,R.id.control_mouse_ll_sf_right})
    void sbAction(RelativeLayout relativeLayout){
        if (beforeCheck()){
            if (relativeLayout.getId() == R.id.control_mouse_ll_sf_left){
                // The first argument is 1 for the left-click view and 2 for the right-click view;
                // the other two arguments are passed as 0.
                BaseCmd.send(1,0,0);
            }else if (relativeLayout.getId() == R.id.control_mouse_ll_sf_right){
                BaseCmd.send(2,0,0);
            }
        }
    }

    //发送更多操作的命令
    @OnClick({R.id.control_mouse_ll_more_yd,R.id.control_mouse_ll_more_tz,R.id.control_mouse_ll_more_gdt})
    void moreAction(RelativeLayout relativeLayout){
        if (beforeCheck()){
            if (relativeLayout.getId() == R.id.control_mouse_ll_more_yd){
                CMDB._YD.send();
            }else if (relativeLayout.getId() == R.id.control_mouse_ll_more_tz){
                CMDB._TZ.send();
            }else if (relativeLayout.getId() == R.id.control_mouse_ll_more_gdt){
                CMDB._GDT.send();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttEventBus mqttEventBus) {
        // Only message-arrived events with a non-empty payload replace the stored status; other
        // event types and empty payloads leave it unchanged.
        if (mqttEventBus.getType() == EventBusConstants.CONNECT_ARRIVE_MESSAGE) {
            if (!TextUtils.isEmpty(mqttEventBus.getRecieveStr())) {
                Gson gson = new Gson();
                setRecievedMessage(gson.fromJson(mqttEventBus.getRecieveStr(), RecievedMessage.class));
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Conditions are checked in order: power values 0, 2 and 3 each block with their own toast
     * before busy is looked at, so a busy device with power 0 shows only the power message. The
     * method returns true when no status has been received yet.
     */
    public boolean beforeCheck() {
        boolean result = true;
        if (recievedMessage != null) {

            if (recievedMessage.power == 0) {
                showToast("电源没有打开，没法操作");
                result = false;
            } else if (recievedMessage.power == 2) {
                showToast("总电源正在关机中，无法操作");
                result = false;
            } else if (recievedMessage.power == 3) {
                showToast("请在设备控制开启全部设备，即可完成操作");
                result = false;
            } else if (recievedMessage.busy == 1) {
                showToast("设备正忙，请稍后操作！");
                setRecievedMessage(recievedMessage);
                result = false;
            }


        }


        return result;
    }
}
