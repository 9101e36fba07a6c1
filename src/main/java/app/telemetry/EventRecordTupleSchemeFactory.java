package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Hands out a new EventRecordTupleScheme, the tuple encoding of EventRecord, on every call.
 */
class EventRecordTupleSchemeFactory implements SchemeFactory
{
	/**
	 * The scheme casts its protocol to TTupleProtocol, so it fits only tuple streams.
	 */
	@Override
	public IScheme getScheme()
	{
		return new EventRecordTupleScheme();
	}
}
