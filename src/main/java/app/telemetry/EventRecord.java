/*
 * Holds one telemetry event (a timestamp, a name, a string-to-string map and two optional numbers)
 * and converts it to and from Thrift protocols. The three primitive fields record whether they are
 * present in one bit field, while name and ckv count as present when they are non-null. read and
 * write pick a scheme from a static map keyed by the protocol's scheme class, so the encoding
 * itself happens outside this type. Field ids in the Fields enum drive the generic accessors
 * isSet, getFieldValue, setFieldValue and compareTo.
 */
package app.telemetry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class EventRecord implements Serializable, Cloneable, TBase {
    /**
     * Bit positions inside issetBitfield: bit 0 is ts, bit 1 is duration and bit 2 is acc.
     */
    private static final int TIMESTAMP_ISSET_ID = 0;
    private static final int DURATION_ISSET_ID = 1;
    private static final int ACC_ISSET_ID = 2;
    /**
     * The struct name written on the wire is "Ekv", and toString uses the same prefix.
     */
    static final TStruct STRUCT_DESC = new TStruct("Ekv");
    /**
     * The short values are the Thrift field ids 1 to 5, which match the ids in the Fields enum.
     */
    static final TField TS_FIELD_DESC = new TField("ts", TType.I64, (short) 1);
    static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short) 2);
    static final TField CKV_FIELD_DESC = new TField("ckv", TType.MAP, (short) 3);
    static final TField DURATION_FIELD_DESC = new TField("duration", TType.I64, (short) 4);
    static final TField ACC_FIELD_DESC = new TField("acc", TType.I32, (short) 5);
    /**
     * Maps a scheme class to the factory that builds its codec; read and write look up the
     * protocol's getScheme() result here.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap();

    /**
     * Per-field requirement and type information, registered with FieldMetaData under
     * EventRecord.class.
     */
    public static final Map<Fields, FieldMetaData> META_DATA;
    /**
     * Primitives cannot be null, so their presence lives here; a plain assignment to ts, duration
     * or acc leaves these bits unchanged.
     */
    private byte issetBitfield;
    private Fields[] optionals;

    /**
     * Public fields: assigning ts, duration or acc directly skips the presence bit that the
     * setters keep.
     */
    public long ts;
    public String name;
    public Map<String, String> ckv;
    public long duration;
    public int acc;

    static {
        SCHEME_FACTORIES.put(StandardScheme.class, new EventRecordStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new EventRecordTupleSchemeFactory());
        // An EnumMap keyed by Fields keeps the entries in declaration order, which is also
        // field-id order.
        EnumMap tmpMap = new EnumMap(Fields.class);
        tmpMap.put(Fields.TS, new FieldMetaData("ts", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64)));
        tmpMap.put(Fields.NAME, new FieldMetaData("name", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Fields.CKV, new FieldMetaData("ckv", TFieldRequirementType.REQUIRED, new MapMetaData(TType.MAP, new FieldValueMetaData(TType.STRING), new FieldValueMetaData(TType.STRING))));
        // Duration and acc are optional, matching the optionals array; ts, name and ckv are
        // required.
        tmpMap.put(Fields.DURATION, new FieldMetaData("duration", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
        tmpMap.put(Fields.ACC, new FieldMetaData("acc", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
        META_DATA = Collections.unmodifiableMap(tmpMap);
        // Registering the map lets Thrift tooling look up this struct's field metadata by class.
        FieldMetaData.addStructMetaDataMap(EventRecord.class, META_DATA);
    }

    public EventRecord(){
        this.issetBitfield = 0;
        this.optionals = new Fields[]{Fields.DURATION, Fields.ACC};
    }

    /**
     * Marks only ts as set; name and ckv count as set only if non-null, and the caller's map is
     * stored by reference, not copied.
     */
    public EventRecord(long ts, String name, Map<String, String> ckv){
        this();
        this.ts = ts;
        setTsIsset(true);
        this.name = name;
        this.ckv = ckv;
    }

    /**
     * Copies every presence bit at once, so the copy reports the same set fields; duration and acc
     * values are copied whether or not they are set.
     */
    public EventRecord(EventRecord other) {
        this.issetBitfield = 0;
        this.optionals = new Fields[]{Fields.DURATION, Fields.ACC};
        this.issetBitfield = other.issetBitfield;
        this.ts = other.ts;
        if (other.isSetName()) {
            this.name = other.name;
        }
        if (other.isSetCkv()) {
            // Makes a new HashMap with the same keys and values, so later puts on either record do
            // not affect the other.
            Map<String,String> copiedCkv = new HashMap();
            Iterator it = other.ckv.entrySet().iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                copiedCkv.put((String) entry.getKey(), (String) entry.getValue());
            }
            this.ckv = copiedCkv;
        }
        this.duration = other.duration;
        this.acc = other.acc;
    }

    // Not named readObject, so Java serialization does not call it.
    private void readFromObjectStream(ObjectInputStream stream) throws IOException {
        try {
            // Clears all presence bits first, so only the fields that appear in the stream end up
            // marked as set.
            this.issetBitfield = 0;
            read(new TBinaryProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            // Only the message is kept, so the original TException is not attached as
            // the cause.
            throw new IOException(e.getMessage());
        }
    }

    // Not named writeObject, so Java serialization does not call it.
    private void writeToObjectStream(ObjectOutputStream stream) throws IOException {
        try {
            // Writes the binary Thrift encoding straight into the Java object stream.
            write(new TBinaryProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    public EventRecord deepCopy() {
        // Uses the copy constructor, so ckv gets a new map while its String keys and values are
        // shared.
        return new EventRecord(this);
    }

    public EventRecord setAcc(int acc) {
        this.acc = acc;
        setAccIsset(true);
        return this;
    }

    public EventRecord setTs(long ts) {
        this.ts = ts;
        setTsIsset(true);
        return this;
    }

    public EventRecord setName(String name) {
        this.name = name;
        return this;
    }

    public EventRecord setCkv(Map<String, String> ckv) {
        this.ckv = ckv;
        return this;
    }

    public void putToCkv(String key, String val) {
        // Creates the map on the first put, so after this call isSetCkv is true even if the map
        // was null before.
        if (this.ckv == null) {
            this.ckv = new HashMap();
        }
        this.ckv.put(key, val);
    }

    public EventRecord setDuration(long duration) {
        this.duration = duration;
        setDurationIsset(true);
        return this;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // Dispatch depends on the scheme class the protocol reports, such as StandardScheme for
        // TBinaryProtocol.
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void setTsIsset(boolean set) {
        // setBit with false clears the bit, so setTsIsset(false) does the same as unsetTs.
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, TIMESTAMP_ISSET_ID, set);
    }

    public long getTs() {
        return this.ts;
    }

    public Fields findByThriftId(int fieldId) {
        // Returns null for an id outside 1 to 5.
        return Fields.findByThriftId(fieldId);
    }

    public void setCkvIsset(boolean set) {
        // Passing true does nothing, because ckv counts as present only when it is non-null.
        if (!set) {
            this.ckv = null;
        }
    }

    public boolean isSetName() {
        return this.name != null;
    }

    @Override
    public TFieldIdEnum fieldForId(int fieldId) {
        return findByThriftId(fieldId);
    }

    public int getCkvSize() {
        // A null map reports size 0, the same as an empty one.
        return this.ckv == null ? 0 : this.ckv.size();
    }

    public Map<String, String> getCkv() {
        return this.ckv;
    }

    public void unsetTs() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, TIMESTAMP_ISSET_ID);
    }

    public void setDurationIsset(boolean set) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, DURATION_ISSET_ID, set);
    }

    public void unsetCkv() {
        this.ckv = null;
    }

    public boolean isSetCkv() {
        return this.ckv != null;
    }

    public long getDuration() {
        return this.duration;
    }

    public boolean isSetTs() {
        return EncodingUtils.testBit(this.issetBitfield, TIMESTAMP_ISSET_ID);
    }

    public void setAccIsset(boolean set) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, ACC_ISSET_ID, set);
    }

    @Override
    public void clear() {
        // Each primitive is reset to 0 and its bit is cleared, so both the value and its presence
        // are reset.
        setTsIsset(false);
        this.ts = 0;
        this.name = null;
        this.ckv = null;
        setDurationIsset(false);
        this.duration = 0;
        setAccIsset(false);
        this.acc = 0;
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    public void setNameIsset(boolean set) {
        // Like setCkvIsset, passing true has no effect; presence follows whether name is non-null.
        if (!set) {
            this.name = null;
        }
    }

    public String getName() {
        return this.name;
    }

    public void unsetAcc() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, ACC_ISSET_ID);
    }

    public boolean isSetAcc() {
        return EncodingUtils.testBit(this.issetBitfield, ACC_ISSET_ID);
    }

    public void validate() throws TException {
        // Only name and ckv are enforced here; ts is a primitive, so the standard scheme checks on
        // read that it arrived.
        if (this.name == null) {
            throw new TProtocolException("Required field 'name' was not present! Struct: " + toString());
        }
        if (this.ckv == null) {
            throw new TProtocolException("Required field 'ckv' was not present! Struct: " + toString());
        }
    }

    public TBase copy() {
        return deepCopy();
    }

    public void unsetName() {
        this.name = null;
    }

    public void unsetDuration() {
        this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, DURATION_ISSET_ID);
    }

    @Override
    public String toString() {
        // ts, name and ckv are always printed, with null shown as "null", while duration and acc
        // appear only when their bits are set. For example, a record with ts 5, name "a" and an
        // empty map prints Ekv(ts:5, name:a, ckv:{}).
        StringBuilder sb = new StringBuilder("Ekv(");
        sb.append("ts:");
        sb.append(this.ts);
        sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        sb.append(", ");
        sb.append("ckv:");
        if (this.ckv == null) {
            sb.append("null");
        } else {
            sb.append(this.ckv);
        }
        if (isSetDuration()) {
            sb.append(", ");
            sb.append("duration:");
            sb.append(this.duration);
        }
        if (isSetAcc()) {
            sb.append(", ");
            sb.append("acc:");
            sb.append(this.acc);
        }
        sb.append(")");
        return sb.toString();
    }

    public boolean isSetDuration() {
        return EncodingUtils.testBit(this.issetBitfield, DURATION_ISSET_ID);
    }

    public int getAcc() {
        return this.acc;
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        // A field that is not a Fields constant fails the cast, and a null field makes the switch
        // throw NullPointerException.
        switch ((Fields) field) {
        case TS: return isSetTs();
        case NAME: return isSetName();
        case CKV: return isSetCkv();
        case DURATION: return isSetDuration();
        case ACC: return isSetAcc();
        }
        // Every Fields constant returns above, so this line is reached only if a constant is added
        // without a matching case.
        throw new IllegalStateException();
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        switch ((Fields) field) {
        // Primitives come back boxed: ts and duration as Long, acc as Integer.
        case TS: return getTs();
        case NAME: return getName();
        case CKV: return getCkv();
        case DURATION: return getDuration();
        case ACC: return getAcc();
        }
        throw new IllegalStateException();
    }

    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        switch ((Fields) field) {
        case TS:
            // A null value clears the presence bit but leaves the old number in the field;
            // otherwise the value must be a Long or the cast throws.
            if (value == null) { unsetTs(); } else { setTs((Long) value); }
            break;
        case NAME:
            // Unlike the primitive cases, passing null here stores null, which is also how name
            // becomes unset.
            setName((String) value);
            break;
        case CKV:
            setCkv((Map<String, String>) value);
            break;
        case DURATION:
            if (value == null) { unsetDuration(); } else { setDuration((Long) value); }
            break;
        case ACC:
            if (value == null) { unsetAcc(); } else { setAcc((Integer) value); }
            break;
        }
    }

    // Field by field in id order: an unset field sorts before a set one, then the values decide.
    @Override
    public int compareTo(Object o) {
        // Records of different classes are ordered by their fully qualified class names.
        if (!getClass().equals(o.getClass())) {
            return getClass().getName().compareTo(o.getClass().getName());
        }
        EventRecord other = (EventRecord) o;
        for (Fields field : Fields.values()) {
            // Boolean ordering puts false before true. For example, if this has duration unset and
            // other has it set (with all earlier fields equal), the result is negative.
            int lastComparison = Boolean.valueOf(isSet(field)).compareTo(other.isSet(field));
            if (lastComparison == 0 && isSet(field)) {
                // Values are compared only when both sides are set, so leftover numbers in unset
                // fields never affect the order.
                lastComparison = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
            }
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Pairs each field with its Thrift id and name; declaration order is the order compareTo uses.
     */
    public enum Fields implements TFieldIdEnum {
        TS((short) 1, "ts"),
        NAME((short) 2, "name"),
        CKV((short) 3, "ckv"),
        DURATION((short) 4, "duration"),
        ACC((short) 5, "acc");

        private final short thriftId;
        private final String fieldName;

        Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * A linear scan over the five constants that returns null when no id matches.
         */
        public static Fields findByThriftId(int fieldId) {
            for (Fields field : values()) {
                if (field.thriftId == fieldId) {
                    return field;
                }
            }
            return null;
        }

        @Override
        public short getThriftFieldId() {
            return this.thriftId;
        }

        @Override
        public String getFieldName() {
            return this.fieldName;
        }
    }

}
