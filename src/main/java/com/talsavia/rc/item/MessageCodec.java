package com.talsavia.rc.item;

import com.talsavia.rc.util.ByteConverter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every frame starts with a 4-byte big-endian length that counts everything after it, so the total
 * frame size is that value plus 4; byte 4 holds the kind and byte 9 holds the type.
 */
public class MessageCodec {

    private static final String TAG = "MessageHelper";

    public static final byte KIND_ONE = (byte)0x1;

    public static final byte FLAG_NONE = (byte)0x0;
    public static final byte FLAG_SET = (byte)0x1;

    public static final byte TYPE_ACK = (byte)0x2;



    public static final byte TYPE_FLOAT_BUTTON_REQUEST = (byte)12;
    public static final byte TYPE_FLOAT_BUTTON_UPDATE = (byte)13;
    public static final byte TYPE_FLOAT_BUTTON_ACK = (byte)14;
    public static final byte MODE_SINGLE  = (byte)0x1;
    public static final byte MODE_PAIR  = (byte)0x2;

    public static final byte KIND_CONTROL = (byte)0x2;

    public static final byte MODE_FLAG  = (byte)0x1;
    public static final byte MODE_SECOND  = (byte)0x2;

    public static final byte KIND_THREE = (byte)0x3;

    public static final byte MODE_SHORT = (byte)0x1;
    /**
     * MODE_LONG has the same value as MODE_SHORT, so the two cannot be told apart on the wire.
     */
    public static final byte MODE_LONG = (byte)0x1;
    public static final byte MODE_TEXT = (byte)0x2;

    public static final byte TYPE_PING   = (byte)0x1;
    public static final byte TYPE_PONG   = (byte)0x2;

    public static final byte TYPE_SYNC = (byte)0x3;

    public static final byte TYPE_FOUR  = (byte)0x4;

    public static final byte TYPE_FIVE  = (byte) 0x5;

    public static final byte TYPE_THREE  = (byte)0x3;
    public static final byte TYPE_SIX  = (byte)0x6;

    public static final byte TYPE_SEVEN  = (byte)0x7;

    public static final byte TYPE_EIGHT  = (byte)0x8;

    /**
     * TYPE_NINE_ALT is 0x4, not 0x9, and it equals TYPE_FOUR, which is why isType4 compares
     * against it.
     */
    public static final byte TYPE_NINE_ALT  = (byte)0x4;

    public static final byte TYPE_NINE  = (byte)0x9;

    public static final byte TYPE_TEN  = (byte)0xa;

    public static final byte TYPE_TRIPLE  = (byte)0x3;

    public static final byte TYPE_ELEVEN = (byte)0xb;

    public static final byte MODE_DOUBLE  = (byte)0x2;

    /**
     * Adds 4 because the stored length leaves out its own field; for example a stored value of 6
     * means the whole frame is 10 bytes.
     */
    public static final int readPayloadLength(byte[] target, int byteIndex){
        return ByteConverter.bytesToIntBE(target, byteIndex) + 4/*Length Field(4 Byte)*/;
    }

    public static final boolean isKindOne(byte[] target){
        return target[4] == KIND_ONE;
    }

    /**
     * Builds a 10-byte frame whose length field is 6, with kind 1 and type 1; bytes 5 to 8 are
     * left as zero.
     */
    public static final byte[] buildHeartbeat(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x1;
        data[9] = 0x1;
        return data;
    }

    public static final byte[] buildRequest(int requestCode){
        byte[] data = new byte[14];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x3;
        data[9] = 0xc;

        ByteConverter.writeIntBE(requestCode, data, 10);
        return data;
    }

    public static final byte[] buildFloatPair(int code, float coordX, float coordY){
        // The layout is a 4-byte length, the header up to byte 9, a mode at byte 10, an int code
        // at byte 11 and two floats at bytes 15 and 19, which gives 23 bytes. The floats are
        // little-endian, but the ints are big-endian.
        byte[] res = new byte[23];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x2;

        res[10] = 0x2;
        ByteConverter.writeIntBE(code, res, 11);

        ByteConverter.writeFloatLE(coordX, res, 15);
        ByteConverter.writeFloatLE(coordY, res, 19);
        return res;
    }

    public static final byte[] buildIntPair(int code, int multiTouchCount){
        // This frame ends after the int at byte 15, so it is 19 bytes and its length field is 15.
        byte[] res = new byte[23 - 4];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x2;

        res[10] = 0x1;
        ByteConverter.writeIntBE(code, res, 11);

        ByteConverter.writeIntBE(multiTouchCount, res, 15);

        return res;
    }

