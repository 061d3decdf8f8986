package DortaTra;

public class ColumnReference
{
   
   public Token token = null;
   
   public String name;
   public ColumnValue   value;

   
   /**
    * Construct with a column name and its value.
    */
   public ColumnReference(String key, ColumnValue value)
   {
      this.name = key;
      this.value = value;
   }

   
   /**
    * Construct with the parsed token; the name is taken from the token's text.
    */
   public ColumnReference(Token column, ColumnValue value)
   {
      this.token = column;
      this.name = column.text;
      this.value = value;
   }  
}
