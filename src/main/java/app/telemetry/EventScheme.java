package app.telemetry;

class EventScheme extends StandardSchemeFactoryImpl
{
	public void readEvent(TProtocol iprot, EventRecord struct) throws SerializationException
	{
		iprot.readStructBegin();
		for (;;)
		{
			TField schemeField = iprot.readFieldBegin();
			// Type 0 marks the stop field that ends the struct.
			if (schemeField.type == 0) {
				break;
			}
			switch (schemeField.id)
			{
			case 1: 
				// A known id carrying an unexpected wire type is skipped rather than misread,
				// which keeps newer or older senders compatible.
				if (schemeField.type == 11)
				{
					struct.name = iprot.readString();
					struct.setNameIsSet(true);
				}
				else
				{
					ProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			case 2: 
				if (schemeField.type == 10)
				{
					struct.duration = iprot.readI64();
					struct.setDurationIsSet(true);
				}
				else
				{
					ProtocolUtil.skip(iprot, schemeField.type);
				}
				break;

			default: 
				// Unknown field ids are skipped so extra fields from other senders do not break
				// reading.
				ProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		// Duration is stored as a primitive, so only the set flag reveals whether it arrived.
		if (!struct.isSetDuration()) {
			throw new ValidationException("Required field 'duration' was not found in serialized data! Struct: " + toString());
		}
		struct.validate();
	}
  
	public void writeEvent(TProtocol oprot, EventRecord struct)
	throws ValidationException
	{
		// Validating before writing anything keeps a partial struct off the stream when a required
		// field is missing.
		struct.validate();
		
		oprot.writeStructBegin(EventRecord.STRUCT_DESC);
		if (struct.name != null)
		{
			oprot.writeFieldBegin(EventRecord.NAME_FIELD_DESC);
			oprot.writeString(struct.name);
			oprot.writeFieldEnd();
		}
		// Duration is written unconditionally because the reader rejects data without it.
		oprot.writeFieldBegin(EventRecord.DURATION_FIELD_DESC);
		oprot.writeI64(struct.duration);
		oprot.writeFieldEnd();
		
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public void write(TProtocol oprot, TBase struct) throws ValidationException
	{
		writeEvent(oprot, (EventRecord) struct);
	}

	@Override
	public void read(TProtocol iprot, TBase struct) throws SerializationException
	{
		readEvent(iprot, (EventRecord) struct);
	}
}