    public static final byte[] buildIntTriple(int code, int left, int right){
        byte[] res = new byte[23];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x3;

        res[10] = 0x1;
        ByteConverter.writeIntBE(code, res, 11);

        ByteConverter.writeIntBE(left, res, 15);
        ByteConverter.writeIntBE(right, res, 19);

        return res;
    }

    public static final byte[] buildThreeStrings(int key, int index, String name, String size, String typeText){
        // The frame is fixed at 210 bytes with three 64-byte string slots: name at 18, size at 82 and
        // type text at 146. A longer string is cut to its slot.
        byte[] data = new byte[210];
        ByteConverter.writeIntBE(data.length - 4/*Remove the first 4 byte*/, data, 0);
        data[4] = 1;
        data[9] = 3;

        ByteConverter.writeIntBE(key, data, 10);
        ByteConverter.writeIntBE(index, data, 14);


        ByteConverter.copyBytes(data, name.getBytes(), 18, Math.min(name.getBytes().length, 64));
        ByteConverter.copyBytes(data, size.getBytes(), 82, Math.min(size.getBytes().length, 64));
        ByteConverter.copyBytes(data, typeText.getBytes(), 146, Math.min(typeText.getBytes().length, 64));

        return data;
    }

    public static byte[] buildTriples(int key, int[] sessionIdArray, int[] xArray, int[] yArray){
        final int tripleSetCount = sessionIdArray.length;
        // The frame has 13 header bytes plus 12 bytes for each entry (session id, x and y as
        // big-endian ints); for example 2 entries give 37 bytes.
        byte[] res = new byte[13 + tripleSetCount * 12];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2; // KIND-TWO
        res[9] = 0x3; // TYPE-THREE

        res[10] = 0x2; // FLAG-TWO
        // The key and the entry count are each cut to one byte, so only their low 8 bits are sent.
        res[11] = (byte)key;
        res[12] = (byte)tripleSetCount;

        for(int i = 0; i < tripleSetCount; ++i){
            // 13 = the header length till byte[12]
            ByteConverter.writeIntBE(sessionIdArray[i], res, 13 + i * 12);
            ByteConverter.writeIntBE(xArray[i], res, 17 + i * 12);
            ByteConverter.writeIntBE(yArray[i], res, 21 + i * 12);
        }

        return res;
    }

