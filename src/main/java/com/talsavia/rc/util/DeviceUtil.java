/*
 * Static Android helpers for device facts, file cleanup, archive extraction and network state. CPU
 * hardware and MAC address are computed once and kept in static fields, so later calls return the
 * first answer. unzip checks each entry's target through isInsideDir before writing, and the
 * network helpers return false or null when no usable connection exists.
 */
package com.talsavia.rc.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DeviceUtil {
    private static String cpuHardware;
    private static String macAddress;

    /**
     * Returns the trimmed text after the colon of the first Hardware line in /proc/cpuinfo, so
     * 'Hardware : ABC' gives ABC. The value unknown is cached before reading, so a failed read
     * stays unknown and is not retried.
     */
    public static String getCpuHardware() {
        if (cpuHardware != null) {
            return cpuHardware;
        }
        cpuHardware = "unknown";
        try {
            String theHardware;
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    theHardware = "unknown";
                    break;
                } else if (line.length() != 0 && ' ' != line.charAt(0) && line.startsWith("Hardware")) {
                    theHardware = line.substring(line.indexOf(":") + 1).trim();
                    break;
                }
            }
            br.close();
            fr.close();
            cpuHardware = theHardware;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuHardware;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getSerial() {
        return android.os.Build.SERIAL;
    }

    /**
     * Makes the file readable by all users before passing its file URI to whatever activity
     * handles the APK type, which belongs to another app.
     */
    public static void installApk(Context context, String pathToFile) {
        new File(pathToFile).setReadable(true, false);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(pathToFile)), "application/vnd.android.package-archive");
        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Deletes depth first, because File.delete removes a directory only once it is empty; a
     * missing path is ignored.
     */
    public static void delete(String fileOrDirectory) {
        File file = new File(fileOrDirectory);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                return;
            }
            File[] files = file.listFiles();
            int cnt = files.length;
            for (int a = 0; a < cnt; a++) {
                delete(files[a].getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * Extracts entries under decompressDir, creating parent directories and copying in 4096-byte
     * chunks. An IOException is printed and stops extraction, keeping files already written.
     */
    public static void unzip(String archive, String decompressDir) {
        // Entry names are joined to this path by plain concatenation, so it must end in a slash.
        if (!decompressDir.endsWith("/")) {
            decompressDir = String.valueOf(decompressDir) + "/";
        }
        byte[] buffer = new byte[4096];
        ZipInputStream zipInputStream = null;
        FileOutputStream out = null;
        try {
            String basePath = new File(decompressDir).getCanonicalPath();
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
            while (true) {
                ZipEntry ze = zipInputStream.getNextEntry();
                if (ze == null) {
                    return;
                }
                File frf = new File(String.valueOf(decompressDir) + ze.getName());
                // An entry resolving outside the target, such as ../a.txt, is skipped unwritten.
                if (!isInsideDir(basePath, frf)) {
                    zipInputStream.closeEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    frf.mkdirs();
                } else {
                    File fmd = frf.getParentFile();
                    if (!fmd.exists()) {
                        fmd.mkdirs();
                    }
                    out = new FileOutputStream(frf);
                    while (true) {
                        int count = zipInputStream.read(buffer);
                        if (count <= 0) {
                            out.close();
                            break;
                        }
                        out.write(buffer, 0, count);
                    }
                }
                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(zipInputStream);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links first. Adding the separator makes base
     * /data/out accept /data/out/a but reject /data/out2/a.
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        if (path.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * False for a null context or no active network; otherwise whether that network is available.
     */
    public static boolean isOnline(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Block size times free blocks minus four: 4096-byte blocks with 1000 free give 4096 * 996 =
     * 4079616. Returns -1 when external storage is not mounted.
     */
    public static long getAvailableSpace() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            StatFs stat = new StatFs(new File(Environment.getExternalStorageDirectory().getPath()).getPath());
            return ((long) stat.getBlockSize()) * (((long) stat.getAvailableBlocks()) - 4);
        }
        return -1;
    }

    public static long getInternalFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) stat.getBlockSize()) * (((long) stat.getAvailableBlocks()) - 4);
    }

    /**
     * Hex of the first interface whose lowercased name starts with wlan or eth, lowercase without
     * separators. Any result, even an empty string when nothing matches, is cached; only a failure
     * to list interfaces returns null, uncached.
     */
    public static String getMacAddress() {
        if (macAddress != null) {
            return macAddress;
        }
        Enumeration<NetworkInterface> en;
        String theMac = "";
        try {
            en = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e1) {
            e1.printStackTrace();
            return null;
        }
        while (true) {
            if (!en.hasMoreElements()) {
                break;
            }
            NetworkInterface intf = en.nextElement();
            String name = intf.getName().toLowerCase();
            if (name.startsWith("wlan") || name.startsWith("eth")) {
                byte[] mac;
                try {
                    mac = intf.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                    mac = null;
                }
                // A matching interface without an address ends the search with the empty result.
                if (mac == null) {
                    break;
                }
                for (int i = 0; i < mac.length; i++) {
                    // Each byte gives two digits: 0 to 15 get a leading zero (10 gives 0a); a
                    // negative byte sign-extends, so -85 prints as ffffffab and substring(6, 8)
                    // keeps ab; others such as 60 give 3c.
                    if ((mac[i] & 15) == mac[i]) {
                        theMac = new StringBuilder(String.valueOf(theMac)).append("0").append(Integer.toHexString(mac[i])).toString();
                    } else if ((mac[i] & 128) != 0) {
                        theMac = new StringBuilder(String.valueOf(theMac)).append(Integer.toHexString(mac[i]).substring(6, 8)).toString();
                    } else {
                        theMac = new StringBuilder(String.valueOf(theMac)).append(Integer.toHexString(mac[i])).toString();
                    }
                }
                // only the first wlan/eth interface is used
                break;
            }
        }
        macAddress = theMac;
        return theMac;
    }

    /**
     * WifiInfo holds the first octet in the lowest byte, so 0x0101A8C0 formats as 192.168.1.1.
     * Returns null when Wi-Fi is off or has no connection info.
     */
    public static String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        int i = wifiInfo.getIpAddress();
        return new StringBuilder(String.valueOf(i & 255)).append(".").append((i >> 8) & 255).append(".").append((i >> 16) & 255).append(".").append((i >> 24) & 255).toString();
    }

    /**
     * Only direct entries of folder are checked; a matching subdirectory is removed only if empty,
     * and a missing folder or plain file does nothing.
     */
    public static void deleteFilesWithPrefix(String folder, String prefix) {
        File file = new File(folder);
        if (file.exists() && file.isDirectory()) {
            for (String name : file.list()) {
                if (name.startsWith(prefix)) {
                    new File(String.valueOf(folder) + "/" + name).delete();
                }
            }
        }
    }

    /**
     * A plain prefix test, so com.talsavia.emu also accepts names such as com.talsavia.emuX; a
     * null name throws NullPointerException.
     */
    public static boolean isAllowedPackage(String packageName) {
        if (packageName.startsWith("com.seleuco")) {
            return true;
        }
        if (packageName.startsWith("com.explusalpha.NeoEmux")) {
            return true;
        }
        if (packageName.startsWith("com.talsavia.emu2")) {
            return true;
        }
        if (packageName.startsWith("com.talsavia.emu")) {
            return true;
        }
        return false;
    }
}
