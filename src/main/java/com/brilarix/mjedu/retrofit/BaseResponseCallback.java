/*
 * Retrofit callback base that ends every request with exactly one call of next: the body on
 * success, or null on any failure. A reply counts as good only if HTTP succeeded with code 200,
 * the body is non-null and its ret is 0. Otherwise manageError shows a toast or tip on the
 * activity and then calls next(null). The activity is held weakly so a pending request does not
 * keep it alive, and nothing is shown once it is gone or finishing.
 */
package com.brilarix.mjedu.retrofit;

import android.util.Log;

import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.utils.NetUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 规范网络请求response处理类
 */
public abstract class BaseResponseCallback<T extends BaseResponse> implements
        Callback<T> {

    /**
     * Fallback text; a non-null message passed to manageError overwrites it, and that message then
     * stays for later errors on this callback.
     */
    private String errorMsg = "程序猿正在努力排查中...";
    private WeakReference<BaseActivity> baseActivityWeakReference;

    private boolean selfManageError = false;

    public BaseResponseCallback(BaseActivity mActivity) {
        this.baseActivityWeakReference = new WeakReference<>(mActivity);
    }

    //如果想手动处理错误，请使用true
    public BaseResponseCallback(BaseActivity mActivity, boolean mSelfManageError) {
        this(mActivity);
        this.selfManageError = mSelfManageError;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Log.e(" response ", String.valueOf(response.body()));
        if (response != null && response.isSuccessful() && response.code() == 200) {
            BaseResponse baseResponse = response.body();
            if (baseResponse != null) {
                // A non-zero ret is treated as an error, and its msg is shown with showTip (type
                // 2) instead of a toast.
                if (baseResponse.ret != 0){
                    manageError(baseResponse.msg, 2);
                    return;
                }
                next(response.body());
            } else {
                manageError(null, 1);
            }
        } else {
            Log.e("onResponse-error:", String.valueOf(response.errorBody()));
            manageError(null, 1);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("onFailure:", String.valueOf(t));
        // Connect failures are split by local network state: no network gives the phone-network
        // hint, otherwise the server is reported unreachable.
        if (t instanceof ConnectException) {
            if (!NetUtil.checkNetWorkStatus(MainApplication.instance().getApplicationContext())){
                manageError("请检查手机网络！", 1);
            } else {
                manageError("无法连接到服务器！", 1);
            }
        } else {
            manageError(null, 1);
        }
    }

    protected void manageError(String msg, int showType) {
        if (msg != null) {
            errorMsg = msg;
        }
        if (!selfManageError && baseActivityWeakReference != null
                && baseActivityWeakReference.get() != null
                && !baseActivityWeakReference.get().isFinishing()) {
            if (showType == 1) {
                baseActivityWeakReference.get().showToast(errorMsg);
            } else if (showType == 2){
                baseActivityWeakReference.get().showTip(errorMsg);
            }
        }
        // next(null) runs even when selfManageError suppresses the display, so subclasses must
        // handle null.
        next(null);
    }


    /**
     * 网络请求结束后的页面处理逻辑，出错时传入null
     */
    public abstract void next(T response);
}
