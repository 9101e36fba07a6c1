/*
 * Reads and writes an EventRecord in Thrift's standard field-tagged encoding, with ids 1 ts, 2
 * name, 3 a string-to-string ckv map, 4 duration and 5 acc on the read side. write and read cast
 * the struct and delegate to writeEvent and readEvent. Reading tolerates unknown ids and
 * mismatched types by skipping them, then rejects data lacking ts. Writing validates first and
 * emits ts, name, ckv, duration and acc in that order.
 */
package app.telemetry;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

class EventRecordStandardScheme extends StandardScheme
{
	public void readEvent(TProtocol iprot, EventRecord struct) throws TException
	{
		iprot.readStructBegin();
		for (;;)
		{
			// The loop ends on the STOP marker, which writeEvent emits last.
			TField schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id)
			{
			case 1: 
				if (schemeField.type == TType.I64)
				{
					struct.ts = iprot.readI64();
					struct.setTsIsset(true);
				}
				else
				{
					// A field whose type differs from the expected one is skipped, leaving its
					// flag unset instead of failing the read; the other cases do the same.
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			case 2: 
				if (schemeField.type == TType.STRING)
				{
					struct.name = iprot.readString();
					struct.setNameIsset(true);
				}
				else
				{
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			case 3: 
				if (schemeField.type == TType.MAP)
				{
					TMap map = iprot.readMapBegin();
					// A capacity of twice the declared count keeps the map under the default 0.75
					// load factor, e.g. 3 entries get capacity 6; a repeated key keeps the last
					// value read.
					struct.ckv = new HashMap<String, String>(2 * map.size);
					for (int i = 0; i < map.size; i++)
					{
						String key = iprot.readString();
						struct.ckv.put(key, iprot.readString());
					}
					iprot.readMapEnd();
					struct.setCkvIsset(true);
				}
				else
				{
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			case 4: 
				if (schemeField.type == TType.I64)
				{
					struct.duration = iprot.readI64();
					struct.setDurationIsset(true);
				}
				else
				{
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			case 5: 
				if (schemeField.type == TType.I32)
				{
					struct.acc = iprot.readI32();
					struct.setAccIsset(true);
				}
				else
				{
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;

			default: 
				TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		// ts is stored as a primitive, so only the set flag reveals whether it arrived.
		if (!struct.isSetTs()) {
			throw new TProtocolException("Required field 'ts' was not found in serialized data! Struct: " + struct.toString());
		}
		struct.validate();
	}
  
	public void writeEvent(TProtocol oprot, EventRecord struct)
	throws TException
	{
		// Validation runs before any output, so a rejected record writes nothing from this call.
		struct.validate();
		
		oprot.writeStructBegin(EventRecord.STRUCT_DESC);
		// ts is written unconditionally, while name and ckv are written only when non-null.
		oprot.writeFieldBegin(EventRecord.TS_FIELD_DESC);
		oprot.writeI64(struct.ts);
		oprot.writeFieldEnd();
		if (struct.name != null)
		{
			oprot.writeFieldBegin(EventRecord.NAME_FIELD_DESC);
			oprot.writeString(struct.name);
			oprot.writeFieldEnd();
		}
		if (struct.ckv != null)
		{
			oprot.writeFieldBegin(EventRecord.CKV_FIELD_DESC);
			// The map header declares string keys, string values and the entry count, followed by
			// alternating key and value strings.
			oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, struct.ckv.size()));
			for (Map.Entry<String, String> e : struct.ckv.entrySet())
			{
				oprot.writeString(e.getKey());
				oprot.writeString(e.getValue());
			}
			oprot.writeMapEnd();
			oprot.writeFieldEnd();
		}
		// Duration and acc are optional, so they are written only when set.
		if (struct.isSetDuration())
		{
			oprot.writeFieldBegin(EventRecord.DURATION_FIELD_DESC);
			oprot.writeI64(struct.duration);
			oprot.writeFieldEnd();
		}
		if (struct.isSetAcc())
		{
			oprot.writeFieldBegin(EventRecord.ACC_FIELD_DESC);
			oprot.writeI32(struct.acc);
			oprot.writeFieldEnd();
		}
		
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public void write(TProtocol oprot, TBase struct) throws TException
	{
		writeEvent(oprot, (EventRecord) struct);
	}

	@Override
	public void read(TProtocol iprot, TBase struct) throws TException
	{
		readEvent(iprot, (EventRecord) struct);
	}
}
