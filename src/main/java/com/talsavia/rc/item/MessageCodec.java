/*
 * Builds and parses the byte frames exchanged with a remote device. Each frame starts with a
 * big-endian length that leaves out its own 4 bytes. Byte 4 holds the kind (1 system, 2 control, 3
 * command), bytes 5 to 8 are left zero, and byte 9 holds the type. Control frames and some command
 * frames add a mode at byte 10 and then ints or floats from byte 11. The build methods fill new
 * arrays, the is methods test one byte, and the read methods take fields from the offsets the
 * matching build method writes. A variable string is sent as a big-endian byte count followed by
 * its bytes.
 */
package com.talsavia.rc.item;

import com.talsavia.rc.util.ByteConverter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessageCodec {

    private static final String TAG = "MessageHelper";

    /**
     * Kind values go in byte 4.
     */
    public static final byte KIND_SYSTEM = (byte)0x1;

    public static final byte FLAG_NONE = (byte)0x0;
    public static final byte FLAG_SET = (byte)0x1;

    /**
     * Type values go in byte 9. Numbers repeat across kinds and across names, for example 3 is
     * TYPE_SYNC, TYPE_SYSTEM_INFO and TYPE_TRIPLE. The is methods check byte 9 only, so each one
     * matches any kind that uses that number.
     */
    public static final byte TYPE_ACK = (byte)0x2;



    public static final byte TYPE_FLOAT_BUTTON_REQUEST = (byte)12;
    public static final byte TYPE_FLOAT_BUTTON_UPDATE = (byte)13;
    public static final byte TYPE_FLOAT_BUTTON_ACK = (byte)14;
    /**
     * Mode and flag values go in byte 10. Their meaning depends on the type in byte 9.
     */
    public static final byte MODE_SINGLE  = (byte)0x1;
    public static final byte MODE_PAIR  = (byte)0x2;

    public static final byte KIND_CONTROL = (byte)0x2;

    public static final byte MODE_FLAG  = (byte)0x1;
    public static final byte MODE_SECOND  = (byte)0x2;

    public static final byte KIND_COMMAND = (byte)0x3;

    public static final byte MODE_SHORT = (byte)0x1;
    public static final byte MODE_LONG = (byte)0x1;
    public static final byte MODE_TEXT = (byte)0x2;

    public static final byte TYPE_SCAN   = (byte)0x1;
    public static final byte TYPE_HEARTBEAT   = (byte)0x2;

    public static final byte TYPE_SYNC = (byte)0x3;

    public static final byte TYPE_REQUIRE_EXT_GAME  = (byte)0x4;

    public static final byte TYPE_INSTALL_APP  = (byte) 0x5;

    public static final byte TYPE_SYSTEM_INFO  = (byte)0x3;
    public static final byte TYPE_INSTALL_RESULT  = (byte)0x6;

    public static final byte TYPE_GAME_LIST_REQUEST  = (byte)0x7;

    public static final byte TYPE_GAME_LIST  = (byte)0x8;

    /**
     * TYPE_DISCONNECT_REQUEST equals TYPE_REQUIRE_EXT_GAME: type 4 asks for a disconnect when the box
     * sends it and for an ext game when the phone sends it.
     */
    public static final byte TYPE_DISCONNECT_REQUEST  = (byte)0x4;

    public static final byte TYPE_START_HALL  = (byte)0x9;

    public static final byte TYPE_START_GAME  = (byte)0xa;

    public static final byte TYPE_TRIPLE  = (byte)0x3;

    public static final byte TYPE_TOKEN = (byte)0xb;

    public static final byte MODE_DOUBLE  = (byte)0x2;

    /**
     * Adds the 4 length bytes back to get the whole frame size. For example, a scan request stores
     * 6 and this returns 10.
     */
    public static final int readFrameLength(byte[] target, int byteIndex){
        return ByteConverter.bytesToIntBE(target, byteIndex) + 4/*Length Field(4 Byte)*/;
    }

    /**
     * Tests only byte 4, so the array needs at least 5 bytes.
     */
    public static final boolean isSystemMessage(byte[] target){
        return target[4] == KIND_SYSTEM;
    }

    /**
     * Builds a 10-byte system frame of type 1 (TYPE_SCAN) with no payload, so its length field is
     * 6.
     */
    public static final byte[] buildScanRequest(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x1;
        data[9] = 0x1;
        return data;
    }

    /**
     * Builds a command frame of type 12 (TYPE_FLOAT_BUTTON_REQUEST) with requestCode as a
     * big-endian int at byte 10. The frame is 14 bytes and its length field is 10.
     */
    public static final byte[] buildRequest(int requestCode){
        byte[] data = new byte[14];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x3;
        data[9] = 0xc;

        ByteConverter.writeIntBE(requestCode, data, 10);
        return data;
    }

    public static final byte[] buildStickMove(int stickId, float x, float y){
        // The layout is a 4-byte length, the header up to byte 9, a mode at byte 10, an int stick id
        // at byte 11 and two floats at bytes 15 and 19, which gives 23 bytes. The floats are
        // little-endian, but the ints are big-endian.
        byte[] res = new byte[23];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x2;

        // Mode 2 under control type 2 marks a stick move, and mode 1 marks a gamepad key.
        // readStickPosition reads the floats back, and readIntAt11 reads the stick id.
        res[10] = 0x2;
        ByteConverter.writeIntBE(stickId, res, 11);

        ByteConverter.writeFloatLE(x, res, 15);
        ByteConverter.writeFloatLE(y, res, 19);
        return res;
    }

    /**
     * Builds a 19-byte frame with a length field of 15: control type 2, mode 1, keyCode at byte 11
     * and action at byte 15. readGamepadKey reads both values back from those offsets.
     */
    public static final byte[] buildGamepadKey(int keyCode, int action){
        byte[] res = new byte[23 - 4];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x2;

        res[10] = 0x1;
        ByteConverter.writeIntBE(keyCode, res, 11);

        ByteConverter.writeIntBE(action, res, 15);

        return res;
    }

    /**
     * Control type 3, mode 1 carries one touch as x, y and action ints at bytes 11, 15 and 19,
     * which readIntTriple reads back. Mode 2 of the same type is the multi-touch layout.
     */
    public static final byte[] buildTapTouch(int x, int y, int action){
        byte[] res = new byte[23];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x3;

        res[10] = 0x1;
        ByteConverter.writeIntBE(x, res, 11);

        ByteConverter.writeIntBE(y, res, 15);
        ByteConverter.writeIntBE(action, res, 19);

        return res;
    }

    public static final byte[] buildSystemInfo(int width, int height, String model, String hostName, String packageName){
        // The frame is fixed at 210 bytes with three 64-byte string slots: model at 18, host name at 82
        // and package name at 146. A longer string is cut to its slot.
        byte[] data = new byte[210];
        ByteConverter.writeIntBE(data.length - 4/*Remove the first 4 byte*/, data, 0);
        data[4] = 1;
        data[9] = 3;

        ByteConverter.writeIntBE(width, data, 10);
        ByteConverter.writeIntBE(height, data, 14);


        // getBytes uses the platform default charset. Slot bytes past the string stay zero, so the
        // read methods return the string followed by NUL characters.
        ByteConverter.copyBytes(data, model.getBytes(), 18, Math.min(model.getBytes().length, 64));
        ByteConverter.copyBytes(data, hostName.getBytes(), 82, Math.min(hostName.getBytes().length, 64));
        ByteConverter.copyBytes(data, packageName.getBytes(), 146, Math.min(packageName.getBytes().length, 64));

        return data;
    }

    public static byte[] buildMultiTouch(int action, int[] pointerIds, int[] xs, int[] ys){
        final int pointerCount = pointerIds.length;
        // The frame has 13 header bytes plus 12 bytes for each entry (pointer id, x and y as
        // big-endian ints); for example 2 entries give 37 bytes.
        byte[] res = new byte[13 + pointerCount * 12];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2; // KIND_CONTROL
        res[9] = 0x3;

        res[10] = 0x2;
        // The action and the entry count are each cut to one byte, so only their low 8 bits are sent.
        res[11] = (byte)action;
        res[12] = (byte)pointerCount;

        // xs and ys must each hold at least as many elements as pointerIds, or the loop indexes
        // past their ends.
        for(int i = 0; i < pointerCount; ++i){
            // 13 = the header length till byte[12]
            ByteConverter.writeIntBE(pointerIds[i], res, 13 + i * 12);
            ByteConverter.writeIntBE(xs[i], res, 17 + i * 12);
            ByteConverter.writeIntBE(ys[i], res, 21 + i * 12);
        }

        return res;
    }

    /**
     * A null text is sent as "000". The result is command type 2 with a byte count at 10 and the
     * bytes from 14. For example, "abc" gives 17 bytes with a length field of 13.
     * readStringLen10At14 reads it back, and isHeartbeat also matches it because both use type 2.
     */
    public static final byte[] buildResourceRequest(String text){
        if(text == null){
            text = new String("000");
        }
        byte[] data = new byte[4 + 10 + text.getBytes().length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 2;
        ByteConverter.writeIntBE(text.getBytes().length, data, 10);

        ByteConverter.copyBytes(data, text.getBytes(), 14, text.getBytes().length);
        return data;
    }

    /**
     * Command type 6 puts the code at byte 10, the name's byte count at 14 and the name from 18. A
     * null name becomes "000". readIntAt10 and readInstallResultPackage read the fields back.
     */
    public static final byte[] buildInstallResult(String packageName, int code){
        if(packageName == null){
            packageName = new String("000");
        }

        byte[] data = new byte[4 + 14 + packageName.getBytes().length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 6;
        ByteConverter.writeIntBE(code, data, 10);
        ByteConverter.writeIntBE(packageName.getBytes().length, data, 14);

        ByteConverter.copyBytes(data, packageName.getBytes(), 18, packageName.getBytes().length);

        return data;
    }

    /**
     * Joins each list with "|" and drops the last separator, so ["a","b"] is sent as "a|b". A
     * value that contains "|" reads back as extra entries. The two lists are not checked to be the
     * same length, and readGameList pairs them by position.
     */
    public static final byte[] buildGameList(List<String> packages, List<String> names){
        StringBuffer sb = new StringBuffer();
        StringBuffer sbNames = new StringBuffer();
        for(String pkg : packages)
            sb.append(pkg).append("|");
        for(String name : names)
            sbNames.append(name).append("|");
        // With no packages, each buffer gets one "|" that the substring below removes again, so
        // both lengths are written as zero and the frame is 18 bytes.
        if(packages.size() == 0){
            sb.append("|");
            sbNames.append("|");
        }

        byte[] packageBytes = sb.substring(0, sb.length() - 1).getBytes();
        byte[] nameBytes = sbNames.substring(0, sbNames.length() - 1).getBytes();

         /* 4 for length | 6 for kind and type | 4 for first length | 4 for second length | first value | second value */
        byte[] data = new byte[4 + 14 + packageBytes.length + nameBytes.length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x3;
        data[9] = 0x8;
        ByteConverter.writeIntBE(packageBytes.length, data, 10);
        ByteConverter.writeIntBE(nameBytes.length, data, 14);

        ByteConverter.copyBytes(data, packageBytes, 18, packageBytes.length);
        ByteConverter.copyBytes(data, nameBytes, 18 + packageBytes.length, nameBytes.length);

        return data;
    }

    public static final boolean isCommandMessage(byte[] target){
        return target[4] == KIND_COMMAND;
    }

    /**
     * Command type 1 is the same type number as scan. Only the kind byte, 3 here and 1 for scan,
     * tells the two frames apart.
     */
    public static final byte[] buildScreenshotRequest(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x3;
        data[9] = 0x1;
        return data;
    }

    /**
     * Control type 4 with mode 2 carries a button and an action. buildMouseMove uses mode 1 with
     * dx and dy at the same offsets, 11 and 15.
     */
    public static byte[] buildMouseClick(int button, int action){
        byte[] res = new byte[19];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x4;

        res[10] = 0x2;// FLAG-SECOND
        ByteConverter.writeIntBE(button, res, 11);
        ByteConverter.writeIntBE(action, res, 15);

        return res;
    }

    /**
     * Command type 10 uses the count-then-bytes layout at 10 and 14, the same as the token and
     * install-app frames. A null packageName throws NullPointerException from getBytes.
     */
    public static final byte[] buildStartGame(String packageName){
        byte[] packageBytes = packageName.getBytes();

        final int packageLength = packageBytes.length;

        byte[] res = new byte[4/*length*/+ 10/*space*/ + packageBytes.length];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x3; // KIND_COMMAND
        res[9] = 0xa; // TYPE_START_GAME

        ByteConverter.writeIntBE(packageLength, res, 10);
        ByteConverter.copyBytes(res, packageName.getBytes(), 14, packageLength);

        return res;
    }

    public static final boolean isDisconnectRequest(byte[] bytes){
        return bytes[9] == TYPE_DISCONNECT_REQUEST;
    }

    /**
     * A 10-byte command frame of type 14 (TYPE_FLOAT_BUTTON_ACK) with no payload.
     */
    public static final byte[] buildType14(){
        byte[] res = new byte[4+6];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x3; // KIND-Three
        res[9] = 0xe; // TYPE-Fourteen

        return res;
    }

    public static final boolean isType12(byte[] bytes){
        return bytes[9] == TYPE_FLOAT_BUTTON_REQUEST;
    }

    public static final boolean isType13(byte[] bytes){
        return bytes[9] == TYPE_FLOAT_BUTTON_UPDATE;
    }

    public static final boolean isType14(byte[] bytes){
        return bytes[9] == TYPE_FLOAT_BUTTON_ACK;
    }

    public static final boolean isSubtypeOne(byte[] bytes){
        return bytes[10] == MODE_SINGLE;
    }

    public static final int readIntAt11(byte[] target){
        return ByteConverter.bytesToIntBE(target, 11);
    }

    public static final int readIntAt15(byte[] target){
        return ByteConverter.bytesToIntBE(target, 15);
    }

    /**
     * Returns [width, height] from the offsets buildSystemInfo writes, 10 and 14.
     */
    public static final int[] readResolution(byte[] target){
        int[] res = new int[2];
        res[0] = ByteConverter.bytesToIntBE(target, 10);
        res[1] = ByteConverter.bytesToIntBE(target, 14);

        return res;
    }

    public static final boolean isSubtypeTwo(byte[] target){
        return target[10] == MODE_PAIR;
    }

    /**
     * Returns the whole 64-byte slot, so a short model comes back with trailing NUL characters.
     */
    public static final String readModel(byte[] target){
        byte[] bytes = ByteConverter.copyOfRange(target, 18, 18 + 64);
        return new String(bytes);
    }

    public static final String readHostName(byte[] target){
        byte[] bytes = ByteConverter.copyOfRange(target, 82, 82 + 64);
        return new String(bytes);
    }

    public static final String readPackageName(byte[] target){
        byte[] bytes = ByteConverter.copyOfRange(target, 146, 146 + 64);
        return new String(bytes);
    }

    public static final boolean isScan(byte[] target){
        return target[9] == TYPE_SCAN;
    }

    public static final byte[] buildGameListRequest(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 7;

        return data;
    }

    public static final byte[] buildToken(String token){
        byte[] tokenBytes = token.getBytes();

        final int tokenLength = tokenBytes.length;

        byte[] res = new byte[4/*length*/+ 10/*space*/ + tokenBytes.length];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x3; // KIND_COMMAND
        res[9] = 0xb; // TYPE_TOKEN

        ByteConverter.writeIntBE(tokenLength, res, 10);
        ByteConverter.copyBytes(res, token.getBytes(), 14, tokenLength);

        return res;
    }

    public static final boolean hasFlagOne(byte[] target){
        return target[10] == FLAG_SET;
    }

    /**
     * Reads the little-endian floats at bytes 15 and 19, which buildStickMove writes.
     */
    public static final float[] readStickPosition(byte[] target){
        return new float[]{
                ByteConverter.bytesToFloatLE(target, 15),
                ByteConverter.bytesToFloatLE(target, 19)
        };
    }

    /**
     * Only the first three elements are set, from bytes 11, 15 and 19. The rest of the array stays
     * zero.
     */
    public static final int[] readIntTriple(byte[] target){
        int[] res = new int[23];
        res[0] = ByteConverter.bytesToIntBE(target, 11);
        res[1] = ByteConverter.bytesToIntBE(target, 15);
        res[2] = ByteConverter.bytesToIntBE(target, 19);

        return res;
    }

    public static final int[] readGamepadKey(byte[] target){
        return new int[]{
                ByteConverter.bytesToIntBE(target, 11),
                ByteConverter.bytesToIntBE(target, 15)
        };
    }

    public static final boolean hasFlagTwo(byte[] target){
        return target[10] == MODE_PAIR;
    }

    public static final int[] readIntPairCopy(byte[] target){
        return new int[]{
                ByteConverter.bytesToIntBE(target, 11),
                ByteConverter.bytesToIntBE(target, 15)
        };
    }

    /**
     * Gives an end index that never passes the array end and never falls before start. For
     * example, with 20 bytes, start 14 and length 100, only 6 bytes are available, so the end is
     * 20. A negative length, or a start past the end, returns start.
     */
    private static int boundedEnd(byte[] target, int start, int length){
        final int available = Math.max(0, target.length - start);
        return start + Math.min(Math.max(length, 0), available);
    }

    /**
     * Reads the byte count at 10 and the string from 14, cut to what the array holds. This fits
     * the resource request, start game, install app and token frames.
     */
    public static final String readStringLen10At14(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 14, boundedEnd(target, 14, ByteConverter.bytesToIntBE(target, 10)));
        return new String(bytes);
    }

    public static final String readStringLen10At14Copy(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 14, boundedEnd(target, 14, ByteConverter.bytesToIntBE(target, 10)));
        return new String(bytes);
    }

    public static final boolean hasFlagOneAlt(byte[] target){
        return target[10] == FLAG_SET;
    }

    /**
     * Uses the count at byte 14 and the name from byte 18, following buildInstallResult.
     */
    public static final String readInstallResultPackage(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 18, boundedEnd(target, 18, ByteConverter.bytesToIntBE(target, 14)));
        return new String(bytes);
    }

    public static final int readIntAt10(byte[] target){
        return ByteConverter.bytesToIntBE(target, 10);
    }

    /**
     * Reads two "|"-joined lists, packages and then names, where the first list's byte length is at
     * byte 10. A zero length gives an empty map. Pairs are matched by position, the shorter list
     * sets the count, and a repeated package keeps the last name.
     */
    public static final Map<String, String> readGameList(byte[] target){
        Map<String, String> res = null;
        int packagesLength = ByteConverter.bytesToIntBE(target, 10);
        if(packagesLength != 0){
            final int packagesEnd = boundedEnd(target, 18, packagesLength);
            byte[] packageBytes = ByteConverter.copyOfRange(target, 18, packagesEnd);
            // The name list is taken as everything after the packages; the second length at byte 14
            // is not used here.
            byte[] nameBytes = ByteConverter.copyOfRange(target, packagesEnd, target.length);

            // split drops trailing empty strings, so "a|b" gives [a, b] and an empty slice gives
            // one empty string.
            String[] packages = new String(packageBytes).split("\\|");
            String[] names = new String(nameBytes).split("\\|");
            res = new TreeMap<String, String>();
            for(int i = 0, len = Math.min(packages.length, names.length); i < len; ++i){
                res.put(packages[i], names[i]);
            }
        }else{
            res = new TreeMap<String, String>();
        }

        return res;
    }

    public static final boolean isHeartbeat(byte[] bytes){
        return bytes[9] == TYPE_HEARTBEAT;
    }

    /**
     * A 10-byte command frame of type 9 (TYPE_START_HALL) with no payload.
     */
    public static final byte[] buildStartHall(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 9;
        return data;
    }

    public static final boolean hasFlagTwoAlt(byte[] target){
        return target[10] == MODE_PAIR;
    }

    public static final String readStringLen10At14Two(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 14, boundedEnd(target, 14, ByteConverter.bytesToIntBE(target, 10)));
        return new String(bytes);
    }

    public static final String readToken(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 14, boundedEnd(target, 14, ByteConverter.bytesToIntBE(target, 10)));
        return new String(bytes);
    }

    public static final int readIntAt10Two(byte[] target){
        return ByteConverter.bytesToIntBE(target, 10);
    }

    /**
     * Same test as isScan.
     */
    public static final boolean isType1Alt(byte[] bytes){
        return bytes[9] == TYPE_SCAN;
    }

    public static final boolean isType2Alt(byte[] bytes){
        return bytes[9] == TYPE_HEARTBEAT;
    }

    public static final boolean isControlMessage(byte[] bytes){
        return bytes[4] == KIND_CONTROL;
    }

    /**
     * A 10-byte system frame of type 2 (TYPE_HEARTBEAT), matched by isHeartbeat on the receiving
     * side.
     */
    public static final byte[] buildHeartbeat(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x1;
        data[9] = 0x2;
        return data;
    }

    /**
     * Mode 1 under control type 4 marks relative movement, with dx at 11 and dy at 15.
     */
    public static byte[] buildMouseMove(int dx, int dy){
        byte[] res = new byte[19];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x4;

        res[10] = 0x1;// FLAG-SET
        ByteConverter.writeIntBE(dx, res, 11);
        ByteConverter.writeIntBE(dy, res, 15);

        return res;
    }

    /**
     * Command type 5 with the name's count at 10 and its bytes from 14. A null name becomes "000".
     */
    public static final byte[] buildInstallApp(String packageName){
        if(packageName == null){
            packageName = new String("000");
        }

        byte[] data = new byte[4 + 10 + packageName.getBytes().length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 5;
        ByteConverter.writeIntBE(packageName.getBytes().length, data, 10);

        ByteConverter.copyBytes(data, packageName.getBytes(), 14, packageName.getBytes().length);

        return data;
    }

    /**
     * Parses the buildMultiTouch layout. The count is taken from byte 12 but capped by how many whole
     * 12-byte entries the array holds; for example a 37-byte array allows at most 2.
     */
    public static final int[][] readMultiTouch(byte[] bytes, int xOffset){
        /*
         * [0][0] - the action, byte 11
         * rows 1..3 - the three ints of each entry, row 1 shifted by xOffset
         * */
        final int count = Math.max(0, Math.min(bytes[12], (bytes.length - 13) / 12));
        int[][] res = new int[4][count];
        // Row 0 keeps one slot for the action even when there are no entries.
        res[0] = new int[Math.max(count, 1)];
        // Byte 11 is signed, so an action of 128 or more reads back negative.
        res[0][0] = bytes[11];
        for(int i = 1; i < 4; ++i){
            for(int j = 0; j < count; ++j){
                if(i == 1){ // Add X Offset
                    // Each field sits at 13 + j*12 + (i-1)*4. For example, the y of entry 1 (i=3,
                    // j=1) is read from byte 33.
                    res[i][j] = ByteConverter.bytesToIntBE(bytes, 13 + j * 12 + (i - 1) * 4) + xOffset;
                }else{
                    res[i][j] = ByteConverter.bytesToIntBE(bytes, 13 + j * 12 + (i - 1) * 4);
                }
            }
        }
        return res;
    }

    public static final boolean isSystemInfo(byte[] bytes){
        return bytes[9] == TYPE_SYSTEM_INFO;
    }

    /**
     * Command type 3 with no payload. isSystemInfo also matches it, because it checks byte 9 only.
     */
    public static final byte[] buildDisconnectSelf(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 3;
        return data;
    }

    public static final boolean isType3Alt(byte[] bytes){
        return bytes[9] == TYPE_SYSTEM_INFO;
    }

    public static final boolean isRequireExtGame(byte[] bytes){
        return bytes[9] == TYPE_REQUIRE_EXT_GAME;
    }

    public static final boolean isInstallApp(byte[] target){
        return target[9] == TYPE_INSTALL_APP;
    }

    public static final boolean isType2Second(byte[] target){
        return target[9] == TYPE_HEARTBEAT;
    }

    /**
     * Command type 4 with no payload. isDisconnectRequest is also true for this frame.
     */
    public static final byte[] buildRequireExtGame(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 4;

        return data;
    }

    public static final boolean isInstallResult(byte[] target){
        return target[9] == TYPE_INSTALL_RESULT;
    }

    public static final boolean isGameListRequest(byte[] target){
        return target[9] == TYPE_GAME_LIST_REQUEST;
    }

    public static final boolean isGameList(byte[] target){
        return target[9] == TYPE_GAME_LIST;
    }

    public static final boolean isType3Third(byte[] bytes){
        return bytes[9] == TYPE_SYSTEM_INFO;
    }

    /**
     * Command type 13 is the same number as TYPE_FLOAT_BUTTON_UPDATE, so isType13 returns true for
     * this frame.
     */
    public static final byte[] buildTokenRequest(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 13;

        return data;
    }

    public static final boolean isStartHall(byte[] bytes){
        return bytes[9] == TYPE_START_HALL;
    }

    public static final boolean isStartGame(byte[] target){
        return target[9] == TYPE_START_GAME;
    }

    public static final boolean isToken(byte[] bytes){
        return bytes[9] == TYPE_TOKEN;
    }



}
