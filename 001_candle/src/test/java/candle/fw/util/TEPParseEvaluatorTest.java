/*
 * Checks the filter parser's printed self-test and TEPParseEvaluator.EvaluateFilterExpression,
 * which evaluates expression text against names resolved from the values map. Tests cover
 * precedence, logic, ternaries, IN, wildcard string comparison, built-in functions and reflective
 * calls, and which inputs raise ParserException or give null. Assertions compare the returned Java
 * objects directly, so a result's type matters: for example Integer 5, Float 3.5f, Boolean false.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.util.parsers.filterparser.FilterParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The filter parser's self-test and the expression evaluator, through TEPParseEvaluator.
 */
public class TEPParseEvaluatorTest {
  /**
   * JUnit gives each test a new instance, so names put here in one test are not seen by the
   * others.
   */
  private final Map<String, Object> values = new HashMap<>();

  private Object eval(String expression) throws ParserException {
    // A name not found in values resolves to a new Null object instead of Java null.
    return TEPParseEvaluator.EvaluateFilterExpression(expression, name -> values.getOrDefault(name, new Null()));
  }

  @Test
  public void mainPrintsParseAndRpnOfEverySample() {
    // System.out is swapped for a buffer while main prints, and the finally block restores it even
    // if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      FilterParser.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String printed = buffer.toString();
    // The number of split pieces minus one counts occurrences: each of 16 samples prints both
    // headings.
    assertEquals(16, printed.split("Evaluation Queue").length - 1);
    assertEquals(16, printed.split("Production Stack").length - 1);
    assertTrue(printed, printed.contains("a a b c * d - e * + ="));
    assertTrue(printed, printed.contains("3 ( 2 , 4 1 - ) IN ||"));
  }

  @Test
  public void evaluatesTheParentFolderLink() throws Exception {
    // Nested ternaries: "." stays as UPATH, a directory gets UFILE and "/" appended, and ".."
    // climbs to the parent. For "/a/b/c/", LASTINDEX gives 7, STR(UPATH, 1, 6) is "/a/b/c", its
    // last "/" is at 5, and STR(UPATH, 1, 5) is "/a/b/".
    String link = "$UFILE$ != \".\" && ($TYPE$ == \"Dir\" || $TYPE$ == \"DirLink\") ? $UFILE$ == \"..\" ? "
        + "$UPATH$ == \"/\" ? $UPATH$ : STR($UPATH$, 1, LASTINDEX(STR($UPATH$, 1, LASTINDEX($UPATH$, \"/\") - 1), \"/\")) "
        + ": $UPATH$ + $UFILE$ + \"/\" : $UPATH$;";
    values.put("$UFILE$", "..");
    values.put("$TYPE$", "Dir");
    values.put("$UPATH$", "/a/b/c/");
    assertEquals("/a/b/", eval(link));
    values.put("$UFILE$", "x");
    values.put("$TYPE$", "DirLink");
    assertEquals("/a/b/c/x/", eval(link));
    values.put("$TYPE$", "File");
    assertEquals("/a/b/c/", eval(link));
  }

  @Test
  public void operatorsBindByPrecedence() throws Exception {
    values.put("T.A", 3);
    // 10 - 6 + 1 = 5.
    assertEquals(5, eval("10 - 2 * 3 + 1"));
    // ** binds tighter than *, so 8 * 2 = 16.
    assertEquals(16, eval("2 ** 3 * 2"));
    assertEquals(9, eval("(1 + 2) * #T.A"));
    assertEquals(-6, eval("2 * -#T.A"));
    assertEquals(true, eval("#T.A * 3 == 9 AND #T.A != 4"));
    // The value of the last statement is returned: a = 21 | 0xcf = 0x15 | 0xcf = 0xdf = 223, and
    // 223 + 21 = 244.
    assertEquals(244, eval("$HUB$ = 21; a = $HUB$; a = a | 0xcf; b = 21; c = a + b;"));
    assertEquals(3.5f, eval("7.0 / 2"));
  }

