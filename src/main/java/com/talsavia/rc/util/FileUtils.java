/*
 * Builds the app's working directories, copies and moves files, writes bytes or strings, and reads
 * and writes Java Properties files. Every directory helper goes through getDirPath, which picks
 * the external storage root when it is mounted and the app cache directory otherwise, then creates
 * the folder before returning its path. Streams are always closed through IoUtils.closeQuietly in
 * finally blocks, and failures are logged with Logger and reported as false or null rather than
 * thrown.
 */
package com.talsavia.rc.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileUtils {

    /**
     * Folder name under the external storage root; getDirPath appends a subfolder name to the path
     * built from it.
     */
    public static final String APP_DIR = "ptassistant";

    public static final String CACHE_DIR = "cache";

    public static final String ICON_DIR = "icon";

    public static final String DOWNLOAD_DIR = "download";

    /**
     * Returns null when the folder cannot be created.
     */
    public static String getIconDir() {
        return getDirPath(ICON_DIR);
    }

    /**
     * Ends with a separator so a subfolder name can be appended directly.
     */
    public static String getAppRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + APP_DIR + File.separator;
    }

    /**
     * Returns null when the context reports no cache directory; otherwise the path ends with "/".
     */
    public static String getAppCacheDir() {
        File cacheDir = AppUtils.getAppContext().getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getAbsolutePath() + "/";
    }

    public static String getCacheSubdir() {
        return getDirPath(CACHE_DIR);
    }

    /**
     * True when the path is already a directory; otherwise the mkdirs result, which is false when
     * the path exists as a plain file or the folders cannot be created.
     */
    public static boolean makeDirs(String path) {
        File target = new File(path);
        if (target.exists() && target.isDirectory()) {
            return true;
        }
        return target.mkdirs();
    }


    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Returns false when the source is missing or not a plain file; an existing destination is
     * overwritten, and the source is deleted only after the whole copy succeeded, without checking
     * the result of delete.
     */
    public static boolean copyFile(File src, File dst, boolean deleteSource) {
        boolean result = false;
        if (!src.exists() || !src.isFile()) {
            return result;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(dst);
            int data = 0;
            byte[] buffer = new byte[1024];
            // Reading into a non-empty buffer returns -1 at end of file rather than 0, so the loop
            // ends there.
            while ((data = input.read(buffer)) > 0) {
                output.write(buffer, 0, data);
                output.flush();
            }
            if (deleteSource) {
                src.delete();
            }
            result = true;
        } catch (Exception e) {
            Logger.error("copyFile", e.toString());
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
        }

        return result;
    }

    public static boolean copyFile(String src, String dst, boolean deleteSource) {
        return copyFile(new File(src), new File(dst), deleteSource);
    }

    /**
     * Touches the source's modification time, copies it, then deletes it only when deleteSource is
     * set and the copy succeeded. A directory source passes the existence check but
     * FileInputStream throws, so the result is false.
     */
    public static boolean moveFile(String src, String target, boolean deleteSource) {
        boolean res = false;
        File srcFile = new File(src);

        if (!srcFile.exists()) {
            return res;
        }

        srcFile.setLastModified(System.currentTimeMillis());
        final File targetFile = new File(target);
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(srcFile);
            output = new FileOutputStream(targetFile);
            int byteread = 0;
            byte[] buffer = new byte[1024];
            while ((byteread = input.read(buffer)) != -1) {
                output.write(buffer, 0, byteread);
                output.flush();
            }
            res = true;
        } catch (Exception e) {
            Logger.error("copy", e.toString());
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(output);
        }

        if (res && deleteSource) {
            srcFile.delete();
        }

        return res;
    }

    /**
     * Encodes with the platform default charset.
     */
    public static boolean writeString(String content, String path, boolean append) {
        return writeBytes(content.getBytes(), path, append);
    }

    /**
     * Without append the file is recreated empty; either way the write seeks to the end, so in
     * append mode bytes land after the old content. A missing parent folder makes createNewFile
     * throw, which is logged and gives false.
     */
    public static boolean writeBytes(byte[] content, String path, boolean append) {
        File target = new File(path);

        RandomAccessFile output = null;
        try {
            if (target.exists()) {
                if (!append) {
                    target.delete();
                    target.createNewFile();
                }
            } else {
                target.createNewFile();
            }

            if (!target.canWrite()) {
                return false;
            }

            output = new RandomAccessFile(target, "rw");
            output.seek(output.length());
            output.write(content);
            return true;
        } catch (Exception e) {
            Logger.error("writeFile", e.toString());
        } finally {
            IoUtils.closeQuietly(output);
        }
        return false;
    }

    /**
     * Without replace, an existing file is left untouched and the result is false; a null input
     * also gives false. The caller's input stream is closed here in every case.
     */
    public static boolean writeStreamToFile(InputStream input, String path, boolean replace) {
        // If the replace flag is set, any existing file is deleted first
        boolean result = false;
        File target = new File(path);
        FileOutputStream output = null;
        try {
            if (replace && target.exists()) {
                target.delete();
            }

            // If not found, write data to file
            if (!target.exists() && input != null) {
                (new File(target.getParent())).mkdirs();

                // Copies until read returns -1; parent folders were created just above so the
                // output file can be opened.
                byte[] buffer = new byte[1024];
                output = new FileOutputStream(target);
                while (true) {
                    int bytes = input.read(buffer);
                    if (bytes == -1) {
                        break;
                    }
                    output.write(buffer, 0, bytes);
                }
                result = true;
            }
        } catch (Exception e) {
            Logger.error("writeFile", e.toString());
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
        }

        return result;
    }

    /**
     * @param path      path of the properties file.
     * @param key       key for save.
     * @param value     value for save.
     * @param comments  comments for the properties file.
     */
    public static void writeProperty(String path, String key, String value, String comments) {
        // Blank key or path returns without touching the file; a null value makes setProperty
        // throw, which is logged.
        if (TextHelper.isBlank(key) || TextHelper.isBlank(path)) {
            return;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        File file = new File(path);

        try {
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            in = new FileInputStream(file);
            Properties prop = new Properties();
            prop.load(in);
            prop.setProperty(key, value);

            // The existing entries must be loaded first because opening a FileOutputStream
            // truncates the file.
            out = new FileOutputStream(file);
            prop.store(out, comments);
        } catch (Exception e) {
            Logger.error("writeProperties", e.toString());
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * A null or empty map returns without touching the file. With merge false the file is replaced
     * by the map alone; with merge true existing entries are loaded first and map values win for
     * duplicate keys.
     */
    public static void writeMap(String path, Map<String, String> map, boolean merge, String comments) {
        if (map == null || map.size() == 0 || TextHelper.isBlank(path)) {
            return;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        File file = new File(path);

        try {
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            Properties prop = new Properties();
            if (merge) {
                in = new FileInputStream(file);
                prop.load(in);
            }

            prop.putAll(map);
            // Opening the output truncates the file, which is why the merge load happens first.
            out = new FileOutputStream(file);
            prop.store(out, comments);
        } catch (Exception e) {
            Logger.error("writeMap", e.toString());
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Returns null on a blank path or on any error; a missing file is created and gives an empty
     * map. prefix is not used.
     */
    public static Map<String, String> readMap(String path, String prefix) {
        if(TextHelper.isBlank(path)) {
            return null;
        }

        FileInputStream input = null;
        File file = new File(path);
        Map<String, String> map = null;

        try {
            if (!file.exists()  ||  !file.isFile()) {
                file.createNewFile();
            }

            input = new FileInputStream(file);
            Properties prop = new Properties();
            prop.load(input);
            // Copies the loaded Properties into a new HashMap; the raw cast works because load
            // only stores String keys and values.
            map = new HashMap<String, String>((Map) prop);
        } catch (Exception e) {
            Logger.error("readMap", e.toString());
        } finally {
            IoUtils.closeQuietly(input);
        }

        return map;
    }

    /**
     * Blank key or path gives null rather than defaultValue; a missing file is created empty, so
     * it yields defaultValue. Only IOException is caught, including a failed createNewFile, which
     * gives null.
     */
    public static String readProperty(String path, String key, String defaultValue) {
        if (TextHelper.isBlank(key) || TextHelper.isBlank(path)) {
            return null;
        }

        FileInputStream input = null;
        File file = new File(path);
        String data = null;

        try {
            if (!file.exists()  ||  !file.isFile()) {
                file.createNewFile();
            }

            input = new FileInputStream(file);
            Properties prop = new Properties();
            prop.load(input);
            data = prop.getProperty(key, defaultValue);
        } catch (IOException e) {
            Logger.error("readProperties", e.toString());
        } finally {
            IoUtils.closeQuietly(input);
        }

        return data;
    }

    /**
     * False for a blank path, a missing file or one the process cannot write.
     */
    public static boolean isWriteable(String path) {
        boolean res = false;
        try {
            if(!TextHelper.isBlank(path)) {
                File file = new File(path);
                if( file.exists() && file.canWrite()) {
                    res = true;
                }
            }
        } catch (Exception e) {
            Logger.error("isWriteable", e.toString());
        }

        return res;
    }

    /**
     * With storage mounted, getDirPath("icon") gives the external root + "ptassistant/icon/";
     * otherwise the path sits in the app cache directory. Returns null when the folder cannot be
     * created.
     */
    public static String getDirPath(String subDir) {
        final StringBuilder builder = new StringBuilder();

        if(isSdCardMounted()) {
            builder.append(getAppRootPath());
        } else {
            builder.append(getAppCacheDir());
        }

        String dirPath = builder.append(subDir).append(File.separator).toString();
        return !makeDirs(dirPath) ? null : dirPath;
    }

    /**
     * Starts chmod through Runtime.exec without waiting for it or checking its exit status; only a
     * failure to start the process is logged.
     */
    public static void chmod(String file, String mode) {
        try {
            String command = "chmod " + mode + " " + file;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
            Logger.error("chmod", e.toString());
        }
    }

    public static String getDownloadDir() {
        return getDirPath(DOWNLOAD_DIR);
    }
}
