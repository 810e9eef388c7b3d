// Stand-in for zxing's Android client CaptureActivityHandler with its decode thread (not published as a
// library), made for an MQcodeInstance: it asks the CameraManager for frames, decodes each on a
// background thread with zxing core's MultiFormatReader, asks for the next frame while none holds a
// code, and on the first code calls handleDecode on the main looper.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brilarix.mjedu.qcode.MQcodeInstance;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private static final String BARCODE_BITMAP = "barcode_bitmap";
    private static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final MQcodeInstance activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    /**
     * Starts the camera's preview and the decoding; call it on the main thread once the camera is open.
     */
    public CaptureActivityHandler(MQcodeInstance activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // No hints are set, so every format MultiFormatReader supports is tried; zxing's client
        // restricts the formats and passes a result-point callback for the viewfinder.
        final MultiFormatReader reader = new MultiFormatReader();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode, bundle.getFloat(BARCODE_SCALED_FACTOR));
                break;
            case DECODE_FAILED:
                // zxing's client sets PREVIEW and asks for a frame whatever the state; here
                // nothing is asked after SUCCESS or DONE.
                if (state == State.PREVIEW) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    /**
     * Scans again after a code was handed to handleDecode.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * Stops the preview and the decode thread; no handleDecode comes after it. Call it before closing
     * the camera.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    // On the decode thread.
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result rawResult = null;
        try {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (rawResult == null) {
            sendEmptyMessage(DECODE_FAILED);
            return;
        }
        int[] pixels = source.renderThumbnail();
        int thumbnailWidth = source.getThumbnailWidth();
        int thumbnailHeight = source.getThumbnailHeight();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888));
        bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
        Message message = obtainMessage(DECODE_SUCCEEDED, rawResult);
        message.setData(bundle);
        message.sendToTarget();
    }
}
