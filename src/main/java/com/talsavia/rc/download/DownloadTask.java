/*
 * Downloads a URL into a fixed APK path on a pool thread and reports the outcome through the
 * Downloader's shared state and listener. run skips the request when a non-empty file already
 * exists; otherwise it streams the HTTP body to disk, sets STATE_SUCCESS or STATE_FAILED, and then
 * calls the listener.
 */
package com.talsavia.rc.download;

import android.os.SystemClock;

import com.talsavia.rc.net.HttpClient;
import com.talsavia.rc.net.HttpResponse;
import com.talsavia.rc.util.IoUtils;
import com.talsavia.rc.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class DownloadTask implements Runnable {

    private final String url;
    final         Downloader downloader;

    DownloadTask(Downloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void run() {
        File file = new File(Downloader.APK_FILE_NAME);
        // An existing non-empty file counts as already downloaded
        if (file.exists() && (!file.exists() || file.length() != 0)) {
            downloader.state = Downloader.STATE_SUCCESS;
            downloader.listener.onStateChanged(downloader.state);
            return;
        }
        // A null URL returns without changing state or calling the listener.
        if (url == null) return;
        HttpResponse response = HttpClient.get(url);
        if (response == null) {
            downloader.state = Downloader.STATE_FAILED;
            // On a failed request, the failure callback is held back two seconds on the pool
            // thread.
            SystemClock.sleep(2000);
            downloader.listener.onStateChanged(downloader.state);
            return;
        }

        InputStream is;
        byte[] buf = new byte[1024];
        FileOutputStream outputStream = null;
        try {
            is = response.getInputStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int temp = is.read(buf);
                if (temp == -1)
                    break;
                outputStream.write(buf, 0, temp);
                outputStream.flush();
            }
            downloader.state = Downloader.STATE_SUCCESS;
        } catch (Exception e) {
            Logger.logError("downLoadTask's exception",e.toString());
            downloader.state = Downloader.STATE_FAILED;
            // Deleting the partial file keeps the non-empty check above from treating it as a
            // finished download on the next run.
            file.delete();
        } finally {
            IoUtils.closeQuietly(outputStream);
            if (response != null)
                response.close();

            // This runs on both the success and exception paths, so the listener must be set
            // before download is called.
            downloader.listener.onStateChanged(downloader.state);
        }
    }
}
