/*
 * Reads and writes an Event through the tuple protocol, where field order alone carries meaning,
 * so write and read must list the fields identically. Each property value is handed to
 * PropertyValue, which encodes and decodes itself on the same protocol.
 */
package app.telemetry;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Tuple encoding of an Event: the required fields in id order with no headers, then a bit set
 * telling which of the optional duration and acc follow.
 */
class EventTupleScheme extends TupleScheme<Event>
{
	@Override
	public void write(TProtocol prot, Event struct) throws TException
	{
		// validate is called before the cast and before any output, so whatever it rejects fails
		// with nothing written.
		struct.validate();
		TTupleProtocol oprot = (TTupleProtocol) prot;
		oprot.writeString(struct.name);
		oprot.writeI32(struct.properties.size());
		for (Map.Entry<String, PropertyValue> e : struct.properties.entrySet())
		{
			oprot.writeString(e.getKey());
			e.getValue().write(oprot);
		}
		// Unlike the field-tagged form, timestamp is written before the bit set here, and read
		// expects it in that place.
		oprot.writeI64(struct.timestamp);
		BitSet optionals = new BitSet();
		if (struct.isSetDuration()) {
			optionals.set(0);
		}
		if (struct.isSetAcc()) {
			optionals.set(1);
		}
		oprot.writeBitSet(optionals, 2);
		if (struct.isSetDuration()) {
			oprot.writeI64(struct.duration);
		}
		if (struct.isSetAcc()) {
			oprot.writeI32(struct.acc);
		}
	}

	@Override
	public void read(TProtocol prot, Event struct) throws TException
	{
		TTupleProtocol iprot = (TTupleProtocol) prot;
		struct.name = iprot.readString();
		int size = iprot.readI32();
		// A key repeated in the stream keeps its last value, because put replaces the earlier one.
		struct.properties = new HashMap<String, PropertyValue>(2 * size);
		for (int i = 0; i < size; i++)
		{
			String key = iprot.readString();
			PropertyValue value = new PropertyValue();
			value.read(iprot);
			struct.properties.put(key, value);
		}
		struct.setTimestamp(iprot.readI64());
		// Bit 0 means a duration I64 follows and bit 1 means an acc I32 follows, in that order;
		// when neither bit is set, nothing more is read.
		BitSet incoming = iprot.readBitSet(2);
		if (incoming.get(0)) {
			struct.setDuration(iprot.readI64());
		}
		if (incoming.get(1)) {
			struct.setAcc(iprot.readI32());
		}
	}
}
