package com.talsavia.rc.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsavia.rc.util.FileTransferServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ScreenShotThread extends Thread {
    final RCMessageProxy owner;
    private static final String TAG = "ShotScreenThread";
    private FileTransferServer capture;
    private RemoteDevice client;
    private ScreenshotCallback callback;

    public ScreenShotThread(RCMessageProxy owner, RemoteDevice client, ScreenshotCallback callback) {
        super("PTSST");
        this.owner = owner;
        this.client = client;
        this.callback = callback;
    }

    public void stopCapture() {
        this.capture.wakeup();
    }

    public void run() {
        // The argument 1 is passed through as is; receiveBytes returns null when nothing arrives.
        capture = new FileTransferServer(1);
        // The probe is sent after the receiver is created, so the reply cannot arrive before there
        // is something to take it.
        RCMessageProxy.instance.sendProbe(this.client);
        byte[] data = capture.receiveBytes();
        if (data == null) {
            this.callback.onFailed();
            return;
        }
        InputStream stream = new ByteArrayInputStream(data, 0, data.length);
        BitmapFactory.Options op = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel, half the size of ARGB_8888.
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        op.inPurgeable = true;
        op.inInputShareable = true;
        // decodeStream returns null for bytes that are not an image, which is reported as a failure.
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, op);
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
