/*
 * Base activity that gives every page a short toast, a tip dialog with a single button, and at
 * most one loading dialog that cannot be cancelled. mApplication is set in onCreate, so subclasses
 * can use it only after calling super.onCreate.
 */
package com.brilarix.mjedu.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.application.MainApplication;

/**
 * 所有页面的基类：提示、对话框和加载框
 */
public class BaseActivity extends AppCompatActivity {
    protected MainApplication mApplication;
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MainApplication) getApplication();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showTip(String msg) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content(msg)
                .positiveText("确定")
                .show();
    }

    public void showLoading() {
        showLoading("请稍候...");
    }

    public void showLoading(String msg) {
        // Any earlier loading dialog is closed before the field is replaced, so no spinner is left
        // behind that nothing can close.
        dismissLoading();
        // progress(true, 0) shows an indeterminate spinner, and cancelable(false) leaves
        // dismissLoading as the only way to close it.
        loadingDialog = new MaterialDialog.Builder(this)
                .content(msg)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so a later call does
        // nothing.
        loadingDialog = null;
    }
}
