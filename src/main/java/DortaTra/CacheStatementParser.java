package DortaTra;

public class CacheStatementParser extends SqlNode 
{
	public boolean schemaOnly = false;
	public int maxConnections = -1;

	public CacheStatementParser()
	{
	}

	public CacheStatementParser(SqlParser parser) throws Exception
	{
		parse(parser);
	}

	public void parse(SqlParser parser) throws Exception
	{
		Token _tok = parser.peek();

		if (_tok.equals("SCHEMA"))
		{
			parser.next();
			parser.expect("CACHE");

			schemaOnly = true;
		}
		else if (_tok.equals("MAX"))
		{
			parser.next();
			parser.expect("CONNECTIONS");

			try
			{
				_tok = parser.next();
				maxConnections = Integer.parseInt(_tok.text);
			}
			catch (Exception _err)
			{
				throw parser.error(Messages.format("Syntax error near [{0}]. Expected an integer value.", new Object[]{_tok.text}));
			}
		}
		else
		{
			throw parser.error(Messages.format("Syntax error near [{0}]", new Object[]{_tok.text}));
		}
	}
}
