/*
 * Drives the camera permission flow for QCodeActivity. showCameraWithCheck opens the camera when
 * access is already granted. When a rationale is due, it passes the activity a request object
 * whose proceed asks again and whose cancel reports a denial; otherwise it asks the system
 * directly with request code 1. The activity must forward its permission result to
 * onRequestPermissionsResult, which turns the answer into showCamera, showDeniedForCamera or
 * showNeverAskForCamera. Results with any other request code are ignored.
 */
package com.brilarix.mjedu.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class QCodeActivityPermissionsDispatcher {
    private static final int REQUEST_SHOW_CAMERA = 1;

    private static final String[] PERMISSION_SHOW_CAMERA = new String[]{"android.permission.CAMERA"};

    private QCodeActivityPermissionsDispatcher() {
    }

    static void showCameraWithCheck(QCodeActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOW_CAMERA)) {
            target.showCamera();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOW_CAMERA)) {
            target.showRationaleForCamera(new QCodeActivityPermissionsDispatcher.CameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOW_CAMERA, REQUEST_SHOW_CAMERA);
        }
    }

    static void onRequestPermissionsResult(QCodeActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_SHOW_CAMERA:
                // Below target SDK 23 the grant array is not used; only a check of the held
                // permission decides.
                if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOW_CAMERA)) {
                    target.showDeniedForCamera();
                } else if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOW_CAMERA)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
                return;
            default:
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep it alive; once it is
     * collected, proceed and cancel do nothing.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        private final WeakReference<QCodeActivity> weakTarget;

        private CameraPermissionRequest( QCodeActivity target) {
            this.weakTarget = new WeakReference<QCodeActivity>(target);
        }

        public void proceed() {
            QCodeActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_SHOW_CAMERA, REQUEST_SHOW_CAMERA);
        }

        public void cancel() {
            QCodeActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            target.showDeniedForCamera();
        }
    }
}
