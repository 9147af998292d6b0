/*
 * Manages the extra controls around one presentation adapter's view: a history (time span) query
 * button and a page-of-pages component on a toolbar, page up and down buttons in the scroll pane
 * corners, and the time span constraint on the adapter's model request. updateComponentFromModel
 * is called with each new model and adds or removes these controls to match the model and context.
 * pageTo and the paging listeners move the request cursor and restore the model. The history
 * button runs through actionPerformed and getTimeSpanForQuery to resetTimeQuery, which writes the
 * dialog's choices as persisted constraints. currentPage, totalPages, highestPage, ishistorical
 * and hasOrderOrGroupBy carry state between calls, and cleanup detaches everything.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.Adapter;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.TimeSpanDialog;
import candle.fw.pres.dialogs.TimeSpanTimeColumn;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.CTnOFmComponent;
import candle.kjr.swing.CTnOFmComponentEvent;
import candle.kjr.swing.CTnOFmComponentListener;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.text.BreakIterator;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/* Module:      RequestHelper.java
 *
 * Function:    This is a helper class that manages the extra components that
 *              are automatically visible with certain Views such as the forward and
 *              backward page buttons, scroll bars, paging component, history query components
 *              and the toolbars.
 */
public class RequestHelper implements ActionAdapterListener
{
   public static final String IBMCopyright = FW_Globals.IBMCopyright;

   /** unit-of-work name field for tracing  */
   static Unit unit = new Unit("RequestHelper", "candle.fw.pres.adapters", "1.49");

   /** Flags used when putting constraint elements that are to be persisted */
   private static BitSet PERSISTED = new BitSet();

   /**
    * Bit 6 is the only flag set. The same static BitSet is handed to every persisted constraint
    * element built in resetTimeQuery and testNewTimeQuery.
    */
   static
   {
      PERSISTED.set(6);
   }

   /**
    * Positions in the eight-entry time span value array. Index 0 holds the whole predicate value,
    * and 1 to 7 hold its comma-separated fields in this order.
    */
   private static final int VALUE = 0;

   private static final int START = 1;

   private static final int END = 2;

   private static final int DELTA = 3;

   private static final int DATASOURCE = 4;

   private static final int AGGTABLE = 5;

   private static final int SHIFT = 6;

   private static final int VACATION = 7;

   /**
    * Data source field value that getAttributeForHistoryQuery treats as a detailed query; any
    * other value there counts as summarized.
    */
   private static final String DETAILED = "0";

   private static final String SUMMARIZED = "1";

   /**
    * Component names set on the two page buttons. PageButtonActionListener compares the pressed
    * button's name with FWD_BUTTON_NAME to choose the direction.
    */
   private static final String FWD_BUTTON_NAME = new String("PageForwardButton");

   private static final String BWD_BUTTON_NAME = new String("PageBackwardButton");

   /**
    * Caption offered for the time column when no column is chosen, and listed first in an event
    * table's column list.
    */
   private static final String DEFAULT_COLUMN_NAME = "*DEFAULT";

   /**
    * Attribute name paired with DEFAULT_COLUMN_NAME in the time column list.
    * getAttributeForHistoryQuery also falls back to it for a summarized query that has no AG time
    * column.
    */
   private static final String DEFAULT_COLUMN_ATTRIBUTE = "#*DEFAULT.*DEFAULT";

   /**
    * Item appended after the first column's table name in manageRTvisibility, so a table T gives
    * T.WRITETIME. It is also the item matched when a detailed query's attribute is backfilled from
    * a table.
    */
   private static final String DEFAULT_COLUMN_ITEM = "WRITETIME";

   private static final Bundle bundle = KfwBundle.getBundle();

   /**
    * Option labels for warnUserAboutOrderOrGroupBy. JOptionPane.showOptionDialog returns the index
    * of the chosen label, which YES_OPTION, NO_OPTION and HELP_OPTION name.
    */
   private static final String MULT_OPTION_BTNS[] = new String[]
   {
      bundle.getString("YES"), bundle.getString("NO"), bundle.getString("KFWu0001")
   };

   private static final int YES_OPTION = 0;

   private static final int NO_OPTION = 1;

   private static final int HELP_OPTION = 2;

   /**
    * Binds the helper to one adapter and its page size. A null adapter throws
    * NullPointerException, while an adapter with no app context is only traced, not rejected. A
    * resize listener is put on the adapter's layout component, which must be a java.awt.Component,
    * and cleanup removes it again.
    */
   public RequestHelper(PresentationAdapter a_theAdapter, int a_pageSize)
   {
      Function entry = unit.entry(entryOf.Public, "RequestHelper(PresentationAdapter,int)");
      if (a_theAdapter == null) throw new NullPointerException("PresentationAdapter reference is null.");
      CNPAppContext tmp_context = a_theAdapter.getAppContext();
      if (tmp_context == null)
      {
         if (entry.isTracing(classOf.Detail)) entry.print("Error: PresentationAdapter " + a_theAdapter.adapterID + " not bound to CNPAppContext");
      }
      else
      {
         if (entry.isTracing(classOf.Detail)) entry.print("PresentationAdapter " + a_theAdapter.adapterID + " bound to " + tmp_context.getWindowName());
      }
      theAdapter = a_theAdapter;
      pageSize = a_pageSize;
      // Only resize events matter; each one asks updateScrollBarContext to refresh the scroll bar
      // values.
      myComponentListener = new ComponentListener()
         {
            public void componentResized(ComponentEvent a_event)
            {
               updateScrollBarContext();
            }

            public void componentMoved(ComponentEvent a_event)
            {
            }

            public void componentShown(ComponentEvent a_event)
            {
            }

            public void componentHidden(ComponentEvent a_event)
            {
            }
         };
      ((Component) a_theAdapter.getLayoutComponent()).addComponentListener(myComponentListener);
      entry.exit();
   }

   /**
    * Keeps the scroll pane that the page buttons go into and takes its scroll bars as
    * ThresholdScrollBars. Call this before updateComponentFromModel can add page buttons, because
    * that step needs a non-null scrollPane.
    */
   public void setScrollPane(JScrollPane a_scrollPane)
   {
	  Function entry = unit.entry(entryOf.Public, "setScrollPane(JScrollPane)");
      scrollPane = a_scrollPane;
      // A zero minimum size lets the surrounding layout shrink the scroll pane as far as it likes.
      scrollPane.setMinimumSize(new Dimension(0, 0));
      // If the vertical bar is already a ThresholdScrollBar, both bars are reused as they are. The
      // horizontal bar must then be one too, or the cast throws ClassCastException.
      if (scrollPane.getVerticalScrollBar() instanceof ThresholdScrollBar)
      {
         horizScrollBar = (ThresholdScrollBar) scrollPane.getHorizontalScrollBar();
         vertScrollBar = (ThresholdScrollBar) scrollPane.getVerticalScrollBar();
      }
      else
      {
         // Otherwise each stock bar is wrapped in a new ThresholdScrollBar tied to this scroll
         // pane and given a ThresholdScrollBarUI. cleanup later removes these bars from the scroll
         // pane and clears their UI.
         horizScrollBar = new ThresholdScrollBar(scrollPane.getHorizontalScrollBar(), scrollPane);
         horizScrollBar.setUI(new ThresholdScrollBarUI());
         vertScrollBar = new ThresholdScrollBar(scrollPane.getVerticalScrollBar(), scrollPane);
         vertScrollBar.setUI(new ThresholdScrollBarUI());
      }
      entry.exit();
   }

   /**
    * Stores the adapter-specific actions that every toolbar rebuild appends after the history
    * button, through addAdapterTools. The field holds the caller's Array itself.
    */
   public void setAdapterTools(Array a_adapterTools)
   {
	  Function entry = unit.entry(entryOf.Public, "setAdapterTools(Array)");
      adapterTools = a_adapterTools;
      entry.exit();
   }

