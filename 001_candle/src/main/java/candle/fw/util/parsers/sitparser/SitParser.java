package candle.fw.util.parsers.sitparser;

import candle.fw.FW_Globals;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import com.objectspace.jgl.Array;
import java.util.ArrayList;

/**
 * Reads a situation formula:
 * <pre>
 * formula   := *IF or [*UNTIL ( until [*OR until] )] [;]
 * or        := and (*OR and)*          and := term (*AND term)*
 * term      := ( or ) | *SIT name *EQ *TRUE [*HNODE node] | function attribute operator value
 * function  := *VALUE | *MISSING | *MIN | *MAX | *AVG | *SUM | *COUNT | *DATE | *SCAN | *TIME
 *              | *STR | *CHANGE | *PCTCHANGE
 * attribute := TABLE.COLUMN | *HSITNAME | *HNODE | *HDELTASTAT
 * operator  := *EQ | *NE | *LT | *LE | *GT | *GE | *IN
 * value     := literal (, literal)* | ( literal (, literal)* )
 * until     := *SIT name | *TTL d:hh:mm:ss
 * </pre>
 * The condition comes out as rows that are ORed, each an Array of the ExpressionPredicates that
 * are ANDed in it (a parenthesised OR inside an AND is multiplied out).
 */
public class SitParser implements SitParserConstants {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;
    static Unit unit = new Unit("SitParser", "candle.fw.util.parsers.sitparser", "1.0");

    private static final int[] LITERALS = {QUOTED_STRING, NUMBER, DECIMALNUM, SIGNEDNUMBER, SIGNEDDECNUM,
        NAME, STRING, SPLATSYMBOL, TRUE, FALSE, TIMESPEC, NODENAME, OBJNAME, DELTASTAT, SYMBOL};
    private static final int[] ATTRIBUTES = {OBJNAME, HSITNAME, HNODE, HDELTASTAT};
    private static final int[] NAMES = {NAME, OBJNAME, STRING, NODENAME};

    /** The rows (Arrays of ExpressionPredicate) of the condition, ORed. */
    public Array rows;
    /** The until situation and expiry interval ("" when none), and whether *UNTIL was there. */
    public String untilSit = "", untilTtl = "";
    public boolean hasUntil;

    private Token current;

    /** Reads the text; a character sequence that makes no token throws ParseException. */
    public SitParser(String text) throws ParseException {
        current = new Token();
        Token last = current;
        int line = 1, column = 1;
        for (int i = 0; i <= text.length();) {
            char c = i < text.length() ? text.charAt(i) : 0;
            if (i < text.length() && Character.isWhitespace(c)) {
                if (c == '\n') {line++; column = 0;}
                i++; column++;
                continue;
            }
            Token t = new Token();
            t.beginLine = t.endLine = line;
            t.beginColumn = column;
            int end = i + 1;
            if (i == text.length()) {
                t.kind = EOF;
                t.image = "";
                end = i;
            } else if ("(),;".indexOf(c) >= 0)
                t.kind = "(),;".indexOf(c) + OPEN_PAREN;
            else if (c == '\'' || c == '"') {
                end = text.indexOf(c, i + 1) + 1;
                while (end > 0 && end < text.length() && text.charAt(end) == c)
                    end = text.indexOf(c, end + 1) + 1;
                if (end == 0)
                    throw new ParseException("Lexical error at line " + line + ", column " + column + ": unclosed quote");
                t.kind = QUOTED_STRING;
            } else {
                while (end < text.length() && !Character.isWhitespace(text.charAt(end)) && "(),;'\"".indexOf(text.charAt(end)) < 0)
                    end++;
                t.kind = kindOf(text.substring(i, end));
            }
            if (t.image == null)
                t.image = text.substring(i, end);
            t.endColumn = column + end - i - 1;
            column += end - i;
            last.next = t;
            last = t;
            if (t.kind == EOF)
                break;
            i = end;
        }
    }

    private static int kindOf(String word) {
        if (word.startsWith("*")) {
            for (int k = IF; k <= PCTCHANGE; k++)
                if (tokenImage[k].equals("\"" + word + "\""))
                    return k;
            return SPLATSYMBOL;
        }
        if (word.matches("\\d+(:\\d+)+"))
            return TIMESPEC;
        if (word.matches("[-+]?\\d+"))
            return Character.isDigit(word.charAt(0)) ? NUMBER : SIGNEDNUMBER;
        if (word.matches("[-+]?\\d*\\.\\d+"))
            return Character.isDigit(word.charAt(0)) || word.charAt(0) == '.' ? DECIMALNUM : SIGNEDDECNUM;
        if (word.matches("[A-Za-z_%][^.:]*\\.[^.:]+"))
            return OBJNAME;
        if (word.matches("[A-Za-z_][\\w]*"))
            return NAME;
        return word.indexOf(':') >= 0 ? NODENAME : STRING;
    }

