/*
 * Shows the signed-in user's profile screen (name, card number, phone and a round avatar) along
 * with cache size and app version, and lets the user change the avatar, clear the cache, reset the
 * password or start an update. initData fills every view, and runs again whenever a logout event
 * arrives on the EventBus. Changing the avatar runs a chain: switchImg goes through the permission
 * dispatcher to selectOrTakePhotos, the picker or camera result reaches onActivityResult with its
 * file path in savePicPath, uploadHeadImg sends that file, and uploadUser stores the returned
 * server path on the user. savePicPath survives recreation through the saved instance state
 * bundle.
 */
package com.brilarix.mjedu.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.ForgetValidateActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.UploadFileProvider;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.UploadFileResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.update.UpdateService;
import com.brilarix.mjedu.utils.CircleTransformation;
import com.brilarix.mjedu.utils.CleanManager;
import com.brilarix.mjedu.utils.ToolUtil;
import com.brilarix.mjedu.utils.VersionUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

/**
 * Marked for the permissions library; UserFragmentPermissionsDispatcher routes selectOrTakePhotos
 * and its rationale, denied and never-ask callbacks back into this class.
 */
@RuntimePermissions
public class UserFragment extends Fragment {

    /**
     * Inflated once and kept across view recreation; onCreateView detaches it from any old parent
     * before returning it again.
     */
    private View mView;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_card)
    TextView user_card;
    @BindView(R.id.user_phone)
    TextView user_phone;
    @BindView(R.id.main_menu_head_iv)
    ImageView main_menu_head_iv;
    @BindView(R.id.user_cache_size)
    TextView user_cache_size;
    @BindView(R.id.user_version_name)
    TextView user_version_name;
    @BindView(R.id.user_version_isnew)
    TextView user_version_isnew;


    /**
     * Reassigned on every onCreateView; every dialog, toast and loading indicator goes through it,
     * so the host activity must be a MainActivity or the cast throws.
     */
    MainActivity mainActivity;
    MainApplication mainApplication;

    /**
     * Local path of the image to upload: set to the camera's target file before capture, or to the
     * resolved path of a picked image; uploadHeadImg reads it and refuses to upload when it is
     * empty.
     */
    private String savePicPath;

    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult, so the
     * two values must stay distinct.
     */
    public final static int PHOTO_SELECT = 21;
    public final static int PHOTO_TAKE = 22;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and bind only on the first call; later calls reuse the same view and the same
        // bound fields.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user, container, false);
            ButterKnife.bind(this, mView);
        }
        mainActivity = (MainActivity) getActivity();
        mainApplication = MainApplication.instance();

        // Registered once until onDestroy unregisters it: a second onCreateView without an
        // onDestroy in between finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // A reused view may still sit in the container from an earlier pass, and a view can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Refreshes all shown values on every view creation, not only on first inflation.
        initData();

        return mView;
    }

    /**
     * Fills the profile from the current user when logged in, using "--" for any empty field, or
     * shows a login prompt with placeholders otherwise; then refreshes cache size, version text
     * and the update badge through a silent check.
     */
    void initData() {
        if (mainApplication.isLogin()) {
            User user = mainApplication.getCurrentUser();
            user_name.setText(TextUtils.isEmpty(user.name) ? "--" : user.name);
            user_card.setText(TextUtils.isEmpty(user.icnum) ? "--" : user.icnum);
            user_phone.setText(TextUtils.isEmpty(user.mobile) ? "--" : user.mobile);

            String headImgPath = null;
            if (!TextUtils.isEmpty(user.headimg)) {
                // Drops the last character of the base address, its trailing slash, before
                // appending headimg, so a headimg beginning with "/" joins without a doubled
                // slash.
                headImgPath = "http://test.school.example/".substring(0, "http://test.school.example/".length() - 1) + user.headimg;
                // Loads the remote avatar cropped to 200x200 and made circular; the default avatar
                // shows while loading and on any load error.
                Picasso.with(mainActivity).load(headImgPath).transform(new CircleTransformation()).resize(200, 200).centerCrop().placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(main_menu_head_iv);
            } else {
                Picasso.with(mainActivity).load(R.mipmap.avatar).into(main_menu_head_iv);
            }
        } else {
            user_name.setText("请登录");
            user_card.setText("--");
            user_phone.setText("--");
            Picasso.with(mainActivity).load(R.mipmap.avatar).into(main_menu_head_iv);
        }
        // These three calls run whether or not a user is logged in.
        getCacheSize();
        getVersionName();
        checkVersion(false);
    }

    /**
     * Any exception while measuring the cache is printed, and the old text stays in place.
     */
    void getCacheSize() {
        try {
            String totalSize = CleanManager.getTotalCacheSize(mainActivity);
            user_cache_size.setText(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getVersionName() {
        VersionUtil.Version version = VersionUtil.getAppVersionName(mainActivity);
        // Formats the version as name(code); a name of 2.1 with code 21 shows as 2.1(21).
        user_version_name.setText(version.name + "(" + version.code + ")");

        // Hides the badge when VersionUtil reports the versions equal, and shows it otherwise;
        // checkVersion(false) in initData sets the same badge again.
        VersionUtil.isVersionEqual(mainActivity, new BaseCallback<Object, Boolean>() {
            @Override
            public Object next(Boolean aBoolean) {
                user_version_isnew.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
                return null;
            }
        });
    }

    /**
     * When userStarted is true this is a user-started check. It shows a loading dialog, dismisses
     * it in the callback, and either toasts "already latest" or offers an update. When userStarted
     * is false only the badge changes.
     */
    void checkVersion(final boolean userStarted) {
        if (userStarted) {
            mainActivity.showLoading("检查版本号中...");
        }
        VersionUtil.isVersionEqual(mainActivity, new BaseCallback<Object, Boolean>() {
            @Override
            public Object next(Boolean aBoolean) {
                if (userStarted) {
                    mainActivity.dismissLoading();
                    if (aBoolean) {
                        mainActivity.showToast("您当前是最新版本，不需要更新。");
                    } else {
                        updateVersion();
                    }
                }
                // Runs for both values of userStarted, after any dialog or toast.
                user_version_isnew.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
                return null;
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button has a callback, and that callback starts
     * UpdateService.
     */
    void updateVersion() {
        new MaterialDialog.Builder(mainActivity)
                .title("提示")
                .content("有新版本，是否更新？")
                .neutralText("取消")
                .positiveText("确定")
                .positiveColor(Color.BLACK)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.END)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mainActivity.startService(new Intent(mainActivity, UpdateService.class));
                    }
                }).show();
    }

    /**
     * Brings back the camera target path after the fragment is recreated, so a PHOTO_TAKE result
     * still knows which file the camera wrote.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            savePicPath = savedInstanceState.getString("savePicPath");
        }
    }

    /**
     * An explicit check: it shows a loading dialog, then a toast or the update prompt.
     */
    @OnClick(R.id.user_version_update)
    void versionUpdate() {
        checkVersion(true);
    }

    @OnClick(R.id.user_show_menu)
    void showMenu() {
        mainActivity.openDrawerLayout();
    }


    @OnClick(R.id.user_password_reset)
    void passwordReset() {
        Intent intent = new Intent(mainActivity, ForgetValidateActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_cache_clean)
    void cacheCleanAction() {
        // Clears the cache on a worker thread, then switches back to the UI thread to re-measure
        // the size and close the loading dialog, since views may be touched only on the UI thread.
        mainActivity.showLoading("清理中...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                CleanManager.clearAllCache(mainActivity);
                try {
                    // Keeps the loading dialog up for at least one second after clearing, even
                    // when clearing finishes at once; an interruption is printed and the flow
                    // continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCacheSize();
                        mainActivity.dismissLoading();
                        mainActivity.showToast("清理成功...");
                    }
                });
            }
        }).start();
    }


    @OnClick(R.id.user_switch_img)
    void switchImg() {
        // String.valueOf logs "null" rather than throwing when no path is set.
        Log.e("save", String.valueOf(savePicPath));
        if (mainApplication.isLogin()) {
            // Opens the source dialog at once when camera and storage permissions are held;
            // otherwise the rationale or the system request comes first.
            UserFragmentPermissionsDispatcher.selectOrTakePhotosWithCheck(this);
        } else {
            mainActivity.showToast("请先登录...");
        }
    }


    /**
     * type is the dialog list position: 0 opens an image picker, 1 the camera, and any other value
     * does nothing.
     */
    void selectOrTakePhotosAction(int type) {
        if (type == 0) {
            Intent intent = new Intent();
            intent.setType("image/*");//选择图片
            intent.setAction(Intent.ACTION_GET_CONTENT);//Pick an item from the data, returning what was selected.
            startActivityForResult(intent, PHOTO_SELECT);
        } else if (type == 1) {
            // The path is stored before launch because the camera writes to the file URI given in
            // EXTRA_OUTPUT, and the upload later reads savePicPath rather than the returned
            // intent.
            savePicPath = ToolUtil.getPhotosPath();
            File saveImageFile = new File(savePicPath);
            Uri saveImageFileUri = Uri.fromFile(saveImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveImageFileUri);//将拍取的照片保存到指定URI
            startActivityForResult(intent, PHOTO_TAKE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; after this, logout events no longer reach
        // initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only logout events are acted on; initData then redraws the profile for the current login
     * state.
     */
    @Subscribe
    public void onMainEvent(MainEventBus mainEventBus) {
        if (mainEventBus.getType() == MainEventBus.TYPE_LOGOUT) {
            initData();
        }

    }

    /**
     * Reached only when both permissions are granted; the chosen list position becomes the type
     * for selectOrTakePhotosAction.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void selectOrTakePhotos() {
        new MaterialDialog.Builder(mainActivity)
                .title("选择上传图片方式")
                .titleGravity(GravityEnum.CENTER)
                .items(new String[]{"相册上传", "拍照上传"})
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        selectOrTakePhotosAction(position);
                    }
                }).show();
    }

    /**
     * Allow continues to the system permission request; cancel goes to showDenied through the
     * request object.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(mainActivity)
                .setMessage("允许应用使用“照相机”和“访问存储卡”功能？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        request.proceed();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                request.cancel();
            }
        }).show();
    }

    /**
     * Covers a refusal this time; showNever covers a refusal with never ask again, and both show
     * the same tip.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDenied() {
        mainActivity.showTip("请允许应用使用“照相机”和“访问存储卡”功能");


    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNever() {
        mainActivity.showTip("请允许应用使用“照相机”和“访问存储卡”功能");
    }

    /**
     * Passes results to the dispatcher, which matches its request code; without this call, a grant
     * would never open the source dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Saves the path only when it is set; onViewStateRestored reads it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savePicPath != null) {
            outState.putString("savePicPath", savePicPath);
        }
    }

    /**
     * Cancelled or failed results are ignored. A picked image's content URI is resolved to a file
     * path before upload, while a camera result relies on the path stored before capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mainActivity.RESULT_OK) {
            if (requestCode == PHOTO_SELECT) {
                Uri uri = data.getData();
                savePicPath = ToolUtil.getRealFilePath(mainActivity, uri);
                uploadHeadImg();
            } else if (requestCode == PHOTO_TAKE) {
                uploadHeadImg();
            }
        }
    }


    /**
     * Two-step save: upload the file as the multipart part named "file", then pass the server's
     * returned path to uploadUser. An empty path or a logged-out state only shows a toast.
     */
    void uploadHeadImg() {
        if (TextUtils.isEmpty(savePicPath)) {
            mainActivity.showToast("没有照片...");
        } else if (mainApplication.isLogin()) {
            mainActivity.showLoading("上传图片中...");

            File file = new File(savePicPath);

            UploadFileProvider uploadFileProvider = HttpProvider.getProvider(UploadFileProvider.class);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);


            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            Call<UploadFileResponse> call = uploadFileProvider.uploadfile(body);
            call.enqueue(new BaseResponseCallback<UploadFileResponse>(mainActivity) {
                @Override
                public void next(UploadFileResponse returns) {
                    // Loading closes when the callback runs; a null response stops the chain
                    // before the profile call.
                    mainActivity.dismissLoading();
                    if (returns != null) {
                        uploadUser(returns.data);
                    }
                }
            });
        } else {
            mainActivity.showToast("请先登录...");
        }
    }

    /**
     * Sends the user's token and the uploaded path data to the server as the new avatar; on a
     * non-null reply it updates the cached user, the drawer avatar through setHeadImage and this
     * screen's avatar.
     */
    void uploadUser(final String data) {
        mainActivity.showLoading("保存中...");

        final User user = mainApplication.getCurrentUser();

        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);

        Call<BaseResponse> userCall = userProvider.resetHead(user.token, data);
        userCall.enqueue(new BaseResponseCallback<BaseResponse>(mainActivity) {
            @Override
            public void next(BaseResponse responseBody) {
                mainActivity.dismissLoading();

                if (responseBody != null) {
                    // Updates the in-memory user so later initData calls show the new avatar.
                    user.headimg = data;
                    mainActivity.showToast("保存成功.");
                    mainActivity.setHeadImage();
                    // Uses the same base-address join as initData, but this load has no centerCrop
                    // or placeholder.
                    String headImgPath = "http://test.school.example/".substring(0, "http://test.school.example/".length() - 1) + data;
                    Picasso.with(mainActivity).load(headImgPath).transform(new CircleTransformation()).resize(200, 200).into(main_menu_head_iv);
                }
            }

        });
    }
}
