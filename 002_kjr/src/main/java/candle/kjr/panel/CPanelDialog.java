package candle.kjr.panel;

import candle.kjr.JR_Globals;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.SwingUtil;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Builds a CPanel from a layout text:
 * <pre>
 * # comment
 * handler=candle.fw.pres.dialogs.FindComboPanelHandler
 * Root JPanel
 *   COMBO_FIND_CRITERIA JComboBox Find what:
 * </pre>
 * One line per named component: name, kind, then an optional label (a key of the bundle, or
 * text). A kind is a class name; a bare one starting with J is in javax.swing, any other bare one
 * in candle.kjr.swing, unless a handler's producer makes that kind. "Kind:arg" joins toggle
 * buttons of one arg in a ButtonGroup and lays a JPanel's lines out as one row when arg is "row".
 * Lines indented below a JPanel lie in it, one per row with their labels in front (check boxes,
 * buttons and labels show the label as their text, panels and scroll panes as a titled border);
 * the first line below a JScrollPane is its view; a panel that made children of its own keeps
 * them and its layout. Without a handler line the handler is a
 * CPanelBaseHandler.
 */
public class CPanelDialog {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  static Unit unit = new Unit("CPanelDialog", "candle.kjr.panel", "1.0");

  private Bundle bundle;
  private Hashtable producers = new Hashtable();
  private Hashtable groups = new Hashtable();

  /** A builder whose labels are keys of bundle. */
  public CPanelDialog(Bundle bundle) {
    this.bundle = bundle;
  }

  /** Makes the components of kind with producer. */
  public void add(CPanelComponentProducer producer, String kind) {
    producers.put(kind, producer);
  }

  /** The panel of the layout, after its handler's beforePanelBuilt and afterPanelBuilt. */
  public CPanel build(Reader layout, boolean print) throws IOException, ReflectiveOperationException {
    Function f = unit.entry(entryOf.Public, "build(Reader,boolean)");
    String handlerName = null;
    Stack open = new Stack();
    open.push(new CPanelTreeNode(null, "JPanel", null, null, -1));
    BufferedReader in = new BufferedReader(layout);
    for (String line; (line = in.readLine()) != null;) {
      String text = line.trim();
      if (text.length() == 0 || text.startsWith("#"))
        continue;
      if (text.startsWith("handler=")) {
        handlerName = text.substring(8).trim();
        continue;
      }
      String[] part = text.split("\\s+", 3);
      if (part.length < 2)
        throw new IllegalArgumentException("no kind: " + line);
      int indent = line.indexOf(text);
      while (((CPanelTreeNode)open.peek()).indent >= indent)
        open.pop();
      String[] kind = part[1].split(":", 2);
      CPanelTreeNode node = new CPanelTreeNode(part[0], kind[0], kind.length > 1 ? kind[1] : null,
                                               part.length > 2 ? part[2] : null, indent);
      ((CPanelTreeNode)open.peek()).children.add(node);
      open.push(node);
    }
    CPanelBaseHandler handler = handlerName == null ? new CPanelBaseHandler()
        : (CPanelBaseHandler)Class.forName(handlerName).getDeclaredConstructor().newInstance();
    handler.beforePanelBuilt(this);
    CPanel panel = new CPanel(handler);
    fill(panel, (CPanelTreeNode)open.firstElement(), panel, print);
    handler.tPanel = panel;
    handler.afterPanelBuilt();
    return f.exitFunction(panel);
  }

  /** Lays the components of node's lines out in box. */
  private void fill(JComponent box, CPanelTreeNode node, CPanel panel, boolean print)
      throws ReflectiveOperationException {
    if (node.children.isEmpty()) {
      box.setLayout(new BorderLayout());
      return;
    }
    box.setLayout(new GridBagLayout());
    boolean row = "row".equals(node.arg);
    int at = 0;
    for (Enumeration e = node.children.elements(); e.hasMoreElements(); at++) {
      CPanelTreeNode child = (CPanelTreeNode)e.nextElement();
      JComponent c = make(child, panel, print);
      GridBagConstraints gc = new GridBagConstraints();
      gc.insets = new Insets(2, 2, 2, 2);
      gc.anchor = GridBagConstraints.WEST;
      gc.gridx = row ? GridBagConstraints.RELATIVE : 0;
      gc.gridy = row ? 0 : at;
      String label = child.label == null ? null : bundle.getString(child.label);
      if (c instanceof AbstractButton)
        ((AbstractButton)c).setText(label);
      else if (c instanceof JLabel)
        ((JLabel)c).setText(label);
      else if (label != null && (c instanceof JPanel || c instanceof JScrollPane))
        c.setBorder(SwingUtil.standardTitledBorder(label));
      else if (label != null) {
        JLabel l = new JLabel(label);
        l.setLabelFor(c);
        box.add(l, gc);
        gc.gridx = row ? GridBagConstraints.RELATIVE : 1;
      }
      if (!row && gc.gridx == 0)
        gc.gridwidth = 2;
      if (c instanceof JPanel || c instanceof JScrollPane) {
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = gc.weighty = 1;
      } else if (!(c instanceof AbstractButton || c instanceof JLabel)) {
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
      }
      box.add(c, gc);
    }
  }

  /** The component of node, named and entered in panel. */
  private JComponent make(CPanelTreeNode node, CPanel panel, boolean print) throws ReflectiveOperationException {
    CPanelComponentProducer producer = (CPanelComponentProducer)producers.get(node.kind);
    JComponent c;
    if (producer != null)
      c = producer.build(node, this, print, panel);
    else {
      String cls = node.kind.indexOf('.') >= 0 ? node.kind
          : (node.kind.startsWith("J") ? "javax.swing." : "candle.kjr.swing.") + node.kind;
      c = (JComponent)Class.forName(cls).getDeclaredConstructor().newInstance();
      panel.valueNames.add(node.name);
    }
    c.setName(node.name);
    panel.components.put(node.name, c);
    if (c instanceof AbstractButton && node.arg != null) {
      if (!groups.containsKey(node.arg))
        groups.put(node.arg, new ButtonGroup());
      ((ButtonGroup)groups.get(node.arg)).add((AbstractButton)c);
    }
    if (c instanceof JTextArea) {
      ((JTextArea)c).setRows(4);
      ((JTextArea)c).setColumns(30);
    } else if (c instanceof JTextField)
      ((JTextField)c).setColumns(20);
    if (c instanceof JScrollPane && !node.children.isEmpty())
      ((JScrollPane)c).setViewportView(make((CPanelTreeNode)node.children.firstElement(), panel, print));
    else if (c instanceof JPanel && c.getComponentCount() == 0)
      fill(c, node, panel, print);
    return c;
  }
}
