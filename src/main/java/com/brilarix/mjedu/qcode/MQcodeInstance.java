/*
 * Contract that a barcode-scanning screen implements. It lets the ZXing camera and decode code
 * reach the screen's viewfinder, handler and camera manager, and hand decoded results back.
 */
package com.brilarix.mjedu.qcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

public interface MQcodeInstance {

    public ViewfinderView getViewfinderView();

    public Handler getHandler();

    CameraManager getCameraManager();

    void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    void drawViewfinder();
}
