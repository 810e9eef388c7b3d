/*
 * Scans a QR code with the camera and returns its text to the caller as the "mac" extra with
 * RESULT_OK. The camera can open only when the preview surface exists and the camera permission is
 * held. onResume opens it at once if the surface is already there, or registers for surface
 * callbacks and lets surfaceCreated open it, always going through
 * QCodeActivityPermissionsDispatcher. After the driver opens, a CaptureActivityHandler is built
 * with this activity as its MQcodeInstance, which hands out the viewfinder, handler and camera
 * manager and receives the decoded Result in handleDecode. onPause stops the handler and closes
 * the camera, so each resume starts with fresh objects.
 */
package com.brilarix.mjedu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.qcode.MQcodeInstance;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 扫描二维码，扫到后把内容（设备 mac）以 extra "mac" 返回给调用者
 */
@RuntimePermissions
public class QCodeActivity extends BaseActivity implements MQcodeInstance, SurfaceHolder.Callback {

    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinder_view;

    @BindView(R.id.qcode_surfaceview)
    SurfaceView qcode_surfaceview;

    private CameraManager cameraManager;
    /**
     * Null until the camera has opened; onResume and onPause reset it so that a handler is never
     * kept across a pause.
     */
    private CaptureActivityHandler handler;
    // 预览的 surface 已经创建
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcode);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager on every resume, because onPause closed the old one's driver; the
        // viewfinder gets the same instance so it draws against the camera actually in use.
        cameraManager = new CameraManager(getApplication());
        viewfinder_view.setCameraManager(cameraManager);
        // Cleared so showCamera builds a handler for this resume's camera manager rather than
        // reusing an old one.
        handler = null;
        // surface 创建后才能打开相机
        if (hasSurface) {
            // Calls showCamera if the camera permission is already held; otherwise it requests it,
            // possibly showing the rationale dialog first.
            QCodeActivityPermissionsDispatcher.showCameraWithCheck(this);
        } else {
            // surfaceCreated will open the camera once the surface is ready.
            qcode_surfaceview.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped before the camera driver it was built with is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // The callback is removed only when no surface appeared, so the next onResume does not
        // register it twice; while a surface exists the callback stays so surfaceDestroyed can
        // still reset hasSurface.
        if (!hasSurface) {
            qcode_surfaceview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @OnClick(R.id.qcode_back)
    void backAction() {
        finish();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        // Both onResume and the permission result can lead here; an already open camera is left as
        // it is.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(qcode_surfaceview.getHolder());
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // No handler is created on failure, so scanning does not start until a later resume
            // succeeds.
            showTip("无法打开相机");
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("允许应用使用“照相机”功能？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        showTip("请允许应用使用“照相机”功能");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        showTip("请允许应用使用“照相机”功能");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps the result to showCamera when the permission is granted, and
        // otherwise to the denied or never-ask method.
        QCodeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening only on the first creation avoids a second permission check while the same
        // surface is still alive.
        if (!hasSurface) {
            hasSurface = true;
            QCodeActivityPermissionsDispatcher.showCameraWithCheck(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next onResume waits for a new surfaceCreated instead of
        // opening the camera on a surface that is gone.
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
        Intent intent = new Intent();
        // The decoded text is passed on unchanged, without any check of its format.
        intent.putExtra("mac", rawResult.getText());
        setResult(RESULT_OK, intent);
        // Finishing right after setResult delivers the result to the caller and stops the camera
        // through onPause.
        finish();
    }

    @Override
    public void drawViewfinder() {
        viewfinder_view.drawViewfinder();
    }
}
