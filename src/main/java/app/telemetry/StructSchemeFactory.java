package app.telemetry;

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
	public Scheme getScheme()
	{
		return newScheme();
	}
}
