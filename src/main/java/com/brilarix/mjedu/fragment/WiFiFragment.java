/*
 * Guides the user to join the current classroom device's Wi-Fi and then go on to network setup.
 * onCreateView inflates the layout once, reuses it, binds views and calls viewInit, which creates
 * easyLinkAPI and sets the instruction text. Each onStart runs onStartAction, which branches on
 * login and device info, may request a permission, then copies the device's ssid and pwd into
 * fields and calls dataInit. dataInit sets the two buttons from the Wi-Fi state and, when another
 * network is joined, calls transmitting, which scans on a background thread and tries to connect
 * on the UI thread. onNetChange and the permission result re-enter this flow.
 */
package com.brilarix.mjedu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.NetworkTipsActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.model.CurrentDeviceInfo;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.utils.WifiUtil;
import com.mxchip.easylink.EasyLinkAPI;

import java.util.List;

public class WiFiFragment extends BaseFragment {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; a result with any
     * other code is ignored there.
     */
    public static final int REQUEST_CODE_FOR_NETWORK = 136;
    @BindView(R.id.network_wifi_step_fir)
    TextView step_fir;
    @BindView(R.id.network_wifi_next)
    Button network_wifi_next;

    @BindView(R.id.network_wifi_setting)
    Button network_wifi_setting;

    @BindView(R.id.network_wifi_ssid)
    TextView network_wifi_ssid;

    /**
     * Assigned in onCreateView, so onStart and onNetChange depend on the view having been created
     * first.
     */
    private MainApplication mainApplication;

    /**
     * Built in viewInit from the activity; dataInit compares its getSSID() result with the
     * device's SSID to decide whether Wi-Fi is already joined.
     */
    EasyLinkAPI easyLinkAPI;

    /**
     * ssid and pwd are set in onStartAction just before dataInit; the UI runnable in transmitting
     * reads them when it runs, so it uses whatever values they hold at that point.
     */
    String ssid;
    String pwd;

