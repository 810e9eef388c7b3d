/*
 * Routes the camera-and-storage permission check for the photo picker in ManuReportActivity.
 * selectOrTakePhotosWithCheck does one of three things: it runs selectOrTakePhotos at once, hands
 * the activity a rationale request, or asks the system. The activity forwards its
 * onRequestPermissionsResult here, and the answer ends in selectOrTakePhotos, showDenied or
 * showNever. The rationale request holds the activity weakly and later either repeats the same
 * request or reports a denial.
 */
package com.brilarix.mjedu.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ManuReportActivityPermissionsDispatcher {
    private static final int REQUEST_SELECTORTAKEPHOTOS = 0;
    /**
     * Both permissions are checked and requested as one set, so holding only one of them counts as
     * not granted.
     */
    private static final String[] PERMISSION_SELECTORTAKEPHOTOS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ManuReportActivityPermissionsDispatcher() {
    }

    static void selectOrTakePhotosWithCheck(ManuReportActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTORTAKEPHOTOS)) {
            target.selectOrTakePhotos();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTORTAKEPHOTOS)) {
            // Nothing is requested on this path until proceed is called on the request passed to
            // showRationale; cancel reports a denial instead.
            target.showRationale(new ManuReportActivityPermissionsDispatcher.SelectOrTakePhotosPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELECTORTAKEPHOTOS, REQUEST_SELECTORTAKEPHOTOS);
        }
    }

    static void onRequestPermissionsResult(ManuReportActivity target, int requestCode, int[] grantResults) {
        // Only request code 0 is handled; results for any other code are ignored.
        switch(requestCode) {
            case REQUEST_SELECTORTAKEPHOTOS:
                // For apps targeting below API 23, the check re-reads the actual permission state
                // instead of relying on grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTORTAKEPHOTOS)) {
                    target.showDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectOrTakePhotos();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTORTAKEPHOTOS)) {
                    target.showNever();
                } else {
                    target.showDenied();
                }
            default:
                break;
        }
    }

    private static final class SelectOrTakePhotosPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<ManuReportActivity> weakTarget;

        private SelectOrTakePhotosPermissionRequest(ManuReportActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            ManuReportActivity target = this.weakTarget.get();
            if(target != null) {
                // Reuses request code 0 so the answer lands in the same branch of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, ManuReportActivityPermissionsDispatcher.PERMISSION_SELECTORTAKEPHOTOS, REQUEST_SELECTORTAKEPHOTOS);
            }

        }

        public void cancel() {
            ManuReportActivity target = this.weakTarget.get();
            if(target != null) {
                target.showDenied();
            }

        }
    }
}
