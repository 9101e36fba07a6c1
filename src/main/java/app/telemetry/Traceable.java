package app.telemetry;

/**
 * Something that can be filed under a named node of a context.
 */
public interface Traceable
{
	void attach(Context ctx, String name);
}
