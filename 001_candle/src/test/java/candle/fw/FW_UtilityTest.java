/*
 * Checks the FW_Utility helpers behind those jobs: timestamp conversion and string order,
 * rejection of malformed stamps, "*" wildcard matching and object-name validation.
 */
package candle.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The rules the time span, history, filter and situation-name jobs rest on.
 */
public class FW_UtilityTest {

  @Test
  public void ctTimeStampsRoundTripAndSortAsStrings() throws Exception {
    Date d = new GregorianCalendar(2007, 11, 13, 17, 36, 45).getTime();
    d.setTime(d.getTime() + 789);
    String stamp = FW_Utility.ctTimeStampFromDate(d);
    // Per the expected text, a stamp is a century digit (1 for 20xx), then yyMMddHHmmss and three
    // millisecond digits; GregorianCalendar month 11 is December.
    assertEquals("1071213173645789", stamp);
    assertEquals(d, FW_Utility.calendarFromCTTimeStamp(stamp, true).getTime());
    // With false, the calendar drops the 789 milliseconds.
    assertEquals(d.getTime() - 789, FW_Utility.calendarFromCTTimeStamp(stamp, false).getTimeInMillis());
    assertEquals(d, FW_Utility.toDate(stamp));
    // order holds across the century digit, as the time span check compares the strings
    String y1999 = FW_Utility.ctTimeStampFromDate(new GregorianCalendar(1999, 11, 31, 23, 59, 59).getTime());
    assertEquals("0991231235959000", y1999);
    assertTrue(y1999.compareTo(FW_Utility.ctTimeStampFromDate(new GregorianCalendar(2000, 0, 1).getTime())) < 0);
    assertTrue(stamp.compareTo(FW_Utility.ctTimeStampFromDate(new Date(d.getTime() + 1))) < 0);
  }

  @Test
  public void badTimeStampsAndDatesAreRejected() {
    // In turn: month 13, a stamp five digits short of sixteen, and text with no digits.
    for (String bad : new String[] {"1071313173645000", "10712131736", "abc"}) {
      try {
        FW_Utility.calendarFromCTTimeStamp(bad, true);
        fail(bad);
      } catch (IllegalArgumentException expected) {
      }
      try {
        FW_Utility.toDate(bad);
        fail(bad);
      } catch (ParseException expected) {
      }
    }
  }

  @Test
  public void wildcardsMatchAnyRunAndNothingElse() {
    // "*" matches any run of characters, even an empty one; every other character, "." included,
    // matches only itself, and the whole text must be covered.
    assertTrue(FW_Utility.matchWildCard("disk full", "disk full"));
    assertTrue(FW_Utility.matchWildCard("/var/log/x.log", "*log*.log"));
    assertTrue(FW_Utility.matchWildCard("", "*"));
    assertFalse(FW_Utility.matchWildCard("abc", "ab"));
    assertFalse(FW_Utility.matchWildCard("abc", "a.c"));
    assertFalse(FW_Utility.matchWildCard("xabc", "abc*"));
  }

  @Test
  public void objectNamesStartWithALetterAndHoldWordCharacters() {
    // A name must start with a letter and hold only letters, digits and "_"; null and "" fail.
    assertTrue(FW_Utility.validateObjectName("Disk_Full_2"));
    for (String bad : new String[] {null, "", "2disk", "disk full", "disk-full"})
      assertFalse(bad, FW_Utility.validateObjectName(bad));
  }
}
