package app.telemetry;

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
	public Scheme getScheme()
	{
		return newScheme();
	}
}
