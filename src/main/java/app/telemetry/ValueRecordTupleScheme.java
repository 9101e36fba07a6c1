/*
 * Encodes a ValueRecord in the tuple protocol as one bare 64-bit value, with no field headers or
 * stop marker; read restores it and sets its presence flag.
 */
package app.telemetry;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.TupleScheme;

class ValueRecordTupleScheme extends TupleScheme<ValueRecord>
{
	@Override
	public void write(TProtocol prot, ValueRecord struct) throws TException
	{
		((TTupleProtocol)prot).writeI64(struct.value);
	}
  
	@Override
	public void read(TProtocol prot, ValueRecord struct) throws TException
	{
		struct.value = ((TTupleProtocol)prot).readI64();
		struct.setValueIsSet(true);
	}
}
