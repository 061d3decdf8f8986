/*
 * Parses the clause after a cache keyword from the SqlParser token stream. SCHEMA CACHE sets
 * schemaOnly, and MAX CONNECTIONS followed by an integer stores that integer in maxConnections.
 * Any other leading token raises a syntax error.
 */
package DortaTra;

public class CacheStatementParser extends SqlNode 
{
	public boolean schemaOnly = false;
	/**
	 * Stays -1 unless a MAX CONNECTIONS clause is parsed.
	 */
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
		Token token = parser.peek();

		if (token.equals("SCHEMA"))
		{
			parser.next();
			parser.expect("CACHE");

			schemaOnly = true;
		}
		else if (token.equals("MAX"))
		{
			parser.next();
			parser.expect("CONNECTIONS");

			// A non-numeric token after CONNECTIONS makes parseInt fail, and the error quotes that
			// token's text.
			try
			{
				token = parser.next();
				maxConnections = Integer.parseInt(token.text);
			}
			catch (Exception e)
			{
				throw parser.error(Messages.format("Syntax error near [{0}]. Expected an integer value.", new Object[]{token.text}));
			}
		}
		else
		{
			throw parser.error(Messages.format("Syntax error near [{0}]", new Object[]{token.text}));
		}
	}
}
