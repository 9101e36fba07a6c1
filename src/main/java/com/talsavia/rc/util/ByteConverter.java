/*
 * Static helpers that convert between primitive values and byte arrays in big- or little-endian
 * order, parse dotted IPv4 text into a number, and render int or byte arrays as comma-separated
 * text. Readers mask each byte with 0xff before shifting so the sign of Java's signed bytes does
 * not spill into higher bits. Methods that take an array and offset do no bounds checks of their
 * own, so an index too close to the end throws ArrayIndexOutOfBoundsException.
 */
package com.talsavia.rc.util;

@SuppressWarnings("unused")
public class ByteConverter {
    private static final String TAG = "CharacterTranslator";

    public static long ipToInt(String hostAddress) {
        long[] ip = new long[4];
        int position1 = hostAddress.indexOf(".");
        int position2 = hostAddress.indexOf(".", position1 + 1);
        int position3 = hostAddress.indexOf(".", position2 + 1);

        ip[0] = Long.parseLong(hostAddress.substring(0, position1));
        ip[1] = Long.parseLong(hostAddress.substring(position1 + 1, position2));
        ip[2] = Long.parseLong(hostAddress.substring(position2 + 1, position3));
        ip[3] = Long.parseLong(hostAddress.substring(position3 + 1));

        return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
    }

    /**
     * Each value is followed by a comma, including the last: {1, 2} gives "1,2," and an empty
     * array gives an empty string.
     */
    public static String intArrayToString(int[] array) {
        StringBuffer sb = new StringBuffer();
        for (int value : array) {
            sb.append(value);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Splits on runs of whitespace; String.split drops trailing empty strings, but text that
     * starts with whitespace yields an empty first element.
     */
    public static String[] splitWhitespace(String data) {
        return data.split("[\\s]+");
    }

    /**
     * Reads bytes 0 and 1 big-endian: {0x01, 0x02} gives 0x0102 = 258, and a first byte of 0x80 or
     * more gives a negative short.
     */
    public static short bytesToShortBE(byte[] bytes) {
        short byte0 = (short)(bytes[0] & 0xFF);
        short byte1 = (short)(bytes[1] & 0xFF);
        return (short)((short)(byte0 << 8) | byte1);
    }

    public static short bytesToShortBEAt(byte[] bytes, int index) {
        short byte0 = (short)(bytes[index] & 0xFF);
        short byte1 = (short)(bytes[index+1] & 0xFF);
        return (short)((short)(byte0 << 8) | byte1);
    }

    /**
     * Little-endian: the byte at index is the low half, so {0x02, 0x01} gives 258.
     */
    public static short bytesToShortLE(byte[] bytes, int index) {
        short byte0 = (short)(bytes[index] & 0xFF);
        short byte1 = (short)(bytes[index + 1] & 0xFF);
        return (short)(byte0 | (short)(byte1 << 8));
    }

    public static int bytesToIntBE(byte[] bytes, int index) {
        return (bytes[index] & 0xff) << 24 | (bytes[index + 1] & 0xff) << 16 |
                (bytes[index + 2] & 0xff) << 8 | bytes[index + 3] & 0xff;
    }

    public static int bytesToIntLE(byte[] bytes, int index) {
        return bytes[index] & 0xff | (bytes[index + 1] & 0xff) << 8
                | (bytes[index + 2] & 0xff) << 16 | (bytes[index + 3] & 0xff) << 24;
    }

    /**
     * Writes the most significant byte first; offset steps through 24, 16, 8, 0, and the cast to
     * byte keeps only the extracted eight bits, so the sign fill of the arithmetic shift does not
     * matter.
     */
    public static void writeIntBE(int value, byte[] bytes, int index) {
        for(int i = 0; i < 4; ++i) {
            int offset = (4 - 1 - i) * 8;
            bytes[index + i] = (byte) ((value & (0xff << offset)) >> offset);
        }
    }

    /**
     * Writes the low byte first, then shifts right by eight; 0x01020304 is stored as 04 03 02 01,
     * the layout bytesToIntLE reads back.
     */
    public static void writeIntLE(int value, byte[] bytes, int index) {
        for(int i = 0; i < 4; ++i) {
            bytes[index + i] = new Integer(value & 0xff).byteValue();
            value = value >> 8;
        }
    }

    /**
     * Rebuilds the IEEE 754 bit pattern from four little-endian bytes, the layout writeFloatLE and
     * floatToBytes produce.
     */
    public static float bytesToFloatLE(byte[] data, int index) {
        int accum = 0;
        accum = accum |(data[index + 0] & 0xff) << 0;
        accum = accum |(data[index + 1] & 0xff) << 8;
        accum = accum |(data[index + 2] & 0xff) << 16;
        accum = accum |(data[index + 3] & 0xff) << 24;
        return Float.intBitsToFloat(accum);
    }

    public static void copyBytes(byte[] src, byte[] dst, int offset, int len) {
        for(int i = 0; i < len; ++i) {
            src[offset + i] = dst[i];
        }
    }

    public static void writeFloatLE(float value, byte[] dst, int offset) {
        int bytes = Float.floatToIntBits(value);
        for(int i = 0; i < 4; ++i) {
            dst[offset + i] = new Integer(bytes).byteValue();
            bytes = bytes >> 8;
        }
    }

    public static byte[] floatToBytes(float value) {
        byte[] bytes = new byte[4];
        int data = Float.floatToIntBits(value);
        for(int i = 0; i < 4; ++i) {
            bytes[i] = new Integer(data).byteValue();
            data = data >> 8;
        }

        return bytes;
    }

    /**
     * Returns the two bytes little-endian; sign extension into the int only affects bits above the
     * low 16, which are never written, so (short) 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] shortToBytes(short value) {
        int bytes = value;
        byte[] ret = new byte[2];
        for(int i = 0; i < 2; ++i) {
            ret[i] = new Integer(bytes & 0xff).byteValue();
            bytes = bytes >> 8;
        }

        return ret;
    }

    public static void writeShortLE(short value, byte[] src, int offset) {
        int bytes = value;
        for(int i = 0; i < 2; ++i) {
            src[offset + i] = new Integer(bytes & 0xff).byteValue();
            bytes = bytes >> 8;
        }
    }

    /**
     * end is exclusive, so the result holds end - start bytes; end below start throws
     * NegativeArraySizeException.
     */
    public static byte[] copyOfRange(byte[] src, int start, int end) {
        byte[] dst = new byte[end - start];
        for(int i = start; i < end; ++i) {
            dst[i - start] = src[i];
        }

        return dst;
    }

    /**
     * Bytes print as signed decimals, each followed by a comma, so 0xFF appears as -1.
     */
    public static String bytesToString(byte[] value) {
        StringBuffer str = new StringBuffer();
        for(byte b : value) {
            str.append(b);
            str.append(",");
        }
        return str.toString();
    }
}
