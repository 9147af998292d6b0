/*
 * Checks how Attribute turns raw column values into display text: timestamps by default and by a
 * pattern option, numbers scaled by a property, and enumerated values named from a PropertySet.
 * Each attribute is built from a PBasedModel by the attribute helper.
 */
package candle.fw.model;

import static org.junit.Assert.*;

import candle.fw.FW_Utility;
import org.junit.Test;

public class AttributeTest {

    static Attribute attribute(String column, long type) {
        // The id is "NTLOGINFO." plus the column, and the type argument is stored as a Long under
        // "-16005".
        PBasedModel def = new PBasedModel("NTLOGINFO." + column, "ATTRIBUTE", column);
        def.putProperty("-16003", column);
        def.putProperty("-16005", Long.valueOf(type));
        return new Attribute(def);
    }

    @Test
    public void timestampsFormatToTextTheChartsParseBack() throws Exception {
        Attribute written = attribute("WRITETIME", 8);
        String text = written.format("1071213173645000", false);
        assertEquals("12/13/07 17:36:45", text);
        // The formatted text parses back to the same date as the raw stamp.
        assertEquals(FW_Utility.toDate("1071213173645000"), FW_Utility.toDate(text));
        PropertySet options = new PropertySet();
        options.putProperty("-1655", "yyyy-MM-dd");
        assertEquals("2007-12-13", written.format("1071213173645000", false, options, true, false));
        assertTrue(written.isHistoricalTimestamp() && written.isTimeColumn());
        Attribute other = attribute("LOGTIME", 8);
        // Both columns have type 8, so only the column name marks WRITETIME as the historical
        // timestamp.
        assertTrue(other.isTimeColumn() && !other.isHistoricalTimestamp());
        assertTrue(written.isSupportedType(new String[] {"4", "8"}));
        assertFalse(attribute("NAME", 4).isSupportedType(new String[] {"8"}));
    }

    @Test
    public void numbersAreScaledAndEnumerationsNamed() {
        Attribute pct = attribute("PCTUSED", 2);
        pct.putProperty("-16016", Integer.valueOf(2));
        // With "-16016" set to 2, the raw 123456 comes out as "1234.56".
        assertEquals("1234.56", pct.formatNumber(Long.valueOf(123456), false, false, false));
        assertEquals(1234.56, Double.parseDouble(pct.format(Long.valueOf(123456), false)), 0);
        assertEquals("12.5%", attribute("P", 2).formatNumber("12.5", false, false, true));
        Attribute state = attribute("STATE", 2);
        PropertySet names = new PropertySet();
        names.putProperty("Up", "1");
        names.putProperty("Down", "0");
        state.putProperty("-16015", names);
        // format names 0 from the map as Down while formatNumber keeps the digit; null gives ""
        // and non-numeric text passes through unchanged.
        assertEquals("Down", state.format(Integer.valueOf(0), false));
        assertEquals("0", state.formatNumber(Integer.valueOf(0), false, false, false));
        assertEquals("", state.format(null, false));
        assertEquals("n/a", state.formatNumber("n/a", false, false, false));
    }
}
