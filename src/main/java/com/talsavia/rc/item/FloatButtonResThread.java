/*
 * Requests a resource archive from a remote device, receives it into m.zip under the app's data
 * directory, unpacks it into a ptrc directory named by a prefix and the archive's MD5, and reports
 * the result through the callback. The downloading flag and the downloader are static, so all
 * instances share them, and cancel acts on the receiver that was created last. The constructor
 * sets AppGlobals.gameResourceDir straight away, and run replaces it with the unpacked path on
 * success.
 */
package com.talsavia.rc.item;

import android.content.Context;
import android.os.Environment;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.util.DeviceUtil;
import com.talsavia.rc.util.FileHasher;
import com.talsavia.rc.util.FileTransferServer;
import com.talsavia.rc.util.Logger;

import java.io.File;

class FloatButtonResThread extends Thread{

    private final static String TAG = "ObtainFloatButtonResThread";

    /**
     * run sets this at its start and clears it on both the failure and the success path, so
     * isDownloading reports whether a run is between those points.
     */
    private static boolean downloading = false;

    /**
     * Each run replaces this, so cancel needs a run to have created a receiver first.
     */
    private static FileTransferServer downloader;


    private String targetName;
    private ResourceCallback callback;
    private Context context;
    private RemoteDevice device;
    private String resourceName;

    public FloatButtonResThread(Context context, RemoteDevice device, String resourceName, String targetName, ResourceCallback callback){
        super("PTOFB");
        if(null == resourceName)
            AppGlobals.gameResourceDir = null;
        else
            AppGlobals.gameResourceDir = resourceName;
        this.context = context;
        this.device = device;
        this.resourceName = resourceName;
        this.targetName = targetName;
        this.callback = callback;
    }

    public static boolean isDownloading(){
        return downloading;
    }

    public static void cancel(){
        downloader.wakeup();
    }

    @Override
    public void run(){
        downloading = true;

        File mf = new File(Environment.getDataDirectory() + "/data/"
                + context.getPackageName() + "/m.zip");
        if(mf.exists()){
            mf.delete();
        }
        downloader = new FileTransferServer(1);
        RCMessageProxy.instance.sendResourceRequest(device, targetName);

        boolean rn = downloader.receiveFile(mf.getAbsolutePath());

        Logger.log(TAG, "mObtainFloatButtonResThread exit!!! rn=" + rn);
        // On failure, onFailed is called and the downloading flag is cleared before returning.
        if(!rn){
            callback.onFailed();
            downloading = false;
            return;
        }

        // The previous resource directory is deleted only after a successful receive, so a failed
        // download leaves it in place.
        if(resourceName != null)
            DeviceUtil.delete(Environment.getDataDirectory() + "/data/"
                    + context.getPackageName() + "/ptrc/" + resourceName);

        String md5 = FileHasher.fileMd5(mf.getAbsolutePath());
        // The result is data/<package>/ptrc/<prefix>@<md5>, so the same archive always unpacks to
        // the same path.
        String fileName = String.format("%s/data/%s/ptrc/%s@%s",
                Environment.getDataDirectory(), context.getPackageName(),
                AppGlobals.resourceDirPrefix, md5);
        DeviceUtil.unzip(mf.getAbsolutePath(), fileName);
        AppGlobals.gameResourceDir = fileName;

        // On success, onReceived is called with the archive path.
        callback.onReceived(mf.getAbsolutePath());
        Logger.log(TAG, "Got Float buttons");

        downloading = false;
    }

}
