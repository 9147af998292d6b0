package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedModel;
import candle.fw.model.SituationAttribute;
import candle.fw.pres.dialogs.BetweenTextComponent;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.Functor;
import candle.fw.util.SituationFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell of a condition grid as text, the way the cell shows it: "[FUNCTION] operator
 * value", several joined by " AND " (== is taken when no operator is given; VALUE, or SIT in an
 * embedded situation's column, when no function is). The "..." button opens the range dialog,
 * whose "start,end,exclusive" becomes "&gt;= start AND &lt;= end" (&gt; and &lt; when exclusive).
 * The result is an ExpressionPredicate on the column's attribute, "" for a blank cell; a function
 * the grid does not take (Functor.isSupportedInContext) keeps the cell in editing.
 */
public class PredicateCellEditor extends AbstractCellEditor implements TableCellEditor {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("PredicateCellEditor", "candle.fw.pres.adapters", "1.0");

    private static final Pattern RANGE = Pattern.compile("\\s*(-?[0-9.]+)\\s*,\\s*(-?[0-9.]+)\\s*,\\s*([01])\\s*");
    private static final Pattern PART = Pattern.compile(
        "(?:(?!(?i:EQ|NE|LT|LE|GT|GE|IN)\\s)([A-Za-z]+)\\s+(?=\\S))?(==|!=|<=|>=|<>|<|>|=|(?i:EQ|NE|LT|LE|GT|GE|IN)(?=[\\s(']))?\\s*(.*)");

    private BasicEditTableAdapter adapter;
    private BetweenTextComponent text = new BetweenTextComponent();
    private Attribute attribute;
    private Attribute fixedAttribute;
    private boolean codes = true;
    private boolean functions = true;

    /** The editor of the cells of a condition grid, on the attribute of each cell's column. */
    public PredicateCellEditor(BasicEditTableAdapter adapter) {
        this.adapter = adapter;
        text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    /**
     * An editor of conditions on attr in any table.
     * @param formulaCodes whether operators are kept as formula codes (EQ) rather than symbols (==)
     * @param functions whether a function may be named before the operator
     */
    public PredicateCellEditor(JTable table, Attribute attr, boolean formulaCodes, boolean functions) {
        this((BasicEditTableAdapter) null);
        fixedAttribute = attr;
        codes = formulaCodes;
        this.functions = functions;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Object col = table.getModel() instanceof TableModelAdapter
            ? ((TableModelAdapter) table.getModel()).getColumn(table.convertColumnIndexToModel(column)) : null;
        attribute = fixedAttribute != null ? fixedAttribute : col instanceof Attribute ? (Attribute) col : null;
        text.setText(value == null ? "" : value.toString());
        return text;
    }

    public Object getCellEditorValue() {
        return toPredicate(text.getText(), attribute, codes, functions);
    }

    /** Keeps editing (with a beep) while the text uses a function the grid does not take. */
    public boolean stopCellEditing() {
        Object value = getCellEditorValue();
        Functor fn = value instanceof ExpressionPredicate
            ? FunctorMgr.getManager().getFunctor(((ExpressionPredicate) value).function()) : null;
        Hashtable context = new Hashtable();
        if (adapter != null)
            context.put("CONTEXT", adapter);
        if (fn != null && !fn.isSupportedInContext(context)) {
            text.getToolkit().beep();
            return false;
        }
        return super.stopCellEditing();
    }

    /** The attribute name conditions on attr use: "TABLE.COLUMN", or an embedded situation's name. */
    public static String attributeId(Attribute attr) {
        return (String) attr.getProperty("-1020");
    }

    /**
     * The condition the cell text gives on attr, "" when the text is blank; a range
     * "start,end,exclusive" gives the two bounds ANDed.
     */
    public static Object toPredicate(String cellText, Attribute attr) {
        return toPredicate(cellText, attr, true, true);
    }

    private static Object toPredicate(String cellText, Attribute attr, boolean codes, boolean functions) {
        Function f = unit.entry(entryOf.Public, "toPredicate(String,Attribute,boolean,boolean)");
        String t = cellText == null ? "" : cellText.trim();
        Matcher range = RANGE.matcher(t);
        if (range.matches()) {
            boolean excl = range.group(3).equals("1");
            t = (excl ? "> " : ">= ") + range.group(1) + " AND " + (excl ? "< " : "<= ") + range.group(2);
        }
        boolean sit = attr instanceof SituationAttribute;
        // An MCS event attribute's ("GRB.") string value is quoted by the rule encoder instead.
        boolean string = attr != null && !String.valueOf(attributeId(attr)).startsWith("GRB.") && attr.getProperty("-16005") instanceof Number
            && ((Number) attr.getProperty("-16005")).intValue() == 4;
        ExpressionPredicate result = null;
        for (String part : splitAnd(t)) {
            Matcher m = PART.matcher(part.trim());
            if (m.matches() && m.group(1) != null && (m.group(2) == null || !functions)) // a value of words
                m = PART.matcher("== " + part.trim());
            if (!m.matches() || m.group(3).length() == 0)
                continue;
            String function = m.group(1) != null ? m.group(1).toUpperCase() : sit ? "SIT" : "VALUE";
            String oper = ExpressionPredicate.operCode(m.group(2) != null ? m.group(2).toUpperCase() : "EQ");
            oper = codes ? oper : ExpressionPredicate.operSymbol(oper);
            String value = m.group(3);
            if (string && !value.startsWith("'") && !value.startsWith("("))
                value = "'" + value.replace("'", "") + "'";
            ExpressionPredicate p = new ExpressionPredicate(function, attr == null ? "" : attributeId(attr), oper, value, "AND");
            if (result == null)
                result = p;
            else
                result.addExpressionPredicate(p, "AND");
        }
        return f.exitFunction(result == null ? (Object) "" : result);
    }

    /** The text split at " AND " outside quotes. */
    private static ArrayList<String> splitAnd(String t) {
        ArrayList<String> parts = new ArrayList<String>();
        boolean quoted = false;
        int from = 0;
        for (int i = 0; i < t.length(); i++) {
            if (t.charAt(i) == '\'')
                quoted = !quoted;
            else if (!quoted && t.regionMatches(true, i, " AND ", 0, 5)) {
                parts.add(t.substring(from, i));
                from = i + 5;
                i += 4;
            }
        }
        parts.add(t.substring(from));
        return parts;
    }

    /** How full (percent, over 100 too large) the formula the adapter's grid makes would be. */
    public static int calculatePredicatePctFull(BasicEditTableAdapter adapter) {
        Function f = unit.entry(entryOf.Public, "calculatePredicatePctFull(BasicEditTableAdapter)");
        int pct = 0;
        try {
            SituationFormula formula = new SituationFormula();
            formula.setFormula(formula.formGraphFromLogicArray(adapter.convertTableToLogicArray(0, 0)));
            pct = formula.getPctFull();
        } catch (Exception e) {
            pct = 0;
        }
        return f.exitFunction(pct);
    }

    /** Puts pct as "-17038" into the edit model the grid's table holds under "-1001". */
    public static void sendPredicatePctToModel(BasicEditTableAdapter adapter, int pct) {
        PBasedModel grid = adapter.getModel();
        Object editModel = grid == null ? null : grid.getProperty("-1001");
        if (editModel instanceof PBasedModel)
            ((PBasedModel) editModel).putProperty("-17038", Integer.valueOf(pct));
    }
}
