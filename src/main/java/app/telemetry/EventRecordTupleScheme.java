/*
 * Turns an EventRecord into the tuple protocol's header-less form and back. Because no field ids
 * travel on the wire, read must consume values in exactly the order write produced them, and
 * adding a field means changing both methods together.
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
 * Tuple encoding of an EventRecord: ts, name and ckv in id order with no headers, then a bit set
 * telling which of the optional duration and acc follow.
 */
class EventRecordTupleScheme extends TupleScheme<EventRecord>
{
	@Override
	public void write(TProtocol prot, EventRecord struct) throws TException
	{
		// validate runs before the first byte is written, so a struct it rejects leaves the stream
		// untouched.
		struct.validate();
		TTupleProtocol oprot = (TTupleProtocol) prot;
		oprot.writeI64(struct.ts);
		oprot.writeString(struct.name);
		oprot.writeI32(struct.ckv.size());
		for (Map.Entry<String, String> e : struct.ckv.entrySet())
		{
			oprot.writeString(e.getKey());
			oprot.writeString(e.getValue());
		}
		BitSet optionals = new BitSet();
		if (struct.isSetDuration()) {
			optionals.set(0);
		}
		if (struct.isSetAcc()) {
			optionals.set(1);
		}
		// Two bits go out: bit 0 for duration and bit 1 for acc. With only acc set, the bits are
		// {1} and a single I32 follows.
		oprot.writeBitSet(optionals, 2);
		if (struct.isSetDuration()) {
			oprot.writeI64(struct.duration);
		}
		if (struct.isSetAcc()) {
			oprot.writeI32(struct.acc);
		}
	}

	@Override
	public void read(TProtocol prot, EventRecord struct) throws TException
	{
		TTupleProtocol iprot = (TTupleProtocol) prot;
		struct.setTs(iprot.readI64());
		struct.name = iprot.readString();
		int size = iprot.readI32();
		// A capacity of 2*size keeps the map under the 0.75 load factor. For example, size 3 asks
		// for 6, which is rounded to 8, with room for 6 entries. A negative count makes HashMap
		// throw IllegalArgumentException.
		struct.ckv = new HashMap<String, String>(2 * size);
		for (int i = 0; i < size; i++)
		{
			String key = iprot.readString();
			struct.ckv.put(key, iprot.readString());
		}
		BitSet incoming = iprot.readBitSet(2);
		if (incoming.get(0)) {
			struct.setDuration(iprot.readI64());
		}
		if (incoming.get(1)) {
			struct.setAcc(iprot.readI32());
		}
	}
}
