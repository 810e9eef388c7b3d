/*
 * Drives a device control panel: buttons, switches and a seek bar turn taps into CMDA commands,
 * while device status from MQTT events or a local cache redraws most of the controls. The stored
 * RecievedMessage is the shared state: setRecievedMessage paints the controls from it, and
 * beforeCheck reads its power and busy fields to decide whether a command may be sent. Login
 * state, read in initView, decides whether the panels are masked and a login/register footer is
 * added. handlerConnect and onlineAction lay a dimming overlay over the controls while the device
 * or the MQTT link is offline. onCreateView must run first, since it binds the views, registers on
 * EventBus and starts the elapsed-time display that onDestroy stops.
 */
package com.brilarix.mjedu.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.ControlMouseActivity;
import com.brilarix.mjedu.activity.ControlPPTActivity;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.CurrentDeviceInfo;
import com.brilarix.mjedu.model.RecievedMessage;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.model.send.CMDA;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.util.DeviceProviderUtil;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.view.CannotExpandTip;
import com.brilarix.mjedu.view.ControlExpandableView;
import com.brilarix.mjedu.view.ZtLongPressRelativeLayout;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Duration;

import retrofit2.Call;

/**
 * Acts as listener for its own seek bar and switches, as the callback for panels that refuse to
 * expand, and as long-press listener for the four ztkz layouts, so every one of those paths comes
 * back through this fragment's checks.
 */
public class ControlFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, BaseCallback<Object, ControlExpandableView>, ZtLongPressRelativeLayout.ZtLongPressListener {

    /**
     * Kept across view recreation: onCreateView inflates it only on the first call and reuses the
     * same tree afterwards.
     */
    private RelativeLayout mView;
    Unbinder unbinder;
    MainActivity mainActivity;
    private CannotExpandTip cannotExpandTip;
    MainApplication mainApplication;

    /**
     * Written only by handlerConnect; true when MQTT is connected and the current device reports
     * isonline "1".
     */
    boolean isConnected;

    /**
     * Only type 2 lets the dskz panel expand; any other value locks it. Callers pass a spyqh
     * index, so index 2 (control_spyqh_ds) or a status channel of 0 unlocks the panel.
     */
    public void setControlType(int controlType) {
        this.controlType = controlType;

        if (controlType == 2) {
            control_dskz_cev.canExpanded(true);
        } else {
            control_dskz_cev.canExpanded(false);
        }
    }

    /**
     * 设备连通的状态
     */
    @BindView(R.id.control_link_status)
    TextView control_link_status;

    /**
     * Only onlineAction changes this icon; handlerConnect updates the text alone.
     */
    @BindView(R.id.control_link_status_im)
    ImageView control_link_status_im;

