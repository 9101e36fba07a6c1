/*
 * Checks for app updates and downloads them over HTTP, reporting progress and outcome to a
 * DownloadListener. startDownload fixes the target path and a temp path beside it, sets running
 * and starts a DownloadThread; download uses those paths, so it depends on startDownload having
 * run first. download asks the server for the full length, checks free space, resumes the temp
 * file with a Range request, verifies its MD5 against the given sign and renames it onto the
 * target. cancel clears the shared running flag that the read loop checks.
 */
package com.talsavia.rc.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeHelper {
    private static final String TAG = "UpgradeHelper";

    /**
     * Codes passed to listener.onError to say which step failed.
     */
    public static final int ERROR_NO_SPACE = 1;
    public static final int ERROR_VERIFY = 2;
    public static final int ERROR_NO_URL = 3;
    public static final int ERROR_UNKNOWN = 4;
    public static final int ERROR_INVALID_LENGTH = 5;
    public static final int ERROR_DOWNLOAD = 6;
    public static final int ERROR_FILE = 7;

    DownloadListener listener;
    private Context context;

    /**
     * volatile so a cancel from another thread is seen by the download loop.
     */
    private volatile boolean running = false;
    private String tempPath;
    private String targetPath;

    public UpgradeHelper(Context context, DownloadListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Each failure reports one error code and returns; a download that stops early through cancel
     * or a short stream reports nothing and keeps the temp file for a later resume.
     */
    final void download(String url, String sign) {
        if (url == null) {
            listener.onError(ERROR_NO_URL);
            return;
        }
        long contentLength = getContentLength(url);
        // getContentLength gives -1 with no usable Content-Length header or on an exception, and
        // -2 for an HTTP status of 400 or more; both land here.
        if (contentLength < 0) {
            listener.onError(ERROR_INVALID_LENGTH);
            return;
        }
        if (!hasEnoughSpace(contentLength)) {
            listener.onError(ERROR_NO_SPACE);
            return;
        }

        RandomAccessFile file;

        // Resume from whatever has already been written to the temp file
        long downloadedLength = getDownloadedLength();
        try {
            file = new RandomAccessFile(tempPath, "rw");
            // Seeks past the bytes already on disk so new data is appended after them.
            file.seek(downloadedLength);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(ERROR_FILE);
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setRequestProperty("Connection", "close");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(3000);
            connection.setRequestProperty("User-Agent", "Liter");
            // Asks the server to send only from the resume point onward, e.g. "bytes=4096-" when
            // 4096 bytes are already stored.
            connection.setRequestProperty("RANGE", "bytes="+downloadedLength + "-");

            InputStream ins = connection.getInputStream();
            int readlen = 0;
            int count = 20480;
            byte[] buffer = new byte[count];
            // The read happens before the length and running checks, so a buffer read after the
            // length is reached or after cancel is not written.
            while ((readlen = ins.read(buffer, 0,count)) > 0
                    && downloadedLength < contentLength && running) {
                file.write(buffer, 0, readlen);
                downloadedLength += readlen;
                float fraction = (float)downloadedLength/ (float)contentLength;
                // Percent with one decimal: 1234567 of 2000000 gives fraction 0.6172835,
                // round(617.2835) = 617, so 61.7.
                float progress = Math.round(fraction * 1000)/10f;
                this.listener.onProgress(progress);
            }
            file.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.closeQuietly(file);
            if (connection != null) {
                connection.disconnect();
            }
            listener.onError(ERROR_DOWNLOAD);
            return;
        }

        // Verification and rename only follow a download that is still running and has exactly the
        // expected length.
        if (running && downloadedLength == contentLength) {
            // A null sign or an MD5 mismatch deletes the temp file, so the next attempt starts
            // from zero.
            if (sign == null || !FileHasher.verifyFileMd5(sign, tempPath)) {
                new File(tempPath).delete();
                listener.onError(ERROR_VERIFY);
            } else {
                File f = new File(tempPath);
                if (f.renameTo(new File(targetPath))) {
                    listener.onComplete(targetPath);
                } else {
                    listener.onError(ERROR_FILE);
                }
            }
        }
    }

    private boolean hasEnoughSpace(long contentLength) {
        // Available space must exceed the content length plus 10000000 as reported by
        // DeviceUtil.getAvailableSpace; 5000000 to download needs more than 15000000.
        return DeviceUtil.getAvailableSpace() > 10000000+contentLength;
    }

    /**
     * Sent without a Range header, so the length is the whole file, not the part still missing.
     * Integer.parseInt makes a length above Integer.MAX_VALUE throw, giving -1.
     */
    private long getContentLength(String urlString) {
        int contentLength = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString)
                    .openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(2000);
            conn.setRequestProperty("User-Agent", "Liter");

            if (conn.getResponseCode() >= 400) {
                conn.disconnect();
                return -2;
            }
            String key;
            // The loop stops at the first null key, so it starts at index 1 to skip the status
            // line at index 0; the name match is case-sensitive.
            for (int i = 1; (key = conn.getHeaderFieldKey(i)) != null; i++) {
                if (key.equals("Content-Length")) {
                    contentLength = Integer.parseInt(conn.getHeaderField(key));
                    break;
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return contentLength;
    }

    /**
     * The size of an existing temp file is the resume offset.
     */
    private long getDownloadedLength() {
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            return 0;
        } else {
            return tempFile.length();
        }
    }

    /**
     * Only spaces are escaped in the URL. The body is read byte by byte, decoded with the default
     * charset and must hold version as an int plus url, sign and summary; a missing key or any I/O
     * or parse error gives null.
     */
    final UpdateInfo fetchUpdateInfo(String urlString) {
        InputStream input;
        HttpURLConnection connection = null;
        try {
            urlString = urlString.replace(" ", "%20");
            connection = (HttpURLConnection) new URL(urlString)
                    .openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            input = connection.getInputStream();
            BufferedInputStream in = new BufferedInputStream(input);
            ByteArrayBuffer out = new ByteArrayBuffer(128);
            int b;
            while ((b = in.read()) != -1) {
                out.append((byte) b);
            }
            in.close();
            input.close();

            if (connection != null) {
                connection.disconnect();
            }

            String jsonStr = new String(out.toByteArray());
            Logger.debug(TAG, jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            if (json == null) {
                return null;
            }
            int versionCode = json.getInt("version");
            String url = json.getString("url");
            String sign = json.getString("sign");
            String description = json.getString("summary");
            return new UpdateInfo(this,sign, url,  description, versionCode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Only clears the flag; the loop ends on its next check and the temp file stays for a later
     * resume.
     */
    public void cancel() {
        running = false;
    }

    /**
     * Returns at once; the check runs on a new thread named PTUPDIF.
     */
    public void checkUpdate(String urlString) {
        new CheckUpdateThread(this, "PTUPDIF", urlString).start();
    }

    public void startDownload(String urlString, String targetPath, String sign) {
        this.targetPath = targetPath;
        // The temp file sits beside the target, e.g. /x/app.apk gives /x/app.apk_tmp, so an
        // interrupted download resumes from it.
        this.tempPath = targetPath + "_tmp";
        // Set before the thread starts so the download loop does not stop at its first check.
        this.running = true;
        new DownloadThread(this, "PTUPDDLD", urlString, sign).start();
    }
}
