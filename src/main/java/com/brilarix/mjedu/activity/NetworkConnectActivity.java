/*
 * Drives Wi‑Fi provisioning for the current user's device and shows when it has joined. The SSID
 * and password from the launching intent go out through EasyLink while mDNS browses for the
 * _easylink._tcp service. Each non-empty discovery result is scanned for an entry whose deviceMac,
 * without colons, equals the user's current device. On a match, both searches stop, and the step 2
 * label, the step 3 label and the success button appear about a second apart. The success and back
 * buttons return RESULT_OK or RESULT_CANCELED to the caller.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.model.User;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.jmdns.JmdnsAPI;
import com.mxchip.jmdns.JmdnsListener;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkConnectActivity extends BaseActivity {
    @BindView(R.id.network_connect_success)
    Button network_connect_success;
    @BindView(R.id.network_connect_step_3_tv)
    TextView network_connect_step_3_tv;
    @BindView(R.id.network_connect_step_2_tv)
    TextView network_connect_step_2_tv;
    @BindView(R.id.network_connect_state)
    TextView network_connect_state;
    String ssid;
    String password;
    EasyLinkAPI easyLinkAPI;
    JmdnsAPI jmdnsAPI;
    NetworkDevicesActivity.DevicesAdapter devicesAdapter;
    /**
     * Created in the field initializer, on the main thread that constructs the activity. Delayed
     * step reveals therefore run on the main Looper even when the match is found in a discovery
     * callback.
     */
    final Handler handler = new Handler();

    /**
     * Service type passed to startMdnsService; devices advertising it come back as the JSONArray
     * in onJmdnsFind.
     */
    String serviceInfo = "_easylink._tcp.local.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_connect);
        ButterKnife.bind(this);
        init();
    }

    void init() {
        Intent intent = getIntent();
        ssid = intent.getStringExtra("wifi-ssid");
        password = intent.getStringExtra("wifi-password");
        easyLinkAPI = new EasyLinkAPI(this);
        jmdnsAPI = new JmdnsAPI(this);
        // Progress views start hidden; only showStep2 and showStep3 reveal them, after a matching
        // device is seen.
        network_connect_success.setVisibility(View.GONE);
        network_connect_step_3_tv.setVisibility(View.GONE);
        network_connect_step_2_tv.setVisibility(View.GONE);
        network_connect_state.setText("设备配网中...");
        User user = mApplication.getCurrentUser();
        // Without a current user there is no MAC to match, so neither EasyLink nor discovery
        // starts and the screen stays in its in-progress state.
        if (user == null) {
            return;
        }
        final String mac = user.getCurrent_device();
        // Both SSID and password must be non-empty; with an empty password nothing is started
        // here.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password) && easyLinkAPI != null) {
            easyLinkAPI.startEasyLink(this, ssid, password);
            jmdnsAPI.startMdnsService(serviceInfo, new JmdnsListener() {
                @Override
                public void onJmdnsFind(JSONArray jsonArray) {
                    Log.e("jsonArray", String.valueOf(jsonArray));
                    if (jsonArray.length() != 0) {
                        checkIsConnect(jsonArray, mac);
                    }
                }
            });
        }
    }

    /**
     * Finds the first entry whose MAC matches. For example, "AA:BB:CC:DD:EE:FF" becomes
     * "AABBCCDDEEFF", and equalsIgnoreCase matches a stored "aabbccddeeff". A null mac never
     * matches.
     */
    void checkIsConnect(JSONArray jsonArray, String mac) {
        int len = jsonArray.length();
        boolean isConnect = false;
        for (int i= 0; i< len; i++) {
            try {
                String deviceMac = jsonArray.getJSONObject(i).getString("deviceMac").replaceAll(":","");
                if (deviceMac.equalsIgnoreCase(mac)) {
                    isConnect = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        if (isConnect) {
            // showStep2 has no guard of its own, so every match that reaches here posts another
            // reveal.
            closeNetworkSearch();
            showStep2();
        }
    }

    void showStep2() {
        // Step 2 appears 1000 ms after the match and then chains showStep3. Step 3, the success
        // button and the success text therefore appear about 2000 ms after the match.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                network_connect_step_2_tv.setVisibility(View.VISIBLE);
                showStep3();
            }
        }, 1000);
    }

    void showStep3() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                network_connect_step_3_tv.setVisibility(View.VISIBLE);
                network_connect_success.setVisibility(View.VISIBLE);
                network_connect_state.setText("配网成功");
            }
        }, 1000);
    }

    /**
     * Both references are nulled after stopping, so repeated calls from here, finish() and
     * onDestroy() are harmless.
     */
    void closeNetworkSearch() {
        if (easyLinkAPI != null) {
            easyLinkAPI.stopEasyLink();
            easyLinkAPI = null;
        }
        if (jmdnsAPI != null) {
            jmdnsAPI.stopMdnsService();
            jmdnsAPI = null;
        }
    }

    @OnClick(R.id.network_connect_success)
    void successAction() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.network_connect_back)
    void backAction() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction that does not pass through finish().
        closeNetworkSearch();
    }

    @Override
    public void finish() {
        super.finish();
        closeNetworkSearch();
        // Every exit through finish(), including the back button, sets isonline to "1" on the
        // current user's device info.
        User user = mApplication.getCurrentUser();
        if (user != null) {
            user.current_device_info.isonline = "1";
        }
    }
}