   /**
    * Brings the extra controls in line with a newly arrived model. When the server state is 0 and
    * the model is non-null, it decides whether the history button and paging component are needed,
    * rebuilds the toolbar if either was added, adds or removes the corner page buttons and
    * refreshes the paging state. Otherwise it handles a failed time span query: it removes the
    * history button, reports the request exception and drops the paging component. a_model must be
    * a PBasedTable.
    */
   public void updateComponentFromModel(final PBasedModel a_model)
   {
	  Function entry = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
      boolean newButtonNeeded = false;
      inPreviewMode = false;
      // Preview mode is read again on each call. In preview mode no toolbar, history button,
      // paging component or page buttons are created.
      Boolean tmp_previewMode = (Boolean) theAdapter.getProperty("-4064");
      if (tmp_previewMode != null) inPreviewMode = tmp_previewMode.booleanValue();
      if (SystemStateMgr.getServerState() == 0 && a_model != null)
      {
         // The toolbar is created lazily on the first good update outside preview mode, without
         // adapter tools; buildToolBar is the other place it can be created.
         if (toolBar == null && !inPreviewMode)
         {
            toolBar = new ToolBarAdapter(theAdapter.getAppContext());
         }
         tableModel = (PBasedTable) a_model;
         Component buttonPanel = null;
         if (toolBar != null)
         {
            Component tmp_comp = (Component) toolBar.getComponent();
            if (tmp_comp != null)
            {
               // The toolbar's parent, if there is one, is the container that gets revalidated and
               // repainted whenever a component is added or removed further down.
               buttonPanel = tmp_comp.getParent();
            }
         }
         if (tableModel != null)
         {
            // Only the failure branch below sets this flag. It is cleared here so that the rebuild
            // happens just once.
            if (flushResult)
            {
               flushResult = false;
               PBasedTable saveResult = (PBasedTable) a_model;
               PropertySet theProps = (PropertySet) tableModel.getProperties();
               // The new table takes the result's columns and is then given each of the result's
               // properties, so tableModel no longer refers to a_model afterwards.
               tableModel = new PBasedTable(saveResult.getColumns());
               Enumeration props = theProps.propertyElements();
               while (props.hasMoreElements())
               {
                  PropertyElement ele = (PropertyElement) props.nextElement();
                  tableModel.putProperty(ele.getName(), ele.getValue());
               }
            }
            else
            {
               // query succeeded - remove any exceptions from previous queries
               theAdapter.getContext().getModelRequest().setRequestException(null);
            }
            // set basic history button for repository data models
            boolean addHistoryButton = false;
            // The property traced as BYPASS_TIMESPAN defaults to false. When it is true the
            // history button is never needed, and hasOrderOrGroupBy keeps its previous value.
            Boolean bypassTimeSpan = (Boolean) theAdapter.getProperty("-2103", Boolean.FALSE);
            if (entry.isTracing(classOf.Detail)) entry.print("BYPASS_TIMESPAN property is: " + bypassTimeSpan);
            if (!bypassTimeSpan.booleanValue())
            {
               Boolean historyOptions = null;
               if (tableModel != null)
               {
                  // hasOrderOrGroupBy is refreshed from every such model. It later drives both the
                  // warning in getTimeSpanForQuery and the order/group-by constraint written by
                  // resetTimeQuery.
                  hasOrderOrGroupBy = (Boolean) tableModel.getProperty("-2555", Boolean.FALSE);
                  historyOptions = (Boolean) tableModel.getProperty("-2503");
               }
               if (entry.isTracing(classOf.Detail)) entry.print("HISTORY_OPTIONS property is: " + historyOptions);
               if (entry.isTracing(classOf.Detail)) entry.print("QUERY_ORDER_OR_GROUP_BY property is: " + hasOrderOrGroupBy);

               // A true HISTORY_OPTIONS property decides the matter at once; a false or missing
               // one falls through to the column scan below.
               if (historyOptions != null)
               {
                  addHistoryButton = historyOptions.booleanValue();
               }

               if (!addHistoryButton)
               {
                  // check if there is a column with a historical timestamp
                  PBasedTable template = (PBasedTable) theAdapter.getModel();
                  // The scan uses the adapter's template model, not the result. It stops at the
                  // first Attribute column that is a historical timestamp and skips any column
                  // that is not an Attribute.
                  if (template != null)
                  {
                     Sequence columns = template.getColumns();
                     if (columns != null)
                     {
                        Enumeration e = columns.elements();
                        if (e != null)
                        {
                           while (e.hasMoreElements())
                           {
                              PBased t_base = (PBased) e.nextElement();
                              if (t_base instanceof Attribute)
                              {
                                 // The caption is read only for the trace message.
                                 String caption = (String)t_base.getProperty("-1022","");
                                 Attribute tmp_attr = (Attribute) t_base;
                                 if (tmp_attr.isHistoricalTimestamp())
                                 {
                                    addHistoryButton = true;
                                    if (entry.isTracing(classOf.Detail))
                                       entry.print("Column: " + caption + " has HISTORICAL_TIMESTAMP set");
                                    break;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            // create the history query button if it is needed
            if (!inPreviewMode && addHistoryButton && historyQueryActionAdapter == null)
            {
               // A button is created only when none exists. newButtonNeeded makes the toolbar be
               // rebuilt below so that the new button appears.
               historyQueryActionAdapter = createHistoryActionAdapter();
               newButtonNeeded = true;
            }
            else if (historyQueryActionAdapter != null && !addHistoryButton) // History Button is on screen and needs to be removed
            {
               // Removing the button also drops the time span constraint: the four-argument
               // resetTimeQuery with allViews true removes it from this adapter's request and
               // restores the model at level 1.
               if (toolBar != null) toolBar.removeComponent(historyQueryActionAdapter.getComponent());
               queryIcon = null;
               historyQueryActionAdapter.getComponent().setVisible(false);
               historyQueryActionAdapter.cleanup();
               historyQueryActionAdapter = null;
               if (toolBar != null) ((JToolBarAdapter) toolBar.getComponent()).revalidate();
               resetTimeQuery(null, true, false, false);
            }
            else if (historyQueryActionAdapter != null) // make sure it isn't disabled
            {
               // If the existing button cannot be enabled, a fresh adapter replaces it and is
               // enabled. That adapter is not put on the toolbar in this pass, because
               // newButtonNeeded stays false.
               try
               {
                  historyQueryActionAdapter.setEnabled(true);
               }
               catch (Exception e2)
               {
                  historyQueryActionAdapter = createHistoryActionAdapter();
                  historyQueryActionAdapter.setEnabled(true);
               }
            }
            if (!inPreviewMode)
            {
               // is there more than one page of data?
               Context context = theAdapter.getContext();
               // These three values decide whether the page-of-pages component is added or
               // removed. Data in either direction means the result spans more than one page.
               boolean requestPaginationSupported = theAdapter.isRequestPaginationSupported();
               boolean requestHasDataForward = context.requestHasDataForward();
               boolean requestHasDataBackward = context.requestHasDataBackward();
               if (nOFmComponent == null && context != null && requestPaginationSupported && (requestHasDataForward || requestHasDataBackward))
               {
                  newButtonNeeded = true;
                  // The component starts at index 1, and its listener sends every index change to
                  // pageTo.
                  nOFmComponent = new CTnOFmComponent(bundle.getString("KFW0130"), 1);
                  nOFmComponent.putClientProperty("-1657", Boolean.TRUE);
                  myObjectIndexListener = new CTnOFmComponentListener()
                     {
                        public void objectIndexChanged(CTnOFmComponentEvent a_event)
                        {
                           pageTo(a_event.getCurrentObjectIndex());
                        }
                     };
                  nOFmComponent.addComponentListener(myObjectIndexListener);
                  // PAGE_UP and PAGE_DOWN move one page back or forward from currentPage, on both
                  // the adapter component and the paging component. Other keys give an offset of 0
                  // and are ignored. pageTo clamps the result, so PAGE_UP on page 1 stays on page
                  // 1.
                  pageKeyListener = new KeyListener()
                     {
                        public void keyTyped(KeyEvent a_event)
                        {
                        }

                        public void keyPressed(KeyEvent a_event)
                        {
                           int keyCode = a_event.getKeyCode();
                           int pageOffset = 0;
                           switch (keyCode)
                           {
                              case KeyEvent.VK_PAGE_UP :
                                 pageOffset = -1;
                                 break;
                              case KeyEvent.VK_PAGE_DOWN :
                                 pageOffset = 1;
                                 break;
                           }
                           if (pageOffset != 0) pageTo(currentPage + pageOffset);
                        }

                        public void keyReleased(KeyEvent a_event)
                        {
                        }
                     };
                  ((Component) theAdapter.getComponent()).addKeyListener(pageKeyListener);
                  nOFmComponent.addKeyListener(pageKeyListener);
               }
               else if (nOFmComponent != null && ((!requestHasDataForward && !requestHasDataBackward) || !requestPaginationSupported))
               {
                  // Removal undoes every listener added above before the references are dropped,
                  // so no stale listener can call pageTo later.
                  if (toolBar != null) toolBar.removeComponent(nOFmComponent);
                  ((Component) theAdapter.getComponent()).removeKeyListener(pageKeyListener);
                  nOFmComponent.removeKeyListener(pageKeyListener);
                  nOFmComponent.removeComponentListener(myObjectIndexListener);
                  nOFmComponent = null;
                  pageKeyListener = null;
                  myObjectIndexListener = null;
                  if (buttonPanel != null)
                  { // removing a button Component causes toolbar to loosen
                     buttonPanel.invalidate();
                     buttonPanel.validate();
                     buttonPanel.repaint();
                  }
               }
            }
            // A rebuild clears the toolbar and adds back, in this order, the history button, the
            // adapter tools and the paging component. buildToolBar uses the same order.
            if (toolBar != null && newButtonNeeded)
            { // rebuild the toolbar with the new components
               ((JToolBar) toolBar.getComponent()).removeAll();
               if (historyQueryActionAdapter != null)
               {
                  toolBar.addAction(historyQueryActionAdapter).putClientProperty("-1657", Boolean.TRUE);
               }
               if (adapterTools != null) addAdapterTools();
               if (nOFmComponent != null) toolBar.addComponent(nOFmComponent);
               if (buttonPanel != null)
               { // adding a button Component causes toolbar to expand
                  buttonPanel.invalidate();
                  buttonPanel.validate();
                  buttonPanel.repaint();
               }
            }
            // is there more than one page?
            boolean hasMultiplePages = false;
            // Only a total above 1 counts as multiple pages; an unknown or single-page total does
            // not.
            if (theAdapter.getContext().requestTotalPages() > 1)
            {
               hasMultiplePages = true;
            }

            // Dropping the page buttons brings back as-needed scroll bars and blank corners. If
            // the conditions of the next block still hold, that block creates the buttons again in
            // the same call.
            if (!hasMultiplePages && forwardButton != null)
            {
               scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
               scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
               scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, new JLabel());
               scrollPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, new JLabel());
               // remove paging buttons
               forwardButton.removeActionListener(pageButtonListener);
               backButton.removeActionListener(pageButtonListener);
               pageButtonListener = null;
               forwardButtonPanel = null;
               forwardButton = null;
               backButtonPanel = null;
               backButton = null;
            }
            // if this is a query result which requires paging, add the page buttons
            if (!inPreviewMode && theAdapter.isRequestPaginationSupported() && scrollPane != null && forwardButton == null && theAdapter.getContext() != null && (theAdapter.getContext().requestHasDataForward() || theAdapter.getContext().requestHasDataBackward()))
            {
               // Page buttons need a scroll pane from setScrollPane, pagination support and data
               // in at least one direction. They are made only while forwardButton is null, so at
               // most one pair exists.
               Context context = theAdapter.getContext();

               // Debugging wrapper:
               CNPAppContext tmp_context = context.getAppContext();
               if (tmp_context == null)
               {
                  if (entry.isTracing(classOf.Detail)) entry.print("Error: Context " + context.instanceID + " for Adapter " + theAdapter.adapterID + " not bound to CNPAppContext");
               }
               else
               {
                  if (entry.isTracing(classOf.Detail)) entry.print("Context " + context.instanceID + " for Adapter " + theAdapter.adapterID + " bound to " + tmp_context.getWindowName());
               }

               // One PageButtonActionListener serves both buttons and tells them apart by the
               // names set here.
               pageButtonListener = new PageButtonActionListener(theAdapter);
               forwardButton = new JButton(new ImageIcon(ResImage.getImage("PAGE_DOWN_ARROW")));
               forwardButton.setName(FWD_BUTTON_NAME);
               forwardButton.addActionListener(pageButtonListener);
               forwardButton.setFocusPainted(false);
               forwardButton.setToolTipText(bundle.getString("PAGE_DOWN_ARROW_TEXT"));
               forwardButton.getAccessibleContext().setAccessibleName(bundle.getString("PAGE_DOWN_ARROW_TEXT"));
               forwardButton.getAccessibleContext().setAccessibleDescription(bundle.getString("PAGE_DOWN_ARROW_DESC"));
               backButton = new JButton(new ImageIcon(ResImage.getImage("PAGE_UP_ARROW")));
               backButton.setName(BWD_BUTTON_NAME);
               backButton.addActionListener(pageButtonListener);
               backButton.setFocusPainted(false);
               backButton.setToolTipText(bundle.getString("PAGE_UP_ARROW_TEXT"));
               backButton.getAccessibleContext().setAccessibleName(bundle.getString("PAGE_UP_ARROW_TEXT"));
               backButton.getAccessibleContext().setAccessibleDescription(bundle.getString("PAGE_UP_ARROW_DESC"));
               // Each 16 by 16 button sits at the bottom of its own BorderLayout panel. The panels
               // become the upper and lower right corners, with back at the top and forward at the
               // bottom.
               backButtonPanel = new JPanel(new BorderLayout());
               backButton.setMaximumSize(new Dimension(16, 16));
               backButton.setPreferredSize(new Dimension(16, 16));
               backButtonPanel.add(backButton, BorderLayout.SOUTH);
               forwardButtonPanel = new JPanel(new BorderLayout());
               forwardButton.setMaximumSize(new Dimension(16, 16));
               forwardButton.setPreferredSize(new Dimension(16, 16));
               forwardButtonPanel.add(forwardButton, BorderLayout.SOUTH);
               // Both scroll bars are forced on so that the right-hand corners, which lie beside
               // the vertical bar, always exist to show the buttons.
               scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
               scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
               scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, backButtonPanel);
               scrollPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, forwardButtonPanel);
               // The upper right corner only has room where a column header exists, so a header
               // holding an empty 16 by 16 label is supplied when the view has none.
               if (scrollPane.getColumnHeader() == null)
               {
                  JViewport t_corner = new JViewport();
                  JLabel t_label = new JLabel();
                  t_label.setMaximumSize(new Dimension(16, 16));
                  t_label.setPreferredSize(new Dimension(16, 16));
                  t_corner.add(t_label);
                  scrollPane.setColumnHeader(t_corner);
               }
               // reset the request cursor and remember the current page
               if (theAdapter.getContext() != null && theAdapter.getContext().getModelRequest() != null)
               {
                  // The request cursor is reset with setCursor(true, true, -1, 0), and currentPage
                  // is taken from the request. The next forward or back press therefore counts
                  // from the page actually shown.
                  theAdapter.getContext().getModelRequest().setCursor(true, true, -1, 0);
                  currentPage = theAdapter.getContext().getModelRequest().getCurrentPage();
               }
            }
            // Runs on every good update, even when no control changed, to bring the paging
            // component, scroll position and button states up to date.
            updateScrollingContext();
            // also manage real time visibility
            manageRTvisibility(theAdapter, addHistoryButton);
         }
      }
      else
      {
         // remove the history query button and report the failed time span query
         if (historyQueryActionAdapter != null)
         {
            // Failure branch, reached when the server state is not 0 or a_model is null. The
            // history button is taken down only if one exists; the paging component is handled
            // separately below.
            Component historyComponent = historyQueryActionAdapter.getComponent();
            if (toolBar != null && historyComponent != null) toolBar.removeComponent(historyComponent);
            queryIcon = null;
            if (historyComponent != null) historyComponent.setVisible(false);
            historyQueryActionAdapter.cleanup();
            historyQueryActionAdapter = null;
            if (toolBar != null) ((JToolBarAdapter) toolBar.getComponent()).revalidate();
            // The next successful update of this helper replaces its result with a new table
            // built from the columns only, with the properties copied over. That update also
            // skips clearing the request exception.
            flushResult = true;
            Context tmp_context = theAdapter.getContext();
            PBasedRequest tmp_request = tmp_context.getModelRequest();
            try
            {
               // The error dialog is shown only when the adapter has a layout component. Either
               // way, a new request from makeModelRequest replaces the failed one, and any
               // exception along the way is only traced.
               if ((Container) theAdapter.getLayoutComponent() != null)
               {
                  // Format Historical time span error message
                  Exception exp = tmp_request.getRequestException();
                  String errorText = exp.getLocalizedMessage();
                  StringBuffer modifier = new StringBuffer(errorText);
                  // One trailing newline is cut from the message, so "Bad span\n" becomes "Bad
                  // span" before it is placed into the TIME_SPAN_INVALID text.
                  int indx = modifier.length() - 1;
                  if (modifier.charAt(indx) == '\n') modifier.setLength(indx);
                  String[] name = new String[1];
                  name[0] = modifier.toString();
                  String msg = FixMessageFormat.format(msgBundle.getString("TIME_SPAN_INVALID"), name);

                  JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container) theAdapter.getComponent()), msg, bundle.getString("TIME_SPAN_INVALID"), JOptionPane.ERROR_MESSAGE);
               }
               tmp_context.setModelRequest(tmp_context.makeModelRequest());
            }
            catch (Exception e1)
            {
               if (entry.isTracing(classOf.Error)) entry.print(" Attempt to restore model reque4st failed - exception caught: " + e1);
            }
            // With null constraints and allViews true, this removes the time span constraint from
            // this adapter's own request, persists the request and restores the model at level 0.
            resetTimeQuery((Sequence) null, true, false, false, ishistorical, hasOrderOrGroupBy, true, 0);
         }
         // Only the paging component is removed here; the corner page buttons are left as they
         // are.
         if (nOFmComponent != null && toolBar != null)
         { // remove the paging component
            if (nOFmComponent != null) toolBar.removeComponent(nOFmComponent);
            Component buttonPanel = (Component) toolBar.getComponent();
            buttonPanel.invalidate();
            buttonPanel.validate();
            buttonPanel.repaint();
            ((Component) theAdapter.getComponent()).removeKeyListener(pageKeyListener);
            nOFmComponent.removeKeyListener(pageKeyListener);
            nOFmComponent.removeComponentListener(myObjectIndexListener);
            pageKeyListener = null;
            myObjectIndexListener = null;
            nOFmComponent = null;
         }
      }
      entry.exit();
   }

   /**
    * Handles both corner buttons. Each press disables the pressed button at once, and
    * updateScrollingContext enables it again after pageTo from the request's forward or backward
    * data. On the first press with an unknown total, it fetches totalPages and sets the paging
    * maximum.
    */
   private class PageButtonActionListener implements ActionListener
   {
      private Adapter adapter;

      /**
       *  Constructor to create ActionListener.
       */
      public PageButtonActionListener(Adapter a_adapter)
      {
         adapter = a_adapter;
      }

      public void actionPerformed(ActionEvent a_event)
      {
         JButton src = (JButton) a_event.getSource();
         src.setEnabled(false);
         if (totalPages == -1)
         {
            totalPages = theAdapter.getContext().requestTotalPages();
            // With a known total the maximum is that total. Otherwise it is the negated highest
            // page seen, so totalPages 0 with highestPage 4 gives -4.
            nOFmComponent.setMaximumObjectIndex((totalPages > 0 ? totalPages : -highestPage));
         }
         if (src.getName().equals(FWD_BUTTON_NAME))
         {
            pageTo(currentPage + 1);
         }
         else
         {
            pageTo(currentPage - 1);
         }
      }
   }


   /**
    * Returns the toolbar and creates it on the first call. A later call empties it and adds back
    * whatever controls exist now, restores the page button corners and forced scroll bars when the
    * corner panels exist, and revalidates the toolbar's parent if anything was added.
    */
   public ToolBarAdapter buildToolBar()
   {
	  Function entry = unit.entry(entryOf.Public, "buildToolBar()");
      if (toolBar == null)
      {
         toolBar = new ToolBarAdapter(theAdapter.getAppContext());
         if (adapterTools != null)
         {
            addAdapterTools();
         }
      }
      else
      {
         ((JToolBar) toolBar.getComponent()).removeAll();
         boolean refreshNeeded = false;
         // backButtonPanel is set while page buttons exist and is cleared when they are removed or
         // on cleanup, so the corners are put back only for a paged view.
         if (scrollPane != null && backButtonPanel != null)
         {
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, backButtonPanel);
            scrollPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, forwardButtonPanel);
            refreshNeeded = true;
         }
         if (historyQueryActionAdapter != null)
         {
            toolBar.addAction(historyQueryActionAdapter).putClientProperty("-1657", Boolean.TRUE);
            refreshNeeded = true;
         }
         if (adapterTools != null)
         {
            addAdapterTools();
            refreshNeeded = true;
         }
         if (nOFmComponent != null)
         {
            toolBar.addComponent(nOFmComponent);
            refreshNeeded = true;
         }
         if (refreshNeeded)
         {
            Component buttonPanel = (Component) toolBar.getComponent();
            buttonPanel = buttonPanel.getParent();
            if (buttonPanel != null)
            {
               buttonPanel.invalidate();
               buttonPanel.validate();
               buttonPanel.repaint();
            }
         }
      }
      return (ToolBarAdapter) entry.exitFunction(toolBar);
   }

   /**
    * Builds a new history button action with Action.TIMESTAMP_QUERY as its id and this helper as
    * its listener, and keeps its icon in queryIcon.
    */
   private ActionAdapter createHistoryActionAdapter()
   {
      queryIcon = new ImageIcon(imageBundle.getImage("KFW0121"));
      return new ActionAdapter(this, Action.TIMESTAMP_QUERY, bundle.getString("KFW0123"), queryIcon);
   }

   /**
    *  Sets the pageSize.
    */
   public void setPageSize(int a_pageSize)
   {
	  // The new size reaches the model request on the next pageTo, not right away.
	  Function entry = unit.entry(entryOf.Public, "setPageSize(int)");
      pageSize = a_pageSize;
      entry.exit();
   }

   /**
    * Guards pageTo against re-entry. It is set for the whole call and cleared in the finally
    * block.
    */
   private boolean pageToBusy = false;

   /**
    *  Page to an arbitrary page in the result.
    */
   private void pageTo(int a_page)
   {
      // A call that arrives while another pageTo is running, for example through the paging or key
      // listeners that both call pageTo, returns without doing anything.
      if (pageToBusy)
         return;
      else
         pageToBusy = true;
      try
      {
         // The adapter first gets its own context if it shares one, so moving the cursor does not
         // change what the other adapters in that context show.
         spawnNewContext(theAdapter);
         PBasedRequest modelRequest = theAdapter.getContext().getModelRequest();
         modelRequest.setPageSize(pageSize);
         // Clamping works like this: with totalPages 5, a request for page 7 becomes 5 and page 0
         // becomes 1. With the total unknown (-1), only the lower bound applies.
         if (totalPages == -1) totalPages = theAdapter.getContext().requestTotalPages();
         if (a_page > totalPages && totalPages != -1) a_page = totalPages;
         if (a_page < 1) a_page = 1;
         nOFmComponent.setCurrentObjectIndex(a_page);
         modelRequest.setCursorToPage(a_page);
         // A TableAdapter's locked table is cleared before the model is restored for the new page.
         if (theAdapter instanceof TableAdapter)
         {
            ((TableAdapter) theAdapter).clearLockedTable();
         }
         theAdapter.getContext().restoreModel(modelRequest, 0);
         // if the page was empty, go to the last page
         Object result = modelRequest.getResult();
         // An empty page means the request went past the end. totalPages is then fetched again and
         // the last page restored instead, so asking for page 6 of what turns out to be 4 pages
         // gives currentPage 4. If the total is still not positive, the requested page is kept.
         if (result != null && result instanceof PBasedTable)
         {
            if (((PBasedTable) result).getRowCount() == 0)
            {
               // get total pages in collection
               totalPages = theAdapter.getContext().requestTotalPages();
               if (totalPages > 0)
               {
                  currentPage = totalPages;
               }
               else
               {
                  // current page is last page
                  currentPage = a_page;
               }
               modelRequest.setCursorToPage(currentPage);
               theAdapter.getContext().restoreModel(modelRequest, 0);
            }
            else
            {
               currentPage = a_page;
            }
         }
         else
         {
            currentPage = a_page;
         }
         // Refreshes the paging component and page buttons from the request, then lays out and
         // repaints the adapter's component again.
         updateScrollingContext();
         ((Component) theAdapter.getComponent()).invalidate();
         ((Component) theAdapter.getComponent()).validate();
         ((Component) theAdapter.getComponent()).repaint();
      }
      catch (Exception e)
      {
         // refresh the buttons and counters from the request
         updateScrollingContext();
      }
      finally
      {
         pageToBusy = false;
      }
   }

   /**
    *  <code>spawnNewContext</code> spawns a new context
    *  for an adapter that was sharing a context with another
    *  adapter(s).
    */
   private void spawnNewContext(Adapter a_sourceAdapter)
   {
	  // Does nothing unless the context holds more than one adapter and has a model request. In
	  // that case the adapter is removed from the shared context and given a new Context in the
	  // same group, with the same request object and overriding properties, plus a
	  // cloneDeep(false) copy of the shared model if there is one. A null context group throws
	  // NullPointerException.
	  Function entry = unit.entry(entryOf.Public, "spawnNewContext()");

      // Debugging wrapper
      CNPAppContext tmp_context = a_sourceAdapter.getAppContext();
      if (tmp_context == null)
      {
         if (entry.isTracing(classOf.Detail)) entry.print("Error:  Input Adapter " + a_sourceAdapter.adapterID + " not bound to CNPAppContext");
      }
      else
      {
         if (entry.isTracing(classOf.Detail)) entry.print("Adapter " + a_sourceAdapter.adapterID + " bound to CNP Window " + tmp_context.getWindowName());
      }

      Context theContext = a_sourceAdapter.getContext();
      if (theContext != null && theContext.getAdapterListSize() > 1)
      {
         PBasedRequest theRequest = theContext.getModelRequest();
         if (theRequest != null)
         {
            ContextGroup theGroup = theContext.getContextGroup();
            if (theGroup == null) throw new NullPointerException("getContextGroup() returned null");
            // The adapter must leave the shared context before the new context is built around it.
            theContext.removeAdapter(a_sourceAdapter);

            // Debugging wrapper
            if (tmp_context != null) tmp_context.bindObject(a_sourceAdapter);

            Context localContext = new Context(theGroup, a_sourceAdapter, theRequest);
            localContext.setOverridingProperties(theContext.getOverridingProperties());

            // Debugging wrapper:
            CNPAppContext tmp_context2 = localContext.getAppContext();
            if (tmp_context2 == null)
            {
               if (entry.isTracing(classOf.Detail)) entry.print("Context " + localContext.instanceID + " not bound to CNPAppContext");
            }
            else
            {
               if (entry.isTracing(classOf.Detail)) entry.print("Context " + localContext.instanceID + " bound to " + tmp_context2.getWindowName());
            }

            if (theContext.getModel() != null) localContext.setModel((PBasedTable) ((PBasedTable) theContext.getModel()).cloneDeep(false));
            a_sourceAdapter.setContext(localContext);
         }
      }
   }

   /**
    *  Updates the scrollbar positon on the ScrollPane.
    */
   private void updateScrollingContext()
   {
	  // Does nothing in preview mode. Otherwise it reads the total and the current page into the
	  // paging component, tracks highestPage, scrolls the view to the top, queues a scroll bar
	  // refresh on the event thread, and enables each page button from the request's forward or
	  // backward data.
	  Function entry = unit.entry(entryOf.Public, "updateScrollingContext");
      if (!inPreviewMode)
      {
         // If paging, update component
         if (nOFmComponent != null)
         {
            Context context = theAdapter.getContext();
            if (context != null)
            {
               totalPages = context.requestTotalPages();
               // This local shadows the currentPage field, so the field is left unchanged here.
               // The local is 0 when the context has no request.
               int currentPage = 0;
               PBasedRequest theRequest = context.getModelRequest();
               if (theRequest != null)
                  currentPage = theRequest.getCurrentPage();
               // highestPage only grows, and it stands in for the maximum while the total is
               // unknown: visiting pages 1, 3 and then 2 leaves it at 3 and the maximum at -3.
               if (currentPage > highestPage)
                  highestPage = currentPage;
               nOFmComponent.setMaximumObjectIndex((totalPages > 0 ? totalPages : -highestPage));
               nOFmComponent.setCurrentObjectIndex(currentPage);
               // The component is hidden only when the total is exactly 1; an unknown or zero
               // total keeps it visible.
               nOFmComponent.setVisible((totalPages != 1));
               // toolBar is used here without a null check. updateComponentFromModel creates the
               // paging component only outside preview mode, where it has already created the
               // toolbar.
               Component buttonPanel = (Component) toolBar.getComponent();
               buttonPanel.invalidate();
               buttonPanel.validate();
               buttonPanel.repaint();
            }
         }
         if (vertScrollBar != null)
         {
            // Set vert scroll bar to minimum.
            vertScrollBar.setValue(vertScrollBar.getMinimum());

            // The scroll bar refresh is queued with invokeLater, so it runs after the events
            // already pending on the event thread. Any failure while queuing is ignored.
            Runnable queuedTask = new MyRunnable(this);
            try
            {
               SwingUtilities.invokeLater(queuedTask);
            }
            catch (Exception e)
            { /* ignore */
            }
         }
         if (forwardButton != null)
         {
            forwardButton.setEnabled(theAdapter.getContext().requestHasDataForward());
         }
         if (backButton != null)
         {
            backButton.setEnabled(theAdapter.getContext().requestHasDataBackward());
         }
      }
      entry.exit();
   }

   /**
    * Calls the helper's updateScrollBarContext from the event queue and swallows any exception, so
    * none escapes from run.
    */
   private class MyRunnable implements Runnable
   {
      private RequestHelper theHelper;

      public MyRunnable(RequestHelper a_theHelper)
      {
         theHelper = a_theHelper;
      }

      public void run()
      {
         try
         {
            theHelper.updateScrollBarContext();
         }
         catch (Exception e0) /* ignore */
         {
         }
      }
   }

   /**
    *  Hook for updating the scroll bar values; currently does nothing.
    */
   private void updateScrollBarContext()
   {
   }

   /**
    * @see candle.fw.pres.ActionAdapterListener#actionPerformed(ActionAdapterEvent)
    */
   public void actionPerformed(ActionAdapterEvent a_ae)
   {
	  // Handles only Action.TIMESTAMP_QUERY. The history button is disabled while the time span
	  // dialog is in use. Cancel, a declined warning or a failed reset enable it again, and so
	  // does a later good updateComponentFromModel. The event source must be a JButton, which
	  // anchors the dialog.
	  Function entry = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
      if (a_ae.getAction() == Action.TIMESTAMP_QUERY)
      {
         try
         {
            historyQueryActionAdapter.setEnabled(false);
         }
         catch (Exception e2)
         {
            historyQueryActionAdapter = createHistoryActionAdapter();
            historyQueryActionAdapter.setEnabled(false);
         }
         getTimeSpanForQuery((JButton) a_ae.getActionEvent().getSource());
      }
      entry.exit();
   }

   private void addAdapterTools()
   {
	  // Adds every action in adapterTools to the toolbar in array order, which means each element
	  // must be an ActionAdapter. Before an action is added, all of its PropertyChangeListeners
	  // are removed, so each rebuild starts every action with none.
	  Function entry = unit.entry(entryOf.Private, "addAdapterTools");
      for (int i = 0; i < adapterTools.size(); ++i)
      {
         ActionAdapter action = (ActionAdapter) adapterTools.at(i);
         PropertyChangeListener[] changeListeners = action.getPropertyChangeListeners();
         for (int i2 = 0; i2 < changeListeners.length; ++i2)
         {
            action.removePropertyChangeListener(changeListeners[i2]);
         }
         toolBar.addAction(action);
      }
      entry.exit();
   }

   /**
    * Set by getTimeSpanForQuery when an event table's chosen column is not a historical timestamp.
    * resetTimeQuery and testNewTimeQuery write it as the history flag constraint.
    */
   private boolean ishistorical = false;

   /**
    * Set by a failed update in updateComponentFromModel and consumed by the next good one.
    */
   private boolean flushResult = false;

   /**
    * Order/group-by flag copied from the latest table model. It is written back as a persisted
    * constraint by resetTimeQuery and triggers the warning in getTimeSpanForQuery.
    */
   private Boolean hasOrderOrGroupBy = Boolean.FALSE;

   private void getTimeSpanForQuery(JButton a_source)
   {
	  // Opens the time span dialog for the history button and applies the result. Initial values
	  // come from the first predicate of the request's existing time span constraint, or from a
	  // chart's own time span sequence. The columns offered are the template's historical
	  // timestamp columns, plus time columns for an event table. On OK the choices become one
	  // TIMESPAN predicate handed to resetTimeQuery; nothing happens without a context and a model
	  // request.
	  Function entry = unit.entry(entryOf.Public, "getTimeSpanForQuery(JButton)");

      // Debugging wrapper
      CNPAppContext tmp_context = theAdapter.getAppContext();
      if (tmp_context == null)
      {
         if (entry.isTracing(classOf.Detail)) entry.print("Error: Adapter " + theAdapter.adapterID + " not bound to CNPAppContext");
      }
      else
      {
         if (entry.isTracing(classOf.Detail)) entry.print("Adapter " + theAdapter.adapterID + " bound to " + tmp_context.getWindowName());
      }

      Context tmp_Context = theAdapter.getContext();
      if (tmp_Context != null)
      {
         PBasedRequest modelRequest = tmp_Context.getModelRequest();
         if (modelRequest != null)
         {
            // set default values for a timestamp query/historical view/constraint.
            String[] value = new String[8];
            // Index 0 holds the whole predicate value, and 1 to 7 hold start, end, delta, data
            // source, aggregate, shift and vacation. This is the same order as the string built
            // after OK.
            value[0] = "";
            value[1] = "";
            value[2] = "";
            value[3] = "0";
            value[4] = "0";
            value[5] = "0";
            value[6] = "-1";
            value[7] = "-1";
            String tableColumn = null;
            // With no constraint, parsing this default leaves start and end empty, delta, data
            // source and aggregate at 0, and shift and vacation at -1.
            value[0] = new String(",,0,0,0,-1,-1");
            // true while no time span constraint has been found
            boolean isCurrent = true;
            // isCurrent stays true, and the dialog opens on the current data choice, unless a time
            // span constraint is found here.
            Sequence constraints = (Sequence) modelRequest.getConstraint("-17007");
            if (constraints == null && theAdapter instanceof JCChartAdapter && ((JCChartAdapter) theAdapter).isHistoricalAndRealtime())
            {
               constraints = ((JCChartAdapter) theAdapter).getTimespanSeq();
            }
            if (constraints != null)
            {
               // Only the first predicate of the first AND list of the decomposed formula is read.
               // Its value string seeds the dialog, and its attribute's caption (-16009, else
               // -1022) selects the column.
               ArrayIterator it = (ArrayIterator) ExpressionHelper.decomposeFormula(constraints, false).elements();
               if (it != null)
               {
                  ArrayIterator andpreds = (ArrayIterator) ((ExpressionList) it.get()).elements();
                  if (andpreds != null)
                  {
                     ExpressionPredicate thePred = (ExpressionPredicate) andpreds.get();
                     value[0] = thePred.value();
                     isCurrent = false;
                     Attribute item = ExpressionHelper.getAttribute(thePred.attribute());
                     if (item != null)
                     {
                        tableColumn = (String) item.getProperty("-16009");
                        if (tableColumn == null)
                           tableColumn = (String) item.getProperty("-1022");
                     }
                  }
               }
            }
            // parse through the value string.  check for fewer then 8 tokens
            StringTokenizer st1 = new StringTokenizer(value[0], ",", true);
            // The tokens include the commas themselves: a comma moves to the next slot and any
            // other token fills the current one, so empty fields keep their defaults. For
            // S,E,900,1,2,-1,-1, slots 1 to 7 become S, E, 900, 1, 2, -1 and -1; for
            // ,,0,0,0,-1,-1, slots 1 and 2 stay empty.
            int counter = 1;
            while (st1.hasMoreTokens() && counter <= value.length - 1)
            {
               String tmp1 = st1.nextToken();
               if (tmp1.equals(","))
               {
                  counter++;
               }
               else
               {
                  value[counter] = tmp1;
               }
            }
            // delta time, 3600 if it cannot be parsed
            Integer i = null;
            try
            {
               // A delta that does not parse as an integer falls back to 3600.
               i = Integer.valueOf(value[3]);
            }
            catch (Exception e1)
            {
               i = new Integer(3600);
            }
            // If no column selected, set query time to default timestamp
            if (tableColumn == null) tableColumn = DEFAULT_COLUMN_NAME;
            PBasedPanelDataPool thePool = new PBasedPanelDataPool();
            thePool.setInitialValue("TIME_SPAN_START_TIME", value[1]);
            thePool.setInitialValue("TIME_SPAN_END_TIME", value[2]);
            thePool.setInitialValue("TIME_SPAN_DELTA_TIME", i);
            thePool.setInitialValue("TIME_SPAN_ALL_VIEWS", Boolean.FALSE);
            thePool.setInitialValue("TIME_SPAN_DATA_SOURCE", new Integer(value[4]));
            thePool.setInitialValue("TIME_SPAN_AGGREGATE", new Integer(value[5]));
            thePool.setInitialValue("TIME_SPAN_SHIFT", value[6]);
            thePool.setInitialValue("TIME_SPAN_VACATION", value[7]);
            // historical aggregate only reports use their own column
            String histAggColumn = null;
            // If the table model carries the -2510 property, the dialog becomes
            // historical-aggregate-only, with its column fixed to that property's value. Otherwise
            // the current flag and the chosen column are offered.
            if (tableModel != null)
            {
               histAggColumn = (String) tableModel.getProperty("-2510");
            }
            if (histAggColumn == null)
            {
               thePool.setInitialValue("TIME_SPAN_CURRENT", (isCurrent) ? Boolean.TRUE : Boolean.FALSE);
               thePool.setInitialValue("TIME_SPAN_COLUMN_NAME", tableColumn);
               // offer the current-and-last option for charts that support it
               if (theAdapter instanceof JCChartAdapter && ((JCChartAdapter) theAdapter).isHistoricalAndRealtimeSupported())
               {
                  // Passes the chart's current historical-and-realtime state as the initial
                  // choice.
                  thePool.setInitialValue("TIME_SPAN_CURRENT_AND_LAST", ((JCChartAdapter) theAdapter).isHistoricalAndRealtime());
               }
            }
            else // this is hist agg reporting
            {
               if (entry.isTracing(classOf.Detail)) entry.print("This is a Historical Aggregate Only Report - histAggregateOnly column: " + histAggColumn);
               thePool.setInitialValue("TIME_SPAN_HISTORICAL_AGGREGATE_ONLY", Boolean.TRUE);
               thePool.setInitialValue("TIME_SPAN_COLUMN_NAME", histAggColumn);
            }
            // get columns from table
            Array timecols = new Array();
            Array attrs = new Array();
            // The history options are taken from the current table model.
            Boolean hasHistorical = null;
            // The table model's history option marks an event table. The *DEFAULT column is then
            // listed first, and time columns join the historical timestamp columns.
            if (tableModel != null)
            {
               hasHistorical = (Boolean) tableModel.getProperty("-2503");
            }
            boolean eventTable = false;
            if (hasHistorical != null)
               eventTable = hasHistorical.booleanValue();
            if (eventTable)
            {
               timecols.add(new TimeSpanTimeColumn(DEFAULT_COLUMN_NAME, DEFAULT_COLUMN_ATTRIBUTE));
            }

            PBasedTable template = (PBasedTable) theAdapter.getModel();
            if (template != null)
            {
               Sequence columns = template.getColumns();
               if (columns != null)
               {
                  Enumeration e = columns.elements();
                  if (e != null)
                  {
                     while (e.hasMoreElements())
                     {
                        PBased t_base = (PBased) e.nextElement();
                        if (t_base instanceof Attribute)
                        {
                           Attribute tmp_attr = (Attribute) t_base;
                           // Remove non time or historical columns
                           Boolean ntcol = (Boolean) tmp_attr.getProperty("-16021", Boolean.FALSE);
                           // keep historical timestamp columns, and time columns of an event table
                           if (!(eventTable && ntcol.booleanValue()) && (tmp_attr.isHistoricalTimestamp() || (eventTable && tmp_attr.isTimeColumn())))
                           {
                              // An event table drops any column flagged -16021. Otherwise a column
                              // is kept if it is a historical timestamp or, in an event table, a
                              // time column. Its caption is -16009, else -1022, and its attribute
                              // name is # plus -16002, a dot and -16003.
                              String caption = (String) tmp_attr.getProperty("-16009");
                              if (caption == null)
                              {
                                 caption = (String) tmp_attr.getProperty("-1022");
                              }
                              String attrCaption = new String("#" + (String) tmp_attr.getProperty("-16002") + "." + (String) tmp_attr.getProperty("-16003"));
                              // timecols and attrs grow together. Entry i of attrs matches entry i
                              // of timecols, or entry i + 1 in an event table, where *DEFAULT
                              // comes first.
                              timecols.add(new TimeSpanTimeColumn(caption, attrCaption));
                              attrs.add(new Attribute(tmp_attr));
                           }
                        }
                     }
                  }
               }
            }

            thePool.setInitialValue("TIME_SPAN_COLUMNS", timecols);
            // Create dialog
            TimeSpanDialog tsdialog = new TimeSpanDialog((Container) (SwingUtilities.getRoot((Component) theAdapter.getComponent())), a_source, thePool);

            // Debugging wrapper
            CNPAppContext tmp_context2 = tsdialog.getAppContext();
            if (tmp_context2 == null)
            {
               if (entry.isTracing(classOf.Detail)) entry.print("Error: TimeSpanDialog not bound to CNPAppContext");
            }
            else
            {
               if (entry.isTracing(classOf.Detail)) entry.print("TimeSpanDialog bound to CNP Window " + tmp_context2.getWindowName());
            }

            if (tsdialog != null)
            {
               // The pool's current values are read only after setVisible returns and okPressed is
               // true; a cancel re-enables the history button.
               tsdialog.setVisible(true);
               if (tsdialog.okPressed())
               {
                  String start = (String) thePool.getCurrentValue("TIME_SPAN_START_TIME");
                  String end = (String) thePool.getCurrentValue("TIME_SPAN_END_TIME");
                  Integer deltai = (Integer) thePool.getCurrentValue("TIME_SPAN_DELTA_TIME");
                  String delta = deltai != null ? deltai.toString() : "";
                  Integer trackdata = (Integer) thePool.getCurrentValue("TIME_SPAN_DATA_SOURCE");
                  boolean trackDataKK = true;
                  // The data source counts as 0 (trackDataKK true) when the dialog returns 0 or
                  // nothing. TIME_SPAN_CURRENT defaults to true when it is absent.
                  if (trackdata != null)
                     trackDataKK = (trackdata.intValue() == 0) ? true : false;
                  Boolean current = (Boolean) thePool.getCurrentValue("TIME_SPAN_CURRENT");
                  boolean iscur = true;
                  if (current != null)
                     iscur = current.booleanValue();
                  String tracksource = trackdata != null ? trackdata.toString() : "";
                  Integer agtable = (Integer) thePool.getCurrentValue("TIME_SPAN_AGGREGATE");
                  String shift = null;
                  String vacation = null;
                  shift = (String) thePool.getCurrentValue("TIME_SPAN_SHIFT");
                  vacation = (String) thePool.getCurrentValue("TIME_SPAN_VACATION");
                  if (shift == null) shift = new String("");
                  if (vacation == null) vacation = new String("");
                  // warn user about detailed historical queries with order or group by
                  if (iscur == false && trackDataKK == true && hasOrderOrGroupBy.booleanValue() && !warnUserAboutOrderOrGroupBy())
                  {
                     // The warning applies only to a non-current span with data source 0 while the
                     // model reports order or group by. Any answer but Yes leaves the query
                     // unchanged.
                     historyQueryActionAdapter.setEnabled(true);
                     entry.exit();
                     return;
                  }
                  // Check the column
                  Object col = thePool.getCurrentValue("TIME_SPAN_COLUMN_NAME");
                  String columnName = null;
                  if (col != null)
                  {
                     columnName = col.toString();
                     // get the column
                     Attribute theAtt = null;
                     String caption = null;
                     // Finds the attribute whose listed caption equals the chosen name, ignoring
                     // case. If none matches, theAtt is left as the last attribute, or null when
                     // attrs is empty.
                     for (int i1 = 0; i1 < attrs.size(); i1++)
                     {
                        theAtt = (Attribute) attrs.at(i1);
                        TimeSpanTimeColumn tmpcol = null;

                        // skip the *DEFAULT column if present
                        if (eventTable)
                        {
                           tmpcol = (TimeSpanTimeColumn) timecols.at(i1 + 1);
                        }
                        else
                        {
                           tmpcol = (TimeSpanTimeColumn) timecols.at(i1);
                        }

                        if (tmpcol != null)
                        {
                           caption = tmpcol.displayName();
                        }
                        if (caption != null && columnName.compareToIgnoreCase(caption) == 0)
                           break;
                     }
                     // ishistorical becomes true only for an event table whose chosen attribute is
                     // not a historical timestamp. It keeps its old value when the dialog returned
                     // no column.
                     ishistorical = false;
                     if (eventTable && theAtt != null && !theAtt.isHistoricalTimestamp())
                        ishistorical = true;
                  }
                  boolean allViews = false;
                  // allViews follows TIME_SPAN_CURRENT: choosing current data means the time span
                  // constraint is removed rather than written.
                  if (current != null)
                     allViews = current.booleanValue();
                  boolean resetModel = true;
                  Boolean currentAndLast = (Boolean) thePool.getCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE");
                  // In current-and-last mode for a chart, the model is not reset when the chart is
                  // already historical-and-realtime with the same positive span and column, for
                  // example span 3600 against a chart span of 3600 on the same column id. Either
                  // way the adapter gets a separate context, and its request is set to the maximum
                  // pull size.
                  if (currentAndLast != null && currentAndLast.booleanValue() && theAdapter instanceof JCChartAdapter)
                  {
                     JCChartAdapter genMSA = (JCChartAdapter) theAdapter;
                     int timespanValue = -1;
                     try
                     {
                        timespanValue = Integer.parseInt(delta);
                     }
                     catch (NumberFormatException ne)
                     {
                        timespanValue = -1;
                     }
                     if (genMSA.isHistoricalAndRealtime() && timespanValue > 0 && timespanValue == genMSA.getTimespan() && columnName != null && columnName.equals(genMSA.getTimespanColumnId()))
                     {
                        resetModel = false;
                     }
                     Context.spawnNewContext(theAdapter, ChartConstants.MAX_PULL_SIZE);
                     // The context and request are read again after Context.spawnNewContext, so
                     // the pull size lands on the adapter's current request.
                     tmp_Context = theAdapter.getContext();
                     if (tmp_Context != null)
                     {
                        modelRequest = tmp_Context.getModelRequest();
                     }
                     theAdapter.getState().putProperty("-4250B", currentAndLast);
                     theAdapter.getState().putProperty("-2508", ChartConstants.MAX_PULL_SIZE);
                     modelRequest.setPullSize(ChartConstants.MAX_PULL_SIZE);
                  }
                  else
                  {
                     theAdapter.getState().putProperty("-4250B", Boolean.FALSE);
                  }
                  // The chosen display name is mapped to the attribute name of the first timecols
                  // entry with that name; a name with no match is used as it stands.
                  if (columnName == null)
                     columnName = DEFAULT_COLUMN_NAME;
                  Enumeration enum1 = timecols.elements();
                  while (enum1.hasMoreElements())
                  {
                     TimeSpanTimeColumn theCol = (TimeSpanTimeColumn) (enum1.nextElement());
                     if (theCol.displayName().equals(columnName))
                     {
                        columnName = theCol.attributeName();
                        break;
                     }
                  }
                  Object modelRequestTemp = null;
                  Object dummy = null;
                  Object multSort = null;
                  Sequence theConstraints = null;
                  if (!allViews)
                  {
                     // The value string has the seven fields in the order getTimeSpanForQuery
                     // parses them. For example, S,E,3600,0,2,-1,-1 means start S, end E, delta
                     // 3600, data source 0, aggregate 2, and shift and vacation -1.
                     StringBuffer theValue = new StringBuffer(start + "," + end + "," + delta + "," + tracksource + "," + agtable + "," + shift + "," + vacation);
                     String theValue2 = theValue.toString();
                     if (entry.isTracing(classOf.Detail)) entry.print("Expression predicate value string = " + theValue.toString());
                     // One TIMESPAN EQ predicate on the chosen attribute, inside a single AND
                     // list, forms the whole constraint set.
                     ExpressionPredicate thePredicate = new ExpressionPredicate("TIMESPAN", columnName, "EQ", theValue2, "AND");
                     thePredicate.setTableName(ExpressionHelper.convertToTableName(columnName));
                     thePredicate.setCaptionName(columnName);
                     ExpressionDefinition theDef = new ExpressionDefinition("TimeSpan Constraint");
                     ExpressionList clause = new ExpressionList();

                     clause.addPredicate(thePredicate);
                     theDef.addExpression(clause, "AND");
                     theConstraints = ExpressionHelper.createExpressionSet(theDef, false, true);

                  }
                  if (tmp_Context.getContextGroup() == null) throw new NullPointerException("getContextGroup() returned null");
                  // TIME_SPAN_ALL_VIEWS selects spray, which applies the change to every similar
                  // request in the context group. A missing value means the change applies to this
                  // adapter only.
                  Boolean allViewRT = (Boolean) thePool.getCurrentValue("TIME_SPAN_ALL_VIEWS");
                  boolean success = resetTimeQuery(theConstraints, allViews, (allViewRT != null ? allViewRT.booleanValue() : false), eventTable, ishistorical, hasOrderOrGroupBy, resetModel, 1);
                  // When the model is not reset, the controls are refreshed from the current table
                  // model instead.
                  if (!resetModel) updateComponentFromModel(tableModel);
                  // Success marks the workspace as changed; failure re-enables the history button.
                  if (success)
                  {
                     Workspace theWorkspace = theAdapter.getWorkspace();
                     if (theWorkspace != null)
                     {
                        theWorkspace.setWorkspaceChanged(true);
                     }
                  }
                  else
                  {
                     historyQueryActionAdapter.setEnabled(true);
                  }
               }
               else
               {
                  historyQueryActionAdapter.setEnabled(true);
               }
            }
            timecols.clear();
            timecols = null;
         }
      }
      entry.exit();
   }

   private boolean warnUserAboutOrderOrGroupBy()
   {
	  // Shows the order/group-by warning with Yes, No and Help buttons and returns true only for
	  // Yes. Help opens the help topic and shows the dialog again, while No or closing the dialog
	  // returns false.
	  Function entry = unit.entry(entryOf.Public, "resetTimeQuery(Sequence,boolean,boolean,boolean)");
      int howmanymessages = 0;
      Font f = new Font("Dialog", Font.PLAIN, 12);
      String errorText = msgBundle.getString("QUERY_GROUP_ORDER_WARN");
      String title = bundle.getString("KFWz0032554");
      int i = 0;
      BreakIterator t = BreakIterator.getWordInstance();
      t.setText(errorText);
      for (int boundary = t.next(); boundary != BreakIterator.DONE; boundary = t.next())
      {
         i++;
      }
      // The row count comes from the number of word boundaries: 120 boundaries give 120 / 55 + 3 =
      // 5 rows of 55 columns.
      int columns = 55;
      int rows = i / columns + 3;
      JTextArea errorArea = new JTextArea(errorText);
      errorArea.setWrapStyleWord(true);
      errorArea.setColumns(columns);
      errorArea.setRows(rows);
      errorArea.setLineWrap(true);
      errorArea.setEditable(false);
      errorArea.setBackground(Colors.dialogBackground());
      errorArea.setFont(f);
      int m = -1;
      boolean doAgain = true;
      while (doAgain)
      {
         m = JOptionPane.showOptionDialog((Container) (SwingUtilities.getRoot((Component) theAdapter.getComponent())), errorArea, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, MULT_OPTION_BTNS, MULT_OPTION_BTNS[YES_OPTION]);
         if (m == HELP_OPTION)
         {
            doAgain = true;
            HelpManager.loadTopic("kfw.dialog.settimespan", null);
         }
         else
         {
            doAgain = false;
         }
      }
      return entry.exitFunction((m == YES_OPTION ? true : false));
   }

   /**
    * Shorthand that uses the current ishistorical and hasOrderOrGroupBy, always restores the model
    * and passes level 1.
    */
   boolean resetTimeQuery(Sequence theConstraints, boolean allViews, boolean spray, boolean hasHistory)
   {
      return resetTimeQuery(theConstraints, allViews, spray, hasHistory, ishistorical, hasOrderOrGroupBy, true, 1);
   }

   /**
    * Resets the time span constraint of the request of this adapter, or of all
    * similar requests in the context group, and optionally restores the model.
    *
    * @param theConstraints
    * @param allViews
    * @param spray
    * @param hasHistory
    * @param ishistorical
    * @param AggredgateOrderGroupBy
    * @param resetModel <code>boolean</code> indicating whether to restore model
    * @param level <code>int</code> passed to restoreModel
    * @return <code>boolean</code>.
    */
   boolean resetTimeQuery(Sequence theConstraints, boolean allViews, boolean spray, boolean hasHistory, boolean ishistorical, Boolean AggredgateOrderGroupBy, boolean resetModel, int level)
   {
	  // The order/group-by flag is always written. With allViews, the time span and history
	  // constraints are removed; otherwise theConstraints and ishistorical are written, all with
	  // the PERSISTED flags. Each changed request then has its cursor reset and its result cleared
	  // before it is persisted.
	  Function entry = unit.entry(entryOf.Public, "resetTimeQuery(Sequence,boolean,boolean,boolean)");
      CNPAppContext appContext = theAdapter.getAppContext();
      Context theContext = theAdapter.getContext();
      ContextGroup theGroup = theContext.getContextGroup();
      PBasedRequest theRequest = theContext.getModelRequest();
      // spray applies the change to every context in the group whose request isSimilar to this
      // adapter's request. Only when hasHistory is true, each of their adapters also gets the
      // WRITETIME item added when a span is set, or removed for all views.
      if (spray)
      {
         // get all contexts that contain similar requests.  Reset their time span.
         Enumeration enum1 = theGroup.contexts();
         while (enum1.hasMoreElements())
         {
            Context context = (Context) enum1.nextElement();
            // get the request of the context
            PBasedRequest request = context.getModelRequest();
            if (request != null)
            {
               if (theRequest.isSimilar(request))
               {
                  int adapterCount = context.getAdapterListSize();
                  if (hasHistory && adapterCount > 0) // If no proof of History Table, do not do this stuff
                  {
                     for (int index = 0; index < adapterCount; index++)
                     {
                        // manage real time visiblity
                        manageRTvisibility(context.getAdapter(index), !allViews);
                     }
                  }
                  request.putConstraintElement(new PropertyElement("-2555", AggredgateOrderGroupBy, PERSISTED));
                  if (allViews)
                  {
                     request.removeConstraint("-17007");
                     request.removeConstraint("-2029");
                  }
                  else
                  {
                     request.putConstraintElement(new PropertyElement("-17007", theConstraints, PERSISTED));
                     request.putConstraintElement(new PropertyElement("-2029", (ishistorical) ? Boolean.TRUE : Boolean.FALSE, PERSISTED));
                  }
                  request.setCursor(false, false, 1, 0);
                  request.setResult(null);
                  context.persistModelRequest();
                  if (resetModel)
                  {
                     // In spray mode, each matching context is restored whenever resetModel is
                     // true, without checking whether the server is available.
                     context.restoreModel(theAdapter.getWorkspace().getModelContext(), level);
                  }
               }
            }
         }
      }
      else
      {
         // if the context is shared with other adapters, give this adapter its own context
         if (theContext.getAdapterListSize() > 1 && theRequest != null)
         {
            // Without spray, a shared context is split first, as in spawnNewContext but without
            // copying the model, so the constraint change stays with this adapter.
            theContext.removeAdapter(theAdapter);
            // Debugging wrapper
            if (appContext != null) appContext.bindObject(theAdapter);
            Context localContext = new Context(theGroup, theAdapter, theRequest);
            localContext.setOverridingProperties(theContext.getOverridingProperties());
            theAdapter.setContext(localContext);
            theContext = localContext;
            theRequest = theContext.getModelRequest();
         }
         // manage real time visiblity
         if (hasHistory)
         {
            manageRTvisibility(theAdapter, !allViews);
         }
         theRequest.putConstraintElement(new PropertyElement("-2555", AggredgateOrderGroupBy, PERSISTED));
         if (allViews)
         {
            theRequest.removeConstraint("-17007");
            theRequest.removeConstraint("-2029");
         }
         else
         {
            theRequest.putConstraintElement(new PropertyElement("-17007", theConstraints, PERSISTED));
            theRequest.putConstraintElement(new PropertyElement("-2029", (ishistorical) ? Boolean.TRUE : Boolean.FALSE, PERSISTED));
         }

         theRequest.setCursor(false, false, 1, 0);
         theRequest.setResult(null);
         theContext.persistModelRequest();
         // The single-adapter path restores the model only when the server is available.
         if (resetModel && SystemStateMgr.isServerAvailable()) theContext.restoreModel(theAdapter.getWorkspace().getModelContext(), level);
      }
      // Any new constraint starts the paging component at page 1 with a fresh total; the component
      // is hidden when the total is 0.
      if (nOFmComponent != null)
      {
         currentPage = 1;
         totalPages = theAdapter.getContext().requestTotalPages();
         nOFmComponent.setMaximumObjectIndex((totalPages > 0 ? totalPages : -highestPage));
         nOFmComponent.setCurrentObjectIndex(1);
         nOFmComponent.setVisible((totalPages != 0));
      }
      return entry.exitFunction(true);
   }

   /**
    * Trial-runs a time span constraint. A child request of theParent with pull size 1 gets the
    * constraint, the parent's order/group-by constraint if present, and the parent's history flag
    * element or else the ishistorical field. It is then executed at level 0 under a busy
    * indicator. Any exception shows the TIME_SPAN_INVALID message and makes the method return
    * false.
    */
   private boolean testNewTimeQuery(PBasedRequest theParent, Sequence theConstraints)
   {
	  Function entry = unit.entry(entryOf.Public, "testNewTimeQuery(PBasedRequest,Sequence)");
      boolean success = true;
      PBasedRequest theRequest = new PBasedRequest(theParent);
      theRequest.setPullSize(1);
      theRequest.putConstraintElement(new PropertyElement("-17007", theConstraints, PERSISTED));
      Object tmpCons = theParent.getConstraint("-2555");
      if (tmpCons != null)
      {
         theRequest.putConstraintElement(new PropertyElement("-2555", tmpCons));
      }
      PropertyElement group = null;
      if (theParent.getConstraints().containsProperty("-2029"))
      {
         group = theParent.getConstraintElement("-2029");
      }
      if (group != null)
      {
         theRequest.putConstraintElement(group);
      }
      else
      {
         Boolean hist = (ishistorical) ? Boolean.TRUE : Boolean.FALSE;
         theRequest.putConstraintElement(new PropertyElement("-2029", hist));
      }
      Component tmpComp = (Component) theAdapter.getComponent();
      UIFeedbackMgr.setForegroundBusy(tmpComp, true, true, false);
      try
      {
         theRequest.execute(0);
      }
      catch (Exception e)
      {
         success = false;
         if ((Container) theAdapter.getLayoutComponent() != null)
         {
            // Format Historical time span error message
            String errorText = e.getMessage();
            StringBuffer modifier = new StringBuffer(errorText);
            int indx = modifier.length() - 1;
            if (modifier.charAt(indx) == '\n') modifier.setLength(indx);
            String[] name = new String[1];
            name[0] = modifier.toString();
            String msg = FixMessageFormat.format(msgBundle.getString("TIME_SPAN_INVALID"), name);

            JOptionPane.showMessageDialog(WindowAdapter.getFrame((Container) theAdapter.getComponent()), msg, bundle.getString("TIME_SPAN_INVALID"), JOptionPane.ERROR_MESSAGE);
         }
      }
      finally
      {
         // The busy indicator is cleared in finally, so it is removed on failure too.
         UIFeedbackMgr.setForegroundBusy(tmpComp, false, true, false);
      }
      return entry.exitFunction(success);
   }

   private void manageRTvisibility(Adapter a_adapter, boolean a_add)
   {
	  // Keeps the adapter's -4057 list in step with the history state. The first column's table
	  // name plus .WRITETIME is prepended when a_add is true and the item is missing, and removed
	  // when a_add is false and the item is present. Nothing changes without adapter state, model
	  // columns, an Attribute first column, -4050 properties, a supported attribute type, or a
	  // non-blank list.
	  Function entry = unit.entry(entryOf.Public, "manageRTvisibility(Adapter,boolean)");
      if (a_adapter != null)
      {
         PBased mymodel = a_adapter.getState();
         if (mymodel != null)
         {
            PBasedTable model = (PBasedTable) a_adapter.getModel();
            if (model != null && model.getColumnCount() > 0)
            {
               Object item = model.getColumn(0);
               if (item instanceof Attribute)
               {
                  Attribute att = (Attribute) item;
                  StringBuffer attStr = new StringBuffer((String) att.getProperty("-16002"));
                  attStr.append(".").append(DEFAULT_COLUMN_ITEM);
                  String attItem = attStr.toString();
                  MutablePBased adapterProps = (MutablePBased) mymodel.getProperty("-4050");
                  if (adapterProps != null)
                  {
                     String[] objs = (String[]) adapterProps.getProperty("-4057");
                     String[] attrs = (String[]) adapterProps.getProperty("-17500");
                     boolean process = true;
                     if (attrs != null)
                        process = att.isSupportedType(attrs);
                     // if rt styles are supported, process them
                     if (process && objs != null && objs.length > 0 && objs[0].trim().length() > 0)
                     {
                        boolean exists = false;
                        for (int i = 0; i < objs.length; i++)
                        {
                           if (objs[i].equals(attItem))
                           {
                              exists = true;
                              break;
                           }
                        }
                        String[] newobjs = null;
                        // For example, objs {A, B} with the item T.WRITETIME gives {T.WRITETIME,
                        // A, B} when adding, and {T.WRITETIME, A} gives {A} when removing.
                        if (a_add && !exists)
                        {
                           newobjs = new String[objs.length + 1];
                           newobjs[0] = attItem;
                           for (int j = 0; j < objs.length; j++)
                           {
                              newobjs[j + 1] = objs[j];
                           }
                        }
                        else if (!a_add && exists)
                        {
                           int newindx = 0;
                           newobjs = new String[objs.length - 1];
                           for (int j = 0; j < objs.length; j++)
                           {
                              if (!objs[j].equals(attItem))
                              {
                                 newobjs[newindx++] = objs[j];
                              }
                           }
                        }
                        // Set values only if necessary in system store which stores adapter props
                        if (newobjs != null)
                        {
                           adapterProps.putProperty("-4057", newobjs);
                        }
                     }
                  }
               }
            }
         }
      }
      entry.exit();
   }

   /**
    *  Used for cleanup of the adapter.
    */
   public void cleanup()
   {
	  // Detaches every listener this helper added and releases its controls. The listener removals
	  // use theAdapter, which is cleared near the end, so the helper must not be used after this
	  // call.
	  Function entry = unit.entry(entryOf.Public, "cleanup()");
      if (backButton != null)
      {
         backButton.removeActionListener(pageButtonListener);
         backButton = null;
      }
      if (forwardButton != null)
      {
         forwardButton.removeActionListener(pageButtonListener);
         forwardButton = null;
      }
      if (myComponentListener != null)
      {
         ((Component) theAdapter.getLayoutComponent()).removeComponentListener(myComponentListener);
         myComponentListener = null;
      }
      if (toolBar != null)
      {
         // The toolbar is cleaned up before the history action it holds.
         toolBar.cleanup();
         toolBar = null;
      }
      if (historyQueryActionAdapter != null)
      {
         historyQueryActionAdapter.cleanup();
      }
      if (queryIcon != null)
      {
         queryIcon = null;
      }
      if (scrollPane != null)
      {
         // The ThresholdScrollBars are taken off the scroll pane, and their contents and UI are
         // removed below.
         scrollPane.remove(vertScrollBar);
         scrollPane.remove(horizScrollBar);
         scrollPane = null;
      }
      if (vertScrollBar != null)
      {
         vertScrollBar.removeAll();
         vertScrollBar.setUI(null);
      }
      if (horizScrollBar != null)
      {
         horizScrollBar.removeAll();
         horizScrollBar.setUI(null);
      }
      if (pageKeyListener != null)
      {
         ((Component) theAdapter.getComponent()).removeKeyListener(pageKeyListener);
      }
      if (nOFmComponent != null)
      {
         nOFmComponent.removeKeyListener(pageKeyListener);
         nOFmComponent.removeComponentListener(myObjectIndexListener);
         myObjectIndexListener = null;
         nOFmComponent = null;
      }
      theAdapter = null;
      tableModel = null;
      vertScrollBar = null;
      horizScrollBar = null;
      backButtonPanel = null;
      forwardButtonPanel = null;
      historyQueryActionAdapter = null;
      adapterTools = null;
      pageKeyListener = null;
      entry.exit();
   }

   /**
    * -1 means the total is not known yet; pageTo, the page buttons and updateScrollingContext
    * fetch it from the context.
    */
   private int totalPages = -1;

   /**
    * The 1-based page being shown, which the page buttons and PAGE_UP/PAGE_DOWN count from.
    */
   private int currentPage = 1;

   /**
    * The largest page seen, used negated as the paging maximum while the total is unknown.
    */
   private int highestPage = 1;

   private PresentationAdapter theAdapter;

   /**
    * Page size applied to the model request on each pageTo.
    */
   private int pageSize;

   /**
    * The latest model given to updateComponentFromModel, or the rebuilt table after a failed
    * query. getTimeSpanForQuery reads its history options from it.
    */
   private PBasedTable tableModel = null;

   private ThresholdScrollBar vertScrollBar = null;

   private ThresholdScrollBar horizScrollBar = null;

   private JScrollPane scrollPane = null;

   private JButton forwardButton = null;

   private JButton backButton = null;

   private JPanel backButtonPanel = null;

   private JPanel forwardButtonPanel = null;

   /**
    * Page-of-pages component. It is non-null only while the request is paged, with pageKeyListener
    * and myObjectIndexListener attached.
    */
   private CTnOFmComponent nOFmComponent = null;

   /**
    * History query button, present while the model supports history queries; removing it clears
    * the time span constraint.
    */
   private ActionAdapter historyQueryActionAdapter = null;

   private ToolBarAdapter toolBar = null;

   private PageButtonActionListener pageButtonListener = null;

   private Bundle imageBundle = KfwImageBundle.getBundle();

   /**
    * Message texts for TIME_SPAN_INVALID and QUERY_GROUP_ORDER_WARN come from this bundle, which
    * each helper loads; the dialog titles come from the shared bundle.
    */
   private java.util.ResourceBundle msgBundle = java.util.ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   /**
    * Resize listener added by the constructor; cleanup removes it from the layout component.
    */
   private ComponentListener myComponentListener = null;

   private KeyListener pageKeyListener = null;

   private CTnOFmComponentListener myObjectIndexListener = null;

   private ImageIcon queryIcon;

   /**
    * Read again on each updateComponentFromModel; updateScrollingContext does nothing while it is
    * true.
    */
   private boolean inPreviewMode = false;

   private Array adapterTools = null;

   /**
    * This is a public interface that encapsulates all the numeric constants for this class.
    */
   public interface Action
   {
      /**
       * Action id for the history button, matched in actionPerformed.
       */
      static final int TIMESTAMP_QUERY = 1000;
   }

   /**
    * Determines if a historical attribute exists in the time span filter
    * of the passed in PBasedRequest.
    *
    * @param pbr The PBasedRequest requiring testing
    * @return The historical attribute or null if none found in the input PBasedRequest
    */
   public static Attribute getAttributeForHistoryQuery(PBasedRequest pbr)
   {
      Function entry = unit.entry(entryOf.Public, "getAttributeForHistoryQuery(PBasedRequest)");
      // Same as the two-argument form with no table, so no backfill from columns takes place.
      return (Attribute) entry.exitFunction(getAttributeForHistoryQuery(pbr, null));
   }

   /**
    * Determines if an historical attribute exists in the time span filter
    * of the passed in PBasedRequest.
    * If the attribute cannot be found in the filter it will be taken from the table provided.
    *
    * @param pbr The PBasedRequest requiring testing
    * @param table  The PBasedTable (optional) for backfill of a missing attribute
    * @return The historical attribute or null if none found
    */
   public static Attribute getAttributeForHistoryQuery(PBasedRequest pbr, PBased table)
   {
      // Reads the first predicate of the time span constraint. A data source field of 0 means a
      // detailed query, whose attribute comes from the predicate; any other value means a
      // summarized query. If this gives no attribute and a PBasedTable is given, the table is
      // searched: a summarized query takes the first column with -16052 set, else the default
      // attribute, and a detailed query takes the first column whose -16003 item is WRITETIME.
      Function entry = unit.entry(entryOf.Public, "getAttributeForHistoryQuery(PBasedRequest)");
      Attribute theAtt = null;
      boolean needCurrentColumn = false;
      if (pbr != null && pbr instanceof PBasedRequest)
      {
         Sequence theConstraints = (Sequence) pbr.getConstraint("-17007");
         if (entry.isTracing(classOf.Detail)) entry.print("FW_Properties.FORMULA = " + theConstraints);
         if (theConstraints != null)
         {
            ArrayIterator it = (ArrayIterator) ExpressionHelper.decomposeFormula(theConstraints, false).elements();
            if (it != null)
            {
               ArrayIterator andpreds = (ArrayIterator) ((ExpressionList) it.get()).elements();
               if (andpreds != null)
               {
                  // get time stamp column value and format directive.
                  ExpressionPredicate thePred = (ExpressionPredicate) andpreds.get();
                  String value = thePred.value();
                  if (entry.isTracing(classOf.Detail)) entry.print("thePred.value() = " + value);
                  // set default values for a timestamp query/historical view/constraint.
                  String[] theValues = new String[8];
                  theValues[0] = "";
                  theValues[1] = "";
                  theValues[2] = "";
                  theValues[3] = "0";
                  theValues[4] = "0";
                  theValues[5] = "0";
                  theValues[6] = "0";
                  theValues[7] = "0";
                  // parse through the value string.  check for fewer then 8 tokens
                  StringTokenizer st1 = new StringTokenizer(value, ",", true);
                  int counter = 1;
                  // Only slots 1 to 5 are filled, which is enough to reach the data source in slot
                  // 4. S,E,3600,1,0 gives data source 1, a summarized query, while a value with no
                  // fourth field keeps the default 0, a detailed one.
                  while (st1.hasMoreTokens() && counter <= 5)
                  {
                     String tmp1 = st1.nextToken();
                     if (tmp1.equals(","))
                     {
                        counter++;
                     }
                     else
                     {
                        theValues[counter] = tmp1;
                     }
                  }
                  if (entry.isTracing(classOf.Detail)) entry.print("value[DATASOURCE] = " + theValues[DATASOURCE]);
                  if (theValues[DATASOURCE].equals(DETAILED))
                  {
                     theAtt = ExpressionHelper.getAttribute(thePred.attribute());
                  }
                  else
                  {
                     // summarized query: look for an AG time column in the table
                     needCurrentColumn = true;
                  }
               }

            }
         }
         if (theAtt == null && table != null)
         {
            Enumeration aCol = null;
            // Only a PBasedTable is searched. Any other table leaves the result null, even for a
            // summarized query.
            if (table instanceof PBasedTable)
            {
               aCol = ((PBasedTable) table).getColumns().elements();
            }

            if (aCol != null)
            {
               while (aCol.hasMoreElements())
               {
                  Object theCol = aCol.nextElement();
                  if (theCol instanceof Attribute)
                  {
                     if (needCurrentColumn)
                     {
                        Boolean tmpBool = (Boolean) ((Attribute) theCol).getProperty("-16052");
                        if (tmpBool != null)
                        {
                           // this could be a AG or real time column
                           if (entry.isTracing(classOf.Detail)) entry.print("summarized query, found AG_TIME for attribute = " + theCol);
                           theAtt = (Attribute) theCol;
                           break;
                        }
                     }
                     else
                     {
                        String ref = (String) ((Attribute) theCol).getProperty("-16003");
                        if (ref.equals(DEFAULT_COLUMN_ITEM))
                        {
                           theAtt = (Attribute) theCol;
                           break;
                        }
                     }
                  }
               }
               // summarized query without an AG time column: use the default column
               if (needCurrentColumn && theAtt == null)
               {
                  theAtt = ExpressionHelper.getAttribute(DEFAULT_COLUMN_ATTRIBUTE);
                  if (entry.isTracing(classOf.Detail)) entry.print("summarized query but no AG_TIME found, using default of " + theAtt);
               }
            }
         }
      }
      return (Attribute) entry.exitFunction(theAtt);
   }

   /**
    * Accessors for the default column caption, item and attribute that the time span code uses.
    */
   public static String getDefaultColumnName()
   {
      return DEFAULT_COLUMN_NAME;
   }

   public static String getDefaultColumnItem()
   {
      return DEFAULT_COLUMN_ITEM;
   }

   public static String getDefaultColumnAttribute()
   {
      return DEFAULT_COLUMN_ATTRIBUTE;
   }
}
