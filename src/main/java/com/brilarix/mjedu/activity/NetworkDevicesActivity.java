/*
 * Lists the devices found during provisioning. The SSID and password from the intent go out
 * through EasyLink while mDNS browses _easylink._tcp. Each non-empty discovery result replaces the
 * RecyclerView's data on the UI thread. Every result also schedules a stop of both searches five
 * seconds later, and finish() stops them at once. DevicesAdapter renders each JSON entry as
 * name(mac) and reports row clicks through DeviceRecycleViewListener.
 */
package com.brilarix.mjedu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.utils.DensityUtils;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.jmdns.JmdnsAPI;
import com.mxchip.jmdns.JmdnsListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDevicesActivity extends BaseActivity {
    @BindView(R.id.network_devices_rv)
    RecyclerView network_devices_rv;
    String ssid;
    String password;
    EasyLinkAPI easyLinkAPI;
    JmdnsAPI jmdnsAPI;
    DevicesAdapter devicesAdapter;
    String serviceInfo = "_easylink._tcp.local.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_devices);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        ssid = intent.getStringExtra("wifi-ssid");
        password = intent.getStringExtra("wifi-password");
        // Both APIs are built before init, so the easyLinkAPI null check there passes; only the
        // SSID and password check decides whether discovery starts.
        easyLinkAPI = new EasyLinkAPI(this);
        jmdnsAPI = new JmdnsAPI(this);
        init();
    }

    @OnClick(R.id.network_devices_back)
    void backAction() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Stops both searches at once, without waiting for a stop posted by beginStopSearch.
        if (easyLinkAPI != null) {
            easyLinkAPI.stopEasyLink();
        }
        if (jmdnsAPI != null) {
            jmdnsAPI.stopMdnsService();
        }
    }

    /**
     * 初始化方法
     * */
    void init() {
        network_devices_rv.setLayoutManager(new LinearLayoutManager(this));
        devicesAdapter = new DevicesAdapter(this);
        devicesAdapter.setListener(new DeviceRecycleViewListener() {
            @Override
            public void deviceRecycleViewClick(View view, int position) {
                // The toast shows only the clicked position, for example "2" for the third row.
                Toast.makeText(NetworkDevicesActivity.this, "" + position, Toast.LENGTH_SHORT).show();
            }
        });
        network_devices_rv.setAdapter(devicesAdapter);
        network_devices_rv.setHasFixedSize(true);
        // Only adapter position 0 gets a top offset: 44 dp converted to pixels by
        // DensityUtils.dp2px. Other rows get no offset. Index 0 puts this decoration first in the
        // list.
        network_devices_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(NetworkDevicesActivity.this, 44);
                }
            }
        }, 0);
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password) && easyLinkAPI != null) {
            easyLinkAPI.startEasyLink(this, ssid, password);
            jmdnsAPI.startMdnsService(serviceInfo, new JmdnsListener() {
                @Override
                public void onJmdnsFind(final JSONArray jsonArray) {
                    Log.e("jsonArray", String.valueOf(jsonArray));
                    // Runs for every result, even an empty one, so each callback posts another
                    // delayed stop. After the first stop runs, the fields are null and later ones
                    // do nothing.
                    beginStopSearch();
                    if (jsonArray.length() != 0) {
                        // Adapter updates must happen on the main thread, so the captured final
                        // jsonArray is handed over through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                devicesAdapter.setJsonArray(jsonArray);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called on the discovery thread, which has no Looper, so the Handler posts to the main one.
     */
    void beginStopSearch() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Both searches keep running for 5000 ms after a result before they are stopped and their
        // references nulled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (easyLinkAPI != null) {
                    easyLinkAPI.stopEasyLink();
                    easyLinkAPI = null;
                }
                if (jmdnsAPI != null) {
                    jmdnsAPI.stopMdnsService();
                    jmdnsAPI = null;
                }
            }
        }, 5000);
    }

    /**
     * Called from DevicesAdapter.onClick with the clicked row view and its adapter position, read
     * from the view tag.
     */
    interface DeviceRecycleViewListener {
        void deviceRecycleViewClick(View view, int position);
    }

    /**
     * Its data is the whole JSONArray last passed to setJsonArray. The adapter itself is the click
     * listener for every row, and each row carries its position as its tag.
     */
    static class DevicesAdapter extends RecyclerView.Adapter<DeviceHolder> implements View.OnClickListener {
        /**
         * Holds the context weakly so the static adapter does not keep the activity alive; get()
         * returns null once the activity is collected.
         */
        WeakReference<Context> contextWeakReference;
        JSONArray jsonArray;
        private DeviceRecycleViewListener listener;

        public void setListener(DeviceRecycleViewListener listener) {
            this.listener = listener;
        }

        public void setJsonArray(JSONArray jsonArray) {
            // Each result fully replaces the previous list rather than merging with it, and
            // notifyDataSetChanged rebinds every row.
            this.jsonArray = jsonArray;
            notifyDataSetChanged();
        }

        public DevicesAdapter(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.layout_device_item, null);
            DeviceHolder deviceHolder = new DeviceHolder(view);
            // One listener instance serves all rows; the position comes from the tag set in
            // onBindViewHolder.
            view.setOnClickListener(this);
            return deviceHolder;
        }

        @Override
        public void onBindViewHolder(DeviceHolder holder, int position) {
            // The position is stored as a boxed Integer, which onClick unboxes.
            holder.rootView.setTag(position);
            // Only the last row hides its line; a recycled holder shows it again on other rows.
            holder.bottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            try {
                // getString throws JSONException for a missing key, which skips setText and leaves
                // any text a recycled holder already showed. For example,
                // {"deviceName":"Speaker","deviceMac":"AA:BB"} shows "Speaker(AA:BB)".
                JSONObject jsonObject = jsonArray.getJSONObject(position);
                String mac = jsonObject.getString("deviceMac") == null ? "" : jsonObject.getString("deviceMac");
                String name = jsonObject.getString("deviceName") == null ? "" : jsonObject.getString("deviceName");
                holder.textView.setText(name + "(" + mac + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Before the first setJsonArray the list is empty.
            return jsonArray == null ? 0 : jsonArray.length();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = (int)v.getTag();
                listener.deviceRecycleViewClick(v, position);

            }
        }
    }

    /**
     * Looks up the row's views once per inflated item; rootView is the view that carries the
     * position tag for clicks.
     */
    static class DeviceHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView textView;
        public View bottomLine;
        public DeviceHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            bottomLine = itemView.findViewById(R.id.device_item_bottom_line);
            textView = (TextView) itemView.findViewById(R.id.device_item_tv);
        }
    }
}
