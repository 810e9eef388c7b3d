// Stand-in for zxing's Android client CameraManager (com.google.zxing.client.android.camera, not
// published as a library). The camera is a device: its picture is the image file that the system
// property "camera.picture" names, read when the driver is opened. Each frame it gives is that
// picture's luminance plane (the Y plane of a camera's YUV frame); with no picture it gives no frames.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {

    private final Context context;
    private boolean open;
    private boolean previewing;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera. The preview is not drawn on the holder's surface.
     *
     * @throws IOException when "camera.picture" names a file that is not a readable picture
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("camera.picture");
        frame = null;
        if (path != null) {
            Bitmap picture;
            // decodeStream rather than decodeFile: under Robolectric on Java 17, decodeFile's close
            // needs java.io opened to reflection.
            try (InputStream in = new FileInputStream(path)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                throw new IOException("Cannot read camera picture " + path);
            }
            frameWidth = picture.getWidth();
            frameHeight = picture.getHeight();
            int[] pixels = new int[frameWidth * frameHeight];
            picture.getPixels(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
            frame = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int r = (pixels[i] >> 16) & 0xff;
                int g = (pixels[i] >> 8) & 0xff;
                int b = pixels[i] & 0xff;
                frame[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        }
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
        frame = null;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /**
     * Sends the next frame to handler as a message with the given what: obj is the luminance bytes,
     * arg1 the width, arg2 the height. Nothing is sent unless previewing with a picture.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (previewing && frame != null) {
            handler.obtainMessage(message, frameWidth, frameHeight, frame).sendToTarget();
        }
    }

    /**
     * The square on the screen where the code should be: 5/8 of the screen's shorter side, centred.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // zxing's client sizes width and height apart, each 5/8 and clamped.
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The whole frame as a source for zxing's decoders.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // zxing's client crops to the framing rect in preview coordinates; this decodes the whole
        // picture, so a code outside the rect is found too.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
