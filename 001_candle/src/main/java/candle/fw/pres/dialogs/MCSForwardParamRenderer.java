/*
 * Provides a combo-box editor for a parameter whose values are event-server destinations.
 * updateModel drives the setup: it loads the server table into a static cache, rebuilds the
 * parameter's enum items from table rows, fills the combo, adds a blank item for optional
 * parameters and selects the entry that matches the current value. Each destination is a shorthand
 * "name@hosts:ports", written back to the parameter when the selection changes and turned into a
 * host:port tooltip. The server table, the bundles and the errorNotShown_ flag are static, so all
 * instances share them until cleanup resets them.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedTable;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.tec.grb.parameditor.paramtypes.IParam;
import com.ibm.tec.grb.parameditor.paramtypes.IParamRenderer;
import com.ibm.tec.grb.parameditor.paramtypes.ParamEnum;
import com.ibm.tec.grb.parameditor.paramtypes.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class MCSForwardParamRenderer implements IParamRenderer
{
  public static final String copyright = FW_Globals.IBMCopyright;
  
  private static final String SRVRTYPE_SOA = "S";
  /**
   * Static, so it holds the last non-empty table fetched by any instance; an empty fetch leaves it
   * unchanged.
   */
  private static PBasedTable servers = null;
  private static ResourceBundle msgBundle_ = null;
  private static Bundle bundle_ = null;
  /**
   * Static, so each error dialog appears at most once across all instances until cleanup sets it
   * back to true.
   */
  private static boolean errorNotShown_ = true;
  private IParam param_;
  private JComboBox editor_ = new JComboBox();
  private MCSFowardParamActionListener actionListener_;
  
  /**
   * Set by updateTecServerList and read by isValid.
   */
  private boolean tecServerListEmpty_;
  

  static Unit unit = null;
  
  static  {
    unit = new Unit("MCSForwardParam", "candle.fw.pres.dialogs", "1.27");
  }
  

  public MCSForwardParamRenderer()
  {
    Object[] argList = (Object[])null;
    Function function = unit.entry(entryOf.Public, "MCSForwardParam()");
    // The listener is created here but not attached until updateModel.
    editor_.setRenderer(new ComboBoxRenderer());
    actionListener_ = new MCSFowardParamActionListener();
    function.exit();
  }
  
  private class MCSFowardParamActionListener implements ActionListener
  {
    private MCSFowardParamActionListener() {}
    
    public void actionPerformed(ActionEvent event) { updateParamWithCurrentSelection(); }
  }
  
  private class ComboBoxRenderer extends BasicComboBoxRenderer
  {
    public ComboBoxRenderer() {}
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      // Index -1 is the closed combo's own display, so tooltips are set only for rows in the open
      // list.
      if (-1 < index) {
        if (value != null) {
          list.setToolTipText(addTooltip(value));
        }
      }
      
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
  

  /**
   * An empty combo gives a null first item, and a first item with a null shorthand is already the
   * blank item, so neither adds another blank entry.
   */
  public void addEmptyItem()
  {
    // Five spaces are shown, and the null shorthand marks the entry as blank.
    ParamEnum.EnumItem item = new ParamEnum.EnumItem("     ", null);
    ParamEnum.EnumItem currItem = (ParamEnum.EnumItem)editor_.getModel().getElementAt(0);
    if ((currItem == null) || (currItem.getShorthand() == null))
    {
      return;
    }
    editor_.insertItemAt(item, 0);
  }
  
  /**
   * Trace "'srv@h1,h2:p1,p2'": the quotes are removed, hosts are the text between '@' and the
   * first ':' ("h1,h2"), ports follow it ("p1,p2"), giving "<HTML>h1:p1<BR>h2:p2</HTML>". Pairing
   * stops at the shorter list.
   */
  protected String addTooltip(Object obj)
  {
    if (obj != null) {
      String tipname = "<HTML>";
      String tval = ((ParamEnum.EnumItem)obj).getShorthand();
      
      // The blank item has no shorthand, so it gets no tooltip.
      if (tval == null) return null;
      if (StringUtil.stringSingleQuoteDelimited(tval)) {
        tval = tval.substring(1, tval.length() - 1);
      }
      
      String hosts = tval.substring(tval.indexOf("@") + 1, tval.indexOf(":")); String ports = tval.substring(tval.indexOf(":") + 1);
      StringTokenizer st1 = new StringTokenizer(hosts, ",");
      StringTokenizer st2 = new StringTokenizer(ports, ",");
      
      while ((st1.hasMoreTokens()) && (st2.hasMoreTokens())) {
        tipname = tipname + st1.nextToken() + ":" + st2.nextToken();
        if ((st1.hasMoreTokens()) && (st2.hasMoreTokens())) { tipname = tipname + "<BR>"; }
      }
      tipname = tipname + "</HTML>";
      return tipname;
    }
    return null;
  }
  

  public Bundle getBundle()
  {
    if (bundle_ == null) {
      bundle_ = KfwBundle.getBundle();
    }
    return bundle_;
  }
  
  public ResourceBundle getMessageBundle()
  {
    if (msgBundle_ == null) {
      msgBundle_ = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    }
    
    return msgBundle_;
  }
  

  public void updateTecServerList()
  {
    Object[] argList = (Object[])null;
    Function function = unit.entry(entryOf.Public, "updateTecServerList()");
    // Only a non-empty result replaces the cached table.
    PBasedTable results = SituationPropertiesDialog.GetTECServersList();
    if ((null != results) && (0 != results.size())) {
      servers = results;
      tecServerListEmpty_ = false;
    }
    else {
      if (function.isTracing(classOf.Error)) {
        function.print("There are no servers in the table to populate the destination combo box.");
      }
      

      // The flag is set, but the table from an earlier fetch stays in the cache.
      tecServerListEmpty_ = true;
    }
    
    function.exit();
  }
  




  public void updateParameterValues()
  {
    Object[] argList = (Object[])null;
    Function function = unit.entry(entryOf.Public, "updatePrameterValues()");
    Enumeration keys;
    // Nothing is rebuilt until some fetch has returned rows.
    if (servers != null) {
      ((ParamEnum)param_).removeAllEnumItems();
      
      keys = servers.elements();
      PBasedArray element = null;
      for (StringBuffer shorthand = new StringBuffer(); keys.hasMoreElements();) {
        element = (PBasedArray)keys.nextElement();
        
        if (function.isTracing(classOf.Detail)) {
          StringBuffer sb = new StringBuffer();
          sb.append("Available values from TEPS.EVNTSERVER table:\n");
          for (int i = 0; i < element.size(); i++) {
            sb.append("Index:\t\t ");
            sb.append(i);
            sb.append(" Value:\t\t ");
            Object cp = element.at(i);
            sb.append(cp);
            sb.append("\n");
          }
          
          function.print(sb.toString());
        }
        // Rows with "S" in column 5 are skipped; each other row gives shorthand
        // column1@column3:column4, such as "srv@h1:p1", and is named after column 1.
        if (!((String)element.at(5)).equals("S"))
        {
          shorthand.append(element.at(1));
          shorthand.append("@");
          shorthand.append(element.at(3));
          shorthand.append(":");
          shorthand.append(element.at(4));
          addEnum((String)element.at(1), shorthand.toString());
          // A new buffer is started so the next row's shorthand does not carry this row's text.
          shorthand = new StringBuffer();
        } }
      // updateModel takes the action listener off while the items change, so the parameter keeps
      // its value.
      editor_.removeAllItems();
      
      // The combo gets the parameter's enum items in the same order.
      Vector v = ((ParamEnum)param_).allEnums_;
      for (int i = 0; i < v.size(); i++) {
        editor_.addItem(v.get(i));
      }
    }
    function.exit();
  }
  
  private void addEnum(String name, String value) {
    ((ParamEnum)param_).addEnum(name, value);
  }
  

  /**
   * Selecting the blank item writes null to the parameter.
   */
  private void updateParamWithCurrentSelection()
  {
    Object obj = editor_.getSelectedItem();
    
    editor_.setToolTipText(addTooltip(obj));
    
    param_.setValue(obj != null ? ((ParamEnum.EnumItem)obj).getShorthand() : null);
  }
  
  /**
   * A null, empty or "''" value selects the first item; a value different from the selected item's
   * shorthand starts a search.
   */
  private void findAndSelectCurrentValue() {
    if (param_.getValue() == null) {
      selectFirstDestination();
      return;
    }
    
    String paramValue = param_.getValue().toString();
    ParamEnum.EnumItem currentSelection = (ParamEnum.EnumItem)editor_.getSelectedItem();
    
    if ((currentSelection == null) || (paramValue == null) || (paramValue.trim().equals("''")) || (paramValue.trim().equals("")))
    {


      selectFirstDestination();
      return;

    }
    else if ((currentSelection != null) && (!currentSelection.getShorthand().equals(paramValue)))
    {
      // A linear search by shorthand, where the first matching item wins; the blank item is
      // skipped because its shorthand is null.
      int size = editor_.getItemCount();
      int matchIndex = 0;
      boolean matchFound = false;
      for (int i = 0; i < size; i++) {
        ParamEnum.EnumItem item = (ParamEnum.EnumItem)editor_.getItemAt(i);
        if ((item.getShorthand() != null) && (item.getShorthand().equals(paramValue)))
        {
          matchIndex = i;
          matchFound = true;
          break;
        }
        
      }
      
      if (matchFound) {
        editor_.setSelectedIndex(matchIndex);
      } else {
        // A required parameter whose value is not in the list gets one dialog, shown later on the
        // event thread.
        if (errorNotShown_ && param_.isRequired())
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run() {
              String msg = MCSForwardParamRenderer.this.getMessageBundle().getString("MCS_DEST_NOT_FOUND");
              
              JOptionPane.showMessageDialog(MCSForwardParamRenderer.this.editor_ != null ? MCSForwardParamRenderer.this.editor_.getParent() : null, msg, MCSForwardParamRenderer.this.getBundle().getString("KFWa0001"), 0);
            }
          });
          errorNotShown_ = false;
        }
        
        if (editor_.getItemCount() > 0) {
          selectFirstDestination();
          





          // The first item's shorthand is written to the parameter and replaces the value that was
          // not found.
          updateParamWithCurrentSelection();
        }
      }
    }
    
    // The tooltip follows whichever item ends up selected, including when it already matched.
    Object obj = editor_.getSelectedItem();
    
    editor_.setToolTipText(addTooltip(obj));
  }
  
  private void selectFirstDestination() {
    if (editor_.getItemCount() > 0) {
      editor_.setSelectedIndex(0);
    }
  }
  

  public JComponent getParamEditor()
  {
    return editor_;
  }
  
  /**
   * An invalid parameter is shown with a red two-pixel border.
   */
  public JComponent getParamRenderer()
  {
    if (getParameter().isValid()) {
      editor_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    } else {
      editor_.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
    }
    return editor_;
  }
  

  public IParam getParameter()
  {
    return param_;
  }
  
  /**
   * Resetting the shared statics makes the next instance fetch the table and bundles again and
   * show errors again; this renderer can't be used afterwards, since its editor and parameter are
   * null.
   */
  public void cleanup() {
    servers = null;
    msgBundle_ = null;
    bundle_ = null;
    if (editor_ != null) {
      editor_.removeActionListener(actionListener_);
    }
    editor_ = null;
    actionListener_ = null;
    errorNotShown_ = true;
    param_.cleanup();
    param_ = null;
  }
  
  /**
   * The parameter must be set before the combo is used, because updateModel builds the items from
   * it.
   */
  public void setParameter(IParam param)
  {
    param_ = param;
    updateModel();
  }
  
  /**
   * The blank item is added before selection, so an optional parameter with no value lands on it.
   * The listener hears only the selection of the parameter's value.
   */
  public void updateModel() {
    editor_.removeActionListener(actionListener_);
    // The table is fetched before the items are rebuilt from it.
    updateTecServerList();
    updateParameterValues();
    if (!param_.isRequired()) {
      addEmptyItem();
    }
    editor_.addActionListener(actionListener_);
    findAndSelectCurrentValue();
  }
  


  public boolean isValid()
  {
    // The result is valid when servers exist or the parameter is optional; an empty list still
    // sets the validation message and shows the dialog once, even for an optional parameter.
    boolean retval = (!tecServerListEmpty_) || (!getParameter().isRequired());
    
    if (tecServerListEmpty_) {
      getParameter().setValidationErrorMessage(getMessageBundle().getString("TEC_FORWARDING_SERVERS_MISSING"));
      
      if (errorNotShown_)
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run() {
            String msg = MCSForwardParamRenderer.this.getMessageBundle().getString("TEC_FORWARDING_SERVERS_MISSING");
            

            JOptionPane.showMessageDialog(MCSForwardParamRenderer.this.editor_ != null ? MCSForwardParamRenderer.this.editor_.getParent() : null, msg, MCSForwardParamRenderer.this.getBundle().getString("KFWa0001"), 0);
          }
        });
        errorNotShown_ = false;
      }
    }
    
    return retval;
  }
}