    private MainActivity mainActivity;
    /**
     * Kept across onCreateView calls, so the same view tree, including any need-login overlay
     * added earlier, is returned again.
     */
    private FrameLayout mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // 将布局文件转为View类
            mView = (FrameLayout) inflater.inflate(R.layout.fragment_wifi, container, false);
        }
        //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            // A reused view still attached to its old parent would throw when the container adds
            // it again.
            parent.removeView(mView);
        }
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
        mainApplication = MainApplication.instance();
        // Binding must come before viewInit, which writes to step_fir.
        ButterKnife.bind(this, mView);
        // mainActivity is assigned above because viewInit passes it to the EasyLinkAPI
        // constructor.
        viewInit();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartAction();
    }

    void onStartAction() {
        // Three outcomes: logged out shows the login overlay, logged in without a device disables
        // both buttons, and with a device the flow continues to dataInit.
        if (mainApplication.isLogin()) {
            CurrentDeviceInfo currentDeviceInfo = MainApplication.instance().getCurrentUser().current_device_info;
            if (currentDeviceInfo != null) {
                network_wifi_ssid.setText(currentDeviceInfo.wifi_ssid + "  密码:" + currentDeviceInfo.wifi_pwd);
                // Runtime permission checks exist only from API 23 (M); on older versions this
                // block is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = mainActivity.checkSelfPermission(Manifest.permission.CHANGE_NETWORK_STATE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        //判断是否需要让用户知道授权有什么用处
                        if (mainActivity.shouldShowRequestPermissionRationale(Manifest.permission.CHANGE_NETWORK_STATE)){
                            /**
                             * 参1 需要申请的权限
                             * 参2 请求码
                             */
                            mainActivity.requestPermissions(new String[]{Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE}, REQUEST_CODE_FOR_NETWORK);
                            // Returns without dataInit; the answer arrives in
                            // onRequestPermissionsResult, which runs onStartAction again and
                            // repeats this check.
                            return;
                        }else{
                            // After the toast, execution falls through to dataInit without the
                            // permission.
                            Toast.makeText(getActivity(), "为了更好的体验，请允许应用访问您的网络设置。", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Must be set before dataInit, since transmitting's runnable connects using these
                // two fields.
                ssid = MainApplication.instance().getCurrentUser().current_device_info.wifi_ssid;
                pwd = MainApplication.instance().getCurrentUser().current_device_info.wifi_pwd;
                dataInit();
            } else {//未选择设备的情况
                // Buttons stay disabled with these labels until a later onStartAction finds a
                // device and dataInit resets them.
                network_wifi_ssid.setText("未连接设备");
                network_wifi_next.setText("请先连接设备");
                network_wifi_next.setEnabled(false);
                network_wifi_setting.setText("未连接设备");
                network_wifi_setting.setEnabled(false);
            }
        } else {//未登录的情况
            addNeedLoginLayout();
        }
    }

    void viewInit() {
        easyLinkAPI = new EasyLinkAPI(mainActivity);
        // &#34; is the HTML entity for a double quote. Html.fromHtml renders the coloured label
        // and the line break.
        String str = "【设置】-【无线局域网】 <br/> 点击连接带有<font color='#00B2A4'> &#34;当前教室&#34; </font>标识的Wi-Fi";
        step_fir.setText(Html.fromHtml(str));
    }

    void dataInit() {
        // A null service is treated like Wi-Fi switched off: only the settings button is enabled.
        WifiManager wifi_service = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (wifi_service == null || !wifi_service.isWifiEnabled()) {// Wifi未被打开
            network_wifi_next.setText("请打开 Wi-Fi");
            network_wifi_next.setEnabled(false);
            network_wifi_setting.setText("点击进入Wi-Fi设置页面");
            network_wifi_setting.setEnabled(true);
        } else {
            // Plain String.equals: for device SSID "Room101" and a getSSID() result of "Room101",
            // the Wi-Fi counts as joined; any other result starts transmitting.
            if (mainApplication.getCurrentUser().current_device_info.wifi_ssid.equals(easyLinkAPI.getSSID())) {
                network_wifi_next.setText("已连接 Wi-Fi");
                network_wifi_next.setEnabled(true);
                network_wifi_setting.setText("已连接");
                network_wifi_setting.setEnabled(false);
            } else {
                network_wifi_next.setText("正在自动连接 Wi-Fi...");
                network_wifi_next.setEnabled(false);
                network_wifi_setting.setText("点击进入Wi-Fi设置页面");
                network_wifi_setting.setEnabled(true);
                // Each call starts a new background thread; nothing cancels an earlier one.
                transmitting();
            }
        }
    }

    @OnClick(R.id.WiFi_show_menu)
    void showMenuAction() {
        mainActivity.openDrawerLayout();
    }

    @OnClick(R.id.network_wifi_setting)
    void settingAction() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    void transmitting() {
        // Created on the UI thread and used from the background thread for the scan and from the
        // UI thread for the connect.
        WifiUtil ws = new WifiUtil(mainActivity);//wifi工具类

        // 另起一个线程,执行wifi遍历功能
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits three seconds before reading scan results; an interrupt is only logged
                    // and the scan read still happens.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Final so the UI-thread runnable below can read the list.
                final List<String> wifiResult = ws.getScanWifiResult();

                // Views may only be changed on the UI thread, so the connect attempt and label
                // updates are posted there.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If connectWifiTest returns false, the labels keep the "connecting" state
                        // set by dataInit; if the SSID is not in the scan, only the next button's
                        // text changes and it stays disabled.
                        if (wifiResult.contains(ssid)) {
                            if (ws.connectWifiTest(ssid, pwd)) {
                                network_wifi_next.setText("已连接 Wi-Fi");
                                network_wifi_next.setEnabled(true);
                                network_wifi_setting.setText("已连接");
                                network_wifi_setting.setEnabled(false);
                            }

                        } else {
                            network_wifi_next.setText("未能连接指定Wi-Fi");
                        }

                    }
                });
            }
        }).start();
    }

    @OnClick(R.id.network_wifi_next)
    void startNetwork() {
        startActivity(new Intent(mainActivity, NetworkTipsActivity.class));
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // Every network change re-evaluates the Wi-Fi state, which can start another transmitting
        // thread; logged out or without a device there is no Wi-Fi to follow.
        if (mainApplication.isLogin() && mainApplication.getCurrentUser().current_device_info != null) {
            // Only dataInit runs, so neither the permission check nor the ssid/pwd fields are
            // refreshed here.
            dataInit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void addNeedLoginLayout() {
        // Added once: the kept view may hold it from an earlier onStart.
        if (mView.findViewById(R.id.need_login) != null) return;
        // Inflated without a parent; its size comes from the layout params built below.
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_need_login, null);
        // 130 is passed to DensityUtils.dp2px and the result is used as the overlay's height in
        // pixels.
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

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, addViewHeight);
        // With bottom gravity in the FrameLayout the strip lies over the lower part of the Wi-Fi
        // content instead of replacing it.
        params.gravity = Gravity.BOTTOM;
        mView.addView(addView, params);
    }

    /**
     * 动态申请的权限，申请结果由该方法返回
     * grantResults数组与申请的权限数组一一对应，里面是授权结果
     * PERMISSION_GRANTED（授权） 和 PERMISSION_DENIED(拒绝)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_FOR_NETWORK) {
            // grantResults is not read; the whole start flow reruns, and its permission check
            // decides what happens next.
            onStartAction();
        }
    }
}
