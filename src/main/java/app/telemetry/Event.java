/*
 * Models one analytics event as a Thrift struct with five fields: name, a properties map, optional
 * duration and acc, and a timestamp. Name and properties count as present when non-null, while the
 * three primitives record presence in bits of setFlags, which the setters, unsetters, copy
 * constructor, toString and compareTo all consult. Serialization goes through read and write,
 * which pick a scheme from SCHEME_FACTORIES by the protocol's scheme class, so the static block
 * must have filled that map and the metadata first. The generic accessors isSet, getFieldValue and
 * setFieldValue dispatch on the nested Fields enum, and compareTo walks that enum in id order.
 */
package app.telemetry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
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

/**
 * Analytics event holding a name, its properties, optional duration and acc values and a timestamp.
 */
@SuppressWarnings({ "rawtypes","unchecked","serial" }) 
public class Event implements Serializable, Cloneable, TBase
{
	
	// Bit positions in setFlags.
	private static final int DURATION_ISSET_ID = 0;
	private static final int ACC_ISSET_ID = 1;
	private static final int TIMESTAMP_ISSET_ID = 2;
	
	// Presence bits for the primitive fields, since a stored 0 cannot be told from an unset value;
	// for example after setDuration and setTimestamp the byte holds 1 + 4 = 5.
	private byte setFlags = 0;
  