    /** Parses the formula into rows and until; throws ParseException at the first token out of place. */
    public void parse() throws ParseException {
        Function f = unit.entry(entryOf.Public, "parse()");
        take(IF);
        rows = or();
        if (at(UNTIL)) {
            take(UNTIL);
            hasUntil = true;
            take(OPEN_PAREN);
            for (boolean more = true; more; more = at(OR)) {
                if (at(OR))
                    take(OR);
                if (at(SIT)) {
                    take(SIT);
                    untilSit = take(NAMES).image;
                } else {
                    take(new int[] {SIT, TTL});
                    untilTtl = take(TIMESPEC).image;
                }
            }
            take(CLOSE_PAREN);
        }
        if (at(TERMINATOR))
            take(TERMINATOR);
        take(EOF);
        f.exit();
    }

    private Array or() throws ParseException {
        Array result = and();
        while (at(OR)) {
            take(OR);
            Array more = and();
            for (int i = 0; i < more.size(); i++)
                result.add(more.at(i));
        }
        return result;
    }

    /** The rows of the ANDed terms: every row of each term joined with every row of the others. */
    private Array and() throws ParseException {
        Array result = term();
        while (at(AND)) {
            take(AND);
            Array right = term(), product = new Array();
            for (int i = 0; i < result.size(); i++)
                for (int j = 0; j < right.size(); j++) {
                    Array row = new Array();
                    copyInto(row, (Array)result.at(i), j > 0);
                    copyInto(row, (Array)right.at(j), i > 0);
                    product.add(row);
                }
            result = product;
        }
        return result;
    }

    private static void copyInto(Array row, Array from, boolean copies) {
        for (int k = 0; k < from.size(); k++)
            row.add(copies ? ((ExpressionPredicate)from.at(k)).copy() : from.at(k));
    }

    private Array term() throws ParseException {
        Array rows = new Array();
        if (at(OPEN_PAREN)) {
            take(OPEN_PAREN);
            rows = or();
            take(CLOSE_PAREN);
            return rows;
        }
        ExpressionPredicate p;
        if (at(SIT)) {
            take(SIT);
            String name = take(NAMES).image;
            String oper = take(EQ).image.substring(1);
            String value = take(TRUE).image;
            String node = null;
            if (at(HNODE)) {
                take(HNODE);
                node = take(LITERALS).image.replace("'", "");
            }
            p = new ExpressionPredicate("SIT", name, oper, node == null ? value : "'TRUE @ " + node + "'", "AND");
            p.setIsCorrelated(node != null);
        } else {
            String function = take(new int[] {VALUE, MISSING, MIN, MAX, AVG, SUM, COUNT, DATE, SCAN, TIME, STR,
                CHANGE, PCTCHANGE}).image.substring(1);
            String attribute = take(ATTRIBUTES).image;
            String oper = take(new int[] {EQ, NE, LT, LE, GT, GE, IN}).image.substring(1);
            boolean list = at(OPEN_PAREN);
            if (list)
                take(OPEN_PAREN);
            Token first = take(LITERALS);
            StringBuffer value = new StringBuffer(first.image);
            while (at(PARM_SEP)) {
                take(PARM_SEP);
                value.append(',').append(take(LITERALS).image);
            }
            if (list) {
                take(CLOSE_PAREN);
                value.insert(0, '(').append(')');
            }
            p = new ExpressionPredicate(function, attribute, oper, value.toString(), "AND");
            if (first.kind == QUOTED_STRING && !list)
                p.setAttributeType(Long.valueOf(4));
        }
        Array row = new Array();
        row.add(p);
        rows.add(row);
        return rows;
    }

    private boolean at(int kind) {
        return current.next.kind == kind;
    }

    private Token take(int kind) throws ParseException {
        return take(new int[] {kind});
    }

    /** The next token, which must be of one of the kinds. */
    private Token take(int[] kinds) throws ParseException {
        for (int k : kinds)
            if (at(k))
                return current = current.next;
        int[][] expected = new int[kinds.length][];
        for (int i = 0; i < kinds.length; i++)
            expected[i] = new int[] {kinds[i]};
        throw new ParseException(current, expected, tokenImage);
    }
}
