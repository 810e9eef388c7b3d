/*
 * Runs the device Wi-Fi setup screen: it broadcasts the current device's stored SSID and password
 * with EasyLink while browsing mDNS for the device, and shows a looping animation with a
 * 120-second search timeout. When a report lists the device's MAC, it stops the search and polls
 * the device each second for up to 120 more seconds. An MQTT arrive or connect event completes
 * every step at once. The state flags are shared between timer threads, the mDNS thread and the
 * main thread. Both exits cancel the timers and stop the search.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.send.CMDA;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.jmdns.JmdnsAPI;
import com.mxchip.jmdns.JmdnsListener;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkWifiActivity extends BaseActivity {

    /**
     * Created in dataInit and stopped in closeNetworkSearch; both are null until onCreate reaches
     * dataInit.
     */
    EasyLinkAPI easyLinkAPI;
    JmdnsAPI jmdnsAPI;

    ImageView img;
    Button wifi_tips_next;

    TextView wifi_setting_tv;
    ImageView wifi_step2_img, wifi_step3_img, wifi_step4_img;
    TextView wifi_step2_tv, wifi_step3_tv, wifi_step4_tv;
    int orgTextColor;
    LinearLayout wifi_step3_ll,wifi_step4_ll;
    ImageButton back_img;

    /**
     * True once a step has failed; the bottom button then only closes this screen instead of going
     * to MainActivity.
     */
    boolean reTry;

    AnimationDrawable anim;

    /**
     * mDNS service type browsed for the device's reply after EasyLink sends the credentials.
     */
    String serviceInfo = "_easylink._tcp.local.";
    /**
     * Each Timer is scheduled at most once here, because a cancelled Timer cannot take new tasks.
     */
    Timer timer_step2 = new Timer();
    Timer timer_step3 = new Timer();
    /**
     * Tick count of the search timeout; only the timer_step2 thread writes it.
     */
    private int step2_i = 0;

    /**
     * Tick count of the step-3 poll; only the timer_step3 thread writes it.
     */
    private int step3_i = 0;

    /**
     * Set once the device is found or reported online: later mDNS reports then schedule no
     * further step-3 polling.
     */
    private boolean found;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_wifi);
        // Registered before the search starts so an early MQTT connect event is not missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        viewInit();
        dataInit();
    }

    @Override
    public void finish() {
        // The timers and search stop here as well as in onDestroy, so nothing keeps ticking while
        // the activity is finishing; Timer.cancel may be called more than once.
        super.finish();
        timer_step2.cancel();
        timer_step3.cancel();
        closeNetworkSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timer_step2.cancel();
        timer_step3.cancel();
        closeNetworkSearch();
    }

    void viewInit() {
        img = (ImageView) findViewById(R.id.network_wifi_img);
        wifi_tips_next = (Button) findViewById(R.id.wifi_tips_next);

        wifi_setting_tv = (TextView) findViewById(R.id.wifi_setting_tv);
        wifi_step2_img = (ImageView) findViewById(R.id.wifi_step2_img);
        wifi_step3_img = (ImageView) findViewById(R.id.wifi_step3_img);
        wifi_step4_img = (ImageView) findViewById(R.id.wifi_step4_img);
        wifi_step2_tv = (TextView) findViewById(R.id.wifi_step2_tv);
        wifi_step3_tv = (TextView) findViewById(R.id.wifi_step3_tv);
        wifi_step4_tv = (TextView) findViewById(R.id.wifi_step4_tv);
        wifi_step3_ll = (LinearLayout) findViewById(R.id.wifi_step3_ll);
        wifi_step4_ll = (LinearLayout) findViewById(R.id.wifi_step4_ll);

        orgTextColor = wifi_step3_tv.getCurrentTextColor();

        back_img = (ImageButton) findViewById(R.id.network_wifi_back);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wifi_tips_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure the button only closes this screen, so the user returns to the
                // previous screen to retry.
                if (reTry) {
                    finish();
                    return;
                }
                Intent intent = new Intent(NetworkWifiActivity.this, MainActivity.class);
                // CLEAR_TOP takes the user back to an existing MainActivity and drops the screens
                // above it.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    void dataInit() {
        easyLinkAPI = new EasyLinkAPI(this);
        jmdnsAPI = new JmdnsAPI(this);
        // Both APIs must exist before searchDevice, because its thread and closeNetworkSearch use
        // them.
        searchDevice();
    }

    void searchDevice() {
        // EasyLink and mDNS start on a new thread so the UI thread goes straight on to start the
        // animation and the timeout. The SSID and password come from the current user's device
        // info, so they must be filled before this screen opens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                easyLinkAPI.startEasyLink(NetworkWifiActivity.this, MainApplication.instance().getCurrentUser().current_device_info.wifi_ssid, MainApplication.instance().getCurrentUser().current_device_info.wifi_pwd);
                jmdnsAPI.startMdnsService(serviceInfo, new JmdnsListener() {
                    @Override
                    public void onJmdnsFind(JSONArray jsonArray) {
                        // Empty reports are ignored and do not count as a failure.
                        if (jsonArray.length() != 0) {
                            checkIsConnect(jsonArray, MainApplication.instance().getCurrentUser().getCurrent_device());
                        }
                    }
                });
            }
        }).start();
        starAnimation();
        // First tick runs at once, then every 1000 ms. Tick 1 sets step2_i to 1, and tick 121,
        // about 120 s in, is the first with step2_i > 120 and reports failure. checkIsConnect or
        // an MQTT event cancels this timer once the device shows up.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e(" timer step 2 : ", String.valueOf(step2_i));
                step2_i++;
                if (step2_i > 120) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tryAgain();
                        }
                    });

                }
            }
        };
        timer_step2.schedule(timerTask, 0, 1000);
    }

    /**
     * Shows the search as failed and stops the animation. It posts to the UI thread because the
     * timer and mDNS threads call it; on the main thread the runnable runs inline.
     */
    void tryAgain() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reTry = true;
                wifi_step2_img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_failed));
                wifi_step2_tv.setText("未能搜索到设备");
                wifi_step2_tv.setTextColor(Color.parseColor("#B90000"));
                wifi_tips_next.setText("返回并重试");
                wifi_tips_next.setVisibility(View.VISIBLE);
                anim.stop();
            }
        });
    }

    /**
     * Clears reTry so the button goes on to MainActivity, and reveals the final step.
     */
    void connectComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reTry = false;
                wifi_setting_tv.setText("设备已联网！");
                wifi_step4_ll.setVisibility(View.VISIBLE);
                wifi_tips_next.setText("完成");
                wifi_tips_next.setVisibility(View.VISIBLE);
                anim.stop();
            }
        });
    }

    /**
     * Builds a 12-frame loop from mipmaps loading_wifi_1 to loading_wifi_12, each shown 500 ms, so
     * one cycle lasts 6 s. A missing frame name gives id 0, and getDrawable then throws. anim must
     * be set here before tryAgain or connectComplete can call stop.
     */
    void starAnimation() {
        anim = new AnimationDrawable();
        for (int i = 1; i <= 12; i++) {
            int id = getResources().getIdentifier("loading_wifi_" + i, "mipmap", getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            anim.addFrame(drawable, 500);

        }
        anim.setOneShot(false);
        img.setImageDrawable(anim);
        anim.start();
    }

    /**
     * Synchronized on the activity together with onMqttEvent, so found is read and set under one
     * lock whether the mDNS thread or the main thread gets there first.
     */
    synchronized void checkIsConnect(JSONArray array, String mac) {
        boolean isConnect = false;
        JSONObject jsonObject;
        for (int i = 0, size = array.length(); i < size; i++) {
            try {
                jsonObject = array.getJSONObject(i);
                // Colons are dropped and case ignored, so a reported "AA:BB:CC:11:22:33" matches a
                // stored "aabbcc112233".
                if (jsonObject.getString("deviceMac").replaceAll(":", "").equalsIgnoreCase(mac)) {
                    isConnect = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed entry ends the scan, leaving isConnect false even if a later entry
                // would match.
                break;
            }
        }
        if (isConnect) {
            // Repeated mDNS reports for a device already found return here, so timer_step3 is
            // scheduled only once.
            if (found) {
                return;
            }
            found = true;
            timer_step2.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wifi_step2_img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_checked));
                    wifi_step2_tv.setText("已搜索到设备");
                    wifi_step3_ll.setVisibility(View.VISIBLE);
                    closeNetworkSearch();
                }
            });
            // Each tick sends both CMDA commands; the MQTT reply is expected to reach onMqttEvent,
            // which cancels this timer. Tick 121, about 120 s after the match, is the first with
            // step3_i > 120; it cancels the timer, shows the failure and marks the device offline.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e(" timer step 3 : ", String.valueOf(step3_i));
                    CMDA._32_YL_M.send();
                    CMDA._32_YL_A.send();
                    step3_i++;
                    if (step3_i > 120) {
                        timer_step3.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reTry = true;
                                wifi_step3_ll.setVisibility(View.VISIBLE);
                                wifi_step3_img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_failed));
                                wifi_step3_tv.setText("设备未能成功连接网络");
                                wifi_step3_tv.setTextColor(Color.parseColor("#B90000"));
                                wifi_tips_next.setText("返回并重试");
                                wifi_tips_next.setVisibility(View.VISIBLE);
                                MainApplication.instance().getCurrentUser().current_device_info.isonline = "0";
                                anim.stop();
                            }
                        });
                    }
                }
            };
            timer_step3.schedule(timerTask, 0, 1000);
        } else {
            // A non-empty report that lacks this device's MAC takes the failure path at once.
            tryAgain();
        }
    }

    /**
     * Null checks let finish and onDestroy run even if dataInit never ran.
     */
    void closeNetworkSearch() {
        if (easyLinkAPI != null) {
            easyLinkAPI.stopEasyLink();
        }
        if (jmdnsAPI != null) {
            jmdnsAPI.stopMdnsService();
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so views are updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMqttEvent(MqttEventBus event) {
        // A status message and a connect both count as the device being online. They complete every
        // step at once, even if mDNS never matched, and end the search and its timeout, so neither a
        // later match can schedule the cancelled timer_step3 nor the timeout report a failure.
        if (event.getType() == EventBusConstants.CONNECT_ARRIVE_MESSAGE || event.getType() == EventBusConstants.CONNECT_SUCCESS) {
            found = true;
            timer_step2.cancel();
            wifi_step2_img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_checked));
            wifi_step2_tv.setText("已搜索到设备");
            wifi_step3_img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_checked));
            wifi_step3_tv.setText("设备已联网");
            wifi_step3_ll.setVisibility(View.VISIBLE);
            wifi_step4_ll.setVisibility(View.VISIBLE);
            connectComplete();
            timer_step3.cancel();
            closeNetworkSearch();
        }
    }
}
