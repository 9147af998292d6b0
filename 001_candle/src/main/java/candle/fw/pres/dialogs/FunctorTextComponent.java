package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The text of a function's arguments with a "..." button beside it that opens the function's own
 * dialog (popDialog, which subclasses give). Once the dialog closes, the text field's action
 * listeners are told, as if Enter had been pressed.
 */
public class FunctorTextComponent extends JPanel {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("FunctorTextComponent", "candle.fw.pres.dialogs", "1.0");

    private JTextField field = new JTextField();
    private JButton more = new JButton("...");

    public FunctorTextComponent() {
        super(new BorderLayout());
        more.setMargin(new Insets(0, 2, 0, 2));
        more.setFocusable(false);
        more.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popDialog();
                field.postActionEvent();
            }
        });
        add(field, BorderLayout.CENTER);
        add(more, BorderLayout.EAST);
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }

    /** Told when Enter is pressed in the text, or the dialog has closed. */
    public void addActionListener(ActionListener l) {
        field.addActionListener(l);
    }

    /** Opens the function's dialog on the text; nothing here. */
    public void popDialog() {
    }
}
