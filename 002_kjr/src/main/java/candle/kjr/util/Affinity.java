package candle.kjr.util;

import candle.kjr.JR_Globals;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * The managed-system types, agent versions and features that a situation, attribute or
 * application applies to, read from and printed as the server's fixed 43-character string.
 * <p>
 * Each character is one 6-bit digit of DIGITS. Characters 0-31 hold the systems (part 0), 32-36
 * the versions (part 1) and 37-42 the features (part 2, laid out as in Feature.featuresList).
 * Inside a part, bit 0 is the low bit of the part's last character. '#' is the full digit, so the
 * global affinity (every system, no version or feature) prints as
 * "################################00000000000".
 * <p>
 * An application is one system type. Its name is the one paired with its affinity in an Array of
 * Pairs that an Affinity was built from (such as the user's allowed applications).
 */
public class Affinity
{
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

    static Unit unit = new Unit("Affinity", "candle.kjr.util", "1.0");

    static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz*#";
    static final int LENGTH = 43;
    /** First character of part 0, 1 and 2, and the end of part 2. */
    private static final int[] START = {0, 32, 37, LENGTH};
    private static final int FULL = 63;

    /** Application names by system bit, and the name of the global affinity, as learnt from Pairs. */
    private static final String[] names = new String[32 * 6];
    private static String globalName = null;

    private final int[] digit = new int[LENGTH];

    /** An affinity with no bit set. */
    public Affinity()
    {
    }

    public Affinity(Affinity a)
    {
        System.arraycopy(a.digit, 0, digit, 0, LENGTH);
    }

    /**
     * Reads a 43-character affinity string; null, another length or a character outside DIGITS
     * throws AffinityException.
     */
    public Affinity(String s) throws AffinityException
    {
        Function f = unit.entry(entryOf.Public, "Affinity(String)");
        String error = (s == null || s.length() != LENGTH) ? "Affinity is not " + LENGTH + " characters: " + s : null;
        for (int i = 0; error == null && i < LENGTH; i++) {
            digit[i] = DIGITS.indexOf(s.charAt(i));
            if (digit[i] < 0)
                error = "Affinity character '" + s.charAt(i) + "' is not valid: " + s;
        }
        f.exit();
        if (error != null)
            throw new AffinityException(error);
    }

    /**
     * The union of an Array of affinity strings or of Pairs (application name, affinity string).
     * The name of a Pair whose affinity is one system, or the global affinity, becomes that
     * application's name.
     */
    public Affinity(Array a) throws AffinityException
    {
        Function f = unit.entry(entryOf.Public, "Affinity(Array)");
        for (Enumeration e = a.elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();
            Object s = (o instanceof Pair) ? ((Pair) o).second : o;
            if (!(s instanceof String)) {
                f.exit();
                throw new AffinityException("Not an affinity string: " + s);
            }
            Affinity one = new Affinity((String) s);
            or(one);
            if (o instanceof Pair && ((Pair) o).first != null) {
                String name = ((Pair) o).first.toString();
                if (one.allSet(0))
                    globalName = name;
                else if (one.singleSystem() >= 0)
                    names[one.singleSystem()] = name;
            }
        }
        f.exit();
    }

    /** Every system set, no version or feature. */
    public static Affinity globalAffinity()
    {
        Affinity a = new Affinity();
        a.setAll(0);
        return a;
    }

    /** The number of characters of the systems part, which starts the string. */
    public static int systemLength()
    {
        return START[1];
    }

    /** True unless the string is one system type: no system, several, or all of them. */
    public static boolean isDynamicClass(String s)
    {
        Function f = unit.entry(entryOf.Public, "isDynamicClass(String)");
        boolean dynamic;
        try {
            dynamic = new Affinity(s).singleSystem() < 0;
        } catch (AffinityException e) {
            dynamic = false;
        }
        return f.exitFunction(dynamic);
    }

    public static String getApplicationName(Affinity a)
    {
        return a.getApplicationName();
    }

    /**
     * The application's name for one system, the global name for all of them, otherwise '?'
     * followed by the names of the systems set, comma separated.
     */
    public String getApplicationName()
    {
        Function f = unit.entry(entryOf.Public, "getApplicationName()");
        String name;
        if (allSet(0))
            name = (globalName != null) ? globalName : "*ALL";
        else if (singleSystem() >= 0)
            name = nameOf(singleSystem());
        else
            name = "?" + String.join(",", getApplicationNames());
        return f.exitFunction(name);
    }

    /** One name per system set; a system with no known name is "System " and its bit number. */
    public String[] getApplicationNames()
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int b = 0; b < names.length; b++)
            if (isSet(0, b))
                list.add(nameOf(b));
        return list.toArray(new String[0]);
    }

    /** A copy holding only the systems part. */
    public Affinity systems()
    {
        return part(0);
    }

    /** A copy holding only the versions part. */
    public Affinity versions()
    {
        return part(1);
    }

    /** Adds the bits of a to this one and returns this one. */
    public Affinity or(Affinity a)
    {
        for (int i = 0; i < LENGTH; i++)
            digit[i] |= a.digit[i];
        return this;
    }

    /** Keeps only the bits also set in a and returns this one. */
    public Affinity and(Affinity a)
    {
        for (int i = 0; i < LENGTH; i++)
            digit[i] &= a.digit[i];
        return this;
    }

    /** True when every bit of a is set here. */
    public boolean superSetOf(Affinity a)
    {
        return a.within(this, START[0], LENGTH);
    }

    /** True when every bit of the given part set here is also set in a. */
    public boolean properSetOf(Affinity a, int part)
    {
        return within(a, START[part], START[part + 1]);
    }

    /** True when a bit is set both here and in a. */
    public boolean intersectsWith(Affinity a)
    {
        return common(a, START[0], LENGTH);
    }

    /** True when a bit of the given part is set both here and in a. */
    public boolean intersectsWith(Affinity a, int part)
    {
        return common(a, START[part], START[part + 1]);
    }

    public boolean allSet(int part)
    {
        for (int i = START[part]; i < START[part + 1]; i++)
            if (digit[i] != FULL)
                return false;
        return true;
    }

    public boolean allClear(int part)
    {
        for (int i = START[part]; i < START[part + 1]; i++)
            if (digit[i] != 0)
                return false;
        return true;
    }

    public void clearAll(int part)
    {
        Arrays.fill(digit, START[part], START[part + 1], 0);
    }

    public void clearAllSystems()
    {
        clearAll(0);
    }

    public void clearAllVersions()
    {
        clearAll(1);
    }

    public void clearAllFeatures()
    {
        clearAll(2);
    }

    public void setAllFeatures()
    {
        setAll(2);
    }

    /** The lowest version set, counted from 1; 0 when no version is set. */
    public int getVersionNumber()
    {
        for (int b = 0; b < bits(1); b++)
            if (isSet(1, b))
                return b + 1;
        return 0;
    }

    /** Makes version n (counted from 1) the only version set; 0 or less clears the versions. */
    public void setVersionNumber(int n)
    {
        clearAll(1);
        if (n > 0 && n <= bits(1))
            digit[pos(1, n - 1)] |= 1 << ((n - 1) % 6);
    }

    public boolean equals(Object o)
    {
        return (o instanceof Affinity) && Arrays.equals(digit, ((Affinity) o).digit);
    }

    public int hashCode()
    {
        return Arrays.hashCode(digit);
    }

    /** The 43-character string. */
    public String toString()
    {
        StringBuilder s = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++)
            s.append(DIGITS.charAt(digit[i]));
        return s.toString();
    }

    private static String nameOf(int b)
    {
        return (names[b] != null) ? names[b] : "System " + b;
    }

    private Affinity part(int part)
    {
        Affinity a = new Affinity();
        System.arraycopy(digit, START[part], a.digit, START[part], START[part + 1] - START[part]);
        return a;
    }

    private void setAll(int part)
    {
        Arrays.fill(digit, START[part], START[part + 1], FULL);
    }

    private static int bits(int part)
    {
        return (START[part + 1] - START[part]) * 6;
    }

    /** The character of the part that holds bit b. */
    private static int pos(int part, int b)
    {
        return START[part + 1] - 1 - b / 6;
    }

    private boolean isSet(int part, int b)
    {
        return ((digit[pos(part, b)] >> (b % 6)) & 1) != 0;
    }

    /** The system bit when exactly one system is set, else -1. */
    private int singleSystem()
    {
        int found = -1;
        for (int b = 0; b < names.length; b++)
            if (isSet(0, b)) {
                if (found >= 0)
                    return -1;
                found = b;
            }
        return found;
    }

    private boolean within(Affinity a, int from, int to)
    {
        for (int i = from; i < to; i++)
            if ((digit[i] & ~a.digit[i]) != 0)
                return false;
        return true;
    }

    private boolean common(Affinity a, int from, int to)
    {
        for (int i = from; i < to; i++)
            if ((digit[i] & a.digit[i]) != 0)
                return true;
        return false;
    }
}
