package app.telemetry;

/**
 * An enum whose constants carry a stable integer code.
 */
public interface CodedEnum
{
	int getCode();
}