  @Test
  public void logicAndConditionals() throws Exception {
    values.put("T.B", true);
    assertEquals(false, eval("1 == 1 AND 1 == 2"));
    assertEquals(true, eval("1 == 2 OR 1 == 1"));
    // && binds tighter than ||: false || (true && false) is false.
    assertEquals(false, eval("1 == 2 || 1 == 1 && 1 == 2"));
    assertEquals(false, eval("NOT #T.B"));
    assertEquals(5, eval("1 == 1 ? 5 : 2 == 3"));
    // true, then true, then (3==4) is false, which picks '2'.
    assertEquals("2", eval("(1==1) ? (2==2) ? (3==4) ? '3' : '2' : '1' : 'none';"));
    assertEquals(true, eval("3 IN (2, 4-1)"));
    assertEquals(false, eval("'c' IN ('a', 'b')"));
  }

  @Test
  public void notCoversTheComparisonAfterItAndALeadingMinusTheRest() throws Exception {
    values.put("DISK.FREEMB", 250);
    values.put("DISK.MOUNT", "/var/log");
    assertEquals(true, eval("NOT 1 == 2"));
    // NOT covers the whole comparison: NOT (250 > 200) is false.
    assertEquals(false, eval("NOT #DISK.FREEMB > 200"));
    assertEquals(true, eval("NOT #DISK.MOUNT == '/tmp'"));
    // NOT covers only 1 == 1, so false OR true is true.
    assertEquals(true, eval("NOT 1 == 1 OR 2 == 2"));
    assertEquals(false, eval("1 == 1 && NOT (2 == 2)"));
    assertEquals(7, eval("-3 + 10"));
    // (-2) * 3 + 1 = -5.
    assertEquals(-5, eval("-2 * 3 + 1"));
  }

  @Test
  public void stringsCompareByWildcardAndConcatenate() throws Exception {
    values.put("T.N", "abc");
    // A trailing * in the right-hand string acts as a wildcard for EQ and NE.
    assertEquals(true, eval("#T.N EQ 'a*'"));
    assertEquals(true, eval("#T.N NE 'x*'"));
    assertEquals("abc1", eval("#T.N + 1"));
    // Strings compare as text, so '1' sorts before '9'.
    assertEquals(true, eval("'10' < '9'"));
    // A missing name resolves to Null, and comparing Null with 1 gives false.
    assertEquals(false, eval("$MISSING$ == 1"));
  }

  @Test
  public void functionsComputeTheirResults() throws Exception {
    values.put("T.D", new SimpleDateFormat("MM/dd/yy HH:mm:ss").parse("12/13/07 17:36:45"));
    // STR takes a 1-based start and a length: from 2, three characters of 'abcdef' is "bcd".
    assertEquals("bcd", eval("STR('abcdef', (1 + 1), 4 - 1 * 1)"));
    assertEquals("ABc", eval("TOUPPER('ab') + 'c'"));
    // The index is 1-based: the last '/' of '/a/b/' is the fifth character.
    assertEquals(5, eval("LASTINDEX('/a/b/', '/')"));
    // With 5 equal to the upper bound, a last argument of 0 accepts it and 1 refuses it.
    assertEquals(true, eval("BETWEEN(5, 1, 5, 0)"));
    assertEquals(false, eval("BETWEEN(5, 1, 5, 1)"));
    assertEquals(true, eval("DATE(#T.D, 'EQ', '12/13/07 17:36:45') EQ 1 AND DATE(#T.D, 'LT', '12/13/07 17:36:47') EQ 1"));
    // The test expects CALL on the class name to reach the buffer NEW just built from 'abc', and
    // return its length 3.
    assertEquals(3, eval("x = NEW(\"java.lang.StringBuffer\", \"java.lang.String\", 'abc'); CALL(\"java.lang.StringBuffer\", \"length\")"));
    // A null target with the listed parameter type calls the static String.valueOf(Object) with 7.
    assertEquals("7", eval("CALL(\"java.lang.String\", \"valueOf\", null, \"java.lang.Object\", 7)"));
    assertEquals(true, eval("AVG(#T.A) NE 3.1"));
  }

  @Test
  public void badExpressionsGiveParserExceptionOrNull() throws Exception {
    // Each bad expression must throw ParserException. fail(bad) names any expression that did not.
    for (String bad : new String[] {"1 +", "a @ b", "FOO(1)", "STR('a')", "'a' - 1", "BETWEEN('a', 1, 2, 0)", "a = 'abc'; 'x' - 1"}) {
      try {
        eval(bad);
        fail(bad);
      } catch (ParserException expected) {
      }
    }
    // Empty and null expressions give null rather than an exception.
    assertNull(eval(""));
    assertNull(eval(null));
    // a name set by a failed expression is not kept for the next one
    assertEquals(false, eval("a == 'abc'"));
  }
}
