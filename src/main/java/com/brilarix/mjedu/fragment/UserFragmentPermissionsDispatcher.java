/*
 * Routes the photo-permission flow for UserFragment: it checks CAMERA and WRITE_EXTERNAL_STORAGE,
 * then either shows the rationale or requests them, and maps the result back to the fragment's
 * granted, denied or never-ask methods. Request code 3 ties requestPermissions to
 * onRequestPermissionsResult, and the rationale path goes through a PermissionRequest that holds
 * the fragment weakly.
 */
package com.brilarix.mjedu.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.v13.PermissionUtilsV13;

final class UserFragmentPermissionsDispatcher {
  private static final int REQUEST_SELECTORTAKEPHOTOS = 3;

  private static final String[] PERMISSION_SELECTORTAKEPHOTOS = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UserFragmentPermissionsDispatcher() {
  }

  /**
   * Held: open the dialog at once. Not held and a rationale is due: show it and wait for proceed
   * or cancel. Otherwise request directly.
   */
  static void selectOrTakePhotosWithCheck(UserFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SELECTORTAKEPHOTOS)) {
      target.selectOrTakePhotos();
    } else {
      if (PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SELECTORTAKEPHOTOS)) {
        target.showRationale(new SelectOrTakePhotosPermissionRequest(target));
      } else {
        PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SELECTORTAKEPHOTOS, REQUEST_SELECTORTAKEPHOTOS);
      }
    }
  }

  static void onRequestPermissionsResult(UserFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTORTAKEPHOTOS:
        // Below target SDK 23 the grant array is not used; the current permission state is checked
        // instead, and a missing permission counts as denied.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SELECTORTAKEPHOTOS)) {
          target.showDenied();
          return;
        }
        // Opens the dialog only if every entry is granted; after a refusal, a rationale the system
        // would no longer show means never ask again was chosen.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.selectOrTakePhotos();
        } else {
          if (!PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SELECTORTAKEPHOTOS)) {
            target.showNever();
          } else {
            target.showDenied();
          }
        }
        break;
      // Other request codes belong to other requests and are ignored.
      default:
        break;
    }
  }

  private static final class SelectOrTakePhotosPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed fragment alive; proceed
     * and cancel do nothing once it has been collected.
     */
    private final WeakReference<UserFragment> weakTarget;

    private SelectOrTakePhotosPermissionRequest(UserFragment target) {
      this.weakTarget = new WeakReference<UserFragment>(target);
    }

    @Override
    public void proceed() {
      UserFragment target = weakTarget.get();
      if (target == null) return;
      PermissionUtilsV13.getInstance().requestPermissions(target, UserFragmentPermissionsDispatcher.PERMISSION_SELECTORTAKEPHOTOS, UserFragmentPermissionsDispatcher.REQUEST_SELECTORTAKEPHOTOS);
    }

    @Override
    public void cancel() {
      UserFragment target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