	static final TStruct STRUCT_DESC    = new TStruct("Event");
	// Wire descriptors giving each field its name, Thrift type and id 1 to 5; these ids match the
	// ones in the Fields enum.
	static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short) 1);
	static final TField PROPERTIES_FIELD_DESC = new TField("properties", TType.MAP, (short) 2);
	static final TField DURATION_FIELD_DESC   = new TField("duration", TType.I64, (short) 3);
	static final TField ACC_FIELD_DESC  = new TField("acc", TType.I32, (short) 4);
	static final TField TS_FIELD_DESC   = new TField("ts", TType.I64, (short) 5);
  
	// Maps a scheme class to its factory; read and write look up the protocol's getScheme() result
	// here, so a protocol reporting a class not put in the static block gets null and a
	// NullPointerException.
	private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
	
	public String name;
	public Map<String, PropertyValue> properties;
	public long duration;
	public int acc;
	public long timestamp;
	
	// Field metadata keyed by Fields, wrapped as unmodifiable and registered for Event in the
	// static block.
	public static final Map<Fields, FieldMetaData> FIELD_META_DATA;

	private Fields[] optionals = { Fields.DURATION, Fields.ACC };
  	
	public Event()
	{
	}

	// Marks only the timestamp as set; duration and acc stay unset, so toString omits them.
	public Event(String name, Map<String, PropertyValue> properties, long timestamp)
	{
		this();
		this.name = name;
		this.properties = properties;
		this.timestamp = timestamp;
		setTimestampIsSet(true);
	}
  
	public Event(Event other)
	{
		// Copying the flags first keeps the presence of duration, acc and timestamp identical to
		// the source, even though their values are copied unconditionally below.
		this.setFlags = other.setFlags;
		if (other.isSetName())
		{
			this.name = other.name;
		}
		if (other.isSetProperties())
		{
			// Properties go into a new HashMap with each value passed through the PropertyValue
			// copy constructor, so adding or removing keys on the copy leaves the source map
			// untouched; the immutable name string is shared.
			Map<String, PropertyValue> copiedProperties = new HashMap<String, PropertyValue>();
			for (Map.Entry<String, PropertyValue> entry : other.properties.entrySet())
			{
				copiedProperties.put(entry.getKey(), new PropertyValue(entry.getValue()));
			}
			this.properties = copiedProperties;
		}
		this.duration = other.duration;
		this.acc = other.acc;
		this.timestamp = other.timestamp;
	}

	public Event copy()
	{
		return new Event(this);
	}
	
	@Override
	public void clear()
	{
		// Resets every field and clears all three presence bits; a cleared event fails validate
		// because name and properties become null.
		this.name = null;
		this.properties = null;
		setDurationIsSet(false);
		this.duration = 0L;
		setAccIsSet(false);
		this.acc = 0;
		setTimestampIsSet(false);
		this.timestamp = 0L;
	}
  
	public String getName()
	{
		return this.name;
	}
  
	public Event setName(String name)
	{
		this.name = name;
		return this;
	}
  
	public void clearName()
	{
		this.name = null;
	}
  
	public boolean isSetName()
	{
		return this.name != null;
	}
  
	// Name presence is just non-null, so passing true has no effect and false drops the name.
	public void setNameIsSet(boolean value)
	{
		if (!value) {
			this.name = null;
		}
	}
  
	public int getPropertiesSize()
	{
		// A null map reports size 0, the same as an empty one.
		return this.properties == null ? 0 : this.properties.size();
	}
  
	public Map<String, PropertyValue> getProperties()
	{
		return this.properties;
	}
  
	public Event setProperties(Map<String, PropertyValue> properties)
	{
		this.properties = properties;
		return this;
	}
  
	public void clearProperties()
	{
		this.properties = null;
	}
  
	public boolean isSetProperties()
	{
		return this.properties != null;
	}
  
	public void setPropertiesIsSet(boolean value)
	{
		if (!value) {
			this.properties = null;
		}
	}
  
	public long getDuration()
	{
		return this.duration;
	}
  
	public Event setDuration(long duration)
	{
		this.duration = duration;
		setDurationIsSet(true);
		return this;
	}
  
	// Only the bit is cleared; the stored duration remains, so getDuration still returns the old
	// value while isSetDuration is false, and unsetAcc and unsetTimestamp behave the same way.
	public void unsetDuration()
	{
		this.setFlags = EncodingUtils.clearBit(this.setFlags, DURATION_ISSET_ID);
	}
  
	public boolean isSetDuration()
	{
		return EncodingUtils.testBit(this.setFlags, DURATION_ISSET_ID);
	}
  
	public void setDurationIsSet(boolean value)
	{
		this.setFlags = EncodingUtils.setBit(this.setFlags, DURATION_ISSET_ID, value);
	}
  
	public int getAcc()
	{
		return this.acc;
	}
  
	public Event setAcc(int acc)
	{
		this.acc = acc;
		setAccIsSet(true);
		return this;
	}
  
	public void unsetAcc()
	{
		this.setFlags = EncodingUtils.clearBit(this.setFlags, ACC_ISSET_ID);
	}
  
	public boolean isSetAcc()
	{
		return EncodingUtils.testBit(this.setFlags, ACC_ISSET_ID);
	}
  
	public void setAccIsSet(boolean value)
	{
		this.setFlags = EncodingUtils.setBit(this.setFlags, ACC_ISSET_ID, value);
	}
  
	public long getTimestamp()
	{
		return this.timestamp;
	}
  
	public Event setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
		setTimestampIsSet(true);
		return this;
	}
  
	public void unsetTimestamp()
	{
		this.setFlags = EncodingUtils.clearBit(this.setFlags, TIMESTAMP_ISSET_ID);
	}
  
	public boolean isSetTimestamp()
	{
		return EncodingUtils.testBit(this.setFlags, TIMESTAMP_ISSET_ID);
	}
  
	public void setTimestampIsSet(boolean value)
	{
		this.setFlags = EncodingUtils.setBit(this.setFlags, TIMESTAMP_ISSET_ID, value);
	}
  
	// Returns null for ids outside 1 to 5, for instance 6.
	public Fields findByThriftId(int fieldId)
	{
		return Fields.findByThriftId(fieldId);
	}
  
	@Override
	public TFieldIdEnum fieldForId(int fieldId)
	{
		return findByThriftId(fieldId);
	}
  
	@Override
	public void read(TProtocol iprot)
		throws TException
	{
		// The scheme matching the protocol decodes into this instance; the standard and tuple
		// schemes are the two registered.
		SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
	}
  
	@Override
	public void write(TProtocol oprot) throws TException
	{
		SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
	}
  
	@Override
	public String toString()
	{
		// Duration and acc appear only when set, while ts is always printed; a fresh Event() gives
		// Event(name:null, properties:null, ts:0).
		StringBuilder sb = new StringBuilder("Event(");
    
		sb.append("name:");
		if (this.name == null) {
			sb.append("null");
		} else {
			sb.append(this.name);
		}
		sb.append(", ");
		sb.append("properties:");
		if (this.properties == null) {
			sb.append("null");
		} else {
			sb.append(this.properties);
		}
		if (isSetDuration())
		{
			sb.append(", ");
			sb.append("duration:");
			sb.append(this.duration);
		}
		if (isSetAcc())
		{
			sb.append(", ");
			sb.append("acc:");
			sb.append(this.acc);
		}
		sb.append(", ");
		sb.append("ts:");
		sb.append(this.timestamp);
		sb.append(")");
		return sb.toString();
	}
  
	// Checks only name and properties; duration, acc and timestamp are not examined here.
	public void validate() throws TException
	{
		if (this.name == null) {
			throw new TProtocolException("Required field 'name' was not present! Struct: " + toString());
		}
		if (this.properties == null) {
			throw new TProtocolException("Required field 'properties' was not present! Struct: " + toString());
		}
	}
  
	private void writeToStream(ObjectOutputStream out)
		throws IOException
	{
		try
		{
			// Wraps the object stream in a Thrift binary protocol; a TException becomes an
			// IOException carrying only its message.
			write(new TBinaryProtocol(new TIOStreamTransport(out)));
		}
		catch (TException te)
		{
			throw new IOException(te.getMessage());
		}
	}
  
	private void readFromStream(ObjectInputStream in)
		throws IOException
	{
		try
		{
			// Flags are reset before decoding so presence bits this instance held earlier are not
			// carried into the decoded result.
			this.setFlags = 0;
			read(new TBinaryProtocol(new TIOStreamTransport(in)));
		}
		catch (TException te)
		{
			throw new IOException(te.getMessage());
		}
	}
  
	static
	{
		// Registers the two schemes that read and write can dispatch to.
		SCHEME_FACTORIES.put(StandardScheme.class, new EventStandardSchemeFactory());
		SCHEME_FACTORIES.put(TupleScheme.class, new EventTupleSchemeFactory());
    
		Map<Fields, FieldMetaData> tmpMap = new EnumMap<Fields, FieldMetaData>(Fields.class);
		// name, properties and ts are marked required and duration and acc optional; properties
		// map string keys to PropertyValue structs.
		tmpMap.put(Fields.NAME, new FieldMetaData("name", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(Fields.PROPERTIES, new FieldMetaData("properties", TFieldRequirementType.REQUIRED, new MapMetaData(TType.MAP, new FieldValueMetaData(TType.STRING), new StructMetaData(TType.STRUCT, PropertyValue.class))));
		tmpMap.put(Fields.DURATION, new FieldMetaData("duration", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I64)));
		tmpMap.put(Fields.ACC, new FieldMetaData("acc", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.I32)));
		tmpMap.put(Fields.TS, new FieldMetaData("ts", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64)));
    
		FIELD_META_DATA = Collections.unmodifiableMap(tmpMap);
    
		FieldMetaData.addStructMetaDataMap(Event.class, FIELD_META_DATA);
	}
  
	public void putProperty(String key, PropertyValue prop)
	{
		// Creates the map lazily on first use; a repeated key replaces the earlier value.
		if (this.properties == null) {
			this.properties = new HashMap();
		}
		this.properties.put(key, prop);
	}
  
	@Override
	public TBase deepCopy()
	{
		return copy();
	}

	@Override
	public boolean isSet(TFieldIdEnum field)
	{
		// A null field makes the enum switch throw NullPointerException, and a TFieldIdEnum that
		// is not a Fields constant fails the cast.
		switch ((Fields) field)
		{
		case NAME: return isSetName();
		case PROPERTIES: return isSetProperties();
		case DURATION: return isSetDuration();
		case ACC: return isSetAcc();
		case TS: return isSetTimestamp();
		}
		throw new IllegalStateException();
	}

	@Override
	public Object getFieldValue(TFieldIdEnum field)
	{
		switch ((Fields) field)
		{
		case NAME: return getName();
		case PROPERTIES: return getProperties();
		// Primitives come back boxed and are returned even when their presence bit is clear.
		case DURATION: return getDuration();
		case ACC: return getAcc();
		case TS: return getTimestamp();
		}
		throw new IllegalStateException();
	}

	@Override
	public void setFieldValue(TFieldIdEnum field, Object value)
	{
		switch ((Fields) field)
		{
		case NAME:
			setName((String) value);
			break;
		case PROPERTIES:
			setProperties((Map<String, PropertyValue>) value);
			break;
		case DURATION:
			// Null unsets the field; otherwise the value must be a Long, so an Integer here fails
			// the cast with ClassCastException.
			if (value == null) { unsetDuration(); } else { setDuration((Long) value); }
			break;
		case ACC:
			if (value == null) { unsetAcc(); } else { setAcc((Integer) value); }
			break;
		case TS:
			if (value == null) { unsetTimestamp(); } else { setTimestamp((Long) value); }
			break;
		}
	}

	// Field by field in id order: an unset field sorts before a set one, then the values decide.
	@Override
	public int compareTo(Object o)
	{
		// Objects of different classes order by class name, so an Event sorts before a
		// TrackedEvent because app.telemetry.Event is less than app.telemetry.TrackedEvent.
		if (!getClass().equals(o.getClass())) {
			return getClass().getName().compareTo(o.getClass().getName());
		}
		Event other = (Event) o;
		for (Fields field : Fields.values())
		{
			int lastComparison = Boolean.valueOf(isSet(field)).compareTo(other.isSet(field));
			// Values are compared only when both sides have the field set; two unset fields count
			// as equal whatever values they hold.
			if (lastComparison == 0 && isSet(field)) {
				lastComparison = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
			}
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	// Declaration order equals thrift id order, which compareTo relies on when it walks values().
	public enum Fields implements TFieldIdEnum
	{
		NAME((short) 1, "name"),
		PROPERTIES((short) 2, "properties"),
		DURATION((short) 3, "duration"),
		ACC((short) 4, "acc"),
		TS((short) 5, "ts");

		private final short thriftId;
		private final String fieldName;

		Fields(short thriftId, String fieldName)
		{
			this.thriftId = thriftId;
			this.fieldName = fieldName;
		}

		public static Fields findByThriftId(int fieldId)
		{
			// Linear scan over the five constants; an unknown id returns null rather than
			// throwing.
			for (Fields field : values())
			{
				if (field.thriftId == fieldId) {
					return field;
				}
			}
			return null;
		}

		@Override
		public short getThriftFieldId()
		{
			return this.thriftId;
		}

		@Override
		public String getFieldName()
		{
			return this.fieldName;
		}
	}
}
