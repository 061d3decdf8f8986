package DortaTra;

class CompoundStatement extends BerElement
{
	DefaultClause head;
	BerBodyElement body;
	BerTailElement tail;

	public CompoundStatement()
	{
		head = new DefaultClause();
		body = new BerBodyElement();
		tail = new BerTailElement();
		tagNumber = 0x30;
	}
		
	public CompoundStatement(BerContext ctx)
	{
		head = new DefaultClause();
		body = new BerBodyElement();
		tail = new BerTailElement(ctx);
		tagNumber = 0x30;
	}	

	@Override
	public void encode(BerWriter buf) throws BerException
	{
		BerWriter tmp = new BerWriter();
		head.encode(tmp);
		body.encode(tmp);
		tail.encode(tmp);
		tmp.wrapWithTag(tagNumber);
		buf.append(tmp.toByteArray());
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
