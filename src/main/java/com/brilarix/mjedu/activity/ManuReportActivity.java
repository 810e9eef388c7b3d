/*
 * Screen for filing a manual fault report: the user picks a location, fault type, fault nature and
 * free-text content in child activities started for result, and attaches up to five photos from
 * the gallery or camera. Choices live in a ManuReportSave object; reSetView shows them in the
 * labels, and the object is parceled with the photo path list across instance-state saves. Saving
 * validates four fields, then either submits straight away or first uploads each photo
 * synchronously on a background thread. The returned server paths are joined with commas and
 * handed through uploadFileHandler to the main thread, where save sends the report. Camera and
 * storage permissions are checked through ManuReportActivityPermissionsDispatcher before the photo
 * picker opens.
 */
package com.brilarix.mjedu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.adapter.ManuReportPictureAdapter;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.model.ManuReportSave;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.TroubleProvider;
import com.brilarix.mjedu.provider.UploadFileProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.UploadFileResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.ToolUtil;
import com.brilarix.mjedu.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

@RuntimePermissions
public class ManuReportActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. TYPE_GZXZ and TYPE_GZLX are also sent to
     * SelectorActivity as the "type" extra. All six values differ, so the two result chains in
     * onActivityResult never match the same code.
     */
    public static final int TYPE_GZXZ = 12;
    public static final int TYPE_GZLX = 13;
    public static final int TYPE_GZXQ = 14;
    public static final int TYPE_ADDRESS = 15;
    public static final int PHOTO_TAKE = 22;
    public static final int PHOTO_SELECT = 21;

    /**
     * The what value uploadFileHandler checks to recognise an upload-finished message.
     */
    private static final int HANDLER_UPLOAD = 31;

    /**
     * Local file paths of attached photos. The list is shared by reference with the adapter and
     * with save.selectPicPaths, and it is replaced by the parceled list on restore.
     */
    ArrayList<String> selectPicPaths = new ArrayList<>();
    /**
     * Holds every choice. saveAction treats an empty temp_mac, temp_trouble_type 0 and
     * temp_warning_type -1 as not chosen yet.
     */
    ManuReportSave save = new ManuReportSave();

    ManuReportPictureAdapter adapter;

    @BindView(R.id.report_photos)
    RecyclerView report_photos;

    @BindView(R.id.report_warning_type_text)
    TextView report_warning_type_text;

    @BindView(R.id.report_trouble_type_text)
    TextView report_trouble_type_text;

    @BindView(R.id.report_address_address_tv)
    TextView report_address_address_tv;

    @BindView(R.id.report_trouble_content)
    TextView report_trouble_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manu_report);
        ButterKnife.bind(this);

        // Shows the photos as a horizontal strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        report_photos.setLayoutManager(layoutManager);

        adapter = new ManuReportPictureAdapter(selectPicPaths, this);
        adapter.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the dispatcher, which runs selectOrTakePhotos only once CAMERA and
                // WRITE_EXTERNAL_STORAGE are granted, and otherwise routes to the rationale,
                // denied or never-ask handlers below.
                ManuReportActivityPermissionsDispatcher.selectOrTakePhotosWithCheck(ManuReportActivity.this);
            }
        });
        report_photos.setAdapter(adapter);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void selectOrTakePhotos() {
        // The cap is checked before the chooser opens: with 5 paths already attached, a toast is
        // shown and no picker starts.
        if (selectPicPaths.size() >= 5) {
            showToast("最多上传5张照片！");
            return;
        }

        new MaterialDialog.Builder(this)
                .title("选择上传图片方式")
                .titleGravity(GravityEnum.CENTER)
                .items(new String[]{"相册上传", "拍照上传"})
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Position matches the order of the items array: 0 opens the gallery, 1
                        // the camera.
                        selectOrTakePhotosAction(position);
                    }
                })
                .show();

    }

    void selectOrTakePhotosAction(int type) {
        if (type == 0) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PHOTO_SELECT);
        } else if (type == 1) {
            // The target path is stored in save before launch, because the camera result is later
            // handled by reading temp_photo_path. Since save is parceled, the path survives a
            // recreation while the camera is open.
            save.temp_photo_path = ToolUtil.getPhotosPath();
            File saveImageFile = new File(save.temp_photo_path);
            Uri saveImageFileUri;
            saveImageFileUri = Uri.fromFile(saveImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, saveImageFileUri);
            startActivityForResult(intent, PHOTO_TAKE);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("允许应用使用“照相机”和“访问存储卡”功能？")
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

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDenied() {
        showTip("请允许应用使用“照相机”和“访问存储卡”功能");
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNever() {
        showTip("请允许应用使用“照相机”和“访问存储卡”功能");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so the dispatcher can call the annotated method that matches the
        // outcome.
        ManuReportActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.common_back_btn)
    public void backAction() {
        finish();
    }

    @OnClick(R.id.report_save_btn)
    public void saveAction() {
        // Checks run in a fixed order and only the first failure is reported; for example, with a
        // location chosen but temp_trouble_type still 0, only the fault-type toast appears.
        if (TextUtils.isEmpty(save.temp_mac)) {
            showToast("请选择故障地点！");
        } else if (save.temp_trouble_type == 0) {
            showToast("请选择故障类型！");
        } else if (save.temp_warning_type == -1) {
            showToast("请选择故障性质！");
        } else if (TextUtils.isEmpty(save.temp_trouble_content)) {
            showToast("请填写故障内容！");
        } else {
            // The same list object is used, not a copy.
            save.selectPicPaths = selectPicPaths;
            if (save.selectPicPaths.size() != 0) {
                uploadFile();
            } else {
                save(null);
            }


        }
    }

    void uploadFile() {
        showLoading("上传中...");
        // call.execute blocks on the network, so the uploads run off the main thread, one file
        // after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadPaths = "";
                try {
                    for (String filePath : save.selectPicPaths) {
                        File file = new File(filePath);
                        UploadFileProvider provider = HttpProvider.getProvider(UploadFileProvider.class);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                        Call<UploadFileResponse> call = provider.uploadfile(part);
                        Response<UploadFileResponse> response = call.execute();

                        UploadFileResponse body = response.body();
                        // A null body is skipped, so the result can list fewer paths than photos:
                        // for photos a, b, c with b's body null, the loop builds ",A,C".
                        if (body != null) {
                            uploadPaths += "," + body.data;
                        }
                    }

                    // Drops the leading comma, turning ",A,C" into "A,C"; if every body was null
                    // the string stays empty and is still sent on.
                    if (!TextUtils.isEmpty(uploadPaths)) {
                        uploadPaths = uploadPaths.substring(1);
                    }

                    //上传完成通知Handler
                    Message message = Message.obtain();
                    // save shows a dialog and starts the request, so the result is handed to the
                    // handler to run on the main thread.
                    message.what = HANDLER_UPLOAD;
                    message.obj = uploadPaths;
                    uploadFileHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing is sent: the loading dialog closes and the user may save again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast("图片上传失败，请检查网络后重试！");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * uploadPaths is null when no photos were attached. The report is sent only when a current
     * user exists, using that user's token, and a non-null response closes this screen.
     */
    void save(String uploadPaths) {
        showLoading("上报中...");

        User user = mApplication.getCurrentUser();
        if (mApplication.getCurrentUser() != null) {
            Log.e("save", "save1");

            TroubleProvider troubleProvider = HttpProvider.getProvider(TroubleProvider.class);
            Call<BaseResponse> call = troubleProvider.save(user.token, save.temp_mac, String.valueOf(save.temp_trouble_type),
                    String.valueOf(save.temp_warning_type), save.temp_trouble_content,
                    uploadPaths);
            // BaseResponseCallback is given this activity; next receives the parsed body.
            call.enqueue(new BaseResponseCallback<BaseResponse>(this) {
                @Override
                public void next(BaseResponse responseBody) {
                    ManuReportActivity.this.dismissLoading();
                    Log.e(" msg ", String.valueOf(responseBody));

                    if (responseBody != null) {
                        ManuReportActivity.this.showToast("上报成功！");
                        ManuReportActivity.this.finish();
                    }
                }
            });

        }

    }

    //选择故障地点
    @OnClick(R.id.report_select_address_row)
    public void selectAddressAction() {
        // The current location is passed back in only when one is already chosen, so the address
        // screen can start from it.
        Intent intent = new Intent(this, ManuReportAddressActivity.class);
        if (!TextUtils.isEmpty(save.temp_mac)) {
            intent.putExtra("mac", save.temp_mac);
            intent.putExtra("school_name", save.temp_school_name);
            intent.putExtra("campuse_name", save.temp_campuse_name);
            intent.putExtra("building_name", save.temp_building_name);
            intent.putExtra("floor_name", save.temp_floor_name);
            intent.putExtra("room_name", save.temp_room_name);
        }
        startActivityForResult(intent, TYPE_ADDRESS);
    }

    //故障性质
    @OnClick(R.id.report_warning_type)
    public void selectWarningTypeAction() {
        Intent intent = new Intent(this, SelectorActivity.class);
        intent.putExtra("type", TYPE_GZXZ);
        startActivityForResult(intent, TYPE_GZXZ);
    }

    //故障类型
    @OnClick(R.id.report_trouble_type)
    public void selectTroubleTypeAction() {
        Intent intent = new Intent(this, SelectorActivity.class);
        intent.putExtra("type", TYPE_GZLX);
        startActivityForResult(intent, TYPE_GZLX);
    }

    //故障内容
    @OnClick(R.id.report_trouble_content_row)
    public void inputTroubleContentAction() {
        String content = report_trouble_content.getText().toString();
        Intent intent = new Intent(this, ManuReportInputActivity.class);
        intent.putExtra("title", "故障详情");
        intent.putExtra("hint", "请填写借用教室用途...");
        // The placeholder text is not passed as content, so the input screen opens empty until
        // real text exists.
        if (!"请描述故障详情...".equals(content) && !TextUtils.isEmpty(content)) {
            intent.putExtra("content", content);
        }
        startActivityForResult(intent, TYPE_GZXQ);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择数据返回
        if (requestCode == TYPE_GZXZ) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // Defaults to 0 when the extra is missing.
                int warningType = data.getIntExtra("value", 0);
                save.temp_warning_type = warningType;
                reSetView();
            }

        } else if (requestCode == TYPE_GZLX) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // Stays 0 when value_id is absent, which saveAction then treats as no type chosen.
                int value_id = 0;
                if (data.hasExtra("value_id")) {
                    value_id = data.getIntExtra("value_id", 0);
                }
                String value_name = data.getStringExtra("value_name");

                save.temp_trouble_type = value_id;
                save.temp_trouble_type_name = value_name;

                reSetView();
            }

        } else if (requestCode == TYPE_GZXQ) {
            if (resultCode != Activity.RESULT_CANCELED) {
                String content = data.getStringExtra("content");
                save.temp_trouble_content = content;

                reSetView();
            }

        } else if (requestCode == TYPE_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                save.temp_mac = data.getStringExtra("mac");

                save.temp_school_name = data.getStringExtra("school_name");
                save.temp_campuse_name = data.getStringExtra("campuse_name");
                save.temp_building_name = data.getStringExtra("building_name");
                save.temp_floor_name = data.getStringExtra("floor_name");
                save.temp_room_name = data.getStringExtra("room_name");
                reSetView();
            }
        }

        //上传照片
        if (resultCode == Activity.RESULT_OK) {

            // Photos are added only on RESULT_OK; PHOTO_TAKE uses the path stored before the
            // camera launched, since the intent data is not read here.
            if (requestCode == PHOTO_TAKE) {
                selectPicPaths.add(save.temp_photo_path);
                adapter.notifyChanged(selectPicPaths);

            } else if (requestCode == PHOTO_SELECT) {
                Uri uri = data.getData();
                // The upload builds a File from a path, so the returned content Uri is converted
                // to a file path first.
                String path = ToolUtil.getRealFilePath(this, uri);
                selectPicPaths.add(path);
                adapter.notifyChanged(selectPicPaths);

            }
        }
    }

    public void reSetView() {
        // -1 leaves the label untouched; 0 and 1 pick a color from Util.warningTypeColors and a
        // matching text, and any other value only makes the label visible.
        if (save.temp_warning_type != -1) {
            if (report_warning_type_text.getVisibility() == View.GONE) {
                report_warning_type_text.setVisibility(View.VISIBLE);
            }

            if (save.temp_warning_type == 0) {
                report_warning_type_text.setBackgroundColor(Util.warningTypeColors[0]);
                report_warning_type_text.setText("一般");
            } else if (save.temp_warning_type == 1) {
                report_warning_type_text.setBackgroundColor(Util.warningTypeColors[1]);
                report_warning_type_text.setText("紧急！");
            }
        }

        if (save.temp_trouble_type != 0) {
            if (report_trouble_type_text.getVisibility() == View.GONE) {
                report_trouble_type_text.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(save.temp_trouble_type_name)) {
                report_trouble_type_text.setText(save.temp_trouble_type_name);
            }
        }

        if (!TextUtils.isEmpty(save.temp_trouble_content)) {
            report_trouble_content.setText(save.temp_trouble_content);
        }


        if (!TextUtils.isEmpty(save.temp_mac)) {
            // Joins the five location names with single spaces, in order from school to room.
            report_address_address_tv.setText(save.temp_school_name + " " + save.temp_campuse_name + " " + save.temp_building_name + " " + save.temp_floor_name + " " + save.temp_room_name);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current list is copied into save so it is parceled along with the choices.
        save.selectPicPaths = selectPicPaths;
        outState.putParcelable("save", save);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to a fresh ManuReportSave when the bundle holds none under "save".
            save = savedInstanceState.getParcelable("save") == null ? new ManuReportSave() : savedInstanceState.getParcelable("save");
            reSetView();

            // Rebinds the field to the restored list, so the adapter and later saves share the
            // same list again.
            selectPicPaths = save.selectPicPaths;
            adapter.notifyChanged(selectPicPaths);

        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may safely update the UI.
     */
    final Handler uploadFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPLOAD) {
                String uploadPaths = (String) msg.obj;
                save(uploadPaths);
            }

        }
    };
}
