package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Hands out a new EventTupleScheme, the tuple encoding of EventRecord, on every call.
 */
class EventSchemeFactory implements SchemeFactory
{
	@Override
	public IScheme getScheme()
	{
		return new EventTupleScheme();
	}
}
