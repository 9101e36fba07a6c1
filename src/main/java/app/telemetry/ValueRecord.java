package app.telemetry;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;

/**
 * Struct part holding a single 64-bit value, which ValueRecordTupleScheme reads and writes; bit 0 of
 * setFlags records whether the value was assigned.
 */
@SuppressWarnings({ "rawtypes", "serial" })
abstract class ValueRecord implements TBase
{
	private byte setFlags = 0;

	// value is public and can be written without touching the flag; only setValueIsSet marks it as
	// assigned.
	public long value;

	public void setValueIsSet(boolean value)
	{
		this.setFlags = EncodingUtils.setBit(this.setFlags, 0, value);
	}
}
