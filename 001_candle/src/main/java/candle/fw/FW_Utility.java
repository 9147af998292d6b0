package candle.fw;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * Helpers used across the framework: the server's fixed-width timestamps, dates, object names,
 * wildcard matches, dialog placement and text clean-up.
 * <p>
 * A CT timestamp is the 16-digit local time CYYMMDDHHMMSSmmm: C is the century past 1900 (1 for
 * 20xx), then year, month, day, hour, minute, second and milliseconds. Being fixed-width, two
 * timestamps compare as strings in time order.
 */
public class FW_Utility {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("FW_Utility", "candle.fw", "1.0");

    /** The short date and time form shown to users and accepted by toDate, e.g. 12/13/07 17:36:45. */
    public static final SimpleDateFormat dFormatShort = new SimpleDateFormat("MM/dd/yy HH:mm:ss");

    /** The CT timestamp of date, in the local time zone. */
    public static String ctTimeStampFromDate(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        return String.format("%d%02d%02d%02d%02d%02d%02d%03d", c.get(Calendar.YEAR) / 100 - 19,
                c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.MILLISECOND));
    }

    /**
     * The local time of a CT timestamp. The milliseconds part may be left off the stamp; it is
     * read only when withMillis is true. Anything else throws IllegalArgumentException.
     */
    public static Calendar calendarFromCTTimeStamp(String stamp, boolean withMillis) {
        if (stamp == null || !stamp.matches("\\d{13}(\\d{3})?"))
            throw new IllegalArgumentException("Not a CT timestamp: " + stamp);
        Calendar c = new GregorianCalendar();
        c.clear();
        c.setLenient(false);
        c.set(1900 + 100 * digits(stamp, 0, 1) + digits(stamp, 1, 3), digits(stamp, 3, 5) - 1,
                digits(stamp, 5, 7), digits(stamp, 7, 9), digits(stamp, 9, 11), digits(stamp, 11, 13));
        if (withMillis && stamp.length() == 16)
            c.set(Calendar.MILLISECOND, digits(stamp, 13, 16));
        c.getTimeInMillis(); // a non-lenient calendar rejects a day or month out of range here
        return c;
    }

    private static int digits(String s, int from, int to) {
        return Integer.parseInt(s.substring(from, to));
    }

    /** The date of a CT timestamp or of a date in the dFormatShort form. */
    public static Date toDate(String text) throws ParseException {
        String s = text.trim();
        if (s.matches("\\d{13}(\\d{3})?")) {
            try {
                return calendarFromCTTimeStamp(s, true).getTime();
            } catch (IllegalArgumentException e) {
                throw new ParseException(e.getMessage(), 0);
            }
        }
        synchronized (dFormatShort) {
            return dFormatShort.parse(s);
        }
    }

    /** True for a name that starts with a letter and holds only letters, digits and underscores. */
    public static boolean validateObjectName(String name) {
        return name != null && name.matches("\\p{L}[\\p{L}\\d_]*");
    }

    /** Whether value matches pattern, where each * in the pattern stands for any run of characters. */
    public static Boolean matchWildCard(String value, String pattern) {
        Function f = unit.entry(entryOf.Public, "matchWildCard(String,String)");
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++)
            parts[i] = Pattern.quote(parts[i]);
        boolean match = Pattern.compile(String.join(".*", parts), Pattern.DOTALL).matcher(value).matches();
        return f.exitFunction(Boolean.valueOf(match));
    }

    /**
     * Where a window of the given size may go at point p, moved just enough to lie on the screen.
     * p and the result are relative to relativeTo, or screen points when it is null.
     */
    public static Point getSuitableLocation(Point p, Dimension size, Component relativeTo) {
        Point origin = relativeTo == null ? new Point() : relativeTo.getLocationOnScreen();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int x = Math.max(screen.x, Math.min(origin.x + p.x, screen.x + screen.width - size.width));
        int y = Math.max(screen.y, Math.min(origin.y + p.y, screen.y + screen.height - size.height));
        return new Point(x - origin.x, y - origin.y);
    }

    /** A collator of the default locale that ignores case (and only case). */
    public static Collator makeIgnoreCaseCollator() {
        Collator c = Collator.getInstance();
        c.setStrength(Collator.SECONDARY);
        return c;
    }

    /** text without its control characters (line breaks, tabs and the like); null stays null. */
    public static String removeControlCharacters(String text) {
        return text == null ? null : text.replaceAll("\\p{Cntrl}", "");
    }

    /** The longest start of text whose UTF-8 form fits in maxBytes bytes, never splitting a character. */
    public static String getUTF8MaxString(String text, int maxBytes) {
        int bytes = 0, end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            bytes += text.substring(end, next).getBytes(StandardCharsets.UTF_8).length;
            if (bytes > maxBytes)
                break;
            end = next;
        }
        return text.substring(0, end);
    }
}
