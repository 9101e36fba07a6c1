/*
 * Thrift enum whose two constants carry codes 1 and 2, exposed by getValue and mapped back by
 * fromCode.
 */
package app.telemetry;

import org.apache.thrift.TEnum;

public enum SourceKind implements TEnum
{
	LEGIT(1),
	ALIEN(2);
	
	private final int code;
	
	private SourceKind(final int code)
	{
		this.code = code;
	}
	
	public static SourceKind fromCode(final int code)
	{
		switch(code)
		{
		case 1: return LEGIT;
		case 2: return ALIEN;
		// Any other code, such as 0 or 3, yields null.
		default: return null;
		}
	}
	
	@Override
	public int getValue()
	{
		return this.code;
	}
}
