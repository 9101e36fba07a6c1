package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Returns a new EventScheme on every call.
 */
class EventSchemeFactoryImpl implements SchemeFactory
{      
	public EventScheme newScheme()
	{      
		return new EventScheme(); 
	} 
   
	@Override
	public IScheme getScheme()
	{
		return newScheme();
	}
}
