package DortaTra;

class CompoundStatement extends Asn1Element
{
	DefaultClause head;
	Asn1Element body;
	Asn1Element tail;

	public CompoundStatement()
	{
		head = new DefaultClause();
		body = new Asn1Element();
		tail = new Asn1Element();
		tag = 0x30;
	}
		
	public CompoundStatement(Asn1Element ctx)
	{
		head = new DefaultClause();
		body = new Asn1Element();
		tail = ctx;
		tag = 0x30;
	}	

	@Override
	public void encode(DerWriter buf)
	{
		DerWriter tmp = new DerWriter();
		head.encode(tmp);
		body.encode(tmp);
		tail.encode(tmp);
		tmp.wrap(tag);
		buf.write(tmp.toByteArray());
	}	

	@Override
	protected int decodeContent(byte[] buf, int pos)
	{
		pos = head.decode(buf, pos);
		if (!head.complete)
			return pos;
		pos = body.decode(buf, pos);
		if (!body.complete)
			return pos;
		pos = tail.decode(buf, pos);
		if (!tail.complete)
			return pos;
		return finishDecode(buf, pos);
	}		
}
