/*
 * Holds at most one of two values, a string under id 1 or a long under id 2, and supplies the
 * hooks that libthrift's TUnion calls to read, write, type-check and compare it. Reads map a wire
 * id to a Fields constant through findByThriftId, while the descriptor and write choices treat any
 * field other than STRING_VALUE as the long.
 */
package app.telemetry;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TUnion;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Union holding one property value: either a string or a 64-bit number.
 */
@SuppressWarnings("serial")
public class PropertyValue extends TUnion<PropertyValue, PropertyValue.Fields>
{
	static final TStruct STRUCT_DESC = new TStruct("PropertyValue");
	static final TField STRING_VALUE_FIELD_DESC = new TField("stringValue", TType.STRING, (short) 1);
	static final TField LONG_VALUE_FIELD_DESC = new TField("longValue", TType.I64, (short) 2);

	public PropertyValue()
	{
		super();
	}

	public PropertyValue(PropertyValue other)
	{
		super(other);
	}

	public void setString(String value)
	{
		setFieldValue(Fields.STRING_VALUE, value);
	}

	public void setLong(long value)
	{
		setFieldValue(Fields.LONG_VALUE, value);
	}

	public boolean isSetValue()
	{
		return isSet();
	}

	@Override
	protected void checkType(Fields setField, Object value) throws ClassCastException
	{
		// Any field other than STRING_VALUE must hold a Long. setLong boxes its argument, so it
		// always passes, while setString(null) fails with a message ending in "got null".
		Class<?> expected = setField == Fields.STRING_VALUE ? String.class : Long.class;
		if (!expected.isInstance(value)) {
			throw new ClassCastException("Was expecting value of type " + expected.getSimpleName() + " for field '" + setField.getFieldName() + "', but got " + (value == null ? "null" : value.getClass().getSimpleName()));
		}
	}

	@Override
	protected Object standardSchemeReadValue(TProtocol iprot, TField field) throws TException
	{
		Fields setField = Fields.findByThriftId(field.id);
		// A known id carrying an unexpected wire type is skipped like an unknown id.
		if (setField != null && field.type == getFieldDesc(setField).type) {
			// The wire type matched the field's descriptor, so the bare value is read the same way
			// the tuple path reads it.
			return tupleSchemeReadValue(iprot, field.id);
		}
		TProtocolUtil.skip(iprot, field.type);
		// Returning null after the skip reports that no value was read for this field.
		return null;
	}

	@Override
	protected void standardSchemeWriteValue(TProtocol oprot) throws TException
	{
		// Only the value itself goes out here; the framing around it comes from TUnion.
		if (getSetField() == Fields.STRING_VALUE) {
			oprot.writeString((String) getFieldValue());
		} else {
			oprot.writeI64((Long) getFieldValue());
		}
	}

	@Override
	protected Object tupleSchemeReadValue(TProtocol iprot, short fieldID) throws TException
	{
		Fields setField = Fields.findByThriftId(fieldID);
		if (setField == Fields.STRING_VALUE) {
			return iprot.readString();
		}
		if (setField == Fields.LONG_VALUE) {
			return iprot.readI64();
		}
		// Unlike the standard path, an unknown id here cannot be skipped, because the tuple form
		// carries no wire type to skip by.
		throw new TProtocolException("Couldn't find a field with field id " + fieldID);
	}

	@Override
	protected void tupleSchemeWriteValue(TProtocol oprot) throws TException
	{
		// Both encodings write the value itself the same way.
		standardSchemeWriteValue(oprot);
	}

	@Override
	protected TStruct getStructDesc()
	{
		return STRUCT_DESC;
	}

	@Override
	protected TField getFieldDesc(Fields setField)
	{
		return setField == Fields.STRING_VALUE ? STRING_VALUE_FIELD_DESC : LONG_VALUE_FIELD_DESC;
	}

	@Override
	protected Fields enumForId(short id)
	{
		return Fields.findByThriftId(id);
	}

	@Override
	public Fields fieldForId(int fieldId)
	{
		return Fields.findByThriftId(fieldId);
	}

	@Override
	public PropertyValue deepCopy()
	{
		return new PropertyValue(this);
	}

	// The kind of value decides first (string before number), then the values themselves.
	@Override
	public int compareTo(PropertyValue other)
	{
		// For example, a string compared with a long gives a negative result from the kinds alone.
		// Comparing 3 with 7 falls through to the Long values and is also negative.
		int lastComparison = TBaseHelper.compareTo(getSetField(), other.getSetField());
		if (lastComparison == 0) {
			return TBaseHelper.compareTo(getFieldValue(), other.getFieldValue());
		}
		return lastComparison;
	}

	public enum Fields implements TFieldIdEnum
	{
		STRING_VALUE((short) 1, "stringValue"),
		LONG_VALUE((short) 2, "longValue");

		private final short thriftId;
		private final String fieldName;

		Fields(short thriftId, String fieldName)
		{
			this.thriftId = thriftId;
			this.fieldName = fieldName;
		}

		public static Fields findByThriftId(int fieldId)
		{
			// Linear scan over the two constants. An id with no match, such as 3, yields null,
			// which callers treat as unknown.
			for (Fields field : values())
			{
				if (field.thriftId == fieldId) {
					return field;
				}
			}
			return null;
		}

		@Override
		public short getThriftFieldId()
		{
			return this.thriftId;
		}

		@Override
		public String getFieldName()
		{
			return this.fieldName;
		}
	}
}
