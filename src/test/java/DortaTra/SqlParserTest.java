package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import org.junit.jupiter.api.Test;

class SqlParserTest {

  private static String where(BaseStatement s) {
    StringBuilder sb = new StringBuilder();
    s.appendWhere(sb, new SqlFormatter());
    return sb.toString();
  }

  @Test
  void selectReadsListFunctionsWhereOrderAndLimit() throws Exception {
    SelectStatement s = (SelectStatement) SqlParser.parse("SELECT Title AS t, ID, soundex(Title) s FROM [My List] "
        + "WHERE (ID > 3 AND Title LIKE 'a%') OR NOT (Status IN ('x', ?) OR Due IS NULL) AND Owner IS NOT NULL "
        + "ORDER BY ID DESC, Title LIMIT 5 OFFSET 2;");
    assertEquals("My List", s.tableName);
    assertEquals("t", s.columns.get(0).alias);
    assertEquals("ID", s.columns.get(1).name);
    assertTrue(s.columns.get(2) instanceof ComputedColumn);
    assertEquals("s", s.columns.get(2).alias);
    assertEquals("(([ID] > 3 AND [Title] LIKE 'a%') OR (([Status] NOT IN ('x',@1) AND [Due] IS NOT NULL) AND [Owner] IS NOT NULL))", where(s));
    assertEquals(ColumnValue.Desc, s.orderClause.orderBy.get(0).value);
    assertEquals(ColumnValue.Asc, s.orderClause.orderBy.get(1).value);
    assertEquals(5, s.limit);
    assertEquals(2, s.offset);
    SelectStatement top = (SelectStatement) SqlParser.parse("select top 3 * from Tasks where Title = @name");
    assertEquals(3, top.limit);
    assertTrue(((FilterCondition) top.whereClause).operand.isParameter());
    assertEquals("SELECT * FROM [Tasks] WHERE [Title] = @name LIMIT 3", top.format(new SqlFormatter()));
  }

  @Test
  void insertUpdateDeleteTakeValuesAndNumberPlaceholders() throws Exception {
    InsertStatement i = (InsertStatement) SqlParser.parse("INSERT INTO Tasks (Title, Due, Size) VALUES ('it''s', ?, -5)");
    assertEquals("Tasks", i.tableName);
    assertEquals("@1", i.columns.get(1).value.text);
    i.setParameter("1", "2024-01-02");
    assertEquals("2024-01-02", i.valueOf(i.columns.get(1).value.text));
    assertEquals("INSERT INTO [Tasks] ([Title], [Due], [Size]) VALUES ('it''s', @1, -5)", i.format(new SqlFormatter()));
    assertTrue(((InsertStatement) SqlParser.parse("INSERT INTO Tasks DEFAULT VALUES")).defaultValues);

    UpdateStatement u = (UpdateStatement) SqlParser.parse("UPDATE Tasks SET Title = ?, Size = STR(1.5, 4, 1) WHERE ID = ?");
    assertTrue(u.columns.get(1).value.isFunction());
    assertEquals("@2", ((FilterCondition) u.whereClause).operand.value);
    assertEquals("UPDATE [Tasks]  SET [Title] = @1, [Size] = STR(1.5, 4, 1) WHERE [ID] = @2", u.format(new SqlFormatter()));

    DeleteStatement d = (DeleteStatement) SqlParser.parse("DELETE FROM Tasks WHERE ID = 4");
    assertEquals("4", ((FilterCondition) d.whereClause).operand.value);
  }

  @Test
  void syntaxErrorsNameTheirPlace() {
    String[][] cases = {{"SELECT a FROM t WHERE a ~ 1", "position 25"}, {"INSERT INTO t (a, b) VALUES (1)", "position 31"},
        {"SELECT a FROM t LIMIT x", "position 23"}, {"UPDATE t SET a = 'x", "position 18"}};
    for (String[] c : cases) {
      Exception e = assertThrows(ServiceException.class, () -> SqlParser.parse(c[0]));
      assertTrue(e.getMessage().contains(c[1]), e.getMessage());
    }
  }

  private static String call(String sql) throws Exception {
    SelectStatement s = (SelectStatement) SqlParser.parse("SELECT " + sql + " FROM t");
    return ((Expression) s.columns.get(0).value).evaluate(n -> "Robert");
  }

  @Test
  void sqlFunctionsInASelectList() throws Exception {
    assertEquals("R163", call("SOUNDEX(Name)")); // Knuth, TAOCP vol. 3
    assertEquals("0000", call("SOUNDEX('')"));
    assertEquals("P236 A261 L300", call("SOUNDEX('Pfister')") + " " + call("SOUNDEX('Ashcraft')") + " " + call("SOUNDEX('Lloyd')"));
    assertEquals("" + (int) 'R', call("UNICODE(Name)"));
    assertEquals("0", call("UNICODE('')"));
    assertEquals("3", call("PATINDEX('%ter%', 'interesting data')")); // SQL Server documentation
    assertEquals("8", call("PATINDEX('%en_ure%', 'please ensure the door is locked')"));
    assertEquals("7 11", call("PATINDEX('%1.5%', 'x 115 1.5 (2)')") + " " + call("PATINDEX('%(2)', 'x 115 1.5 (2)')"));
    assertEquals("123.5", call("STR(123.45, 6, 1)"));
    assertEquals("3 -3 124", call("STR(2.5)") + " " + call("STR(-2.5)") + " " + call("STR(123.6, 3, 1)"));
    assertEquals(new BigDecimal("0.96").setScale(1, RoundingMode.HALF_UP).toString(), call("STR(0.96, 6, 1)"));
    assertEquals(new BigDecimal("0.15").setScale(2, RoundingMode.HALF_UP).toString(), call("STR(0.15, 6, 2)"));
    assertEquals("Robert", call("TOSTRING(Name)"));
    assertEquals("2", call("JSON_AVG('{\"a\": [1, 2, \"3\", null]}', '$.a[x]')"));
    assertEquals("2.5", call("JSON_AVG('{\"a\": [1, 2, 3]}', '$.a[2..]')"));
    assertEquals("" + ChronoUnit.DAYS.between(LocalDate.of(2020, 1, 1), LocalDate.of(2020, 3, 1)),
        call("DATEDIFF('day', '2020-01-01', '2020-03-01')"));
    assertThrows(ServiceException.class, () -> call("NOSUCH(Name)"));
  }
}
