package app.telemetry;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

/**
 * Field-tagged encoding of an Event, used by every protocol but the tuple one; libthrift's
 * StandardScheme class is the registry key this scheme is filed under.
 */
class EventStandardScheme extends StandardScheme<Event>
{
	/**
	 * Fields may arrive in any order, and a repeated field keeps its last value. ts travels as id
	 * 5 and is stored in timestamp.
	 */
	@Override
	public void read(TProtocol iprot, Event struct) throws TException
	{
		iprot.readStructBegin();
		for (;;)
		{
			TField schemeField = iprot.readFieldBegin();
			// Type 0 marks the stop field that ends the struct.
			if (schemeField.type == TType.STOP) {
				break;
			}
			// A known id carrying an unexpected wire type is skipped like an unknown id.
			if (schemeField.id == 1 && schemeField.type == TType.STRING) {
				struct.name = iprot.readString();
			} else if (schemeField.id == 2 && schemeField.type == TType.MAP) {
				TMap map = iprot.readMapBegin();
				// A capacity of twice the count stays under the 0.75 load factor. For example, 4
				// entries give capacity 8 with threshold 6, so there is no rehash.
				struct.properties = new HashMap<String, PropertyValue>(2 * map.size);
				for (int i = 0; i < map.size; i++)
				{
					String key = iprot.readString();
					// Each entry gets a new PropertyValue, which reads its own nested struct from
					// the stream.
					PropertyValue value = new PropertyValue();
					value.read(iprot);
					struct.properties.put(key, value);
				}
				iprot.readMapEnd();
			} else if (schemeField.id == 3 && schemeField.type == TType.I64) {
				struct.setDuration(iprot.readI64());
			} else if (schemeField.id == 4 && schemeField.type == TType.I32) {
				struct.setAcc(iprot.readI32());
			} else if (schemeField.id == 5 && schemeField.type == TType.I64) {
				struct.setTimestamp(iprot.readI64());
			} else {
				TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		// ts is stored as a primitive, so only the set flag reveals whether it arrived.
		if (!struct.isSetTimestamp()) {
			throw new TProtocolException("Required field 'ts' was not found in serialized data! Struct: " + struct.toString());
		}
		struct.validate();
	}

	/**
	 * Wire order follows this code rather than the ids: name, properties, duration, acc, then ts
	 * last.
	 */
	@Override
	public void write(TProtocol oprot, Event struct) throws TException
	{
		// validate ensures name and properties are present before anything reaches the stream.
		struct.validate();
		oprot.writeStructBegin(Event.STRUCT_DESC);
		oprot.writeFieldBegin(Event.NAME_FIELD_DESC);
		oprot.writeString(struct.name);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(Event.PROPERTIES_FIELD_DESC);
		// Values go out as nested structs, matching the STRUCT value type declared in the header.
		oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, struct.properties.size()));
		for (Map.Entry<String, PropertyValue> e : struct.properties.entrySet())
		{
			oprot.writeString(e.getKey());
			e.getValue().write(oprot);
		}
		oprot.writeMapEnd();
		oprot.writeFieldEnd();
		if (struct.isSetDuration())
		{
			oprot.writeFieldBegin(Event.DURATION_FIELD_DESC);
			oprot.writeI64(struct.duration);
			oprot.writeFieldEnd();
		}
		if (struct.isSetAcc())
		{
			oprot.writeFieldBegin(Event.ACC_FIELD_DESC);
			oprot.writeI32(struct.acc);
			oprot.writeFieldEnd();
		}
		// ts is written unconditionally, carrying whatever timestamp holds.
		oprot.writeFieldBegin(Event.TS_FIELD_DESC);
		oprot.writeI64(struct.timestamp);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
}
