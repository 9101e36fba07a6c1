/*
 * Supplies schemes for EventRecord; getScheme delegates to newScheme, which gives callers the
 * concrete scheme type.
 */
package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Returns a new EventRecordStandardScheme on every call.
 */
class EventRecordStandardSchemeFactory implements SchemeFactory
{      
	public EventRecordStandardScheme newScheme()
	{      
		return new EventRecordStandardScheme(); 
	} 
   
	@Override
	public IScheme getScheme()
	{
		return newScheme();
	}
}
