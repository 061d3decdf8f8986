package DortaTra;

import static DortaTra.TextFormattersTest.eval;
import static DortaTra.TextFormattersTest.fails;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Test;

/** The number and date formatters through the interpreter, and EXPR and YEAR as SQL functions. */
class DateNumberFormattersTest {

  @Test
  void numbers() throws Exception {
    assertEquals("2.5", eval("[v | abs()]", "v", "-2.5"));
    assertEquals("0", eval("[v | abs()]", "v", "x"));
    assertEquals("" + (3 * 2), eval("[v | multiply()]", "v", "3"));
    assertEquals("" + (3 * 4), eval("[v | multiply(4)]", "v", "3"));
    assertEquals("in", eval("[v | isbetween(1, 5, 'in', 'out')]", "v", "5"));
    assertEquals("false", eval("[v | isbetween(1, 5)]", "v", "6"));
    fails("isbetween", "[v | isbetween(1)]", "v", "3");
    assertEquals(new java.text.DecimalFormat("##.##").format(1536 / 1024.0) + " KB", eval("[v | getfilesize()]", "v", "1536"));
    assertEquals("100 Bytes", eval("[v | getfilesize()]", "v", "100"));
    fails("GetFileSize", "[v | getfilesize()]", "v", "many");
  }

  @Test
  void datesAndYears() throws Exception {
    assertEquals("" + LocalDate.of(2024, 3, 5).getMonthValue(), eval("[v | month()]", "v", "2024-03-05"));
    assertEquals("11", eval("[v | month('dd/MM/yyyy')]", "v", "05/11/2024"));
    fails("month", "[v | month()]", "v", "no date");
    assertEquals("2024", eval("[v | year()]", "v", "2024-03-05T10:00:00"));
    assertEquals("" + LocalDate.of(2024, 1, 1).isLeapYear(), eval("[v | isleapyear()]", "v", "2024"));
    assertEquals("no", eval("[v | isleapyear('yes', 'no')]", "v", "1900"));
    assertEquals("2024", StringFunction.forName("YEAR").evaluate(new String[] {"2024-12-31"}));

    String local = "2024-03-05T10:00:00";
    String utc = java.time.LocalDateTime.parse(local).atZone(java.time.ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    assertEquals(utc, eval("[v | toutc()]", "v", local));
    fails("toutc", "[v | toutc()]", "v", "no date");
    int year = ZonedDateTime.now(ZoneOffset.UTC).getYear();
    assertTrue(eval("[v | utcnow('yyyy')]", "v", "").matches(year + "|" + (year + 1)));
    assertEquals("15:30", DateUtil.formatDate(DateUtil.parse("1/5/2024 03:30:00 PM"), "HH:mm"));
    java.util.Set<Double> randoms = new java.util.HashSet<Double>();
    for (int i = 0; i < 50; i++)
      randoms.add(NumberUtils.randomValue());
    assertEquals(50, randoms.size());
  }

  @Test
  void fileTimesAndDateDiff() throws Exception {
    String when = "2024-03-05T10:00:00Z";
    Instant t = Instant.parse(when);
    long fileTime = (t.toEpochMilli() + 11644473600000L) * 10000;  // 100 ns since 1601-01-01
    assertEquals("" + fileTime, eval("[v | tofiletime()]", "v", when));
    assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC).format(t),
        eval("[v | fromfiletime('yyyy-MM-dd HH:mm')]", "v", "" + fileTime));
    fails("fromfiletime", "[v | fromfiletime()]", "v", "12x");
    assertEquals("" + java.time.Duration.ofDays(-3).toHours(), eval("[v | datediff('hour', '2024-03-08')]", "v", "2024-03-05"));
    fails("datediff", "[v | datediff('fortnight')]", "v", "2024-03-05");
  }

  @Test
  void exprEvaluatesWithParameters() throws Exception {
    StringFunction expr = StringFunction.forName("EXPR");
    assertEquals("" + (1 + 2 * 3), expr.evaluate(new String[] {"1 + 2 * 3"}));
    assertEquals("" + ((1 + 2) * 3 - 10 / 4.0), expr.evaluate(new String[] {"(1 + 2) * 3 - 10 / 4"}));
    assertEquals("true", expr.evaluate(new String[] {"@p1 * 2 >= @p2", "3", "6"}));
    assertEquals("false", expr.evaluate(new String[] {"-@p1 == 4", "4"}));
    assertThrows(ServiceException.class, () -> expr.evaluate(new String[] {"1 +"}));
    assertThrows(ServiceException.class, () -> expr.evaluate(new String[] {"@p3 + 1", "1"}));
    assertThrows(ServiceException.class, () -> expr.evaluate(new String[0]));
  }
}
