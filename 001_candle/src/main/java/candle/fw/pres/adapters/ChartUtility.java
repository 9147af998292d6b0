package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Helpers of the chart views and their data models: column names of attribute ids, text cleaning,
 * hole values, and the time slots of the real time models.
 */
public class ChartUtility
{
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("ChartUtility", "candle.fw.pres.adapters", "1.0");

    /**
     * The column part of an attribute id "TABLE.COLUMN" (the id itself when it has no table
     * part); "" for null.
     */
    public static String getColumnName(String attrId)
    {
        if (attrId == null)
        {
            return "";
        }
        return attrId.substring(attrId.lastIndexOf('.') + 1);
    }

    /**
     * The text without its control characters; with toBlank each one becomes a blank, so the
     * words around it stay apart. Null stays null.
     */
    public static String removeControlCharacters(String text, boolean toBlank)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (!Character.isISOControl(c))
            {
                buf.append(c);
            }
            else if (toBlank)
            {
                buf.append(' ');
            }
        }
        return buf.toString();
    }

    /** Whether a value has no point to draw: the hole value Double.MAX_VALUE, NaN or infinite. */
    public static boolean isHoleValue(double value)
    {
        return value == Double.MAX_VALUE || Double.isNaN(value) || Double.isInfinite(value);
    }

    /**
     * Gives a real time model the slot of a new sample at x value time: the one after the last
     * sample; with trim the oldest sample is dropped first (the rest move one slot down), and when
     * no slot is left the time capacity grows. The slot gets the time and holes for every series,
     * and becomes the last data point.
     */
    static int nextTimePoint(JCLabelledChartModel m, double time, boolean trim)
    {
        Function f = unit.entry(entryOf.Private, "nextTimePoint(JCLabelledChartModel,double,boolean)");
        int point = m.lastDataPoint + 1;
        if (trim && point > 0)
        {
            System.arraycopy(m.xData, 1, m.xData, 0, point - 1);
            for (int i = 0; m.yData != null && i < m.yDataRowNum; i++)
            {
                System.arraycopy(m.yData[i], 1, m.yData[i], 0, point - 1);
            }
            point--;
        }
        if (point >= m.xDataNum)
        {
            m.increaseTimeCapacity();
        }
        m.xData[point] = time;
        for (int i = 0; m.yData != null && i < m.yDataRowNum; i++)
        {
            m.yData[i][point] = Double.MAX_VALUE;
        }
        m.lastDataPoint = point;
        return f.exitFunction(point);
    }
}