    public static final byte[] buildString(String text){
        if(text == null){
            // A null text is sent as "000" instead of failing.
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

    public static final byte[] buildStringWithInt(String text, int value){
        if(text == null){
            text = new String("000");
        }

        byte[] data = new byte[4 + 14 + text.getBytes().length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 6;
        ByteConverter.writeIntBE(value, data, 10);
        ByteConverter.writeIntBE(text.getBytes().length, data, 14);

        ByteConverter.copyBytes(data, text.getBytes(), 18, text.getBytes().length);

        return data;
    }

    public static final byte[] buildStringLists(List<String> textList, List<String> textIdList){
        StringBuffer sb = new StringBuffer();
        StringBuffer sbId = new StringBuffer();
        for(String text : textList)
            sb.append(text).append("|");
        for(String textId : textIdList)
            sbId.append(textId).append("|");
        // With an empty list, one separator is added so the trailing-separator trim below still
        // has a character to remove, and each side is then sent as an empty string.
        if(textList.size() == 0){
            sb.append("|");
            sbId.append("|");
        }

        // This drops the final "|" that the loop added after the last element.
        byte[] value = sb.substring(0, sb.length() - 1).getBytes();
        byte[] valueId = sbId.substring(0, sbId.length() - 1).getBytes();

         /* 4 for length | 6 for kind and type | 4 for first length | 4 for second length | first value | second value */
        byte[] data = new byte[4 + 14 + value.length + valueId.length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x3;
        data[9] = 0x8;
        ByteConverter.writeIntBE(value.length, data, 10);
        ByteConverter.writeIntBE(valueId.length, data, 14);

        ByteConverter.copyBytes(data, value, 18, value.length);
        ByteConverter.copyBytes(data, valueId, 18 + value.length, valueId.length);

        return data;
    }

    public static final boolean isKindThree(byte[] target){
        return target[4] == KIND_THREE;
    }

    public static final byte[] buildKindThree(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x3;
        data[9] = 0x1;
        return data;
    }

    public static byte[] buildIntPairAlt(int key, int subType){
        byte[] res = new byte[19];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x4;

        res[10] = 0x2;// FLAG-SECOND
        ByteConverter.writeIntBE(key, res, 11);// key
        ByteConverter.writeIntBE(subType, res, 15);

        return res;
    }

    public static final byte[] buildStringType10(String entry){
        byte[] entryBytes = entry.getBytes();

        final int entryLength = entryBytes.length;

        // The frame has a 4-byte length, 6 header bytes, a 4-byte string length at byte 10 and the
        // string bytes from byte 14.
        byte[] res = new byte[4/*length*/+ 10/*space*/ + entryBytes.length];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x3; // KIND-THREE
        res[9] = 0xa; // TYPE-TEN

        ByteConverter.writeIntBE(entryLength, res, 10);
        ByteConverter.copyBytes(res, entry.getBytes(), 14, entryLength);

        return res;
    }

    public static final boolean isType4(byte[] bytes){
        return bytes[9] == TYPE_NINE_ALT;
    }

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

    public static final int[] readIntPairAt10(byte[] target){
        int[] res = new int[2];
        res[0] = ByteConverter.bytesToIntBE(target, 10);
        res[1] = ByteConverter.bytesToIntBE(target, 14);

        return res;
    }

    public static final boolean isSubtypeTwo(byte[] target){
        return target[10] == MODE_PAIR;
    }

    public static final String readString18(byte[] target){
        // These reads take fixed slot widths, so trailing zero bytes from the padding end up
        // inside the returned String.
        byte[] bytes = ByteConverter.copyOfRange(target, 18, 18 + 64);
        return new String(bytes);
    }

    public static final String readString82(byte[] target){
        byte[] bytes = ByteConverter.copyOfRange(target, 82, 82 + 64);
        return new String(bytes);
    }

    public static final String readString146(byte[] target){
        byte[] bytes = ByteConverter.copyOfRange(target, 146, 146 + 64);
        return new String(bytes);
    }

    public static final boolean isType1(byte[] target){
        return target[9] == TYPE_PING;
    }

    public static final byte[] buildType7(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 7;

        return data;
    }

    public static final byte[] buildStringType11(String entry){
        byte[] entryBytes = entry.getBytes();

        final int entryLength = entryBytes.length;

        byte[] res = new byte[4/*length*/+ 10/*space*/ + entryBytes.length];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x3; // KIND-THREE
        res[9] = 0xb; // TYPE-ELEVEN

        ByteConverter.writeIntBE(entryLength, res, 10);
        ByteConverter.copyBytes(res, entry.getBytes(), 14, entryLength);

        return res;
    }

    public static final boolean hasFlagOne(byte[] target){
        return target[10] == FLAG_SET;
    }

    public static final float[] readFloatPair(byte[] target){
        return new float[]{
                ByteConverter.bytesToFloatLE(target, 15),
                ByteConverter.bytesToFloatLE(target, 19)
        };
    }

    public static final int[] readIntTriple(byte[] target){
        // The array has 23 elements, but only the first three are filled and the rest stay 0.
        int[] res = new int[23];
        res[0] = ByteConverter.bytesToIntBE(target, 11);
        res[1] = ByteConverter.bytesToIntBE(target, 15);
        res[2] = ByteConverter.bytesToIntBE(target, 19);

        return res;
    }

    public static final int[] readIntPair11(byte[] target){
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
     * Returns an end index clamped to the array, so a negative or oversized length read from the
     * frame cannot go past the data; for example with a 20-byte array, start 14 and length 50, the
     * result is 20.
     */
    private static int boundedEnd(byte[] target, int start, int length){
        final int available = Math.max(0, target.length - start);
        return start + Math.min(Math.max(length, 0), available);
    }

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

    public static final String readStringLen14At18(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 18, boundedEnd(target, 18, ByteConverter.bytesToIntBE(target, 14)));
        return new String(bytes);
    }

    public static final int readIntAt10(byte[] target){
        return ByteConverter.bytesToIntBE(target, 10);
    }

    /**
     * Reads two "|"-joined lists, names and then ids, where the first list's byte length is at
     * byte 10. A zero length gives an empty map. Pairs are matched by position, the shorter list
     * sets the count, and a repeated name keeps the last id.
     */
    public static final Map<String, String> readStringMap(byte[] target){
        Map<String, String> res = null;
        int subFilesCount = ByteConverter.bytesToIntBE(target, 10);
        if(subFilesCount != 0){
            final int nameEnd = boundedEnd(target, 18, subFilesCount);
            byte[] subFileNameBytes = ByteConverter.copyOfRange(target, 18, nameEnd);
            // The id list is taken as everything after the names; the second length at byte 14 is
            // not used here.
            byte[] subFileIdBytes = ByteConverter.copyOfRange(target, nameEnd, target.length);

            String[] subFileNameArray = new String(subFileNameBytes).split("\\|");
            String[] subFileIdArray = new String(subFileIdBytes).split("\\|");
            res = new TreeMap<String, String>();
            for(int i = 0, len = Math.min(subFileNameArray.length, subFileIdArray.length); i < len; ++i){
                res.put(subFileNameArray[i], subFileIdArray[i]);
            }
        }else{
            res = new TreeMap<String, String>();
        }

        return res;
    }

    public static final boolean isType2(byte[] bytes){
        return bytes[9] == TYPE_PONG;
    }

    public static final byte[] buildType9(){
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

    public static final String readStringLen10At14Three(byte[] target){
        final byte[] bytes = ByteConverter.copyOfRange(target, 14, boundedEnd(target, 14, ByteConverter.bytesToIntBE(target, 10)));
        return new String(bytes);
    }

    public static final int readIntAt10Two(byte[] target){
        return ByteConverter.bytesToIntBE(target, 10);
    }

    public static final boolean isType1Alt(byte[] bytes){
        return bytes[9] == TYPE_PING;
    }

    public static final boolean isType2Alt(byte[] bytes){
        return bytes[9] == TYPE_PONG;
    }

    public static final boolean isKindTwo(byte[] bytes){
        return bytes[4] == KIND_CONTROL;
    }

    public static final byte[] buildPingTypeTwo(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 0x1;
        data[9] = 0x2;
        return data;
    }

    public static byte[] buildIntPairSub1(int key, int subType){
        byte[] res = new byte[19];
        ByteConverter.writeIntBE(res.length - 4, res, 0);
        res[4] = 0x2;
        res[9] = 0x4;

        res[10] = 0x1;// FLAG-SET
        ByteConverter.writeIntBE(key, res, 11);// key
        ByteConverter.writeIntBE(subType, res, 15);

        return res;
    }

    public static final byte[] buildStringType5(String text){
        if(text == null){
            text = new String("000");
        }

        byte[] data = new byte[4 + 10 + text.getBytes().length];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 5;
        ByteConverter.writeIntBE(text.getBytes().length, data, 10);

        ByteConverter.copyBytes(data, text.getBytes(), 14, text.getBytes().length);

        return data;
    }

    /**
     * Parses the buildTriples layout. The count is taken from byte 12 but capped by how many whole
     * 12-byte entries the array holds; for example a 37-byte array allows at most 2.
     */
    public static final int[][] readIntGrid(byte[] bytes, int xOffset){
        /*
         * [0][0] - the value of byte 11
         * rows 1..3 - the three ints of each entry, row 1 shifted by xOffset
         * */
        final int count = Math.max(0, Math.min(bytes[12], (bytes.length - 13) / 12));
        int[][] res = new int[4][count];
        // Row 0 keeps one slot for the key even when there are no entries.
        res[0] = new int[Math.max(count, 1)];
        // Byte 11 is signed, so a key of 128 or more reads back negative.
        res[0][0] = bytes[11];
        for(int i = 1; i < 4; ++i){
            for(int j = 0; j < count; ++j){
                if(i == 1){ // Add X Offset
                    res[i][j] = ByteConverter.bytesToIntBE(bytes, 13 + j * 12 + (i - 1) * 4) + xOffset;
                }else{
                    res[i][j] = ByteConverter.bytesToIntBE(bytes, 13 + j * 12 + (i - 1) * 4);
                }
            }
        }
        return res;
    }

    public static final boolean isType3(byte[] bytes){
        return bytes[9] == TYPE_THREE;
    }

    public static final byte[] buildType3(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 3;
        return data;
    }

    public static final boolean isType3Alt(byte[] bytes){
        return bytes[9] == TYPE_THREE;
    }

    public static final boolean isType4Alt(byte[] bytes){
        return bytes[9] == TYPE_FOUR;
    }

    public static final boolean isType5(byte[] target){
        return target[9] == TYPE_FIVE;
    }

    public static final boolean isType2Second(byte[] target){
        return target[9] == TYPE_PONG;
    }

    public static final byte[] buildType4(){
        byte[] data = new byte[4 + 6];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 4;

        return data;
    }

    public static final boolean isType6(byte[] target){
        return target[9] == TYPE_SIX;
    }

    public static final boolean isType7(byte[] target){
        return target[9] == TYPE_SEVEN;
    }

    public static final boolean isType8(byte[] target){
        return target[9] == TYPE_EIGHT;
    }

    public static final boolean isType3Third(byte[] bytes){
        return bytes[9] == TYPE_THREE;
    }

    public static final byte[] buildType13(){
        byte[] data = new byte[10];
        ByteConverter.writeIntBE(data.length - 4, data, 0);
        data[4] = 3;
        data[9] = 13;

        return data;
    }

    public static final boolean isType9(byte[] bytes){
        return bytes[9] == TYPE_NINE;
    }

    public static final boolean isType10(byte[] target){
        return target[9] == TYPE_TEN;
    }

    public static final boolean isType11(byte[] bytes){
        return bytes[9] == TYPE_ELEVEN;
    }



}
