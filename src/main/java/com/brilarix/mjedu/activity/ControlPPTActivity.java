/*
 * Remote-control screen for a slide show: the buttons send CMDB commands for previous slide, next
 * slide and start or stop of the show, but only after beforeCheck accepts the latest device status
 * held in recievedMessage. That status is replaced from the device cache on each onResume and from
 * each MQTT message delivered through EventBus, so the check uses whichever arrived last. Two
 * panels share the screen, the manual control_ppt_1_rl (shown first) and the auto
 * control_ppt_2_rl, and switchAction toggles between them. The play button's tag and drawable
 * carry the auto-play state between taps.
 */
package com.brilarix.mjedu.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.RecievedMessage;
import com.brilarix.mjedu.model.send.CMDB;
import com.brilarix.mjedu.provider.util.DeviceProviderUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlPPTActivity extends BaseActivity {

    @BindView(R.id.control_ppt_1_rl)
    RelativeLayout control_ppt_1_rl;
    @BindView(R.id.control_ppt_2_rl)
    RelativeLayout control_ppt_2_rl;

    @BindView(R.id.control_ppt_play)
    Button control_ppt_play;

    @BindDrawable(R.mipmap.icon_play)
    Drawable icon_play;
    @BindDrawable(R.mipmap.icon_pause)
    Drawable icon_pause;

    /**
     * Latest device status. It is null until the cache or an MQTT message supplies one, and while
     * it is null beforeCheck lets every command through.
     */
    private RecievedMessage recievedMessage;

    public void setRecievedMessage(RecievedMessage recievedMessage) {
        this.recievedMessage = recievedMessage;
        if (this.recievedMessage != null) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_ppt);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        switchToManu();
    }

    @OnClick(R.id.control_ppt_close)
    void backAcion() {
        finish();
    }

    void switchToAuto() {
        control_ppt_1_rl.setVisibility(View.GONE);
        control_ppt_2_rl.setVisibility(View.VISIBLE);
    }

    void switchToManu() {
        control_ppt_2_rl.setVisibility(View.GONE);
        control_ppt_1_rl.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.control_ppt_2_switch, R.id.control_ppt_1_switch})
    void switchAction(View view) {
        if (view.getId() == R.id.control_ppt_1_switch) {
            switchToAuto();
        } else {
            // On leaving the auto panel a null tag counts as not playing. If a show is running,
            // autoPlay toggles it off and sends ESC before the manual panel returns, as long as
            // beforeCheck passes.
            boolean isAutoPlay = (control_ppt_play.getTag() == null ? false : (boolean) control_ppt_play.getTag());
            if (isAutoPlay) {
                autoPlay();
            }
            switchToManu();
        }
    }

    @OnClick({R.id.ctrl_ppt_pre, R.id.ctrl_ppt_next})
    void pptAction(View view) {
        if (beforeCheck()) {
            if (view.getId() == R.id.ctrl_ppt_pre) {
                CMDB._PPT_UP.send();
            } else if (view.getId() == R.id.ctrl_ppt_next) {
                CMDB._PPT_DOWN.send();
            }
        }
    }

    // The play button's tag records whether auto-play is currently running
    @OnClick(R.id.control_ppt_play)
    void autoPlay() {
        // Toggle traced from a fresh button: the null tag reads as false, so the icon becomes
        // icon_pause, the tag becomes true and F5 is sent. The next tap reads true, restores
        // icon_play, stores false and sends ESC. A refused check leaves the icon, the tag and the
        // device untouched.
        if (beforeCheck()) {
            boolean isAutoPlay = (control_ppt_play.getTag() == null ? false : (boolean) control_ppt_play.getTag());
            control_ppt_play.setCompoundDrawablesWithIntrinsicBounds(null, null, null, isAutoPlay ? icon_play : icon_pause);
            control_ppt_play.setTag(!isAutoPlay);
            if (isAutoPlay) {
                CMDB._ESC.send();
            } else {
                CMDB._F5.send();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the status from the device cache each time the screen comes back to the
        // foreground, through a callback that stores whatever it receives, null included.
        DeviceProviderUtil.getDeviceCache(this, new BaseCallback<Object, RecievedMessage>() {
            @Override
            public Object next(RecievedMessage recievedMessage) {
                Log.e("recievedMessage", String.valueOf(recievedMessage));
                setRecievedMessage(recievedMessage);
                return null;
            }
        });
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
     * Returns false with a toast when the status reports power 0, 2 or 3, or busy 1. The checks
     * run in that order, so a power state is reported before busy. Any other values, or no status
     * yet, return true.
     */
    public boolean beforeCheck() {
        if (recievedMessage != null) {
            if (recievedMessage.power == 0) {
                showToast("电源没有打开，没法操作");
                return false;
            }
            if (recievedMessage.power == 2) {
                showToast("总电源正在关机中，无法操作");
                return false;
            }
            if (recievedMessage.power == 3) {
                showToast("请在设备控制开启全部设备，即可完成操作");
                return false;
            }
            if (recievedMessage.busy == 1) {
                showToast("设备正忙，请稍后操作！");
                setRecievedMessage(recievedMessage);
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttEventBus mqttEventBus) {
        // Only message-arrival events with a non-empty payload are used. Gson parses the JSON
        // body, and the result replaces the stored status as a whole.
        if (mqttEventBus.getType() == EventBusConstants.CONNECT_ARRIVE_MESSAGE && !TextUtils.isEmpty(mqttEventBus.getRecieveStr())) {
            Gson gson = new Gson();
            setRecievedMessage(gson.fromJson(mqttEventBus.getRecieveStr(), RecievedMessage.class));
        }
    }
}
