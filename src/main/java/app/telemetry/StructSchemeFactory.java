package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Each call hands out a fresh StructScheme; none is cached or shared.
 */
class StructSchemeFactory implements SchemeFactory
{
	public StructScheme newScheme()
	{
		return new StructScheme();
	}
	
	@Override
	public IScheme getScheme()
	{
		return newScheme();
	}
}
