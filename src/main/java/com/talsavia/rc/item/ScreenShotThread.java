package com.talsavia.rc.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsavia.rc.util.FileTransferServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ScreenShotThread extends Thread {
    final RCMessageProxy owner;
    private static final String TAG = "ShotScreenThread";
    private FileTransferServer receiver;
    private RemoteDevice device;
    private ScreenshotCallback callback;

    public ScreenShotThread(RCMessageProxy owner, RemoteDevice device, ScreenshotCallback callback) {
        super("PTSST");
        this.owner = owner;
        this.device = device;
        this.callback = callback;
    }

    public void stopCapture() {
        this.receiver.wakeup();
    }

    public void run() {
        // The argument 1 is passed through as is; receiveBytes returns null when nothing arrives.
        receiver = new FileTransferServer(1);
        // The screenshot request is sent after the receiver is created, so the reply cannot arrive
        // before there is something to take it.
        RCMessageProxy.instance.sendScreenshotRequest(this.device);
        byte[] data = receiver.receiveBytes();
        if (data == null) {
            this.callback.onFailed();
            return;
        }
        InputStream stream = new ByteArrayInputStream(data, 0, data.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel, half the size of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // decodeStream returns null for bytes that are not an image, which is reported as a failure.
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        if (bitmap == null)
            this.callback.onFailed();
        else
            this.callback.onCaptured(bitmap);
    }

}
