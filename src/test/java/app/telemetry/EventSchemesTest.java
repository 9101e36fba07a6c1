/*
 * Tests that Event and EventRecord survive Thrift serialization under both the binary and the
 * tuple protocol, that validate and read reject a missing required field, and that copies share no
 * mutable state. Each round trip writes with one protocol and reads back into a fresh struct with
 * the same protocol.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class EventSchemesTest
{
	/**
	 * Each round-trip test runs once per protocol. The tuple protocol writes required fields
	 * without field ids, so the two encodings take different paths.
	 */
	private static final TProtocolFactory[] PROTOCOLS = { new TBinaryProtocol.Factory(), new TTupleProtocol.Factory() };

	/**
	 * TrackedEvent builds its properties from this map. TrackedEventTest uses it too.
	 */
	static TrackedEvent event()
	{
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("box", "tv");
		props.put("count", -5L);
		return new TrackedEvent("open", props);
	}

	/**
	 * Serializes in, then deserializes the bytes into out with the same protocol and returns out
	 * for comparison.
	 */
	private static <T extends TBase> T roundTrip(TBase in, T out, TProtocolFactory protocol) throws TException
	{
		new TDeserializer(protocol).deserialize(out, new TSerializer(protocol).serialize(in));
		return out;
	}

	@Test
	public void eventComesBackWhole() throws TException
	{
		// A set optional duration checks that optional fields come back as well.
		Event in = event().setDuration(7L);
		for (TProtocolFactory protocol : PROTOCOLS)
		{
			Event out = roundTrip(in, new Event(), protocol);
			// compareTo checks every field and its set flag, and the map whatever its order.
			assertEquals(0, new Event(in).compareTo(out));
			// The property value must come back as the long -5, so both the sign and the long type
			// survive.
			assertEquals(-5L, out.getProperties().get("count").getFieldValue());
		}
	}

	@Test
	public void recordComesBackWholeWithOrWithoutOptionals() throws TException
	{
		EventRecord full = new EventRecord(42L, "open", Collections.singletonMap("k", "v")).setDuration(7L).setAcc(3);
		EventRecord bare = new EventRecord(43L, "close", new HashMap<String, String>());
		for (TProtocolFactory protocol : PROTOCOLS)
		{
			for (EventRecord in : new EventRecord[] { full, bare })
			{
				EventRecord out = roundTrip(in, new EventRecord(), protocol);
				// toString lists only the optionals that are set. Equal strings therefore mean
				// duration and acc came back set on full and unset on bare.
				assertEquals(in.toString(), out.toString());
				// The first constructor argument, ts, is read back with its set flag on under both
				// protocols.
				assertTrue(out.isSetTs());
			}
		}
	}

	@Test
	public void validateRejectsMissingRequiredField()
	{
		// A null map argument leaves a required field unset, and validate throws for either type.
		assertThrows(TProtocolException.class, () -> new Event("open", null, 1L).validate());
		assertThrows(TProtocolException.class, () -> new EventRecord(1L, "open", null).validate());
	}

	@Test
	public void copiesAreDeep()
	{
		Event event = event();
		Event copy = (Event) event.deepCopy();
		// Changing the copy's value must not reach the original. That proves the map values were
		// copied, not shared.
		copy.getProperties().get("count").setLong(9L);
		assertEquals(-5L, event.getProperties().get("count").getFieldValue());
		// These flags are true on the copy only if TrackedEvent set acc and timestamp on the
		// original and deepCopy kept them.
		assertTrue(copy.isSetAcc() && copy.isSetTimestamp());

		EventRecord record = new EventRecord(1L, "open", new HashMap<String, String>()).setDuration(7L);
		// EventRecord is copied through its copy constructor; adding to the copy's map leaves the
		// original's map empty.
		EventRecord recordCopy = new EventRecord(record);
		recordCopy.putToCkv("k", "v");
		assertEquals(0, record.getCkvSize());
		assertTrue(recordCopy.isSetTs() && recordCopy.isSetDuration());
	}

	@Test
	public void readRejectsDataWithoutTs() throws TException
	{
		for (TBase struct : new TBase[] { new Event(), new EventRecord() })
		{
			// The memory buffer grows as needed. It holds a struct with no fields at all.
			TBinaryProtocol prot = new TBinaryProtocol(new TMemoryBuffer(16));
			// Event's descriptor serves for both types because the binary protocol writes no
			// struct name.
			prot.writeStructBegin(Event.STRUCT_DESC);
			prot.writeFieldStop();
			prot.writeStructEnd();
			TProtocolException e = assertThrows(TProtocolException.class, () -> struct.read(prot));
			// Both types fail on the missing ts, so each checks ts as required after reading.
			assertTrue(e.getMessage().startsWith("Required field 'ts'"));
		}
	}
}
