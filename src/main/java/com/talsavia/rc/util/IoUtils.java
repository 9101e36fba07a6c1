/*
 * Closes any Closeable from finally blocks, logging instead of throwing an IOException.
 */
package com.talsavia.rc.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static boolean closeQuietly(Closeable closeable)  {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Logger.error("close", ioe.toString());
        }

        // True even when closing failed.
        return true;
    }
}
