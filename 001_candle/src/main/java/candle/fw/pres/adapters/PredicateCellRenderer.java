/*
 * Shows a table cell's value as text in a label that fills a panel, using the table's font and its
 * normal or selection colours. The same panel and label are reused for every cell, and each call
 * overwrites their text and colours. After setFormatter, Number values go through that attribute's
 * format call instead of toString.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;
import candle.fw.model.Attribute;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a predicate cell of a table (a condition such as "== 'abc'") as a panel holding its text.
 * With a formatter attribute, a plain number is shown as that attribute formats it.
 */
public class PredicateCellRenderer extends JPanel implements TableCellRenderer {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("PredicateCellRenderer", "candle.fw.pres.adapters", "1.0");

    private JLabel text = new JLabel();
    private Attribute formatter;

    public PredicateCellRenderer(JTable table) {
        super(new BorderLayout());
        // JLabel is not opaque by default, so without this the background set for selected rows
        // would not be painted.
        text.setOpaque(true);
        text.setFont(table.getFont());
        text.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        add(text, BorderLayout.CENTER);
    }

    public void setFormatter(Attribute attr) {
        formatter = attr;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // A null value shows as an empty cell; any other value that is not a Number keeps its
        // toString text, e.g. "== 'abc'".
        String shown = value == null ? "" : value.toString();
        if (formatter != null && value instanceof Number)
            shown = formatter.format(value, true);
        text.setText(shown);
        text.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        text.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
