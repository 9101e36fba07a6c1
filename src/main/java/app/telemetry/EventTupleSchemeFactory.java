package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Each call hands out a fresh EventTupleScheme; none is cached or shared.
 */
class EventTupleSchemeFactory implements SchemeFactory
{
	/**
	 * Typed as the concrete scheme, so callers need no cast from IScheme.
	 */
	public EventTupleScheme newScheme()
	{
		return new EventTupleScheme();
	}
	
	@Override
	public IScheme getScheme()
	{
		return newScheme();
	}
}
