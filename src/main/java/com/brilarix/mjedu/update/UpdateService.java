/*
 * Background service that reads version info, downloads the apk it names and opens the installer.
 * Each start command runs the work on a new thread, and errors are only logged. The thread stops
 * the service when it ends, on success or on an exception. Download progress is posted to EventBus
 * as FileDownloadBean(total, progress) after every chunk is written.
 */
package com.brilarix.mjedu.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.VersionResponse;
import com.brilarix.mjedu.retrofit.HttpClient;
import com.brilarix.mjedu.retrofit.HttpProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本更新服务：读取 user/version，下载 apk（下载进度以 FileDownloadBean 发到 EventBus），下载完成后打开安装
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The blocking network calls run on a worker thread, because onStartCommand runs on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
                    VersionResponse versionResponse = userProvider.version().execute().body();
                    // An install happens only for ret 0 with non-null data; any other response
                    // ends quietly.
                    if (versionResponse != null && versionResponse.ret == 0 && versionResponse.data != null) {
                        File apk = download(versionResponse.data.url);
                        if (apk != null) {
                            install(apk);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY means the service is not restarted if the system kills it mid-download.
        return START_NOT_STICKY;
    }

    // 下载 apk，返回下载好的文件，失败返回 null
    File download(String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = HttpClient.instance().getmOkHttpClient().newCall(request).execute();
        // For a response that is not successful, the response is closed and null is returned, so
        // no install is attempted.
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        // The file name is fixed, so each download overwrites the previous file.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mjedu.apk");
        // OkHttp reports -1 when the length is unknown, so total can be -1 while progress keeps
        // growing.
        long total = response.body().contentLength();
        long progress = 0;
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(apk);
        try {
            // Each read returns at most 8192 bytes, so a 20000-byte file produces at least three
            // progress posts, the last with progress 20000.
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                progress += len;
                EventBus.getDefault().post(new FileDownloadBean(total, progress));
            }
        } finally {
            // Closing the response also releases the input stream taken from its body.
            fos.close();
            response.close();
        }
        return apk;
    }

    // 打开安装界面
    void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
