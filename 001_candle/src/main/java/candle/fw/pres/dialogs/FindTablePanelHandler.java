package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.adapters.PredicateCellEditor;
import candle.fw.pres.adapters.PredicateCellRenderer;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableHelper;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The Find Table Panel Handler handles the population of table data for
 * criteria searches.
 */
public class FindTablePanelHandler extends CPanelBaseHandler implements ActionListener
{
    private static final int INITIAL_ROWS = 5;
    // bundles for i18n messages
    private Bundle bundle = KfwBundle.getBundle();
    private ResourceBundle msgBundle = ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );

    /**
     * The panel which holds references to Java Swing components used in GUI.
     */
    private CPanel cPanel = null;

    /**
     * Root panel used to host table.
     */
    private JPanel rootPanel;

    /**
     * Reference to find dialog.
     */
    private FindDialog dialog = null;

    /**
     * Adapter of the table being searched.
     */
    private TableAdapter adapter = null;

    /**
     * Field for holding the view name.
     */
    private JLabel viewNameField = null;

    /**
     * Field for holding the criteria panel.
     */
    private JPanel criteriaPanel = null;

    /**
     * Field for holding the criteria table.
     */
    private JTable criteriaTable = null;

    /**
     * Search options.
     */
    private JCheckBox chkboxCaseSensitive = null;

    private JCheckBox chkboxBackwards = null;

    private JCheckBox chkboxWrapSearch = null;

    // Attributes for the columns of the tables which may be searched.
    private AdapterColumns adapterColumns = null;

    // listeners
    private TableModelListener criteriaTableListener = null;

    private FocusListener criteriaTableFocusListener = null;

    /**
     * ClassTrace object used to generate trace commands
     */
    private static Unit unit = null;

    static {
        unit = new Unit("FindTablePanelHandler", "candle.fw.pres.dialogs", "1.5.1.1");
    }

    /**
     * Usual constructor for this class. Sets up tracing.
     */
    public FindTablePanelHandler() {
        Function function = null;

        function = unit.entry( entryOf.Public, "FindPanelHandler()" );

        function.exit();
    }

    /**
     * afterPanelBuilt() callback: called by the system after the GUI
     * has been built and before it is shown.
     */
    @Override
    public void afterPanelBuilt() {
        Function function = null;

        function = unit.entry( entryOf.Public, "afterPanelBuilt" );

        super.afterPanelBuilt();
        cPanel = tPanel();

        // Look up the Swing components of the panel.
        rootPanel = (JPanel) cPanel.getComponent( "Root" );
        viewNameField = (JLabel) cPanel.getComponent( "VIEW_NAME" );
        criteriaPanel = (JPanel) cPanel.getComponent( "CRITERIA_PANEL" );
        chkboxBackwards = (JCheckBox) cPanel.getComponent( "CHKBOX_BACKWARDS" );
        chkboxCaseSensitive = (JCheckBox) cPanel.getComponent( "CHKBOX_CASE_SENSITIVE" );
        chkboxCaseSensitive.setSelected( true );
        chkboxWrapSearch = (JCheckBox) cPanel.getComponent( "CHKBOX_WRAP_SEARCH" );
        chkboxWrapSearch.setSelected( true ); // default true

        /* The criteria table is created here with its own cell renderers
         * and cell editors.
         */
        criteriaTable = new CriteriaTable();
        // Rows are made a quarter taller to fit the combo box and predicate editors, for example
        // 16 pixels becomes 20.
        int rowHeight = (int) ( criteriaTable.getRowHeight() * 1.25 );
        criteriaTable.setRowHeight( rowHeight );

        JScrollPane sp = new JScrollPane( criteriaTable );
        Dimension dim = sp.getPreferredSize();
        // The scroll pane is given half its default preferred height.
        dim.height /= 2;
        sp.setPreferredSize( dim );
        criteriaPanel.add( sp );

        function.exit();
    }

    /**
     * ActionPerformed -(ActionListener)
     */
    public void actionPerformed( ActionEvent ev ) {
         Function function = unit.entry( entryOf.Public, "actionPerformed(ActionEvent)" );
        //-----------------------------------------------------------------------
        Object source = ev.getSource();

        // setDialog must have been called before any button event arrives, since dialog is
        // dereferenced here.
        if ( source == dialog.getFindButton() ) {
            doFind( false );
        } else if ( source == dialog.getFindNextButton() ) { // findNext
            doFind( true );
        }

        //-----------------------------------------------------------------------
        function.exit();
    }

    /**
     * Perform a find/findNext operation
     *
     * @param findNext indicates if we are performing find or findNext
     */
    private void doFind( boolean findNext ) {
        if ( validate() ) {
            // get the columns in the adapter
            JTable lockedTable = adapter.getLockedTable();
            TableModelAdapter lockedAdapter = null;
            if ( lockedTable != null ) {
                TableModel tableModel = lockedTable.getModel();
                if ( tableModel instanceof TableModelAdapter ) {
                    lockedAdapter = (TableModelAdapter) tableModel;
                    // A locked table with no columns is treated as absent, so every criterion is
                    // routed to the unlocked expression.
                    if ( lockedAdapter != null
                         && lockedAdapter.getColumnCount() <= 0 ) {
                        lockedAdapter = null;
                    }
                }
            }

            StringBuffer unlockedStBuf = new StringBuffer( "(" );
            StringBuffer lockedStBuf = new StringBuffer( "(" );

            PBasedTable criteriaTable = ( (TableModelAdapter) this.criteriaTable.getModel() ).getTable();
            for ( int i = 0; i < criteriaTable.size(); i++ ) {
                PBasedArray row = (PBasedArray) criteriaTable.getRow( i );
                String identifier = (String) row.at( 0 );
                Object expObject = row.at( 1 );

                // A row counts only when both cells are filled. Rows left at their initial "" are
                // skipped.
                if ( identifier != "" && expObject != "" ) {
                    StringBuffer stBuf;
                    /* If the attribute identifier is found in the locked adapter,
                     * this implies that we are searching on a column which
                     * is locked.
                     */
                    if ( lockedAdapter != null &&
                         lockedAdapter.getColumnIndexUsingName( identifier ) >= 0 ) {
                        stBuf = lockedStBuf;
                    } else {
                        stBuf = unlockedStBuf;
                    }

                    ExpressionPredicate exp = (ExpressionPredicate) expObject;
                    String expObjectStr = exp.formSQL();

                    if ( expObjectStr.length() > 0 ) {

                        /* For an equality test on a character value, turn the
                         * expression into a wildcard match.
                         */
                        if ( exp.getAttributeType().longValue() == 4L &&
                             exp.function().equals( "VALUE" ) &&
                             exp.oper().equals( "==" ) ) {
                            // The snipped last character is taken to be the closing quote of the
                            // formed value. If the SQL ends in 'ab', it now ends in 'ab*'.
                            stBuf.append( expObjectStr.substring( 0, expObjectStr.length() - 1 ) ); // snip off the last character
                            stBuf.append( "*'" );
                        } else {
                            stBuf.append( expObjectStr );
                        }
                        stBuf.append( ") " );
                        stBuf.append( "AND" );
                        stBuf.append( " (" );
                    }
                }
            }

            // Both buffers start as "(" with length 1. A length above 1 means at least one
            // criterion was added; with none, no search is run and no message is shown.
            if ( unlockedStBuf.length() > 1 || lockedStBuf.length() > 1 ) {

                // on a find next see if there is a cursor selected and
                // start the search there
                Object startAt = null;
                // Only Find Next starts from the adapter's current cursor. A plain Find passes
                // null.
                if ( findNext ) {
                    startAt = adapter.getCursor();
                }

                // findObject receives two expressions: index 0 for unlocked columns and index 1
                // for locked columns. An empty string stands for a side with no criteria.
                PBasedArray exps = new PBasedArray();
                if ( unlockedStBuf.length() > 1 ) {
                    // Each criterion adds ") AND (", so the trailing " AND (" (6 characters) is
                    // cut here. For example, "(A=1) AND (B=2) AND (" becomes "(A=1) AND (B=2)".
                    exps.add( unlockedStBuf.substring( 0, unlockedStBuf.length() - 6 ) ); // trim off the trailing " AND ("
                } else {
                    exps.add( "" );
                }
                if ( lockedStBuf.length() > 1 ) {
                    exps.add( lockedStBuf.substring( 0, lockedStBuf.length() - 6 ) ); // trim off the trailing " AND ("
                } else {
                    exps.add( "" );
                }

                // The case check box is inverted because the adapter is asked whether to ignore
                // case.
                if ( adapter.findObject( exps, findNext, startAt,
                                         chkboxBackwards.isSelected(),
                                         !( chkboxCaseSensitive.isSelected() ),
                                         chkboxWrapSearch.isSelected() ) ) {

                    // After a hit, Find Next becomes the enabled default button and gets focus.
                    toggleFindButtons( dialog.getFindNextButton(), dialog.getFindButton(), true );

                } else { // could not find object
                    String msg = msgBundle.getString( "SEARCH_ROW_NOT_FOUND" );

                    JOptionPane.showMessageDialog( dialog.getRootPane(),
                                                   msg,
                                                   bundle.getString( "KFWz003077a" ),
                                                   JOptionPane.INFORMATION_MESSAGE );
                }
            }
        }
    }

    /**
     * Method for toggling between buttons.
     */
    private void toggleFindButtons( JButton newEnabled, JButton newDisabled, boolean focusNewEnabled ) {
        newEnabled.setEnabled( true );
        newDisabled.setEnabled( false );
        // The enabled button becomes the root pane default, so Enter in the dialog triggers it.
        dialog.getRootPane().setDefaultButton( newEnabled );

        if ( focusNewEnabled ) {
            newEnabled.requestFocus();
        }
    }

    /**
     * FindDialog calls in to provide a reference.
     */
    public void setDialog( FindDialog dialog ) {
        this.dialog = dialog;
    }

    /**
     * setData() Callback: called at runtime to set the data for
     * the panel.
     *
     * @param data  TableAdapter belonging to the table being worked with.
     */
    @Override
    public void setData( Object data ) {
        Function function = null;
        function = unit.entry( entryOf.Public, "setData(Object)" );
        //-----------------------------------------------------------------------
        this.adapter = (TableAdapter) data;

        // Fill in the view name field.
        Object viewName = adapter.getProperty( "-1022" );
        // Only a String view name is shown. Any other value leaves the label unchanged.
        if ( viewName instanceof String ) {
            String tmp = NamedAttributeHelper.resolveText( (String) viewName );
            viewNameField.setText( tmp );
        }

        // Model for the criteria table
        PBasedTable criteriaTableModel = new PBasedTable();

        // Columns for the criteria table.
        PBasedModel cols1 = new PBasedModel( "COLUMN", "", "" );
        cols1.putProperty( "-16005", 4L );
        cols1.putProperty( "-16002", "FindCriteria" );
        cols1.putProperty( "-16003", bundle.getString( "KF_SA_008" ) );
        PBasedModel cols2 = new PBasedModel( "VALUE", "", "" );
        cols2.putProperty( "-16005", 4L );
        cols2.putProperty( "-16002", "FindCriteria" );
        cols2.putProperty( "-16003", bundle.getString( "KFWf039" ) );

        // Attributes for the columns
        Attribute column1 = null;
        Attribute column2 = null;

        // If building either Attribute fails, both raw models are used as columns instead. The
        // table still gets two columns, in the same order.
        try {
            column1 = new Attribute( cols1 );
            column2 = new Attribute( cols2 );

            criteriaTableModel.addColumn( column1 );
            criteriaTableModel.addColumn( column2 );
        } catch ( Exception e ) {
            criteriaTableModel.addColumn( cols1 );
            criteriaTableModel.addColumn( cols2 );
        }

        // Each row holds [identifier, expression]. The doFind and listener code read index 0 and 1
        // in that order.
        for ( int i = 0; i < INITIAL_ROWS; i++ ) {
            PBasedArray row = new PBasedArray();
            row.add( "" );
            row.add( "" );
            criteriaTableModel.addRow( row );
        }

        // Create a table model adapter for the table
        TableModelAdapter criteriaAdapter = new TableModelAdapter( criteriaTableModel );
        criteriaAdapter.setEditable( true );
        criteriaTable.setModel( criteriaAdapter );

        // Prep the table for use.
        criteriaTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        TableHelper.prepStdTable( criteriaTable, false );
        criteriaTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        criteriaTable.setRowSelectionAllowed( true );
        criteriaTable.setColumnSelectionAllowed( true );

        // Prep the first column of the criteria table (attribute names) with a combo box.
        adapterColumns = getAdapterColumns();

        // The blank entry always counts, so a size above 1 means at least one real attribute. If
        // there is none, column 0 keeps the default editor and no listeners are attached.
        if ( adapterColumns.size() > 1 ) {
            Vector names = adapterColumns.getNames();

            TableColumn identifierCol = criteriaTable.getColumnModel().getColumn( 0 );
            identifierCol.setCellEditor( new ComboBoxCellEditor( names ) );
            identifierCol.setCellRenderer( new ComboBoxCellRenderer( names ) );

            // preset the first row with the first attribute name, or the first two rows
            // with the first two names if there is more than one attribute.
            int fudge = ( names.size() == 2 ) ? 1 : 2;
            for ( int i = 0; i < fudge; i++ ) {
                criteriaAdapter.setValueAt( names.elementAt( i + 1 ), i, 0 );
            }

            // listen for new criterium being added
            if ( criteriaTableListener == null ) {
                criteriaTableListener = new TableModelListener() {
                    public void tableChanged( TableModelEvent ev ) {
                        if ( ev.getType() == TableModelEvent.UPDATE &&
                             ev.getColumn() == 0 ) {

                            int row = ev.getFirstRow();
                            TableModelAdapter model = (TableModelAdapter) ev.getSource();
                            PBasedTable table = model.getTable();

                            // An identifier chosen in the last row adds a new blank row, so there
                            // is always a free row for another criterion.
                            if ( row == table.getRowCount() - 1 ) {
                                if ( table.getCell( row, 0 ) != "" ) {
                                    PBasedArray newRow = new PBasedArray();
                                    newRow.add( "" );
                                    newRow.add( "" );
                                    table.addRow( newRow );
                                }
                            }
                            // Any change of identifier clears the value, because the old predicate
                            // belongs to another attribute's editor.
                            table.setCell( row, 1, "" ); // clear any value
                            criteriaTable.revalidate();
                            criteriaTable.repaint();
                        }
                    }
                };
            }
            criteriaAdapter.addTableModelListener( criteriaTableListener );

            // listen for table gaining focus
            if ( criteriaTableFocusListener == null ) {
                criteriaTableFocusListener = new FocusListener() {
                    public void focusGained( FocusEvent fe ) {
                        // Gaining focus with no selected row selects cell (0, 0), so keyboard
                        // editing has a starting point.
                        if ( criteriaTable.getSelectedRow() == -1
                             && fe.getSource().equals( criteriaTable ) ) {
                            criteriaTable.changeSelection( 0, 0, false, false );
                        }
                    }

                    public void focusLost( FocusEvent fe ) { // nothing
                    }
                };
            }
            criteriaTable.addFocusListener( criteriaTableFocusListener );
        }
        //-----------------------------------------------------------------------
        function.exit();
    }

    /*
     * Get the attributes from the table columns.
     */
    private AdapterColumns getAdapterColumns() {
        AdapterColumns adapterColumns = new AdapterColumns();

        // include a blank line in the list at the top
        adapterColumns.add( "", null, false );

        // Add the attributes for the locked ("Skyline") columns.
        JTable lockedTable = adapter.getLockedTable();
        if ( lockedTable != null ) {
            TableModel tableModel = lockedTable.getModel();

            if ( tableModel instanceof TableModelAdapter ) {
                TableModelAdapter lockedAdapter = (TableModelAdapter) tableModel;

                if ( lockedAdapter != null ) {
                    Enumeration columns = lockedAdapter.getColumnElements();

                    // skip the first locked column.
                    if ( lockedAdapter.getColumnCount() > 1 ) {

                        columns.nextElement();
                        while ( columns.hasMoreElements() ) {
                            PBased column = (PBased) columns.nextElement();
                            if ( column instanceof Attribute ) {
                                Attribute attr = (Attribute) column;
                                // use a copy of the attribute without the lock column marker
                                Boolean LOCK_COLUMN_DO_NOT_INCLUDE = (Boolean) attr.getProperty( "-16042" );
                                if ( LOCK_COLUMN_DO_NOT_INCLUDE != null &&
                                     LOCK_COLUMN_DO_NOT_INCLUDE.booleanValue() ) {
                                    attr = new Attribute( attr );
                                    ( (MutablePBased) attr.getProperties() ).removeProperty( "-16042" );
                                }
                                // get the attribute identifier
                                String attributeIdentifier = (String) attr.getProperty( "-16009" );

                                adapterColumns.add( attributeIdentifier, attr, true );
                            }
                        }
                    }
                }
            }
        }

        // Add the attributes from the datatable
        JTable workTable = adapter.getTableComponent();
        if ( workTable != null ) {
            TableModel tableModel = workTable.getModel();

            if ( tableModel instanceof TableModelAdapter ) {
                TableModelAdapter workAdapter = (TableModelAdapter) tableModel;

                if ( workAdapter != null ) {
                    Enumeration columns = workAdapter.getColumnElements();

                    while ( columns.hasMoreElements() ) {
                        PBased column = (PBased) columns.nextElement();
                        if ( column instanceof Attribute ) {
                            Attribute attr = (Attribute) column;
                            // use a copy of the attribute without the lock column marker
                            Boolean LOCK_COLUMN_DO_NOT_INCLUDE = (Boolean) attr.getProperty( "-16042" );
                            if ( LOCK_COLUMN_DO_NOT_INCLUDE != null &&
                                 LOCK_COLUMN_DO_NOT_INCLUDE.booleanValue() ) {
                                attr = new Attribute( attr );
                                ( (MutablePBased) attr.getProperties() ).removeProperty( "-16042" );
                            }
                            // get the attribute identifier
                            String identifier = (String) attr.getProperty( "-16009" );
                            String attributeIdentifier = NamedAttributeHelper.resolveText( identifier );
                            if ( attributeIdentifier != null ) {

                                adapterColumns.add( attributeIdentifier, attr, false );

                            }
                        }
                    }
                }
            }
        }

        return adapterColumns;
    }

    /*
     * validate the table contents.
     * return true if valid, else return false and select row to change
     */
    private boolean validate() {
        // if cell being edited, commmit its change to the Table.
        boolean retValue = true;
        if ( criteriaTable != null ) {

            if ( criteriaTable.isEditing() ) {
                int row = criteriaTable.getEditingRow();
                int column = criteriaTable.getEditingColumn();

                // Only a pending edit in the value column is committed here. An editor that
                // rejects the value or throws makes the find fail.
                if ( row != -1 && column == 1 ) {
                    TableCellEditor editor = criteriaTable.getCellEditor( row, column );
                    if ( editor instanceof PredicateCellEditor ) {
                        PredicateCellEditor predicateCellEditor = (PredicateCellEditor) editor;
                        try {
                            retValue = predicateCellEditor.stopCellEditing();

                            if ( retValue ) { // cell editor OK
                                Object value = predicateCellEditor.getCellEditorValue();
                                if ( value != null ) {
                                    criteriaTable.setValueAt( value, row, column );
                                }
                            }
                        } catch ( Exception e ) {
                            retValue = false;
                        }
                    }
                }
            }

            // assuming retValue == true
            if ( retValue ) {
                TableModelAdapter model = (TableModelAdapter) criteriaTable.getModel();
                // A row carrying the -1030 property blocks the search. The first such row is
                // selected so the user can correct it.
                for ( int i = 0, max = model.getRowCount(); i < max; i++ ) {

                    PBased rowExpr = (PBased) model.getRow( i );
                    Object detailsPof = rowExpr.getProperty( "-1030" );
                    if ( detailsPof != null ) {
                        // select row to change
                        criteriaTable.setRowSelectionInterval( i, i );
                        return false;
                    }
                }
            }
        }

        return retValue;
    }

    /**
     * Clean up this panel handler.
     */
    @Override
    public void cleanup() {
        Function function = null;
        function = unit.entry( entryOf.Public, "cleanup()" );
        //-----------------------------------------------------------------------
        if ( criteriaTable != null ) {
            if ( criteriaTableListener != null ) {
                criteriaTable.getModel().removeTableModelListener( criteriaTableListener );
                criteriaTableListener = null;
            }

            if ( criteriaTableFocusListener != null ) {
                criteriaTable.removeFocusListener( criteriaTableFocusListener );
                criteriaTableFocusListener = null;
            }
        }

        if ( cPanel != null ) {
            cPanel.cleanup();
            cPanel = null;
        }

        // The bundles are set only by field initializers, so this handler cannot be reused after
        // cleanup.
        bundle = null;
        msgBundle = null;
        rootPanel = null;
        dialog = null;
        adapter = null;
        viewNameField = null;
        criteriaPanel = null;
        criteriaTable = null;
        chkboxCaseSensitive = null;
        chkboxBackwards = null;
        chkboxWrapSearch = null;

        // The editor and renderer tables are emptied before the reference is dropped.
        if ( adapterColumns != null ) {
            adapterColumns.cleanup();
            adapterColumns = null;
        }

        super.cleanup();
        //-----------------------------------------------------------------------
        function.exit();
    }

    // comboBox: TableCellRenderer class
    private class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {
        public ComboBoxCellRenderer( Vector details ) {
            super( details );
        }

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus, int row, int column ) {

            if ( isSelected ) {
                setForeground( table.getSelectionForeground() );
                super.setBackground( table.getSelectionBackground() );
            } else {
                setForeground( table.getForeground() );
                setBackground( table.getBackground() );
            }

            setSelectedItem( value );

            return this;
        }
    }

    // ComboBoxCellEditor
    private class ComboBoxCellEditor extends DefaultCellEditor {
        public ComboBoxCellEditor( Vector details ) {
            super( new JComboBox( details ) );
        }
    }

    /**
     * CriteriaTable gives us access to the protected processKeyBinding method.
     */
    private class CriteriaTable extends JTable
    {
        public CriteriaTable() {
            super();
        }

        // enforce proper cell renderer
        @Override
        public TableCellRenderer getCellRenderer( int row, int column ) {
            // The value column uses the renderer registered for the attribute chosen in column 0
            // of the same row. Other cells use the normal JTable lookup.
            if ( column == 1 ) {
                Object attribute = criteriaTable.getModel().getValueAt( row, 0 );
                if ( attribute != "" ) {
                    return (TableCellRenderer) ( adapterColumns.getCellRenderers().get( attribute ) );
                }
            }

            return super.getCellRenderer( row, column );
        }

        // enforce proper cell editor
        @Override
        public TableCellEditor getCellEditor( int row, int column ) {
            // toggle the buttons if the find next button is enabled
            if ( dialog.getFindNextButton().isEnabled() ) {
                // toggle buttons, but do not change focus
                toggleFindButtons( dialog.getFindButton(), dialog.getFindNextButton(), false );
            }

            if ( column == 1 ) {
                Object attribute = criteriaTable.getModel().getValueAt( row, 0 );
                if ( attribute != "" ) {
                    return (TableCellEditor) ( adapterColumns.getCellEditors().get( attribute ) );
                }
            }

            return super.getCellEditor( row, column );
        }

        // overlay to return true so that when the ENTER key is pressed,
        // the cell editor on the edge of the table will be exited.
        @Override
        public boolean isFocusCycleRoot() {
            return isEditing();
        }

        // get access to this protected method.
        @Override
        protected boolean processKeyBinding( KeyStroke ks,
                                             KeyEvent ev,
                                             int condition,
                                             boolean pressed ) {
            // Only the Enter press is consumed. Returning true stops JTable from moving to the
            // next row. Other Enter events and all other keys go through the normal bindings.
            if ( ev.getKeyCode() == KeyEvent.VK_ENTER &&
                 ev.getID() == KeyEvent.KEY_PRESSED ) {

                // trigger the find button
                if ( dialog.getFindNextButton().isEnabled() ) {
                    dialog.getFindNextButton().doClick();
                } else {
                    dialog.getFindButton().doClick();
                }

                return true;
            } else {
                return super.processKeyBinding( ks, ev, condition, pressed );
            }
        }
    }

    /**
     * ValueCellRenderer is a special PredicateCellRenderer.
     * If the PBased representing the row has the -1030 property set,
     * the expression in the row is invalid and the PredicateCellRenderer
     * is rendered with a red background and white foreground.
     */
    private class ValueCellRenderer extends PredicateCellRenderer
    {
        public ValueCellRenderer( JTable table ) {
            super( table );
        }

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus, int row, int column ) {

            Component cellRenderer = super.getTableCellRendererComponent( table,
                                                                          value,
                                                                          isSelected,
                                                                          hasFocus,
                                                                          row,
                                                                          column );

            // Colors are applied only when the predicate renderer returns a panel. Each child is
            // recolored because the panel's own background is covered by its children.
            if ( cellRenderer instanceof JPanel ) {
                TableModelAdapter tma = (TableModelAdapter) table.getModel();
                PBased rowExpr = (PBased) tma.getRow( row );
                // The property must be a JGL Array or null. Any other type makes this cast throw.
                Object detailsPof = (Array) rowExpr.getProperty( "-1030" );

                if ( detailsPof != null ) {
                    Component[] comps = ( (Container) cellRenderer ).getComponents();
                    for ( int i = 0; i < comps.length; i++ ) {
                        comps[i].setForeground( Color.white );
                        comps[i].setBackground( Color.red );
                    }
                }
            }
            return cellRenderer;
        }
    }

    // inner class for keeping track of the combo boxes for each column in the adapter
    private class AdapterColumns {
        Vector names = new Vector();
        Hashtable cellEditors = new Hashtable();
        Hashtable cellRenderers = new Hashtable();

        public AdapterColumns() { // nothing
        }

        /**
         * Editors and renderers are keyed by name. A later column with the same name replaces the
         * earlier entry, while names lists it twice.
         */
        public void add( String name, Attribute attr, boolean setLockedAttr ) {
            names.add( name );

            if ( attr != null ) {
                cellEditors.put( name, new PredicateCellEditor( criteriaTable, attr, false, false ) );
                ValueCellRenderer cellRenderer = new ValueCellRenderer( criteriaTable );
                cellRenderer.setFormatter( attr );
                cellRenderers.put( name, cellRenderer );
            }
        }

        public Vector getNames() {
            return names;
        }

        public Hashtable getCellEditors() {
            return cellEditors;
        }

        public Hashtable getCellRenderers() {
            return cellRenderers;
        }

        public int size() {
            return ( names != null ) ? names.size() : 0;
        }

        public void cleanup() {
            names.removeAllElements();
            cellEditors.clear();
            cellRenderers.clear();
            names = null;
            cellEditors = null;
            cellRenderers = null;
        }
    }
}
