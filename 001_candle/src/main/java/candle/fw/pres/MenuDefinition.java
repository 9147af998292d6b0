package candle.fw.pres;

import candle.fw.FW_Globals;

import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A menu being built: actions, separators and sub-menus in order. It becomes a popup menu or the
 * items of a menu bar menu.
 */
public class MenuDefinition {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private static final Object SEPARATOR = new Object();

    private String text;
    private Vector<Object> items = new Vector<Object>();

    public MenuDefinition() {
    }

    public MenuDefinition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void addAction(Action action) {
        items.addElement(action);
    }

    /** A separator; none is added at the start or twice in a row. */
    public void addSeparator() {
        if (!items.isEmpty() && items.lastElement() != SEPARATOR)
            items.addElement(SEPARATOR);
    }

    /** The sub-menu of that text, made on first use. */
    public MenuDefinition getSubMenu(String subText) {
        for (Object o : items)
            if (o instanceof MenuDefinition && subText.equals(((MenuDefinition) o).text))
                return (MenuDefinition) o;
        MenuDefinition sub = new MenuDefinition(subText);
        items.addElement(sub);
        return sub;
    }

    /** True when it holds no action (in it or in a sub-menu). */
    public boolean isEmpty() {
        for (Object o : items)
            if (o instanceof Action || (o instanceof MenuDefinition && !((MenuDefinition) o).isEmpty()))
                return false;
        return true;
    }

    public int size() {
        return items.size();
    }

    public JPopupMenu makePopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        fill(menu);
        return menu;
    }

    public JMenu makeMenu() {
        JMenu menu = new JMenu(text);
        fill(menu);
        return menu;
    }

    private void fill(JComponent menu) {
        Object last = SEPARATOR;
        for (Object o : items) {
            if (o == SEPARATOR) {
                if (last != SEPARATOR)
                    menu.add(new JPopupMenu.Separator());
            } else if (o instanceof MenuDefinition) {
                if (((MenuDefinition) o).isEmpty())
                    continue;
                menu.add(((MenuDefinition) o).makeMenu());
            } else {
                menu.add(new JMenuItem((Action) o));
            }
            last = o;
        }
    }
}
