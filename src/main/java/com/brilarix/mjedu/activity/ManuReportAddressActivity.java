/*
 * Lets the user pick the device location a manual report is filed against and returns it to the
 * caller. The address starts from the intent extras when a "mac" is supplied, and otherwise from
 * the current user's device info. Scanning a code through QCodeActivity replaces it after a server
 * lookup of the full address. The six temp_ fields are the shared state: every path writes them,
 * setView shows them and backAction sends them back. On a first visit, a hint pops up under the
 * scan button one second after resume.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.provider.DeviceProvider;
import com.brilarix.mjedu.provider.response.DeviceFullAddressResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.utils.SPUtils;

import retrofit2.Call;

public class ManuReportAddressActivity extends BaseActivity {

    /**
     * Working copy of the chosen address; it stays null when neither the intent nor the user's
     * current device supplies one.
     */
    private String temp_school_name;
    private String temp_campuse_name;
    private String temp_building_name;
    private String temp_room_name;
    private String temp_floor_name;
    /**
     * Whether this is empty decides, in backAction, between returning the address and cancelling.
     */
    private String temp_mac;

    @BindView(R.id.manu_report_address_school_name)
    TextView manu_report_address_school_name;
    @BindView(R.id.manu_report_address_campuse_name)
    TextView manu_report_address_campuse_name;
    @BindView(R.id.manu_report_address_building_name)
    TextView manu_report_address_building_name;
    @BindView(R.id.manu_report_address_class_name)
    TextView manu_report_address_class_name;
    @BindView(R.id.report_address_qcode)
    ImageButton report_address_qcode;
    PopupWindow popupWindow;
    /**
     * Builds the popup on the first call and reuses it afterwards, so the hint layout is inflated
     * at most once per activity instance.
     */
    public PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            View layout = getLayoutInflater().inflate(R.layout.layout_report_address_pop, null);
            TextView report_address_pop_tv = (TextView) layout.findViewById(R.id.report_address_pop_tv);
            // The size is 185 by 90 dp, converted to pixels for the screen density; the final true
            // makes the window focusable.
            popupWindow = new PopupWindow(layout, DensityUtils.dp2px(this, 185), DensityUtils.dp2px(this, 90), true);
            // The hint's content takes no touches, while touches outside the window are delivered
            // to it, so tapping elsewhere dismisses the hint.
            popupWindow.setTouchable(false);
            popupWindow.setOutsideTouchable(true);
            // A non-null background, even one wrapping no bitmap, is what older PopupWindow
            // releases need before outside touches dismiss the window.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            report_address_pop_tv.requestLayout();
        }
        return popupWindow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manu_report_address);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        temp_mac = intent.getStringExtra("mac");
        // An address passed in by the caller takes precedence over the user's current device; with
        // neither, the labels keep their layout text and temp_mac stays empty.
        if (!TextUtils.isEmpty(temp_mac)) {
            temp_school_name = intent.getStringExtra("school_name");
            temp_campuse_name = intent.getStringExtra("campuse_name");
            temp_building_name = intent.getStringExtra("building_name");
            temp_floor_name = intent.getStringExtra("floor_name");
            temp_room_name = intent.getStringExtra("room_name");
            setView();
        } else if (mApplication.getCurrentUser().current_device_info != null) {
            temp_mac = mApplication.getCurrentUser().getCurrent_device();
            temp_school_name = mApplication.getCurrentUser().current_device_info.school_name;
            temp_campuse_name = mApplication.getCurrentUser().current_device_info.campuse_name;
            temp_building_name = mApplication.getCurrentUser().current_device_info.building_name;
            temp_floor_name = mApplication.getCurrentUser().current_device_info.floor_name;
            temp_room_name = mApplication.getCurrentUser().current_device_info.room_name;
            setView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The QR code hint is shown only once, on the first visit
        Boolean isReported = SPUtils.contains(this, "isFirstReport");
        if (!isReported) {
            // The Handler is created in onResume on the main thread, so run executes there 1000 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen left within the second has no window to show it on.
                    if (!isFinishing()) showPop();
                }
            }, 1000);
            // Written right after scheduling, so once SPUtils.contains reports the key, later
            // resumes skip the hint; only the key's presence is checked here.
            SPUtils.put(this, "isFirstReport", "isFirstReport");
        }

    }

    @OnClick(R.id.report_address_back)
    void backAction() {
        // All six extras go back with RESULT_OK only when a mac is known; otherwise the result is
        // RESULT_CANCELED with no data.
        if (!TextUtils.isEmpty(temp_mac)) {
            Intent intent = new Intent();
            intent.putExtra("mac", temp_mac);
            intent.putExtra("school_name", temp_school_name);
            intent.putExtra("campuse_name", temp_campuse_name);
            intent.putExtra("building_name", temp_building_name);
            intent.putExtra("floor_name", temp_floor_name);
            intent.putExtra("room_name", temp_room_name);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    void showPop() {
        // Anchored below the scan button, which is bound in onCreate before any resume can
        // schedule this.
        getPopupWindow().showAsDropDown(report_address_qcode);
    }

    @OnClick(R.id.report_address_qcode)
    void qcode() {
        Intent intent = new Intent(this, QCodeActivity.class);
        // Request code 9 is the one onActivityResult matches below.
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled scans change nothing.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            final String mac = data.getStringExtra("mac");

            // An empty scan result makes no network call and keeps the current address.
            if (!TextUtils.isEmpty(mac)) {
                DeviceProvider deviceProvider = HttpProvider.getProvider(DeviceProvider.class);
                Call<DeviceFullAddressResponse> call = deviceProvider.getfulladdress(mac);
                // The lookup is asynchronous. The fields change only when next receives a non-null
                // body, so a lookup that returns nothing leaves the previous mac and names in
                // place; mac is final so the callback can capture it.
                call.enqueue(new BaseResponseCallback<DeviceFullAddressResponse>(this) {
                    @Override
                    public void next(DeviceFullAddressResponse responseBody) {
                        if (responseBody != null) {
                            temp_mac = mac;
                            temp_school_name = responseBody.data.school_name;
                            temp_campuse_name = responseBody.data.campuse_name;
                            temp_building_name = responseBody.data.building_name;
                            temp_floor_name = responseBody.data.floor_name;
                            temp_room_name = responseBody.data.room_name;
                            setView();
                        }
                    }
                });
            }
        }
    }

    void setView() {
        manu_report_address_school_name.setText(temp_school_name);
        manu_report_address_campuse_name.setText(temp_campuse_name);
        manu_report_address_building_name.setText(temp_building_name);
        // Floor and room share one label, separated by a space: floor "3F" and room "301" show as
        // "3F 301".
        manu_report_address_class_name.setText(temp_floor_name + " " + temp_room_name);
    }
}
