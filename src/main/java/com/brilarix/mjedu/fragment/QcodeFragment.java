/*
 * Scans a classroom device's QR code inside MainActivity and starts using that device. The camera
 * opens only for a logged-in user, and only when the preview surface exists and the camera
 * permission is granted; onResume, surfaceCreated and onRequestPermissionsResult all lead to
 * showCamera, which checks those conditions again. The decoded text goes to beginUse, which calls
 * the beginuse endpoint. On success it stores the device on the current user, posts an MQTT LINK
 * event and switches to the control fragment. onPause tears down the handler and camera manager;
 * after a failed request, scanning resumes once the tip dialog is dismissed.
 */
package com.brilarix.mjedu.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.CurrentDeviceResponse;
import com.brilarix.mjedu.qcode.MQcodeInstance;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.DensityUtils;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionUtils;

import retrofit2.Call;

/**
 * 二维码扫描：扫描教室控制器的二维码（内容为设备 mac），开始使用该设备并切换到控制页面
 */
public class QcodeFragment extends BaseFragment implements MQcodeInstance, SurfaceHolder.Callback {

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to pick out this
     * fragment's camera request.
     */
    private static final int REQUEST_CAMERA = 7;

    /**
     * Set in onCreateView by casting the host activity, so the fragment must be hosted by a
     * MainActivity.
     */
    MainActivity mainActivity;
    MainApplication mainApplication;

    private FrameLayout mView;
    ViewfinderView viewfinder_view;
    SurfaceView qcode_surfaceview;

    private CameraManager cameraManager;
    private CaptureActivityHandler handler;
    // 预览的 surface 已经创建
    private boolean hasSurface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = (FrameLayout) inflater.inflate(R.layout.fragment_qcode, container, false);
        // Reset whenever the view is rebuilt, because the new SurfaceView has no surface yet.
        hasSurface = false;
        mainActivity = (MainActivity) getActivity();
        mainApplication = MainApplication.instance();

        viewfinder_view = (ViewfinderView) mView.findViewById(R.id.viewfinder_view);
        qcode_surfaceview = (SurfaceView) mView.findViewById(R.id.qcode_surfaceview);
        mView.findViewById(R.id.qcode_show_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openDrawerLayout();
            }
        });

        // A logged-out user gets a login and register bar over the bottom of the scanner, and
        // onResume never opens the camera for them.
        if (!mainApplication.isLogin()) {
            addNeedLoginLayout();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 未登录不打开相机
        if (!mainApplication.isLogin()) {
            // Returning here leaves cameraManager null, which onPause and showCamera both check
            // for.
            return;
        }
        // A fresh manager on every resume, because onPause closes and drops the previous one.
        cameraManager = new CameraManager(mainActivity.getApplication());
        viewfinder_view.setCameraManager(cameraManager);
        handler = null;
        // surface 创建后才能打开相机
        if (hasSurface) {
            showCameraWithCheck();
        } else {
            qcode_surfaceview.getHolder().addCallback(this);
        }
    }

    @Override
    public void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Null when onResume skipped setup for a logged-out user; setting it to null here also
        // makes a late permission result return early in showCamera.
        if (cameraManager != null) {
            cameraManager.closeDriver();
            cameraManager = null;
        }
        // Removed only if no surface appeared, so the next onResume does not add it twice;
        // otherwise it stays so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            qcode_surfaceview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    void showCameraWithCheck() {
        // Without the permission, the fragment's own requestPermissions sends the answer to this
        // fragment's onRequestPermissionsResult with REQUEST_CAMERA.
        if (PermissionUtils.hasSelfPermissions(mainActivity, Manifest.permission.CAMERA)) {
            showCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // verifyPermissions is true only when every result is granted; otherwise a tip is
            // shown and the camera stays closed.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                showCamera();
            } else {
                mainActivity.showTip("请允许应用使用“照相机”功能");
            }
        }
    }

    void showCamera() {
        // 权限结果回来时页面可能已经暂停
        if (cameraManager == null || !hasSurface || cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(qcode_surfaceview.getHolder());
            if (handler == null) {
                // The handler gets this fragment as its MQcodeInstance, so decode results come
                // back to handleDecode.
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The tip goes through the activity, because the dialog helpers live on it.
            mainActivity.showTip("无法打开相机");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // hasSurface must be set before the check, because showCamera returns early while it is
        // false.
        if (!hasSurface) {
            hasSurface = true;
            showCameraWithCheck();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, showCamera will not open on a surface that is gone, and the next
        // onResume waits for surfaceCreated.
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinder_view;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    // 二维码内容即设备 mac
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Decoding is restarted only by the error dialog's dismiss listener in beginUse; on
        // success the page switches away.
        beginUse(rawResult.getText());
    }

    @Override
    public void drawViewfinder() {
        viewfinder_view.drawViewfinder();
    }

    /**
     * 开始使用设备：保存到当前用户，通知 MQTT 服务订阅该设备，切换到控制页面；失败时提示，提示关闭后继续扫描
     */
    void beginUse(final String mac) {
        // The camera opens only for a logged-in user, so a current user with a token is expected
        // here.
        final User user = mainApplication.getCurrentUser();
        // next dismisses the dialog once a response arrives.
        mainActivity.showLoading("连接设备中...");
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        Call<CurrentDeviceResponse> call = userProvider.beginuse(user.token, mac);
        call.enqueue(new BaseResponseCallback<CurrentDeviceResponse>(mainActivity, true) {
            // 同一个二维码仍在镜头前：立即继续扫描会不停地请求并叠加提示，所以等提示关闭
            @Override
            protected void manageError(String msg, int showType) {
                // A null message is replaced by a default text so the dialog is never empty.
                new MaterialDialog.Builder(mainActivity).title("提示").content(msg != null ? msg : "程序猿正在努力排查中...")
                        .positiveText("确定").dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // handler is null if the page paused while the dialog was open;
                                // scanning then restarts through onResume.
                                if (handler != null) handler.restartPreviewAndDecode();
                            }
                        }).show();
                super.manageError(msg, showType);
            }

            @Override
            public void next(CurrentDeviceResponse responseBody) {
                mainActivity.dismissLoading();
                // A null body changes neither the user nor the page.
                if (responseBody != null) {
                    user.setCurrent_device(mac);
                    user.current_device_info = responseBody.data;
                    // The changed user is stored back in the application, so code reading the
                    // current user sees the new device.
                    mainApplication.setUser(user);
                    // The event carries the mac; subscribers to MqttEventBus act on it.
                    EventBus.getDefault().post(new MqttEventBus(EventBusConstants.LINK, mac));
                    // The switch comes last, after the user already holds the device and its info.
                    mainActivity.setCurrentFragmentTag(MainActivity.TAG_FRAGMENT_KZZX);
                }
            }
        });
    }

    void addNeedLoginLayout() {
        // Inflated without a parent, so the layout params are given explicitly to addView.
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_need_login, null);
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
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, addViewHeight);
        // Full width and pinned to the bottom of the FrameLayout, drawn over the scanner.
        layoutParams.gravity = Gravity.BOTTOM;
        mView.addView(addView, layoutParams);
    }
}
