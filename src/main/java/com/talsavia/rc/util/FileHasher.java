/*
 * Computes MD5 digests as uppercase hex, either of a file's bytes streamed in 8192-byte blocks or
 * of a string's bytes, and compares a file's digest with an expected hash. Failures are printed
 * and turned into a null digest or a false comparison rather than thrown.
 */
package com.talsavia.rc.util;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {
    private static final String TAG = "MD5checksum";
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns null when the file cannot be opened or read; the stream is closed on success and on
     * failure.
     */
    public static String fileMd5(String filePath) {
        String md5 = null;
        byte[] buff = new byte[8192];
        int count = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while (true) {
                count = fis.read(buff);
                if (count == -1) {
                    break;
                }
                digest.update(buff, 0, count);
            }
            md5 = bytesToHex(digest.digest());
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return md5;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masks the high and low nibbles of each byte, so 0x3F becomes 3F and a negative byte
            // such as -1 becomes FF.
            md5str.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]);
            md5str.append(HEX_DIGITS[bytes[i] & 15]);
        }
        return md5str.toString();
    }

    /**
     * Compares ignoring case, so a lowercase expected hash matches the uppercase output; false
     * when either argument is null or the file cannot be hashed.
     */
    public static boolean verifyFileMd5(String md5hash, String md5file) {
        if (!(md5hash == null || md5file == null)) {
            String md5 = fileMd5(md5file);
            if (md5 != null) {
                return md5hash.toLowerCase().equals(md5.toLowerCase());
            }
        }
        return false;
    }

    /**
     * Returns null only if MD5 is unavailable; a null string throws.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            return digestToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String digestToHex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] ret = new char[(bytes.length * 2)];
        int j = 0;
        for (byte b : bytes) {
            int j2 = j + 1;
            // b is widened to int with its sign before the shift, and the mask of 15 keeps only
            // the high nibble: -1 shifts to 0x0FFFFFFF and masks to 15, giving F.
            ret[j] = hexDigits[(b >>> 4) & 15];
            j = j2 + 1;
            ret[j2] = hexDigits[b & 15];
        }
        return new String(ret);
    }
}