    /**
     * The device counts as reachable only when the MQTT link is up and the device reports isonline
     * "1"; with no current device it is not.
     */
    private void handlerConnect() {
        CurrentDeviceInfo currentDeviceInfo = mainApplication.getCurrentUser().current_device_info;
        String deviceIsonline = currentDeviceInfo == null ? null : currentDeviceInfo.isonline;
        boolean deviceConnected = "1".equals(deviceIsonline);
        isConnected = mainApplication.isMqttConnected() && deviceConnected;

        // Red text plus the overlay below mark the offline state; the overlay is not added when
        // logged out because initView skips this method then.
        control_link_status.setText(isConnected ? "设备已联网" : "设备未联网");
        control_link_status.setTextColor(isConnected ? Color.WHITE : Color.parseColor("#f13947"));

        if (isConnected) {
            // indexOfChild guards against adding the overlay twice or removing one that is absent.
            if (control_scroll_back.indexOfChild(black_layer) != -1) {
                control_scroll_back.removeView(black_layer);
            }
        } else {
            if (control_scroll_back.indexOfChild(black_layer) == -1) {
                control_scroll_back.addView(black_layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @BindView(R.id.control_show_menu)
    ImageButton control_show_menu;

    /**
     * These rows show only while logged in; the setter switches them between VISIBLE and GONE, so
     * hidden rows give up their space.
     */
    @BindViews({R.id.control_time_ll, R.id.control_net_ll, R.id.control_exit})
    List<View> control_islogin_show;
    ButterKnife.Setter<View, Boolean> CONTROL_ISSHOW_SETTER = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean islogin, int index) {
            view.setVisibility(islogin ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * The same two title views as the fields below, listed so one setter can mask or unmask both
     * at once.
     */
    @BindViews({R.id.control_title1, R.id.control_title2})
    List<TextView> control_islogin_content;

    @BindView(R.id.control_title1)
    TextView control_title1;
    @BindView(R.id.control_title2)
    TextView control_title2;

    /**
     * The text colour is transparent when logged out, so only the tinted background shows.
     */
    ButterKnife.Setter<TextView, Boolean> CONTROL_CONTENT_SETTER = new ButterKnife.Setter<TextView, Boolean>() {
        @Override
        public void set(@NonNull TextView textView, Boolean islogin, int index) {
            if (islogin) {
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundColor(Color.parseColor("#14000000"));
                textView.setTextColor(Color.TRANSPARENT);
            }
        }
    };
    /**
     * Position matters: index 2 is control_sbkz_cev, which the loops in initView and
     * setRecievedMessage skip, so its expand state is left alone by them.
     */
    @BindViews({R.id.control_spyqh_cev, R.id.control_ylkz_cev, R.id.control_sbkz_cev, R.id.control_cjkz_cev})
    List<ControlExpandableView> control_islogin_cevs;

    ButterKnife.Setter<ControlExpandableView, Boolean> CONTROL_CEVS_SETTER = new ButterKnife.Setter<ControlExpandableView, Boolean>() {
        @Override
        public void set(@NonNull ControlExpandableView controlExpandableView, Boolean islogin, int index) {
            controlExpandableView.canExpanded(islogin);
            // Logged out, taps on a locked panel reach next() and give the login toast; logged in
            // the callback is cleared here, and initView sets it again for the panels it locks.
            controlExpandableView.setCannotExpandedCallback(islogin ? null : ControlFragment.this);
        }
    };

    /**
     * Overlay put into control_scroll_back while offline; a new one is built on every initView
     * call.
     */
    private View black_layer;

    /**
     * Builds a 30% black overlay. setOnClickListener marks a view clickable even with a null
     * listener, so the overlay takes the taps meant for the controls under it.
     */
    private View initToolView() {
        View view = new View(mainActivity);
        view.setBackgroundColor(Color.BLACK);
        view.setAlpha(0.3f);
        view.setOnClickListener(null);

        return view;
    }

    /**
     * 控制状态栏联网 设备
     */
    @BindView(R.id.control_scroll_back)
    FrameLayout control_scroll_back;

    @OnClick({R.id.control_show_menu})
    void showDrawerLayout() {
        // Opening the drawer needs neither login nor a status check.
        mainActivity.openDrawerLayout();
    }

    /**
     * ppt action
     */
    @OnClick({R.id.control_ppt_action, R.id.control_mouse_action})
    void toPPTOrMouse(View view) {
        if (mainApplication.isLogin()) {
            // beforeCheck gets a null view, which counts as id 0, so power 0 blocks both screens
            // just as it blocks other commands.
            if (beforeCheck(null)) {
                if (view.getId() == R.id.control_ppt_action) {
                    // 跳转PPt
                    Intent intent = new Intent(mainActivity, ControlPPTActivity.class);
                    mainActivity.startActivity(intent);
                } else if (view.getId() == R.id.control_mouse_action) {
                    // 跳转鼠标
                    Intent intent = new Intent(mainActivity, ControlMouseActivity.class);
                    mainActivity.startActivity(intent);
                }
            }

        } else {
            mainActivity.showToast("请先登录...");
        }
    }

    /**
     * 视频源切换
     */
    @BindViews({R.id.control_spyqh_tsj, R.id.control_spyqh_spzt, R.id.control_spyqh_ds, R.id.control_spyqh_bjb,
            R.id.control_spyqh_hdmi, R.id.control_spyqh_wxcp})
    List<Button> spyqh_list;

    /**
     * Applied to the whole spyqh_list with one value: the button whose list index equals it is
     * highlighted and the rest cleared. 99 clears and disables every button; a value matching no
     * index, such as -1, clears all and leaves them clickable.
     */
    ButterKnife.Setter<Button, Integer> SPYQHACTION = new ButterKnife.Setter<Button, Integer>() {
        @Override
        public void set(@NonNull Button button, Integer current, int index) {
            if (current == 99) { // 99 视频源不做处理
                button.setBackgroundResource(R.drawable.bg_control_spyqh_bg_unselect);
                button.setClickable(false);
            } else {
                button.setClickable(true);
                if (current == index) {
                    button.setBackgroundResource(R.drawable.bg_control_spyqh_bg_select);
                } else {
                    button.setBackgroundResource(R.drawable.bg_control_spyqh_bg_unselect);
                }
            }
        }
    };

    @OnClick({R.id.control_spyqh_tsj, R.id.control_spyqh_spzt, R.id.control_spyqh_ds, R.id.control_spyqh_bjb,
            R.id.control_spyqh_hdmi, R.id.control_spyqh_wxcp})
    void spyqhAction(Button button) {
        if (beforeCheck(button)) {
            // indexOf gives the position in BindViews order, 0 for control_spyqh_tsj through 5 for
            // control_spyqh_wxcp, which picks both the command below and the control type.
            int index = spyqh_list.indexOf(button);
            // The highlight changes at once, before any status confirms it; a later status naming
            // another channel redraws it.
            ButterKnife.apply(spyqh_list, SPYQHACTION, index);
            if (index == 0) {
                CMDA._32_TD_DN.send();
            } else if (index == 1) {
                CMDA._31_TD_ZT.send();
            } else if (index == 2) {
                CMDA._31_TD_TV.send();
            } else if (index == 3) {
                CMDA._31_TD_BJB.send();
            } else if (index == 4) {
                CMDA._31_HDMI_1.send();
            } else if (index == 5) {
                CMDA._31_HDMI_2.send();
            }

            // Index 2 unlocks the dskz panel; every other index locks it.
            setControlType(index);
        }
    }

    /**
     * 子频道
     */
    @BindView(R.id.control_spyqh_zp)
    Button control_spyqh_zp;

    /**
     * The Boolean is stored in the view tag so zpAction can read the current state back on the
     * next tap.
     */
    ButterKnife.Setter<Button, Boolean> CONTROL_ZP = new ButterKnife.Setter<Button, Boolean>() {
        @Override
        public void set(@NonNull Button textView, Boolean zp, int index) {
            textView.setTag(zp);
            textView.setBackgroundResource(zp ? R.drawable.bg_control_spyqh_bg_select : R.drawable.bg_control_spyqh_bg_unselect);
        }
    };

    @OnClick(R.id.control_spyqh_zp)
    void zpAction(View view) {
        if (beforeCheck(view)) {
            // A tag never set reads as off, so the first tap turns it on.
            boolean zp = control_spyqh_zp.getTag() == null ? false : (boolean) control_spyqh_zp.getTag();
            ButterKnife.apply(control_spyqh_zp, CONTROL_ZP, !zp);

            // zp is the state before the tap: off sends _32_ZP_K, on sends _32_ZP_G.
            if (!zp) {
                // CMDA 发送
                CMDA._32_ZP_K.send();
            } else {
                // CMDA 发送
                CMDA._32_ZP_G.send();
            }
        }

    }

    /**
     * 音量控制
     */
    @BindView(R.id.control_ylkz_seekbar)
    SeekBar control_ylkz_seekbar;
    @BindView(R.id.control_ylkz_switch)
    SwitchButton control_ylkz_switch;

    @OnClick({R.id.ctrl_ylkz_low, R.id.ctrl_ylkz_high})
    void ylkzAction(ImageButton imageButton) {
        if (beforeCheck(imageButton)) {
            int value = control_ylkz_seekbar.getProgress();

            if (imageButton != null) {
                if (imageButton.getId() == R.id.ctrl_ylkz_low) {
                    // At the ends nothing happens: at progress 0 the low button neither moves the
                    // bar nor sends _32_YL_M, and the high button likewise at getMax().
                    if (value != 0) {
                        control_ylkz_seekbar.setProgress(value - 1);
                        // 调用CMDA
                        CMDA._32_YL_M.send();
                    }
                } else if (imageButton.getId() == R.id.ctrl_ylkz_high) {
                    if (value != control_ylkz_seekbar.getMax()) {
                        control_ylkz_seekbar.setProgress(value + 1);
                        // 调用CMDA
                        CMDA._32_YL_A.send();
                    }
                }
            } else {
                // 调用CMDA
                CMDA._32_YL.send(value);
            }

        }
    }

    /**
     * Called with the mute switch state from onCheckedChanged, after beforeCheck has passed.
     */
    void ylkzJyAction(boolean mute) {
        if (mute) {
            // CMDA
            CMDA._32_JY_K.send();
        } else {
            // CMDA
            CMDA._32_JY_G.send();
        }
    }

    /**
     * 中堂控制
     */
    @BindView(R.id.ctrl_ztkz_hmsf_1)
    ZtLongPressRelativeLayout ctrl_ztkz_hmsf_1;
    @BindView(R.id.ctrl_ztkz_hmsf_2)
    ZtLongPressRelativeLayout ctrl_ztkz_hmsf_2;
    @BindView(R.id.ctrl_ztkz_hmld_1)
    ZtLongPressRelativeLayout ctrl_ztkz_hmld_1;
    @BindView(R.id.ctrl_ztkz_hmld_2)
    ZtLongPressRelativeLayout ctrl_ztkz_hmld_2;


    @OnClick({R.id.ctrl_ztkz_dj, R.id.ctrl_ztkz_xz, R.id.ctrl_ztkz_fp, R.id.ctrl_ztkz_zddj})
    void ztkzOtherAction(View view) {
        // Each click sends one _35 command chosen by view id; the status check runs first.
        if (beforeCheck(view)) {
            int rlId = view.getId();
            if (rlId == R.id.ctrl_ztkz_dj) {
                // CMDA
                CMDA._35_DJ.send();
            } else if (rlId == R.id.ctrl_ztkz_xz) {
                // CMDA
                CMDA._35_XZ.send();
            } else if (rlId == R.id.ctrl_ztkz_fp) {
                // CMDA
                CMDA._35_FP.send();
            } else if (rlId == R.id.ctrl_ztkz_zddj) {
                // CMDA
                CMDA._35_ZDDJ.send();
            }

        }
    }

    /**
     * 场景控制
     */
    @OnClick({R.id.control_cjkz_sk, R.id.control_cjkz_xk})
    void cjkzAction(View view) {
        // Each button sends three commands in a fixed order: control_cjkz_sk the three _K
        // commands, control_cjkz_xk the matching _G ones.
        if (beforeCheck(view)) {
            int viewId = view.getId();
            if (viewId == R.id.control_cjkz_sk) {
                // CMDA
                CMDA._32_ZP_K.send();
                CMDA._30_MKF_K.send();
                CMDA._30_GF_K.send();
            } else if (viewId == R.id.control_cjkz_xk) {
                CMDA._32_ZP_G.send();
                CMDA._30_MKF_G.send();
                CMDA._30_GF_G.send();
            }
        }
    }

    /**
     * 电视控制
     */
    @OnClick({R.id.ctrl_dskz_cd, R.id.ctrl_dskz_yl_a, R.id.ctrl_dskz_yl_m, R.id.ctrl_dskz_pd_a, R.id.ctrl_dskz_pd_m,
            R.id.ctrl_dskz_ok})
    void dskzAction(View view) {
        if (beforeCheck(view)) {
            // One command per tap, chosen by id; ids outside the six send nothing.
            switch (view.getId()) {
                case R.id.ctrl_dskz_cd:
                    // CMDA
                    CMDA._33_CD.send();
                    break;
                case R.id.ctrl_dskz_yl_a:
                    // CMDA
                    CMDA._33_YL_A.send();
                    break;
                case R.id.ctrl_dskz_yl_m:
                    // CMDA
                    CMDA._33_YL_M.send();
                    break;
                case R.id.ctrl_dskz_pd_a:
                    // CMDA
                    CMDA._33_PD_A.send();
                    break;
                case R.id.ctrl_dskz_pd_m:
                    // CMDA
                    CMDA._33_PD_M.send();
                    break;
                case R.id.ctrl_dskz_ok:
                    // CMDA
                    CMDA._33_QD.send();
                    break;
            }
        }
    }

    /**
     * 展开更多
     */
    @BindView(R.id.control_dskz_cev)
    ControlExpandableView control_dskz_cev;

    @BindView(R.id.control_ztkz_cev)
    ControlExpandableView control_ztkz_cev;


    /**
     * 设备控制 share 控制开关 设备状态保持监听
     */
    @BindViews({R.id.control_sbkz_dn_switch, R.id.control_sbkz_ht_switch, R.id.control_sbkz_tyy_switch, R.id.control_sbkz_cl_switch, R.id.control_sbkz_dg_switch,
            R.id.control_sbkz_gf_switch})
    List<SwitchButton> sbkzSwitches;

    @BindView(R.id.control_sbkz_qbsb_switch)
    SwitchButton control_sbkz_qbsb_switch;
    @BindView(R.id.control_sbkz_qbsb_tv)
    TextView control_sbkz_qbsb_tv;
    @BindView(R.id.control_sbkz_dn_switch)
    SwitchButton control_sbkz_dn_switch;
    @BindView(R.id.control_sbkz_dn_tv)
    TextView control_sbkz_dn_tv;
    @BindView(R.id.control_sbkz_ht_switch)
    SwitchButton control_sbkz_ht_switch;
    @BindView(R.id.control_sbkz_tyy_switch)
    SwitchButton control_sbkz_tyy_switch;
    @BindView(R.id.control_sbkz_tyy_tv)
    TextView control_sbkz_tyy_tv;
    @BindView(R.id.control_sbkz_cl_switch)
    SwitchButton control_sbkz_cl_switch;
    @BindView(R.id.control_sbkz_dg_switch)
    SwitchButton control_sbkz_dg_switch;
    @BindView(R.id.control_sbkz_gf_switch)
    SwitchButton control_sbkz_gf_switch;

    /**
     * State 1 unchecks and 2 checks without firing the listener; 3 attaches this fragment as
     * listener; any other value changes nothing. The shown code applies only 3.
     */
    ButterKnife.Setter<SwitchButton, Integer> SBKZSETTER = new ButterKnife.Setter<SwitchButton, Integer>() {
        @Override
        public void set(@NonNull SwitchButton switchButton, Integer state, int index) {
            if (state == 1) {
                switchButton.setCheckedNoEvent(false);
            } else if (state == 2) {
                switchButton.setCheckedNoEvent(true);
            }else if (state == 3) {
                switchButton.setOnCheckedChangeListener(ControlFragment.this);
            }
        }
    };
    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {

        // A blocked change is undone with setCheckedNoEvent, which restores the old position
        // without calling back into this method.
        if(!beforeCheck(compoundButton)){
            // switchButton
            SwitchButton switchButton = (SwitchButton) compoundButton;
            switchButton.setCheckedNoEvent(!isChecked);
        }else {
            // The mute switch is matched by reference, the others by id.
            if (compoundButton == control_ylkz_switch) {
                ylkzJyAction(isChecked);

            } else if (compoundButton.getId() == R.id.control_sbkz_qbsb_switch) {
                // For qbsb, dn and tyy the switch is forced back off and a pending text shown; the
                // real on or off state arrives with the next status in setRecievedMessage.
                if (isChecked) {
                    control_sbkz_qbsb_tv.setVisibility(View.VISIBLE);
                    control_sbkz_qbsb_tv.setText("正在开机");
                    control_sbkz_qbsb_switch.setCheckedNoEvent(false);
                    // CMDA
                    CMDA._30_ZDY_K.send();
                } else {
                    control_sbkz_qbsb_tv.setVisibility(View.VISIBLE);
                    control_sbkz_qbsb_tv.setText("正在关机");
                    control_sbkz_qbsb_switch.setCheckedNoEvent(false);
                    // CMDA
                    CMDA._30_ZDY_G.send();
                }

            }else if(compoundButton.getId() == R.id.control_sbkz_dn_switch){
                if (isChecked) {
                    control_sbkz_dn_tv.setVisibility(View.VISIBLE);
                    control_sbkz_dn_tv.setText("正在开机");
                    control_sbkz_dn_switch.setCheckedNoEvent(false);
                    // CMDA  开
                    CMDA._30_DN_K.send();
                } else {
                    control_sbkz_dn_tv.setVisibility(View.VISIBLE);
                    control_sbkz_dn_tv.setText("正在关机");
                    control_sbkz_dn_switch.setCheckedNoEvent(false);
                    // CMDA   关
                    CMDA._30_DN_G.send();
                }
            } else if (compoundButton.getId() == R.id.control_sbkz_ht_switch) {
                // ht, cl, dg and gf keep the position the user set and only send the command.
                if (isChecked) {
                    // CMDA  开
                    CMDA._30_MKF_K.send();
                } else {
                    // CMDA  关
                    CMDA._30_MKF_G.send();
                }

            } else if (compoundButton.getId() == R.id.control_sbkz_tyy_switch) {
                if (isChecked) {
                    control_sbkz_tyy_tv.setVisibility(View.VISIBLE);
                    control_sbkz_tyy_tv.setText("正在开机");
                    control_sbkz_tyy_switch.setCheckedNoEvent(false);
                    // CMDA
                    CMDA._30_TYJ_K.send();
                } else {
                    control_sbkz_tyy_tv.setVisibility(View.VISIBLE);
                    control_sbkz_tyy_tv.setText("正在关机");
                    control_sbkz_tyy_switch.setCheckedNoEvent(false);
                    // CMDA
                    CMDA._30_TYJ_G.send();
                }

            } else if (compoundButton.getId() == R.id.control_sbkz_cl_switch) {
                if (isChecked) {
                    // CMDA
                    CMDA._37_CL_K.send();
                } else {
                    // CMDA
                    CMDA._37_CL_G.send();
                }
            } else if (compoundButton.getId() == R.id.control_sbkz_dg_switch) {
                if (isChecked) {
                    // CMDA
                    CMDA._37_DG_K.send();
                } else {

                    // CMDA
                    CMDA._37_DG_G.send();
                }
            } else if (compoundButton.getId() == R.id.control_sbkz_gf_switch) {
                if (isChecked) {
                    // CMDA
                    CMDA._30_GF_K.send();
                } else {

                    // CMDA
                    CMDA._30_GF_G.send();
                }
            }
        }
    }

    /**
     * 控制台退出
     */
    @OnClick({R.id.control_exit})
    void controlExit() {
        // Leaving the device clears the current device on success and switches the activity to
        // TAG_FRAGMENT_EWM. A null response leaves everything unchanged.
        final User user = mainApplication.getCurrentUser();
        // With no current user the dialog is not shown at all.
        if (user != null) {
            new MaterialDialog.Builder(mainActivity)
                    .title("确认")
                    .content("确认退出使用？")
                    .positiveText("确定")
                    .negativeColor(Color.parseColor("#666666"))
                    .positiveColor(colorPrimary)
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The user is read again on confirm, so the request carries the token
                            // and device current at that moment.
                            final User user = mainApplication.getCurrentUser();
                            // 退出设备
                            UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
                            Call<BaseResponse> enduse = userProvider.enduse(user.token, user.getCurrent_device());
                            enduse.enqueue(new BaseResponseCallback<BaseResponse>(mainActivity) {
                                @Override
                                public void next(BaseResponse responseBody) {
                                    if (responseBody != null) {
                                        mainActivity.showToast("断开设备成功！");
                                        // 跳控制 退设备到控制
                                        user.setCurrent_device(null);
                                        user.current_device_info = null;
                                        mainApplication.setUser(user);
                                        // 定位第index个fragment
                                        mainActivity.setCurrentFragmentTag(MainActivity.TAG_FRAGMENT_EWM);
                                    }
                                }
                            });
                        }
                    })
                    .show();

        }
    }


    @BindView(R.id.control_time)
    TextView control_time;
    /**
     * Bound to the thread that creates the fragment, so LoopRunnable runs there and may write to
     * control_time.
     */
    Handler loopHandler = new Handler();

    /**
     * Shows the time since starttime as HH:MM:SS and reschedules itself every second until
     * onDestroy removes it.
     */
    class LoopRunnable implements Runnable {
        DateTime start;
        String starttime;

        public LoopRunnable(String _starttime) {
            starttime = _starttime;
            // starttime must match yyyy-MM-dd HH:mm:ss; a parse failure leaves startDate null,
            // which Joda's DateTime reads as the current instant, so the display starts at
            // 00:00:00.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date startDate = null;
            try {
                startDate = simpleDateFormat.parse(_starttime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            start = new DateTime(startDate);
        }

        @Override
        public void run() {
            DateTime now = new DateTime();
            Duration duration = new Duration(start, now);

            // Example: 3725 s gives hours 1, remainder 125, minutes 2, seconds 5, shown as
            // 01:02:05. Hours have no upper cap, so 100 hours prints as 100.
            long totalSeconds = duration.getStandardSeconds();
            long hours = totalSeconds / 3600;
            long hours_ys = totalSeconds % 3600;
            long minitues = hours_ys / 60;
            long seconds = hours_ys % 60;

            control_time.setText((hours < 10 ? ("0" + hours) : hours) + ":" + (minitues < 10 ? ("0" + minitues) : minitues) +
                    ":" + (seconds < 10 ? ("0" + seconds) : seconds));
            // Reposts the runnable held in loopRun one second later; removing that runnable in
            // onDestroy ends the chain.
            loopHandler.postDelayed(loopRun, 1000);
        }
    }


    /**
     * Null until initData finds a start time; onDestroy checks it before removing callbacks.
     */
    Runnable loopRun;

    @Override
    public void onDestroy() {
        // EventBus registration, ButterKnife bindings and the timer all end here rather than in
        // onDestroyView, matching the view tree kept in mView.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        if (loopRun != null) {
            loopHandler.removeCallbacks(loopRun);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public ControlFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // Inflated only once; later calls reuse the same tree with its state.
            mView = (RelativeLayout) inflater.inflate(R.layout.fragment_control, container, false);
        }
        // A reused view may still sit in the previous container, and adding a view that already
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        mainApplication = MainApplication.instance();

        // Registration here is paired with the unregister in onDestroy; a second onCreateView
        // before onDestroy finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must come before initData and initView, which write to bound views; mainActivity
        // is also needed first, by initToolView and the toasts.
        unbinder = ButterKnife.bind(this, mView);
        mainActivity = (MainActivity) getActivity();
        initData();
        initView();
        return mView;
    }

    public void initData() {
        // Fills the two title rows from the current device, with an empty string for each missing
        // part, joined by spaces; with no user or no device the titles are left as they are.
        User user = mainApplication.getCurrentUser();
        if (user != null) {
            CurrentDeviceInfo currentDeviceInfo = user.current_device_info;
            // 获取当前设备信息
            if (currentDeviceInfo != null) {
                String province_name = TextUtils.isEmpty(currentDeviceInfo.province_name) ? "" : currentDeviceInfo.province_name;
                String city_name = TextUtils.isEmpty(currentDeviceInfo.city_name) ? "" : currentDeviceInfo.city_name;
                String school_name = TextUtils.isEmpty(currentDeviceInfo.school_name) ? "" : currentDeviceInfo.school_name;
                String campuse_name = TextUtils.isEmpty(currentDeviceInfo.campuse_name) ? "" : currentDeviceInfo.campuse_name;
                String building_name = TextUtils.isEmpty(currentDeviceInfo.building_name) ? "" : currentDeviceInfo.building_name;
                String floor_name = TextUtils.isEmpty(currentDeviceInfo.floor_name) ? "" : currentDeviceInfo.floor_name;
                String roomName = TextUtils.isEmpty(currentDeviceInfo.room_name) ? "" : currentDeviceInfo.room_name;

                control_title1.setText(province_name + " " + city_name + " " + school_name + " " + campuse_name);
                control_title2.setText(building_name + " " + floor_name + " " + roomName);

                String starttime = currentDeviceInfo.starttime;
                // The elapsed-time display starts only when the device has a start time.
                if (!TextUtils.isEmpty(starttime)) {
                    // 进行计时
                    loopRun = new LoopRunnable(starttime);
                    loopHandler.post(loopRun);
                }

            }
        }
    }

    public void initView() {

        // An overlay left by an earlier run goes before the new one replaces it.
        control_scroll_back.removeView(black_layer);
        black_layer = initToolView();
        // Logged out: rows hidden, titles masked, panels locked behind the login toast and the
        // footer added. handlerConnect is skipped, so the overlay removed above stays off.
        if (!mainApplication.isLogin()) {
            ButterKnife.apply(control_islogin_show, CONTROL_ISSHOW_SETTER, false);
            ButterKnife.apply(control_islogin_content, CONTROL_CONTENT_SETTER, false);
            ButterKnife.apply(control_islogin_cevs, CONTROL_CEVS_SETTER, false);
            addNeedLoginLayout();
        } else {

            // Listeners are attached only when logged in, so while logged out the seek bar and
            // these switches send nothing.
            control_ylkz_seekbar.setOnSeekBarChangeListener(this);
            control_ylkz_switch.setOnCheckedChangeListener(this);

            control_sbkz_qbsb_switch.setOnCheckedChangeListener(this);

            // State 3 attaches this fragment to all six device switches at once.
            ButterKnife.apply(sbkzSwitches, SBKZSETTER, 3);

            // Both extra panels start locked; setRecievedMessage unlocks them when a status with
            // power 1 arrives, the dskz panel only for control type 2.
            control_dskz_cev.setCannotExpandedCallback(this);
            control_dskz_cev.canExpanded(false);
            control_ztkz_cev.setCannotExpandedCallback(this);
            control_ztkz_cev.canExpanded(false);
            // 除了控制项
            for (int i = 0; i < control_islogin_cevs.size(); i++) {
                // Index 2, control_sbkz_cev, is skipped and keeps its current expand state.
                if (i != 2) {
                    control_islogin_cevs.get(i).canExpanded(false);
                    control_islogin_cevs.get(i).setCannotExpandedCallback(this);
                }

            }

            ctrl_ztkz_hmsf_1.setZtLongPressListener(this);
            ctrl_ztkz_hmsf_2.setZtLongPressListener(this);
            ctrl_ztkz_hmld_1.setZtLongPressListener(this);
            ctrl_ztkz_hmld_2.setZtLongPressListener(this);

            // Adds or removes the overlay according to the current link state.
            handlerConnect();
        }

    }


    /**
     * Latest device status, null until the cache or an MQTT message supplies one; while null,
     * beforeCheck lets every action through. setRecievedMessage may change its fields in place.
     */
    RecievedMessage recievedMessage;

    /**
     * Last value given to setControlType; setRecievedMessage reads it to decide whether the dskz
     * panel unlocks.
     */
    private int controlType = 0;

    /**
     * Left empty, so dragging sends nothing; the value goes out once, from onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // When blocked, the bar snaps back to the last reported vol, or 0 with no status.
        if (!beforeCheck(seekBar)) {
            seekBar.setProgress(recievedMessage == null ? 0 : recievedMessage.vol);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!beforeCheck(seekBar)) {
            seekBar.setProgress(recievedMessage == null ? 0 : recievedMessage.vol);
        } else {
            // ylkzAction with null sends the absolute progress; it runs beforeCheck a second time.
            ylkzAction(null);
        }
    }


    /**
     * ThreadMode.MAIN delivers on the UI thread, which setRecievedMessage and handlerConnect need
     * because they write to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttEventBus mqttEventBus) {
        // A message event carries a JSON device status; success and lost are link up and link down.
        if (mqttEventBus.getType() == EventBusConstants.CONNECT_ARRIVE_MESSAGE) { // 设备信息
            Log.e("arrive msg at control", "msg");
            // An empty payload is ignored; a non-empty one replaces recievedMessage through
            // setRecievedMessage, which redraws the controls.
            if (!TextUtils.isEmpty(mqttEventBus.getRecieveStr())) {

                Gson gson = new Gson();
                this.setRecievedMessage(gson.fromJson(mqttEventBus.getRecieveStr(), RecievedMessage.class));
                Log.e("arrive msg at control:", gson.fromJson(mqttEventBus.getRecieveStr(), RecievedMessage.class).toString());

            }
        } else if (mqttEventBus.getType() == EventBusConstants.CONNECT_SUCCESS || mqttEventBus.getType() == EventBusConstants.CONNECT_LOST) {
            // 联网与断开
            handlerConnect();
        }
    }

    /**
     * With no thread mode given this runs on the posting thread; on logout initView resets the
     * panels to the logged-out look.
     */
    @Subscribe
    public void onMainEvent(MainEventBus mainEventBus) {
        if (mainEventBus.getType() == MainEventBus.TYPE_LOGOUT) {
            // 刷新界面
            initView();
        }
    }

    void setRecievedMessage(RecievedMessage _recievedMessage) {
        this.recievedMessage = _recievedMessage;
        if (recievedMessage != null) {
            // Channel maps to a spyqh index and control type: 2 to 0, 3 to 1, 0 to 2, 1 to 3. Any
            // other channel sets type 0 and leaves the highlights as they were.
            switch (recievedMessage.channel) {
                case 2:
                    ButterKnife.apply(spyqh_list, SPYQHACTION, 0);
                    setControlType(0);
                    break;
                case 3:
                    ButterKnife.apply(spyqh_list, SPYQHACTION, 1);
                    setControlType(1);
                    break;
                case 0:
                    ButterKnife.apply(spyqh_list, SPYQHACTION, 2);

                    setControlType(2);
                    break;
                case 1:
                    ButterKnife.apply(spyqh_list, SPYQHACTION, 3);
                    setControlType(3);
                    break;
                default:
                    // 视频源不做处理
                    setControlType(0);
                    break;
            }
            // display_mas 0 shows zp off; any other value shows it on.
            if (recievedMessage.display_mas == 0) {
                ButterKnife.apply(control_spyqh_zp, CONTROL_ZP, false);
            } else {
                ButterKnife.apply(control_spyqh_zp, CONTROL_ZP, true);

            }

            // setProgress sends nothing because onProgressChanged is empty, and setCheckedNoEvent
            // keeps onCheckedChanged from sending a mute command back.
            control_ylkz_seekbar.setProgress(recievedMessage.vol);
            control_ylkz_switch.setCheckedNoEvent(recievedMessage.vol_mut == 1);

            //获取控制电源的值
            if (recievedMessage.power != 1) {
                // 除了控制项
                for (int i = 0; i < control_islogin_cevs.size(); i++) {
                    // Any power but 1, including the pending values 2 and 3, locks every panel
                    // except index 2, and both extra panels.
                    if (i != 2) {
                        control_islogin_cevs.get(i).canExpanded(false);
                    }

                }
                control_dskz_cev.canExpanded(false);
                control_ztkz_cev.canExpanded(false);

            } else {
                // 除了控制项
                for (int i = 0; i < control_islogin_cevs.size(); i++) {
                    // With power 1 every panel except index 2 unlocks.
                    if (i != 2) {
                        control_islogin_cevs.get(i).canExpanded(true);
                    }

                }
                // The TV panel keeps the source rule of setControlType.
                control_dskz_cev.canExpanded(controlType == 2);
                control_ztkz_cev.canExpanded(true);
            }

            // With power off the stored sub-device fields are zeroed in place, so the switches
            // below show off whatever the message said, and later reads of recievedMessage see the
            // zeros.
            if (recievedMessage.power == 0) { // 0：关
                control_sbkz_qbsb_tv.setVisibility(View.GONE);
                control_sbkz_qbsb_switch.setCheckedNoEvent(false);
                recievedMessage.pc = 0;
                recievedMessage.projector = 0;
                recievedMessage.micphone = 0;
                recievedMessage.amplifier = 0;
                recievedMessage.outk1 = 0;
                recievedMessage.outk2 = 0;
                recievedMessage.outk5 = 0;

            } else if (recievedMessage.power == 1) { // 1：开
                control_sbkz_qbsb_tv.setVisibility(View.GONE);
                control_sbkz_qbsb_switch.setCheckedNoEvent(true);

            } else if (recievedMessage.power == 2) { // 2:正在关机
                // Pending values show their text and hold the switch off; a power outside 0 to 3
                // leaves this row unchanged.
                control_sbkz_qbsb_tv.setVisibility(View.VISIBLE);
                control_sbkz_qbsb_tv.setText("正在关机");
                control_sbkz_qbsb_switch.setCheckedNoEvent(false);

            } else if (recievedMessage.power == 3) { // 3:正在开机
                control_sbkz_qbsb_tv.setVisibility(View.VISIBLE);
                control_sbkz_qbsb_tv.setText("正在开机");
                control_sbkz_qbsb_switch.setCheckedNoEvent(false);
            }

            // pc and projector follow the same four-value scheme as power.
            if (recievedMessage.pc == 0) { // 0：关
                control_sbkz_dn_tv.setVisibility(View.GONE);
                control_sbkz_dn_switch.setCheckedNoEvent(false);
            } else if (recievedMessage.pc == 1) { // 1：开
                control_sbkz_dn_tv.setVisibility(View.GONE);
                control_sbkz_dn_switch.setCheckedNoEvent(true);

            } else if (recievedMessage.pc == 2) { // 2:正在关机
                control_sbkz_dn_tv.setVisibility(View.VISIBLE);
                control_sbkz_dn_tv.setText("正在关机");
                control_sbkz_dn_switch.setCheckedNoEvent(false);

            } else if (recievedMessage.pc == 3) { // 3:正在开机
                control_sbkz_dn_tv.setVisibility(View.VISIBLE);
                control_sbkz_dn_tv.setText("正在开机");
                control_sbkz_dn_switch.setCheckedNoEvent(false);
            }

            // 0：关；1：开；2：正在关机；3：正在开机

            if (recievedMessage.projector == 0) {
                control_sbkz_tyy_tv.setVisibility(View.GONE);
                control_sbkz_tyy_switch.setCheckedNoEvent(false);
            } else if (recievedMessage.projector == 1) {
                control_sbkz_tyy_tv.setVisibility(View.GONE);
                control_sbkz_tyy_switch.setCheckedNoEvent(true);
            } else if (recievedMessage.projector == 2) { // 2:正在关机
                control_sbkz_tyy_tv.setVisibility(View.VISIBLE);
                control_sbkz_tyy_tv.setText("正在关机");
                control_sbkz_tyy_switch.setCheckedNoEvent(false);
            } else if (recievedMessage.projector == 3) { // 3:正在开机
                control_sbkz_tyy_tv.setVisibility(View.VISIBLE);
                control_sbkz_tyy_tv.setText("正在开机");
                control_sbkz_tyy_switch.setCheckedNoEvent(false);
            }
            // These four are two-state: only 1 counts as on.
            control_sbkz_ht_switch.setCheckedNoEvent(recievedMessage.micphone == 1); // 会堂扩声
            control_sbkz_gf_switch.setCheckedNoEvent(recievedMessage.amplifier == 1); // 功放
            control_sbkz_cl_switch.setCheckedNoEvent(recievedMessage.outk5 == 1); // 窗帘
            control_sbkz_dg_switch.setCheckedNoEvent(recievedMessage.outk1 == 1); // 吊杆
        } else {

            // A null status only resets the control type, which locks the dskz panel.
            setControlType(0);
        }
    }

    /**
     * Returns whether an action may be sent, showing a toast when not. Checks run in order: power
     * 0 blocks all but the qbsb switch, then power 2, power 3, then busy 1; power 1 with busy 1
     * returns false.
     */
    public boolean beforeCheck(View view) {
        boolean isok_to_deal = false;
        if (recievedMessage == null) {
            isok_to_deal = true;
        } else {
            int viewId = 0;
            if (view != null) {
                viewId = view.getId();
            }
            // A null view counts as id 0, so it never matches the qbsb switch exception.
            if (recievedMessage.power == 0 && viewId != R.id.control_sbkz_qbsb_switch) {
                mainActivity.showToast("电源没有打开，没法操作");
            } else if (recievedMessage.power == 2) {
                mainActivity.showToast("总电源正在关机中，无法操作");
            } else if (recievedMessage.power == 3) {
                mainActivity.showToast("请在设备控制开启全部设备，即可完成操作");
            } else if (recievedMessage.busy == 1) {
                mainActivity.showToast("设备正忙，请稍后操作！");
                // Re-applying the stored status repaints the controls from the last reported
                // state.
                setRecievedMessage(recievedMessage);
            } else {
                isok_to_deal = true;
            }
        }
        return isok_to_deal;
    }

    /**
     * Uses the same online test as handlerConnect and also swaps the link icon through Picasso;
     * with no user or no current device it does nothing and leaves isConnected as it was.
     */
    void onlineAction() {
        User user = mainApplication.getCurrentUser();
        if (user != null && user.current_device_info != null) {

            String isonline = user.current_device_info.isonline;
            if ("1".equals(isonline) && mainApplication.isMqttConnected()) {

                control_link_status.setText("设备已联网");
                control_link_status.setTextColor(Color.WHITE);
                if (control_scroll_back.indexOfChild(black_layer) != -1) {
                    control_scroll_back.removeView(black_layer);
                }
                Picasso.with(mainActivity).load(R.mipmap.icon_link).into(control_link_status_im);
            } else {
                control_link_status.setText("设备未联网");
                control_link_status.setTextColor(Color.parseColor("#f13947"));


                if (control_scroll_back.indexOfChild(black_layer) == -1) {
                    control_scroll_back.addView(black_layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                Picasso.with(mainActivity).load(R.mipmap.icon_unlink).into(control_link_status_im);
            }
        }
    }

    @Override
    public Object next(ControlExpandableView controlExpandableView) {
        // 没登录情况下
        if (!mainApplication.isLogin()) {
            mainActivity.showToast("请先登录...");
        } else {
            // Built once and reused, with new text set before each show.
            if (cannotExpandTip == null) {
                cannotExpandTip = new CannotExpandTip.Builder(mainActivity).create("");
            }
            //获取控制电源的值
            if (recievedMessage == null || recievedMessage.power != 1) {
                // No status, or any power but 1, gives the power hint with two terms in the
                // highlight colour.
                cannotExpandTip.setMessageText(String.format("%s<font color=\"#00B2A4\">%s</font>%s<font color=\"#00B2A4\">%s</font>%s", "请在", "设备控制", "中打开", "开关机", "，即可完成操作。"));
                cannotExpandTip.show();
            } else {

                // With power 1 only the dskz panel gets a tip; other locked panels show nothing.
                if (controlExpandableView == control_dskz_cev) {
                    cannotExpandTip.setMessageText("电视");
                    cannotExpandTip.show();
                }
            }
        }
        return null;
    }


    @Override
    public boolean ztLongPressAction(ZtLongPressRelativeLayout button) {
        // Returns true when the press passed beforeCheck, even for an id matching none of the
        // four; false for a null view or a blocked press.
        if (button != null) {
            if (beforeCheck(button)) {
                int id = button.getId();
                if (id == R.id.ctrl_ztkz_hmsf_1) {
                    CMDA._36_SX.send();
                } else if (id == R.id.ctrl_ztkz_hmsf_2) {
                    CMDA._36_FD.send();
                } else if (id == R.id.ctrl_ztkz_hmld_1) {
                    CMDA._35_LD_M.send();
                } else if (id == R.id.ctrl_ztkz_hmld_2) {
                    CMDA._35_LD_A.send();
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取本地备份
        DeviceProviderUtil.getDeviceCache(mainActivity, new BaseCallback<Object, RecievedMessage>() {
            @Override
            public Object next(RecievedMessage recievedMessage) {
                setRecievedMessage(recievedMessage);
                return null;
            }
        });
        // 在线更新
        onlineAction();
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    void addNeedLoginLayout() {
        // Added once: a view kept from an earlier run may hold it already.
        if (mView.findViewById(R.id.need_login) != null) return;
        // 在底部加入登录/注册提示
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_need_login, null);
        int addViewHeight = DensityUtils.dp2px(mainActivity, 130);


        // Both footer buttons start their activity through the fragment's own startActivity.
        Button need_login = (Button) addView.findViewById(R.id.need_login);
        need_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转登录
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                startActivity(intent);
            }
        });

        Button need_regist = (Button) addView.findViewById(R.id.need_regist);
        need_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转注册
                Intent intent = new Intent(mainActivity, RegistValidateActivity.class);
                startActivity(intent);
            }
        });

        // The footer was inflated with no parent, so these params give its size and pin it to the
        // bottom of mView.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, addViewHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mView.addView(addView, layoutParams);
    }
}
