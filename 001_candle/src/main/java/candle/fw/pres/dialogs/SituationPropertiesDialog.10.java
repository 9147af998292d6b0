package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationHelper;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.pres.WorkspaceActions;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.predicates.LessCollator;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Properties dialog for situations. It listens to the edit model to mirror status text and color
 * in its status line, and to its own window so that closing it runs cleanup.
 */
public class SituationPropertiesDialog extends BasePropertiesDialog
    implements CollapseExpandEventListener, PBasedModel.Listener,
        WindowListener
{
    static Unit unit = new Unit( "SituationPropertiesDialog",
            "candle.fw.pres.dialogs", "1.155" );

    private static ResourceGroup sitResGroup = new ResourceGroup( "SITUATION" );


    /**
     * An interface typesafe enumerator for all action constants needed by this class
     */
    public interface Action
    {
        int SHOWSIT = 8000;
        int CREATESIT = 8001;
        int CREATEANOTHER = 8002;
        int DELETESIT = 8003;
    }

    public final static Integer INT_ZERO = new Integer(0);
    private final static Bundle bundle = KfwBundle.getBundle();
    private static Affinity GLOBAL_AFF = null;
    private static String GLOBAL_AFF_STR = null;
    private static Affinity CMS_AFF = null;
    private static String CMS_AFF_STR = null;

    /**
     * Inner class used to contain commonly used Situation information
     */
    protected class SitInfo
    {
        /**
         * Same as the full constructor with isMCSRule false.
         */
        public SitInfo(String sitName, String sitDescription, Object sitAffinity, boolean isCorrelated)
        {
            this(sitName, sitDescription, sitAffinity, isCorrelated, false);
        }


        public SitInfo(String sitName, String sitDescription, Object sitAffinity,
                boolean isCorrelated, boolean isMCSRule)
        {

            // Null arguments keep the field defaults: an empty name and description, and a null
            // affinity.
            if (sitName != null)
                this.sitName = new String(sitName);

            if (sitDescription != null)
                this.sitDescription = new String(sitDescription);

            if (sitAffinity != null)
                this.sitAffinity = sitAffinity;

            this.isCorrelated = isCorrelated;
            this.isMCSRule = isMCSRule;
        }


        public String sitName = "";
        public String sitDescription = "";
        public Object sitAffinity = null;
        public boolean isCorrelated = false;
        public boolean isMCSRule = false;
        public Array supportedStates = null;


        /**
         * Clears the name, description and affinity. The flags and supportedStates are left as
         * they are.
         */
        public void cleanup()
        {
            sitName = null;
            sitDescription = null;
            sitAffinity = null;
        }
    }


    /**
     * Display text of the situation node.
     */
    private final static String SituationNode =
            ( String ) bundle.getString( "SIT_S_TEXT" );

    /**
     * When set, a newly applied situation is not selected in the navigator
     * tree and the dialog stays open after OK.
     */
    private static boolean noSelectOnNew = false;

    private static final String[] OPTION_BTNS = {
        bundle.getString( "YES" ), bundle.getString( "NO" )
    };
    private static final String[] MULT_OPTION_BTNS = {
        bundle.getString( "YES" ), bundle.getString( "NO" ),
        bundle.getString( "YESTOALL" ), bundle.getString( "NOTOALL" )
    };
    /**
     * True only while editApply is running. It is cleared on every return path of that method,
     * including the validation failure and the catch block.
     */
    private boolean applyInProgress = false;
    /**
     * When set, the next failed apply does not beep and the flag is cleared.
     */
    private boolean skipBeep = false;
    private static final ResourceBundle msgBundle = ResourceBundle.getBundle(
            "candle.fw.resources.KfwMessageBundle" );
    private static final Bundle imageBundle = KfwImageBundle.getBundle();

    /**
     * Number of Situation Properties Dialog instances currently showing.
     *
     * The global tool adapters are enabled again when the last one is
     * cleaned up.
     */
    private static int instanceCount = 0;
    /**
     * Shared by all instances. They are re-enabled through enableToolAdapters when instanceCount
     * drops to zero in cleanup.
     */
    private static Array toolAdapters = null;


    /**
     * Apply changes in the UI to the model.  The changes in the model
     * will fire off property change events to any interested views.
     * <BR><BR>
     * This implementation first determines the EditAdapter to use and
     * then passes control to that adapter.
     *
     * @param   event the edit event.
     */
    @Override
    public void editOK( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editOK(EditEvent)" );
        editApply( event );

        // The dialog closes only after a successful apply. After a failed one it stays open with
        // the status line showing the problem.
        if ( applySuccessful  && ! noSelectOnNew )
        {
            end();
            method.exit();
            return;
        }

        method.exit();
    }


  /**
     * Cancel any changes to the model and close the dialog.
     *
     * @param   event the edit event.
     */
    @Override
    public void editCancel( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editCancel(EditEvent)" );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );
        if ( adapter != null )
        {
            // The listener is removed before the adapter cancels, so property events fired by the
            // cancel no longer reach doStatusArea.
            PBasedModel model = adapter.getEditModel();

            if ( model != null )
                model.removePBasedListener( this );

            adapter.editCancel( event );
        }

        end();
        method.exit();
    }


    /**
     * Tests the values in the model.  The changes in the model
     * will drive a validation check of each value in the model.  This is a
     * convenience provided to the user only.
     * <BR><BR>
     * This implementation first determines the EditAdapter to use and
     * then passes control to that adapter.
     *
     * @param   event the edit event.
     */
    @Override
    public void editTest( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editTest(EditEvent)" );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );

        if ( adapter != null )
            adapter.editTest( event );

        method.exit();
    }


    /**
     * Apply changes in the UI to the model.  The changes in the model
     * will fire off property change events to any interested views.
     * <BR><BR>
     * This implementation first determines the EditAdapter to use and
     * then passes control to that adapter.
     *
     * @param   event the edit event.
     */
    @Override
    public void editApply( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editApply(EditEvent)" );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );
        // Reset before every apply; editOK reads this flag after editApply returns to decide
        // whether to close the dialog.
        applySuccessful = true;
        applyInProgress = true;
        // Cleared at the start of every apply, so editOK sees it set only if something during this
        // apply sets it again.
        noSelectOnNew = false;

        if ( adapter != null )
        {
            // Busy feedback is switched on only around the adapter call. The finally block
            // switches it off on every way out of the try, including the validation return and any
            // exception.
            UIFeedbackMgr.setForegroundBusy( getClientPane(), true, true, true );
            try
            {
                adapter.editApply( event );

                if ( adapter instanceof SituationEditAdapter )
                {
                    // Only a SituationEditAdapter can veto the apply. Other adapters count as
                    // successful once editApply returns without throwing.
                    applySuccessful = ((SituationEditAdapter)adapter).isValidated();
                    if ( ! applySuccessful )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        // The early return below skips the reset of applyInProgress at the end of
                        // the method, so it is cleared here. The finally block still runs,
                        // clearing the busy cursor and leaving the status line alone because
                        // applySuccessful is false.
                        applyInProgress = false;
                        return;
                    }
                }
                
                // The default of false makes a model without the key take the else branch, where
                // the definition is stored under its current name.
                PBasedModel editModel = adapter.getEditModel();
                // first apply of a newly created situation
                if ( ( ( Boolean )editModel.getProperty(
                        "-17015",
                        new Boolean( false ) ) ).booleanValue() )
                {
                    String sitName = new String( ( String )editModel.getProperty(
                            "-1022" ) );
                    // The checked name can differ from the typed one. If it does, the node is
                    // taken out of the tree before its name keys change and added back afterwards,
                    // so the edge under rootModel is built from the new name and ordered
                    // case-insensitively.
                    SitInfo sitInfo = checkSituationName( sitName );

                    if ( sitInfo != null && sitInfo.sitName != null )
                    {
                        PBasedTree tree = ( PBasedTree )getNavigatorModel();

                        if ( ! sitInfo.sitName.equals( sitName ) )
                        {
                            tree.removeNode( editModel );
                            editModel.putProperty( "-1022",
                                    sitInfo.sitName );
                            editModel.putProperty( "-1020",
                                    sitInfo.sitName );
                            tree.addEdge( rootModel, editModel, null, ignoreCase,
                                    PBasedGraph.TO_NODE, "-1022" );

                            setNavigatorModel( tree );
                        }

                        // With the key removed, later applies of this model take the else branch
                        // and only store the definition.
                        editModel.removeProperty( "-17015" );
                        putSituationDefinition(
                                ( String )editModel.getProperty( "-1022" ),
                                editModel, false );
                        // Stored after the definition is put, so putSituationDefinition still sees
                        // the model as it was before this flag changed.
                        editModel.putProperty( "-17036", false );

                        // The new node is selected in the navigator unless noSelectOnNew is set.
                        if ( ! noSelectOnNew )
                            (( TreeAdapter )getNavigatorAdapter()).selectObject(
                                    editModel, true );
                    }

                    sitInfo.cleanup();
                }
                else
                {
                    // Existing situation: the definition is stored under its current name and the
                    // tree is left as is.
                    String sitName = ( String )editModel.getProperty( "-1022" );

                    putSituationDefinition( sitName, editModel, false );
                }
            }
            catch ( Exception e )
            {
                applySuccessful = false;
                applyInProgress = false;
                // skipBeep suppresses exactly one beep and is cleared when used, so the next
                // failure beeps again.
                if ( ! skipBeep )
                    Toolkit.getDefaultToolkit().beep();
                else
                    skipBeep = false;

                // An IllegalStateException carries a message meant for the user, shown in red. Any
                // other exception only resets the status to Ready with the normal color.
                if ( e instanceof IllegalStateException )
                {
                    setStatus( e.getMessage() );
                    setStatusColor( Color.red );
                }
                else
                {
                    setStatus( ResString.getString( "Ready" ) );
                    setStatusColor( statusFG );
                }

            } //catch (Exception e)
            finally
            {
                // On failure the status set in the catch block is kept. Only a successful apply
                // resets it here.
                if ( applySuccessful )
                {
                    setStatus( ResString.getString( "Ready" ) );
                    setStatusColor( statusFG );
                }

                UIFeedbackMgr.setForegroundBusy( getClientPane(), false,
                        true, true );
            } //finally
        } //if (adapter != null)

        applyInProgress = false;
        method.exit();
    }


    /**
     * Display the help panel for this dialog.
     *
     * @param   event a event that can be used to programmatically determine
     *          if a particular help panel should be shown.
     */
    @Override
    public void editHelp( EditEvent event )
    {
        Function method = unit.entry( entryOf.Public, "editHelp(EditEvent)" );
        HelpManager.loadTopic( "kfw.dialog.situationeditor", null );
        EditAdapter adapter = ( EditAdapter )getEditAdapter( getAppContext() );

        if ( adapter != null )
            adapter.editHelp( event );

        method.exit();
    }

    /**
     * Invoked the first time a window is made visible.
     */
    public void windowOpened( WindowEvent e )
    {
    }


    /**
     * Invoked when the user attempts to close the window
     * from the window's system menu.
     */
    public void windowClosing( WindowEvent e )
    {
        // Both windowClosing and windowClosed call cleanup, and the cleanupDone guard makes the
        // second call a no-op.
        cleanup();
    }


    /**
     * Invoked when a window has been closed as the result
     * of calling dispose on the window.
     */
    public void windowClosed( WindowEvent e )
    {
        cleanup();
    }


    /**
     * Invoked when a window is changed from a normal to a
     * minimized state.
     */
    public void windowIconified( WindowEvent e )
    {
    }


    /**
     * Invoked when a window is changed from a minimized
     * to a normal state.
     */
    public void windowDeiconified( WindowEvent e )
    {
    }


    /**
     * Invoked when the Window is set to be the active Window.
     */
    public void windowActivated( WindowEvent e )
    {
    }


    /**
     * Invoked when a Window is no longer the active Window.
     */
    public void windowDeactivated( WindowEvent e )
    {
    }


    /**
     * Perform cleanup and deallocate memory.
     */
    @Override
    public void cleanup()
    {
        Function method = unit.entry( entryOf.Public, "cleanup()" );

        // The guard keeps instanceCount decremented once per dialog, however many times cleanup is
        // called.
        if( ! cleanupDone )
        {
            cleanupDone = true;

            instanceCount--;
            // Tool adapters are re-enabled only when the last open properties dialog goes away.
            if( instanceCount == 0 )
                enableToolAdapters( true );

            ManagedSystemListHelper.ClearMSLcache();

            super.cleanup();

            SituationHelper.FlushCache();

            removeAndEndAllAdapters();

            // UI-related references are released only when a component exists. Without one, only
            // the shared caches and adapters above are dealt with.
            if ( getComponent() != null )
            {
                setVisible( false );

                if( editHelper != null )
                {
                    editHelper.cleanup();
                    editHelper = null;
                }

                if( editAdapter != null )
                {
                    editAdapter.cleanup();
                    // The base class reference is cleared as well as the local field.
                    setEditAdapter( null );
                    editAdapter = null;
                }

                if ( attrDesc != null )
                {
                    attrDesc.cleanup();
                    attrDesc = null;
                }

                rootModel = null;
                attributes = null;
                attributeGroup = null;
                statusLineMessage = null;
                navigationTree = null;
                nodeModel = null;
                appNodeModel = null;
                modelSelected = null;
                lastModelSelected = null;
                adapterComp = null;
                originalData = null;
                showSit = null;
                anotherSit = null;
                deleteSit = null;
                newSit = null;
                statusFG = null;
            }
        }

        method.exit();
    }


  /**
     *
     * PBasedListener interface
     *
     **/

    /**
     * Notification that a property has been added to the model.  This will allow all other views
     * of the model to update the new value.
     *
     * @param	event	A PBasedEvent that describes the property added to the model.
     */
    public void propertyAdded( PBasedEvent event )
    {
        doStatusArea( event );
    }

    /**
     * Notivication that a property has changed in the model.  This will allow all other views
     * of the model to update the new value.
     *
     * @param	event	A PBasedEvent that describes the property added to the model.
     */
    public void propertyChanged( PBasedEvent event )
    {
        doStatusArea( event );
    }

    /**
     * Notification that a property has been removed to the model.  This will allow all other views
     * of the model to update removed value.
     *
     * @param	event	A PBasedEvent that describes the property added to the model.
     */
    public void propertyRemoved( PBasedEvent event )
    {
    }


    /**
     * Shows the status text or status color of the edit model in the status area.
     */
    private void doStatusArea( PBasedEvent event )
    {
        Function method = unit.entry( entryOf.Public, "doStatusArea(EditEvent)" );
        if( editAdapter != null )
        {
                PBased model = editAdapter.getEditModel();
                if ( model != null )
                {
                    // The event names the changed property under this key. Only the two status
                    // keys are handled, and other properties are ignored.
                    String propName = (String)event.getProperty( "-15030" );
                    if ( propName.equals( "-17051" ) )
                    {
                        String newStatus = (String)model.getProperty(
                            "-17051" );
                        if ( newStatus != null )
                        {
                            // A blank status text is shown as a single space with the default
                            // foreground color. Non-blank text keeps whatever color is current.
                            newStatus = newStatus.trim();
                            if( newStatus.length() == 0)
                            {
                                setStatus( " " );
                                setStatusColor( statusFG );
                            }
                            else
                                setStatus( newStatus );
                        }
                    } //if status text
                    else if ( propName.equals( "-17052" ) )
                    {
                        Color statusColor = (Color)model.getProperty(
                            "-17052" );
                        // A null color is ignored, and the previous color stays.
                        if ( statusColor != null )
                        {
                            setStatusColor( statusColor );
                        }
                    } //if status color
                } //if (model != null)
        } //if (editAdapter != null)
        method.exit();
    }

    /**
     * Adds this dialog's tool action to the workspace actions.
     */
    public static void addTool()
    {
        Function method = unit.entry( entryOf.Public, "addTool()" );

        ActionAdapter tool = new ActionAdapter( null, 250,
                new ResourceGroup( "KFWwfb010" ) );
        tool.setEnabled( true );
        tool.putValue( "-19007", new Boolean( true ) );
        tool.putValue( "-19006", new Boolean( true ) );
        tool.putValue( "-19008", new Boolean( true ) );
        tool.putValue( "-11030", new Integer( bundle.getMnemonic( "KFWs0009" ) ) );
        tool.putValue( "-11040", bundle.getString( "KFWs0009a" ) );
        WorkspaceActions.addAction( tool );

        method.exit();
    }


    /**
     * A Dialog to query the user about the ways he wants to show situations.
     */
    class SituationFilterDialog extends JDialog implements ActionListener,
        WindowListener
    {
        /**
         * Construct the SituationFilterDialog.
         * <P>
         * @param   owner - Dialog, The owner of this dialog.
         * @param   smallComp - JComponent, A small component to use for centering.
         */
        SituationFilterDialog( Dialog owner, JComponent smallComp,
            String nodeName, 
            boolean associatedWithObj, boolean eligableToAssociate,
            boolean associatedWithApp )
        {
            // Modal: setVisible(true) at the end of the constructor blocks until OK or Cancel
            // disposes the dialog. When construction returns, the caller can read wasCanceled and
            // the checkbox getters.
            super( owner, true );

            this.nodeName = nodeName;

            setTitle( ResString.getString( "SITFILTDLG" ) );
            setResizable( false );

            
            // The listener goes on the owning properties window, not on this dialog. Closing or
            // deactivating that window before OK or Cancel marks this one canceled.
            SituationPropertiesDialog.this.getWindow().addWindowListener( this );

            JPanel configPanel = new JPanel( new GridBagLayout() );
            this.panelText =
                new JLabel( ResString.getString( "SITFILTTXT" ) );
            this.assocObjCB =
                new JCheckBox( ResString.getString( "SITFILTOBJ" ) );
            this.assocObjCB.addActionListener( this );

            this.eligibleToAssocCB =
                new JCheckBox( ResString.getString( "SITFILTELI" ) );
            this.eligibleToAssocCB.addActionListener( this );

            this.assocAppCB =
                new JCheckBox( ResString.getString( "SITFILTAPP" ) );
            this.assocAppCB.addActionListener( this );

            this.ok = new JButton( new String( ResString.getString( "OK" ) ) );
            this.ok.addActionListener( this );
            this.cancel = new JButton(
                new String( ResString.getString( "CANCEL" ) ) );
            this.cancel.addActionListener( this );
            this.help = new JButton( new String( ResString.getString( "HELP" ) ) );
            this.help.addActionListener( this );

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
            buttonPanel.add( ok );
            buttonPanel.add( Box.createHorizontalStrut( 5 ) );
            buttonPanel.add( cancel );
            buttonPanel.add( Box.createHorizontalStrut( 5 ) );
            buttonPanel.add( help );
            buttonPanel.add( Box.createGlue() );

            // initialize checkbox(s)
            this.assocObjCB.setSelected( associatedWithObj );
            this.eligibleToAssocCB.setSelected( eligableToAssociate );
            this.assocAppCB.setSelected( associatedWithApp );

            // build panel
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            Insets textConstraint = new Insets( 10, 5, 0, 10 );
            Insets checkboxConstraint = new Insets( 0, 25, 0, 10 );
            Insets buttonConstraint = new Insets( 10, 5, 10, 10 );

            // configure first column
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
            gridBagConstraints.anchor = GridBagConstraints.WEST;

            // add to panel
            gridBagConstraints.insets = textConstraint;
            configPanel.add( this.panelText, gridBagConstraints );
            gridBagConstraints.insets = checkboxConstraint;
            configPanel.add( this.assocAppCB, gridBagConstraints );
            configPanel.add( this.eligibleToAssocCB, gridBagConstraints );
            configPanel.add( this.assocObjCB, gridBagConstraints );
            gridBagConstraints.insets = buttonConstraint;
            configPanel.add( buttonPanel, gridBagConstraints );

            getContentPane().add( configPanel, BorderLayout.CENTER );
            pack();

            // center over the small component, kept on screen
            Point p = smallComp.getLocationOnScreen();
            Rectangle smallRect = smallComp.getBounds();
            Dimension dim = this.getPreferredSize();
            // A zero-sized component leaves p at its top-left corner, and a zero preferred size
            // skips the half-size shift.
            if ( ( smallRect.width != 0 ) && ( smallRect.height != 0 ) )
            {
                p.x += ( smallRect.width / 2 );
                p.y += ( smallRect.height / 2 );
            }

            if ( ( dim.width != 0 ) && ( dim.height != 0 ) )
            {
                p.x -= dim.width / 2;
                p.y -= dim.height / 2;
            }

            // Only negative coordinates are clamped, so the top-left corner stays on screen.
            if ( p.x < 0 )
                p.x = 0;

            if ( p.y < 0 )
                p.y = 0;

            this.setLocation( p );

            // Called before showing, so OK starts disabled when no checkbox is initially selected.
            setOKbutton();

            setVisible( true );
        }

        /**
         * Set up the <CODE>OK</CODE> button.
         */
        private void setOKbutton()
        {
            boolean enableOK = false;

            // OK is enabled when at least one of the three boxes is checked. Otherwise focus goes
            // to Cancel.
            enableOK = eligibleToAssocCB.isSelected() |
                       assocObjCB.isSelected() | assocAppCB.isSelected();
            this.ok.setEnabled( enableOK );

            if ( enableOK )
                ok.requestFocus();
            else
                cancel.requestFocus();
        }

        /**
         * ActionListener implementation
         * @param   e - ActionEvent
         */
        public void actionPerformed( ActionEvent e )
        {
            Component c = ( Component ) e.getSource();

            if ( c == this.eligibleToAssocCB )
            {
                setOKbutton();
            }
            else
            if ( c == this.assocObjCB )
            {
                setOKbutton();
            }
            else
            if ( c == this.assocAppCB )
            {
                setOKbutton();
            }
            else
            if ( c == this.ok )
            {
                // okCancelHandled stops later window events from the owner from overwriting
                // wasCanceled. OK resets wasCanceled to false even if a deactivation had already
                // set it.
                this.wasCanceled = false;
                this.okCancelHandled = true;
                // The checkbox states are copied only on OK. After Cancel the getters return their
                // false defaults.
                OKselected();
                this.setVisible( false );
                this.dispose();
            }
            else
            if ( c == this.cancel )
            {
                this.wasCanceled = true;
                this.okCancelHandled = true;
                this.setVisible( false );
                this.dispose();
            }
            else
            if ( c == this.help )
            {
                HelpManager.loadTopic( "kfw.dialog.situationshow", null );
            }

        }

        /**
         * Updates the private member vars with the values selected on the dialogs
         * checkboxes.
         *
         */
        private void OKselected()
        {
            this.associateWithObj = assocObjCB.isSelected();
            this.eligibleToAssoc = eligibleToAssocCB.isSelected();
            this.associateWithApp = assocAppCB.isSelected();
        }

        /**
         * Empty WindowListener implementation
         */
        public void windowOpened( WindowEvent e )
        {
        }

        /**
         * Marks the dialog as canceled unless OK or Cancel was handled.
         */
        public void windowClosing( WindowEvent e )
        {
            if ( !okCancelHandled )
                wasCanceled = true;
        }

        /**
         * Empty WindowListener implementation
         * @param e WindowEvent
         */
        public void windowClosed( WindowEvent e )
        {
        }

        /**
         * Empty WindowListener implementation
         * @param e WindowEvent
         */
        public void windowIconified( WindowEvent e )
        {
        }

        /**
         * Empty WindowListener implementation
         * @param e WindowEvent
         */
        public void windowDeiconified( WindowEvent e )
        {
        }

        /**
         * Updates the <CODE>OK</CODE> button.
         * @param e WindowEvent
         */
        public void windowActivated( WindowEvent e )
        {
            // Recomputed on activation so the OK state matches the checkboxes.
            setOKbutton();
        }

        /**
         * Marks the dialog as canceled unless OK or Cancel was handled.
         * @param e WindowEvent
         */
        public void windowDeactivated( WindowEvent e )
        {
            if ( !okCancelHandled )
                wasCanceled = true;
        }

        /**
         * Finalize
         */
        @Override
        protected void finalize()
        {
            eligibleToAssocCB.removeActionListener( this );
            eligibleToAssocCB = null;
            assocObjCB.removeActionListener( this );
            assocObjCB = null;
            panelText = null;
            ok.removeActionListener( this );
            ok = null;
            cancel.removeActionListener( this );
            cancel = null;
            help.removeActionListener( this );
            help = null;
            nodeName = null;
        }

        /**
         * Gets the state of the associate with SAS object checkbox.
         *
         * @return  True if checked, False if not.
         */
        public boolean isAssociatedWithObj()
        {
            return this.associateWithObj;
        }

        /**
         * Gets the state of the eligible to associate with SAS object checkbox.
         *
         * @return  True if checked, False if not.
         */
        public boolean isEligibleToAssociate()
        {
            return this.eligibleToAssoc;
        }

        /**
         * Gets the state of the associate with application checkbox.
         *
         * @return  True if checked, False if not.
         */
        public boolean isAssociatedWithApp()
        {
            return this.associateWithApp;
        }

        /**
         * Return true if the user canceled. Else false.
         */
        public boolean wasCanceled()
        {
            return wasCanceled;
        }

        private boolean okCancelHandled = false;
        private String nodeName = null;
        private JCheckBox assocObjCB = null;
        private JCheckBox eligibleToAssocCB = null;
        private JCheckBox assocAppCB = null;
        private JLabel panelText = null;
        private JButton ok = null;
        private JButton cancel = null;
        private JButton help = null;

        //checkbox states taken when OK is selected
        private boolean associateWithObj = false;
        private boolean eligibleToAssoc = false;
        private boolean associateWithApp = false;
        private boolean allShowing = false;
        private boolean wasCanceled = false;
    }

    private boolean applySuccessful = true;
    private boolean populatingTree = false;
    private Array attributes = null;
    private String attributeGroup = null;
    private String statusLineMessage = null;
    private PBasedModel rootModel = null;
    private PBasedModel nodeModel = null;
    private PBasedModel appNodeModel = null;
    private int appNodeCount = 0;
    private PropertySet originalData = null;
    private PBasedTree navigationTree = null;
    private Workspace workspace = null;
    private EditAdapter editAdapter = null;
    private PanelAdapter editHelper = null;
    private boolean adapterSet;
    private PBasedModel modelSelected = null;
    private PBasedModel lastModelSelected = null;
    private PBased actionTarget = null;
    private Component adapterComp = null;
    private ActionAdapter newSit = null;
    private ActionAdapter showSit = null;
    private ActionAdapter anotherSit = null;
    private ActionAdapter deleteSit = null;
    private Boolean savedEditableProperty = null;
    private boolean bypassFeedback = false;
    private boolean createNew = false;
    private boolean deleteAction = false;
    /** Flag to tell if cleanup has been called. */
    private boolean cleanupDone = false;
    private PBasedTree singleTree = null;
    private Array appMap = null;
    private Color statusFG = null;
    private Color statusBG = null;
    private PBased firstAppNode = null;
    /**
     * Used as the ordering when a renamed situation is re-added under the root, so names compare
     * ignoring case.
     */
    private LessCollator ignoreCase =
        new LessCollator( FW_Utility.makeIgnoreCaseCollator() );

    private static BrowserAdapter attrDesc = null;
} //public class SituationPropertiesDialog
