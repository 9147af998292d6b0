/*
 * Implements the condition page of a situation editor. The page holds a description box, a grid of
 * predicate columns with a capacity bar, and interval, state, auto-start and sound controls. When
 * the edit model's "-17039" flag is set, a rule panel of event collectors, a pattern combo and a
 * parameter editor replaces the attribute help browser. The constructor only builds widgets.
 * updateFromEditState copies the edit model into them, activate sets enablement and recomputes the
 * affinity string, updateStateFromComponent writes the widgets back, validate checks them and
 * cleanup releases everything. Nearly all shared state passes through numbered properties of the
 * model from getEditModel.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.model.SituationHelper;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.AttributeSelectionEvent;
import candle.fw.pres.adapters.AttributeSelectionListener;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.PredicateCellEditor;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AbstractFormula;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.SituationFormula;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.swing.DurationSpinner;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.SwingUtil;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.SoundManager;
import candle.kjr.util.Threshold;

import com.ibm.tec.grb.parameditor.IParamEditorValidationListener;
import com.ibm.tec.grb.parameditor.ParamEditor;
import com.ibm.tec.grb.parameditor.paramtypes.IParam;
import com.ibm.tec.grb.parameditor.paramtypes.ParamBoolean;
import com.ibm.tec.grb.parameditor.paramtypes.ParamEnum;
import com.ibm.tec.grb.parameditor.paramtypes.ParamInteger;
import com.ibm.tec.grb.parameditor.paramtypes.ParamString;
import com.ibm.tec.grb.parameditor.paramtypes.StringUtil;
import com.ibm.tec.grb.ruleutil.pattern.Pattern;
import com.ibm.tec.grb.ruleutil.pattern.PatternsProvider;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedSet;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.TableCellEditor;

/**
 * This class is both the editor page and the listener for its own grid, model, state combo,
 * buttons and parameter editor, so every handler below works on the same fields. Registration with
 * the model and the grid happens in addSyncListeners and updateFromEditState, not in the
 * constructor.
 */
public class SituationConditionPanel extends EditAdapter
    implements AttributeSelectionListener, ItemListener, ActionListener,
               PBasedTable.Listener, PBasedModel.Listener, IParamEditorValidationListener {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    // -------------------------------------------------------------------------
    // Private Variables
    // -------------------------------------------------------------------------

    // trace
    static Unit unit;

    // variables set in code
    transient private boolean            activated = false;
    /**
     * Guards addSyncListeners and removeSyncListeners, so the attribute-selection and model
     * listeners are registered at most once and removed only if they were registered.
     */
    transient private boolean            listenersSet = false;
    /**
     * Number of grid columns whose attribute reports isPureEvent. updateFromEditState recounts it,
     * columnAdded and columnRemoved change it by one, and resetIntervalControl compares it with
     * the total column count.
     */
    transient private int                pureEventCount = 0;
    /**
     * Duration and minimum duration saved when resetIntervalControl disables the spinner, so they
     * can be restored once a column that is not a pure event appears again.
     */
    transient private int                oldDuration = 0;
    transient private int                oldMinimumDuration = 0;
    /**
     * Both flags are set in updateFromEditState, from the model and from the launch object. When
     * either is true, the state and sound groups are hidden, and activate does not re-enable the
     * state combo for a read-only page.
     */
    transient private boolean            launchStateStandAlone = false;
    transient private boolean            launchStateUnknown = false;
    /**
     * Set by the description listeners on any edit. updateStateFromComponent copies the text into
     * "-1023" only while this is true, then clears it.
     */
    transient private boolean            descriptionTouched = false;
    /**
     * Both listeners are created once in layoutEditor and detached in cleanup. updateFromEditState
     * and updateStateFromComponent attach them again after each load or save.
     */
    transient private DescriptionKeyListener keyListener = null;
    transient private DescriptionDocumentListener documentListener = null;

    // base infrastructure (all private members)
    private static final int MIN_DURATION = 30;           // Number of seconds minimum for duration
    /**
     * MAX_DESCRIPTION is the limit DescriptionKeyListener applies once the user types.
     * INIT_DESCRIPTION is the limit the text area is created with and is set back to after each
     * save.
     */
    private static final int MAX_DESCRIPTION = 64;        // Number of characters allowed for description
    private static final int INIT_DESCRIPTION = 256;      // Number of characters of description definition
    private FixedLengthTextArea description;
    private JPanel intervalPanel_; // needed so we can change its state, besides making it become invisible.
    private JCheckBox autoStart;
    private JPanel autoStartPanel;
    private JLabel autoStartLabel;
    private JCheckBox enableSound;
    private JLabel soundName;
    private JButton editSound;
    private JButton playSound;
    private JPanel attrPane; // may be replaced by mcsRulePanel_ 
    private JPanel mcsRulePanel_; // null if MCS is not enabled
    private ColorComboBox stateCombo;
    private JButton addAttr;
    /**
     * activate disables this button when "-17039" is set, and showAdvancedDialog disables it while
     * its dialog runs.
     */
    private JButton advanced = null;
    /**
     * Capacity bar next to the grid buttons. Apart from its initial zero, only setPB changes its
     * value, text and colours, using pbUI for the text colours.
     */
    private JProgressBar pbFormula;
    private MyProgressBarUI pbUI;
    /**
     * Interval spinner whose value is written to "-17001". resetIntervalControl zeroes and
     * disables it when every column is a pure event.
     */
    private DurationSpinner dur;
    private PredicateTableAdapter pta;
    private GridCellComposite predicateGrid;
    /**
     * activate sets this to true unless the model's situationModifyAllowed property says
     * otherwise. resetIntervalControl re-enables the spinner only while this is true.
     */
    private boolean modifyAllowed;
    /**
     * Protect flag for the sound record. It comes from the best-fit record in updateFromEditState,
     * where it is forced false when that record's "-1022" is "*", or from the sound dialog. It is
     * written back to "-10603".
     */
    private boolean protect;
    private static final Bundle bundle;
    private static final ResourceBundle msgBundle;
    private JPanel stateGroup;
    private JPanel soundGroup;
    private transient JPanel basePane;
    private transient JPanel dataPane;
    private TivoliSplitPane splitPane;
    /**
     * Data pool handed to SoundOptionsDialog in editSound. Once it is non-null,
     * updateStateFromComponent takes the sound list from the pool's current "-10600" value instead
     * of from the model.
     */
    private PBasedPanelDataPool thePool;
    private ParamEditor editor_; // MCS related
    private ParamTableEARS editorChangeListener_; // only allocated if MCS is allowed.
    private JComboBox patternComboBox_; // MCS related
    private EvtCollectorsPopupListener evtCollDelPopupListener_; // MCS related
    /**
     * Re-read from "-17029" on every activate. When true, adding a condition does not turn on the
     * busy indicator.
     */
    private boolean isCorrelated = false;

    /**
     * Holds the most recent advanced dialog; showAdvancedDialog replaces it on every run.
     */
    private AdvancedSituationPredicatesDialog advancedPredicatesDialog = null;
    private JList evtCollectors_ = null; // the JList for the event collectors, only allocated if MCS is allowed.
    private JPopupMenu evtCollectorsDelPopup_ = null; // the popup menu to delete event collectors
    private boolean evtCollectorChanged_ = false; // indicator if the list of selected event collectors has changed
    private boolean paramEditorChanged_ = false; // indicator if anything on the param editor panel has changed.
    private IParam[] originalPatternParams_; // The original pattern parameters
    /**
     * Font for the delete item of the event collector popup menu.
     */
    private static final Font popupFont = new Font("SansSerif", Font.PLAIN, 12);

    static {
        // Runs once per class and loads the trace unit plus the two bundles that every title,
        // label and message below reads keys from. If the message bundle cannot be found,
        // ResourceBundle.getBundle throws, and class initialization fails.
        unit = new Unit("SituationConditionPanel", "candle.fw.pres.dialogs", "1.78");
        bundle = KfwBundle.getBundle();
        msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    }

    // Constructor / Creator
    // ---------------------
    public SituationConditionPanel() {
        // Builds the whole widget tree. No model is read here, so the controls keep placeholder
        // values until updateFromEditState runs.
        Function f = unit.entry (entryOf.Public, "SituationConditionPanel()");
        layoutEditor();
        f.exit();
    }

    // -------------------------------------------------------------------------
    // Public Functions
    // -------------------------------------------------------------------------

    public void activate() {
        Function f = null;
        boolean isSTARE = false;

        f = unit.entry (entryOf.Public, "activate()");
        PBasedModel model = getEditModel();

        // Both flags are re-read on every activation because the same panel can be shown for
        // another model. "-17039" (isSTARE) chooses the rule panel over the interval and advanced
        // controls. "-17029" only affects the busy indicator in actionPerformed.
        isSTARE = ((Boolean) model.getProperty("-17039", Boolean.FALSE)).booleanValue();
        
        isCorrelated = ((Boolean) model.getProperty("-17029", Boolean.FALSE)).booleanValue();
        // These steps run only on the first call: interval and advanced enablement, base
        // activation, grid buttons and sync listeners. A later change of "-17039" therefore does
        // not redo them.
        if (!activated) {
            activated = true;
            JR_Utility.setEnabled(intervalPanel_, !isSTARE);
            intervalPanel_.setVisible(!isSTARE);
            advanced.setEnabled(!isSTARE);
            super.activate();
            predicateGrid.setButtons();
            addSyncListeners();
        }
        // Stores this panel under "-17050". handlePropertyChange treats any later value there that
        // is not this panel as the signal to stop cell editing, remove empty columns and recompute
        // features.
        model.putProperty("-17050", (Object) this);

        // Preprocess the affinity before trying to set it into the feature
        // affinity; fall back to an empty affinity if it can't be parsed.
        String rawAffinity = (String) model.getProperty("-1032");
        Affinity afftmp = null;
        // A missing or unparsable "-1032" string, or any other exception while parsing it, gives
        // an empty Affinity, so activation continues. Only its systems part is used below.
        try {
            afftmp = new Affinity(rawAffinity);
        } catch (Exception ex) {
            afftmp = new Affinity();
        }

        Affinity affinity = afftmp;

        // Now, the affinity property relates to the "current" features,
        // a.k.a. the features that the situation formula is configured
        // to use.  But in addition to that, we need to find out
        // what features are "required" because of the fact that its
        // attributes contain makeup items that result in various
        // versions and system types.

        // clean up situation description...
        Boolean isNewSit = (Boolean) (model.getProperty ("-1036",
                                                         Boolean.TRUE));

        // For a new situation "-17051" is reset to the empty string. parameterIsInvalid,
        // parametersAreValid and validate write the same property later.
        if (isNewSit.booleanValue ()) {
            model.putProperty ("-17051",
                               "");
        }

        // Two optional extra affinities and the distribution affinity. Each may be absent and is
        // used only when present.
        Affinity affinityChoice1 = (Affinity)model.getProperty("-17055");
        Affinity affinityChoice2 = (Affinity)model.getProperty("-17056");
        Affinity distrib = (Affinity)model.getProperty("-17053");

        // Calculate the feature affinity and make that available too...
        calculateVersionsAndFeatures ();

        // rawAffinity was read before calculateVersionsAndFeatures ran, so it still holds the
        // earlier "-1032" string. Without a grid affinity in "-17054", that string's systems
        // become the start value; otherwise they are OR-ed into it.
        Affinity features = (Affinity) model.getProperty("-17054");
        if (features == null) {
            features = (Affinity)affinity.systems();
        } else {
            features.or (affinity.systems());
        }

        // With no stored distribution, one is computed from the formula's attributes in "-17005".
        // A missing or empty list, or an exception from the helper, leaves distrib null.
        if (null == distrib) {
            Array AttrOfFormula = (Array) model.getProperty("-17005");
            if (null != AttrOfFormula && AttrOfFormula.size() > 0) {
                try {
                    distrib = SituationHelper.CalculateDistributionAffinity(
                        features.toString(),
                        AttrOfFormula
                        );
                } catch (Exception ex) {
                    distrib = null;
                }
            }
        }

        // affinity part 2 holds the systems, part 1 the versions
        if (distrib != null) {
            // A distribution replaces rather than adds. Any system bit in it first clears all
            // features, any version bit first clears the version part, and then it is OR-ed in.
            // For example, a distrib with systems set and no versions clears all features, ORs in
            // distrib, and also ORs distrib.versions(), because its part 1 is not all set.
            if (! distrib.allClear (2)) {
                features.clearAllFeatures();
            }

            if (! distrib.allClear (1)) {
                features.clearAll(1);
            }
            
            features.or(distrib);

            if (!distrib.allSet(1)) {
                features.or(distrib.versions());
            }
        }

        if (null != affinityChoice1) {
            features.or(affinityChoice1);
        }

        if (null != affinityChoice2) {
            features.or(affinityChoice2);
        }

        // With no distribution at all, a result whose systems part is all clear is widened to all
        // features, so "-1032" is never written with no systems in this case.
        if (null == distrib) {

            //We have no distribution.  So we'll default conservatively.
            if (features.allClear (2)) {
                features.setAllFeatures();
            }
        }

        // Now, let's set the system types that are being used into the
        // feature field.

        model.putProperty("-1032", features.toString());

        // Obtain the isNew value, indicating whether we are creating/updating
        // the situation, or only viewing.
        Boolean isNew = (Boolean) model.getProperty("-1036", Boolean.TRUE);

        // Obtain the value of whether we are allowed to update this object
        Boolean isModifyAllowedObj = (Boolean) model.getProperty("SituationPropertiesDialog.situationModifyAllowed");
        // A missing situationModifyAllowed property means modification is allowed.
        modifyAllowed = true;

        if (isModifyAllowedObj != null) {
            modifyAllowed = isModifyAllowedObj.booleanValue();
        }

        // Viewing an existing situation, or lacking modify rights, disables the whole page and
        // then re-enables parts of it. The predicate grid is always re-enabled. The state combo
        // and sound buttons are re-enabled only when modification is allowed and both launch flags
        // from updateFromEditState are false.
        if (!isNew.booleanValue() || !modifyAllowed) {
            JR_Utility.setEnabled(basePane, false);
            
            if (modifyAllowed == true &&
                 launchStateUnknown == false && launchStateStandAlone == false) {
                stateCombo.setEnabled(true);
                if (enableSound != null) {
                    enableSound.setEnabled(true);
                    editSound.setEnabled(true);
                    playSound.setEnabled(true);
                }
            }
            if (predicateGrid != null) {
                JR_Utility.setEnabled(predicateGrid, true);
            }
        }
        
        // The lower half of the split pane is swapped only when it differs by identity, so
        // repeated activations do not re-add the same component. The rule panel is built on first
        // request, and in that mode the capacity is recomputed from the panel values.
        if (isSTARE) {
            if (splitPane.getRightComponent() != getMCSRuleParametersPanel()) {
                splitPane.setRightComponent(getMCSRuleParametersPanel());
            }
            updateFormulaCapacity();
        } else {
            if (splitPane.getRightComponent() != attrPane) {
                splitPane.setRightComponent(attrPane);
            }
        }

        // editor_ exists only after the rule panel has been built; this lets the editor apply its
        // pending values to its own model.
        if (editor_ != null) {
            editor_.performModelUpdate();
        }
        f.exit();
    }

    public ResourceGroup createResourceGroup() {
        Function f = null;
        f = unit.entry (entryOf.Public, "createResourceGroup()");
        // The group is registered on this adapter under "-1031", and the same instance is returned
        // through the trace exit.
        ResourceGroup rg = new ResourceGroup("SITCONDITION");
        putProperty("-1031", rg);
        return (ResourceGroup) f.exitFunction(rg);
    }

    public void cleanup() {
        Function f = null;
        f = unit.entry (entryOf.Public, "cleanup()");

        // removeSyncListeners reads pta and the edit model, so it must run before pta is cleaned
        // up and nulled below. Afterwards most widget fields are null.
        super.cleanup();
        removeSyncListeners();
        setClientAdapter(null);
        PBasedModel model = null;

        if (splitPane != null) {
            splitPane.removeAll();
            splitPane = null;
        }

        if (pta != null) {

            // updateFromEditState registered this panel as a table listener on the grid's model,
            // and addSyncListeners pointed that model's "-1001" at the edit model. Both links are
            // undone before the adapter is cleaned up.
            model = pta.getModel();

            if (model != null) {
                model.removeProperty("-1001");
                if (model instanceof PBasedTable) {
                    ((PBasedTable) model).removePBasedTableListener(this);
                }
            }

            pta.cleanup();
            pta = null;

            // Release this reference being held in the model to the PTA.
            model = getEditModel();

            // Removes the adapter that addSyncListeners stored under "-17023", so the edit model
            // no longer refers to the discarded adapter.
            if (model != null) {
                model.removeProperty("-17023");
            }
        }

        if (predicateGrid != null) {
            predicateGrid.cleanup();
            predicateGrid = null;
        }


        if (basePane != null) {
            basePane.removeAll();
            basePane = null;
        }
        if (dataPane != null) {
            dataPane.removeAll();
            dataPane = null;
        }

        if (addAttr != null) {
            addAttr.removeActionListener(this);
            addAttr = null;
        }
        if (advanced != null) {
            advanced.removeActionListener(this);
            advanced = null;
        }

        // The description listeners are detached while description is still set; it is nulled
        // further down, so this block must stay above that line.
        if (keyListener != null) {
            description.removeKeyListener(keyListener);
            keyListener = null;
        }

        if (documentListener != null) {
            description.getDocument().removeDocumentListener(documentListener);
            documentListener = null;
        }

        stateCombo = null;
        dur = null;
        description = null;
        enableSound = null;
        soundName = null;
        editSound = null;
        playSound = null;
        soundGroup = null;
        thePool = null;
        patternComboBox_ = null;
        mcsRulePanel_ = null;

        // Detaches this panel as the validation listener and the capacity listener from the editor
        // before the editor is dropped.
        if (editor_ != null) {
            editor_.removeValidationListener(this);
            editor_.removePropertyChangeListener(editorChangeListener_);
            editorChangeListener_ = null;
            editor_ = null;
        }

        // The popup listener is attached only when the formula had a collector collection. AWT's
        // removeMouseListener takes no action for a null listener or one that was never added.
        if (evtCollectors_ != null) {
            // Remove the delete popup menu from the event collectors list
            evtCollectors_.removeMouseListener(evtCollDelPopupListener_);
            evtCollectors_ = null;
            evtCollectorsDelPopup_ = null;
        }

        f.exit();
    }

    // -------------------------------------------------------------------------
    // Private Functions
    // -------------------------------------------------------------------------

    private void layoutEditor () {
        Function f = null;
        f = unit.entry(entryOf.Private, "layoutEditor()");
        // basePane is what getComponent returns and what the enable calls target. dataPane stacks
        // the description, condition and settings sections with weights 0.2, 1.0 and 0.2, so the
        // condition section gets most of the extra height.
        basePane = new JPanel (new BorderLayout());
        basePane.setBorder(BorderFactory.createEmptyBorder
                           (5, 5, 5, 5));

        final Font titleFont = new Font("Dialog", Font.PLAIN, 12);

        dataPane = new JPanel (new GridBagLayout ());
        dataPane.setBorder(BorderFactory.createEmptyBorder
                        (5, 5, 5, 5));

        // A zero minimum size lets the surrounding container shrink this panel below its preferred
        // size.
        dataPane.setMinimumSize(new Dimension(0,0));
        // Provide Situation description

        // Provide Situation properties (state, auto sit, poll interval, notification
        // delay)

        keyListener = new DescriptionKeyListener();
        // The listeners are only created here. updateFromEditState attaches them after setting the
        // model's text, so loading that text does not count as a user edit on the first load.
        documentListener = new DescriptionDocumentListener();

        JPanel descPanel = new JPanel(new BorderLayout());
        descPanel.setBorder(BorderFactory.createTitledBorder
                            (BorderFactory.createEtchedBorder (),
                             ResString.getString ("DESCRIPTION"),
                             TitledBorder.LEFT, // JUSTIFICATION
                             TitledBorder.DEFAULT_POSITION,
                             titleFont, // FONT
                             Colors.borderTextForeground()
                             ));

        // The text area starts with the INIT_DESCRIPTION limit. The key listener lowers it to
        // MAX_DESCRIPTION on the first key typed after each attach.
        description = new FixedLengthTextArea
            (INIT_DESCRIPTION);
        description.setBorder(BorderFactory.createLineBorder(java.awt.Color.gray));
        description.setLineWrap(true);
        description.setWrapStyleWord(true);

        descPanel.add(new JScrollPane(description),
                      BorderLayout.CENTER);

        JPanel sitPanel = new JPanel (new GridBagLayout());
        sitPanel.setBorder(BorderFactory.createTitledBorder
                           (BorderFactory.createEtchedBorder (),
                            ResString.getString ("SITCONDITION"),
                            TitledBorder.LEFT, // JUSTIFICATION
                            TitledBorder.DEFAULT_POSITION,
                            titleFont, // FONT
                            Colors.borderTextForeground()
                            ));

        // Columns may be reordered by dragging. The grid composite wraps the adapter and supplies
        // the row header and buttons used in activate and addSyncListeners.
        pta = new PredicateTableAdapter ();
        pta.setReorderingAllowed(true);
        predicateGrid = new GridCellComposite (pta, "SITCONDITION",
                                               titleFont,
                                               false);

        // The grid may shrink to a tenth of its preferred height; for example, a preferred height
        // of 300 gives a minimum of 30.
        Dimension predicateGridSize = predicateGrid.getPreferredSize();
        predicateGridSize.height =
            (int)(predicateGridSize.height * 0.1);
        predicateGrid.setMinimumSize (predicateGridSize);

        attrPane = new JPanel(new BorderLayout());

        // The attribute help browser is shared through a static accessor on
        // SituationPropertiesDialog, and attributeSelected drives the same instance later.
        BrowserAdapter ba = candle.fw.pres.dialogs.SituationPropertiesDialog.getAttrDescArea();
        ba.goHome();
        attrPane.add((Component) ba.getComponent(), BorderLayout.CENTER);
        JComponent c = (JComponent)ba.getComponent();
        // The browser's preferred height is cut to 70 percent; for example, 400 becomes 280.
        Dimension preferredSize = c.getPreferredSize();
        preferredSize.height = (int)(preferredSize.height * 0.7);
        c.setPreferredSize(preferredSize);

        preferredSize.height = (int)(preferredSize.height * 0.1);
        c.setMinimumSize(preferredSize);

        JPanel panel = new JPanel();
        panel.setLayout (new BoxLayout(panel, BoxLayout.X_AXIS));
        advanced = new JButton (ResString.getString ("ADVANCED"));
        addAttr = new JButton (ResString.getString ("ADDCOND"));

        // Button row: the capacity bar and its label on the left, glue, then the add and advanced
        // buttons on the right. Both buttons send to actionPerformed, which tells them apart by
        // source.
        createPredicateCountIndicator (panel);
        panel.add (Box.createHorizontalGlue());
        panel.add (addAttr);
        panel.add (Box.createHorizontalStrut(4));
        panel.add (advanced);
        addAttr.addActionListener(this);
        advanced.addActionListener (this);

        JPanel topPanel = new JPanel(new GridBagLayout());

        // Kept as a field so activate can hide and disable the interval section when "-17039" is
        // set.
        intervalPanel_ = new JPanel (new BorderLayout());

        intervalPanel_.setBorder(BorderFactory.createTitledBorder
                        (BorderFactory.createEtchedBorder (),
                         ResString.getString ("SITINTERVAL"),
                         TitledBorder.LEFT, // JUSTIFICATION
                         TitledBorder.DEFAULT_POSITION,
                         titleFont, // FONT
                         Colors.borderTextForeground()
                         ));

        dur = new DurationSpinner ();  // set minimum to 30 seconds
        dur.setMinDuration (MIN_DURATION);
        intervalPanel_.add (dur, BorderLayout.CENTER);

        // Checkbox and label sit side by side; the checkbox value is written to "-17002".
        autoStart = new JCheckBox ();
        autoStartLabel = new JLabel (ResString.getString ("SITAUTOSTART"));
        autoStartPanel = new JPanel();
        autoStartPanel.setLayout (new BoxLayout(autoStartPanel, BoxLayout.X_AXIS));
        autoStartPanel.add (autoStart);
        autoStartPanel.add (autoStartLabel);

        // create the group box for sound events
        soundGroup = new JPanel(new BorderLayout(0, 10));
        // Sound section: the enable checkbox and current file name on one row, the play and edit
        // buttons on the next. The buttons get their handlers in updateFromEditState, not here.
        soundGroup.setBorder(BorderFactory.createTitledBorder
                        (BorderFactory.createEtchedBorder (),
                         bundle.getString("KFWz002001"),
                         TitledBorder.LEFT, // JUSTIFICATION
                         TitledBorder.DEFAULT_POSITION,
                         titleFont, // FONT
                         Colors.borderTextForeground()
                         ));
        // Replaces the BorderLayout given to the constructor with a vertical box, so the rows and
        // strut stack top to bottom.
        soundGroup.setLayout(new BoxLayout(soundGroup, BoxLayout.Y_AXIS));

        JPanel p = new JPanel();
        p.setLayout (new BoxLayout(p, BoxLayout.X_AXIS));
        JPanel p2 = new JPanel();
        p.setLayout (new BoxLayout(p, BoxLayout.X_AXIS));

        enableSound = new JCheckBox (bundle.getString("KFWz002006"));
        editSound = new JButton (bundle.getString("KFWz002007"));
        playSound = new JButton (bundle.getString("KFWz002008"));
        soundName = new JLabel();
        // A small fixed preferred size keeps a long file name from widening the section; editSound
        // also sets the name as the tooltip.
        soundName.setPreferredSize(new Dimension(30, 10));
        p.add (enableSound);
        p.add (Box.createHorizontalStrut(4));
        p.add (soundName);
        p2.add (playSound);
        p2.add (Box.createHorizontalStrut(4));
        p2.add (editSound);

        soundGroup.add(p);
        soundGroup.add(Box.createVerticalStrut(4)); // put a vertical space between
        soundGroup.add(p2);

        // Create the group for the state menu
        stateGroup = new JPanel();
        stateGroup.setLayout(new BorderLayout(10, 0));
        stateGroup.setBorder(BorderFactory.createTitledBorder
                        (BorderFactory.createEtchedBorder (),
                         ResString.getString ("SITSTATE"),
                         TitledBorder.LEFT, // JUSTIFICATION
                         TitledBorder.DEFAULT_POSITION,
                         titleFont, // FONT
                         Colors.borderTextForeground()
                         ));

        // Selection changes go to itemStateChanged, which passes the chosen threshold to the grid
        // and refreshes the sound controls for it.
        stateCombo = new ColorComboBox ();
        stateCombo.addItemListener(this);
        // position the combo box into the panel
        stateGroup.add(stateCombo, BorderLayout.CENTER);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // Top settings row: the interval panel spans two rows in column 0 and takes all extra
        // width, the sound section spans two rows in column 1, and the state section sits above
        // the auto-start panel in column 2.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0,0,0, 5);

        topPanel.add (intervalPanel_, gridBagConstraints);

        gridBagConstraints.gridx++; // next column
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0,0,0, 5);
        topPanel.add(soundGroup, gridBagConstraints);

        gridBagConstraints.gridx++; // next column.
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(0,0,0, 0);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        topPanel.add (stateGroup, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.insets = new Insets(0,4,0, 0);
        topPanel.add(autoStartPanel, gridBagConstraints);

        // ------------------------------------------------------
        // CONDITION PANEL
        // ------------------------------------------------------

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

        // One column of relative rows: the split pane first, with weight 1.5, then the button row
        // with weight 0, so only the split pane grows.
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints4.weightx = 1;
        gridBagConstraints4.weighty = 1.5;

        // Now, place the grid and the attribute panel into a JSplitPane

        splitPane = new TivoliSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        // The grid is on top and the attribute help browser below. activate may later replace the
        // lower component with the rule panel.
        splitPane.setRightComponent(attrPane);
        splitPane.setLeftComponent(predicateGrid);

        // The initial divider is at 35 percent of the grid's preferred height; for example, 400
        // gives 140 pixels.
        int predicateGridHeight = predicateGrid.getPreferredSize().height;
        int splitPaneDividerLocation = (int)((double)(predicateGridHeight * 0.35));
        splitPane.setDividerLocation(splitPaneDividerLocation);

        sitPanel.add (splitPane, gridBagConstraints4);

        gridBagConstraints4.weighty = 0; // don't let the button row grow
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        sitPanel.add (panel, gridBagConstraints4);

        GridBagConstraints dp = new GridBagConstraints();

        dp.gridx = 0;
        dp.gridy = GridBagConstraints.RELATIVE;
        dp.anchor = GridBagConstraints.NORTHWEST;
        dp.weightx = 1;
        dp.fill = GridBagConstraints.BOTH;
        dp.weighty = 0.2;
        dataPane.add(descPanel, dp);
        dp.weighty = 1.0;
        dataPane.add(sitPanel, dp);
        dp.weighty = 0.2;
        dataPane.add(topPanel, dp);

        basePane.add(dataPane, BorderLayout.CENTER);

        f.exit();
    }

    private void createPredicateCountIndicator (JPanel gridPanel) {
        // Range 0 to 100 with painted text. setPB clamps larger values to 100 and shows a message
        // instead, so the bar value stays in this range.
        pbFormula = new JProgressBar (0, 100);
        pbFormula.setValue(0);
        pbFormula.setStringPainted (true);
        // A custom UI is installed so setPB can change the text colours along with the bar colour.
        pbUI = new MyProgressBarUI ();
        pbFormula.setUI (pbUI);
        JLabel progressLabel = new JLabel (ResString.getString ("SITFORMULACAPACITY"));
        progressLabel.setLabelFor (pbFormula);
        progressLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        gridPanel.add (progressLabel);
        gridPanel.add (pbFormula);

    }

    /**
     * Both buttons first end any open cell edit, so the grid's pending value is committed before
     * columns change or the advanced dialog reads the adapter.
     */
    public void actionPerformed(ActionEvent e) {

        // stop the editing
        if (predicateGrid != null) {
            predicateGrid.reset();
            TableCellEditor te;
            // stop the cellEditing also
            te = pta.getTableComponent().getCellEditor();
            if (te instanceof PredicateCellEditor && te != null) {
                ((PredicateCellEditor)te).stopCellEditing();
            }
        }
        // add a virtual wait cursor
        if (e.getSource() == addAttr) {

            // The busy indicator is set before addAttribute and cleared in finally, and skipped
            // both times when isCorrelated is true, so an exception still clears it.
            if (!isCorrelated) {
                UIFeedbackMgr.setForegroundBusy(basePane, true, true, true);
            }
            try {
               addAttribute();
               addAttr.requestFocus ();
            } catch (Exception ex) {
                // addAttribute disables the add button first and re-enables it only at its end. On
                // an exception the button is re-enabled here, while fewer than 50 columns exist.
                ex.printStackTrace();
                addAttr.setEnabled (pta.getMainTable().getColumnCount() < 50);
                return;
            } finally {
                if (!isCorrelated) {
                    UIFeedbackMgr.setForegroundBusy(basePane, false, true,  true);
                }
            }
        } else {
            // Only addAttr and advanced register this listener, so any other source is the
            // advanced button.
            showAdvancedDialog();
            advanced.requestFocus ();
        }
    }

    /**
     * The button stays disabled during the insertion, which blocks repeated clicks. At the end it
     * is enabled again only while the table has fewer than 50 columns.
     */
    private void addAttribute() {
        addAttr.setEnabled (false);
        pta.stopCellEditing ();
        PBasedModel model = getEditModel();

        // affinity part 1 holds the versions
        Affinity distAffinity = (Affinity)model.getProperty("-17053");
        // Before a column is inserted, the version part of "-1032" is adjusted against the
        // distribution. With no distribution, the version part is cleared.
        if (null == distAffinity) {

            //We have no distribution list.  So we should clear off version.
            String origAffinityString = (String)model.getProperty("-1032");
            try {
                Affinity origAffinity = new Affinity(origAffinityString);

                origAffinity.clearAll(1);

                model.putProperty("-1032", origAffinity.toString());
            } catch (Exception ex) {
                // Nothing we can do.
            }
        } else {

            // The distribution's version replaces the stored one only when it is positive and
            // smaller. For example, distribution 3 over stored 5 stores 3, while 0 or 6 clears the
            // version part instead. A parse failure leaves "-1032" unchanged.
            int newAffVer = distAffinity.getVersionNumber();

            String origAffinityString = (String)model.getProperty("-1032");
            try {
                Affinity origAffinity = new Affinity(origAffinityString);

                int oldAffVer = origAffinity.getVersionNumber();

                if (newAffVer > 0 && newAffVer < oldAffVer) {
                    origAffinity.setVersionNumber(newAffVer);
                } else {
                    origAffinity.clearAll(1);
                }

                model.putProperty("-1032", origAffinity.toString());
            } catch (Exception ex) {
                // Nothing we can do.  We're better off not having a properly
                // set affinity than having a BAD one.
            }
        }

        // The argument false is passed through to the adapter, which inserts the new predicate
        // column.
        pta.insertTableCol(false);

        PBasedModel model1 = getEditModel();

        // In "-17039" mode the insertion may change the formula's event collectors. The list is
        // reloaded from the formula, the change flag is set for the next save, the capacity is
        // recomputed and the grid state is written back.
        if (((Boolean) model1.getProperty("-17039", new Boolean(false))).booleanValue()) {
            MCSFormula formula = (MCSFormula) model1.getProperty("-17007b");

            // Update the event collector list
            if (formula.getEventCollector() != null) {
                evtCollectors_.setListData(formula.getEventCollector().toArray());
            } else {
                evtCollectors_.setListData(new Object[0]);
            }
            evtCollectorChanged_ = true;

            evtCollectors_.repaint();
            updateFormulaCapacity();

            pta.updateStateFromComponent();
        }

        int columnCount = pta.getMainTable().getColumnCount();
        addAttr.setEnabled (columnCount < 50);
        
    }


    /**
     * The button is disabled while the dialog's run method executes and enabled again once it
     * returns. The dialog works on the same grid adapter and edit model as this page.
     */
    private void showAdvancedDialog() {
        advanced.setEnabled (false);
        pta.stopCellEditing ();
        advancedPredicatesDialog =
            new AdvancedSituationPredicatesDialog
            ( WindowAdapter.getFrame(basePane),
              pta,
              getEditModel()); // advanced dialog needs to act upon a single object
        advancedPredicatesDialog.run();
        advanced.setEnabled (true);
    }

    // -------------------------------------------------------------------------
    // Protected Functions
    // -------------------------------------------------------------------------

    protected void removeSyncListeners () {
        Function f = null;
        f = unit.entry (entryOf.Private, "removeSyncListeners()");
        // Undoes addSyncListeners only if it ran. The model listener is removed through the
        // PBasedModel.Listener type and the flag is cleared, so the next addSyncListeners
        // registers again.
        if (listenersSet) {
            if (pta != null) {
                pta.removeAttributeSelectionListener(this);
            }
            PBasedModel model = getEditModel();
            if (model != null) {
                model.removePBasedListener((PBasedModel.Listener)this);
            }
            listenersSet = false;
        }
        f.exit();
    }

    protected void addSyncListeners () {
        Function f = null;
        f = unit.entry (entryOf.Private, "addSyncListeners()");
        // Runs only while listenersSet is false. It sets the grid header and column selection and
        // subscribes to attribute selection before touching the model.
        if (!listenersSet) {
            PBasedModel model = getEditModel();

            predicateGrid.setGridRowHeader (2, true);
            pta.enableColumnSelection ();
            pta.addAttributeSelectionListener(this);
            int columnCount = pta.getMainTable().getColumnCount();
            AbstractFormula formula = null;

            // The add-button limit counts the formula's unique predicates when "-17007b" holds a
            // formula, and the table's columns otherwise. A null value fails the SituationFormula
            // test and casts to a null MCSFormula, which keeps the column count.
            Object formulaObj = model.getProperty("-17007b");
            formula = null;
            if (formulaObj instanceof SituationFormula) {
                formula = (SituationFormula) model.getProperty("-17007b");
            } else {
                formula = (MCSFormula) model.getProperty("-17007b");
            }

            if (null != formula) {
                columnCount = formula.uniquePredicateCount();
            }

            addAttr.setEnabled (columnCount < 50);

        // Place the situation predicate adapter into the default predicate
        // adapter property, so we can place the CLP adapter into other
        // adapters' default property (when they open an editor, for example).

            model.putProperty("-17023", pta);

        // Must set the adapter's model to use the default situation predicate
        // adapter.  This will allow CLPs migrated to this adapter to be able to
        // obtain the default predicate adapter
            PBasedModel model1 = pta.getModel();
            if (model1 != null) model1.putProperty("-1001", model);

        // Now, determine a default system type to use in the formula, if it can't
        // be determined in any other way.  We need to obtain any affinity from
        // the attributes in the situation, and use that system type if found.
            Enumeration en =
                ((TableModelAdapter) ((JTable)pta.getComponent()).getModel()
                 ).getColumnElements();
            // aff is the global affinity. An attribute whose affinity, AND-ed with the global one,
            // equals it is skipped, and an unparsable "-16004" counts as not equal. The first
            // remaining attribute with a non-empty "-16000" label has that label copied into the
            // model's "-16000" and "-16002", and the scan stops.
            Affinity aff = Affinity.globalAffinity();
            if (null != en) {
                while (en.hasMoreElements()) {
                    Object obj = en.nextElement();
                    if (obj instanceof Attribute) {
                        Attribute attr = (Attribute) obj;
                        String affString = (String)attr.getProperty("-16004");
                        if (null != affString && affString.length() > 0) {
                            Affinity tmp = null;
                            try {
                                tmp = new Affinity(affString);
                            } catch (Exception ex) {
                            }
                            if (null != tmp &&
                                (Affinity.globalAffinity().and(tmp)).equals(aff)) {
                                continue;
                            } else {
                                String typeLabel = (String)attr.getProperty("-16000");
                                if (null != typeLabel &&
                                    typeLabel.length() > 0) {
                                    if (null != model) {
                                        model.putProperty("-16000", typeLabel);
                                        model.putProperty("-16002", typeLabel);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                en = null;
            }

            // Add the property change listener in all cases
            model.addPBasedListener(this);
            
            listenersSet = true;
        }
        f.exit();
    }


    // -------------------------------------------------------------------------
    // EVENT HANDLERS
    // -------------------------------------------------------------------------

    /**
     * AttributeSelectionListener event handler (implementation of
     * AttributeSelectionListener interface
     *
     * @param evt AttributeSelectionEvent
     */
    public void attributeSelected(AttributeSelectionEvent evt) {
        Function f = null;
        f = unit.entry (entryOf.Public, "attributeSelected()");
        // Attributes that are not a SituationAttribute point the shared browser at a help address
        // built from "-16004" and "-1020", with a fixed fallback page id. A null attribute or a
        // SituationAttribute sends the browser back to its home page.
        Attribute attr = evt.getAttribute();
        BrowserAdapter ba = candle.fw.pres.dialogs.SituationPropertiesDialog.getAttrDescArea();
        if ((attr != null) && !(attr instanceof SituationAttribute)) {
            String tcatName = (String) attr.getProperty("-1020");
            String itemAffinity = (String)
                attr.getProperty("-16004");
            ba.gotoLocation (HelpManager.attributeURL(itemAffinity, tcatName),
                             HelpManager.idToURL("kfw.dialog.situationmsgsitednohelp"));
            // Detail tracing only. The type code decides which numeric properties are read, so
            // those properties are needed only while tracing is on. Codes 1, 2, 4 and 8 are the
            // named cases; any other code prints Unknown.
            if (f.isTracing(classOf.Detail)) {
                StringBuffer s = new StringBuffer("\nTable: ");
                s.append(tcatName);
                int iType = ((Number) attr.getProperty("-16005")).intValue();
                int iJust = ((Number) attr.getProperty("-16011")).intValue();
                switch (iType) {
                case 1: { // default
                    s.append(", type: Default");
                    break;
                }
                case 2: { // integer
                    double dMin =
                        ((Number) attr.getProperty("-16013")).doubleValue();
                    double dMax =
                        ((Number) attr.getProperty("-16014")).doubleValue();
                    int iScale =
                        ((Number) attr.getProperty("-16016")).intValue();
                    int iRadix =
                        ((Number) attr.getProperty("-16010")).intValue();
                    int iPrecision =
                        ((Number) attr.getProperty("-16012")).intValue();
                    s.append(", Type: Integer, Radix:" + iRadix + ", Scale: " + iScale + '\n');
                    s.append("Minimum: " + dMin + ", Maximum: " + dMax + '\n');
                    s.append("Precision: " + iPrecision);
                    break;
                }
                case 4: { // string
                    int iWidth =
                        ((Number) attr.getProperty("-16006")).intValue();
                    s.append(", type: String, Length: " + iWidth);
                    break;
                }
                case 8: { // timestamp
                    s.append(", type: Timestamp");
                    break;
                }
                default: {
                    s.append(", type: Unknown");
                    break;
                }
                }
                s.append("\nJustification: ");
                // Justification codes 0, 1 and 2 print Left, Right and Center; any other code
                // prints Unknown.
                switch (iJust) {
                case 0: {
                    s.append("Left");
                    break;
                }
                case 1: {
                    s.append("Right");
                    break;
                }
                case 2: {
                    s.append("Center");
                    break;
                }
                default: {
                    s.append("Unknown");
                    break;
                }
                }
                s.append("\nAffinity: " + itemAffinity);
                f.print ("Attribute column selected, info:" + s.toString());
            }
        } else {
            ba.goHome();
        }
        f.exit();
    }

    /**
     * Returns basePane, which cleanup sets to null.
     */
    public Object getComponent() {
        return basePane;
    }

    // This routine handles the reverse of updateFromEditState -- any component value displayed is reflected in the
    // model.
    public void updateStateFromComponent () {
        Function f = null;
        f = unit.entry (entryOf.Public, "updateStateFromComponent()");

        // Make sure the model has been activated
        if (!activated) {
            // If activate has never run, the widgets are first filled from the model, so the
            // values written below come from the model rather than from construction defaults.
            updateFromEditState();
        }

        PBasedModel model = getEditModel();

        if (model != null) {

            pta.updateStateFromComponent(); // update all views as set up (syncListeners)
            // Only an edited description is written. Afterwards the limit returns to
            // INIT_DESCRIPTION and the key listener is attached again, so the next typed key
            // re-applies MAX_DESCRIPTION.
            if (descriptionTouched) {
                model.putProperty("-1023", description.getText());
                descriptionTouched = false;
                description.setMaxLength(INIT_DESCRIPTION);
                description.removeKeyListener(keyListener);
                description.addKeyListener(keyListener);
                description.getDocument().addDocumentListener(documentListener);
            }

            // Duration in seconds from the spinner; it is zero when resetIntervalControl has
            // disabled the spinner.
            model.putProperty
                ("-17001", new Integer(dur.getDuration()));

            model.putProperty("-17002", autoStart.isSelected()); // whether situation auto-starts
            // A null selection leaves "-17003" unchanged.
            Threshold state = (Threshold) stateCombo.getSelectedItem();
            if (state != null) {
                model.putProperty("-17003", new Integer(state.severityLevel().intValue()));
            }

            // Now take the code and enter the values into the sound properties.
            // Get sound property from edit properties (old or updated)
            PBasedArray sounds = null;
            // The sound list comes from the sound dialog's pool once editSound has run, otherwise
            // from the model. A jgl Array is converted. Any other type, or null, gives an empty
            // list.
            if (thePool != null) {
                Object stemp = thePool.getCurrentValue("-10600");
                if (stemp instanceof PBasedArray) {
                    sounds = (PBasedArray) stemp;
                } else if (stemp instanceof Array) {
                    sounds = SituationPropertiesDialog.toPBasedArray((Array) stemp); // use conversion from array to PBasedArray
                }
            } else {
                Object stemp = (model.getProperty("-10600"));
                if (stemp instanceof PBasedArray) {
                    sounds = (PBasedArray) stemp;
                } else if (stemp instanceof Array) {
                    sounds = SituationPropertiesDialog.toPBasedArray((Array) stemp); // use conversion from array to PBasedArray
                }
            }

            if (sounds == null) {
                sounds = new PBasedArray();
            }

            // Sound records are matched on situation name, affinity and threshold id. A state with
            // no threshold falls back to the threshold for 90.
            Number n = ((Number) model.getProperty ("-17003")); // situation state
            if (n != null) {
                Threshold th = ThresholdMap.getThreshold(n.intValue());
                if (th == null) {
                    th = ThresholdMap.getThreshold(90);
                }
                String sitName = ((String)model.getProperty("-1022"));
                String sitAffinity = (String)model.getProperty("-1032");
                String thresholdName = th.id();
                PropertySet sound = SoundRecordHelper.getSoundRecordMatchingCriteria(sounds, sitName, sitAffinity, thresholdName);
                // An exact record is updated in place only when the panel's name, enable flag or
                // protect flag differs from it. Its affinity is then refreshed and "-10604" set to
                // 1.
                if (sound != null) {
                    // compare with all the values on the panel
                    String oldName = (String) sound.getProperty("-10601");
                    boolean oldEnable = ((Boolean) sound.getProperty("-10602")).booleanValue();
                    boolean oldProtect = ((Boolean) sound.getProperty("-10603")).booleanValue();

                    if (!soundName.getText().equals(oldName) ||
                        oldEnable != enableSound.isSelected() ||
                        oldProtect != protect) {
                        // update to the new values.
                        sound.putProperty("-10601", soundName.getText());
                        sound.putProperty("-1032", sitAffinity);
                        sound.putProperty("-10602", enableSound.isSelected() ? Boolean.TRUE : Boolean.FALSE);
                        sound.putProperty("-10603", protect ? Boolean.TRUE : Boolean.FALSE);
                        sound.putProperty("-10604", new Integer(1));
                    }
                } else {
                    // we didn't get a match, but lets check to see if we have a default record
                    PropertySet defaultRecord = SoundRecordHelper.getBestFitSoundRecord(sounds, thresholdName);
                    boolean create = true;
                    if (defaultRecord != null) {
                        String oldName = (String) defaultRecord.getProperty("-10601");
                        boolean oldEnable = ((Boolean) defaultRecord.getProperty("-10602")).booleanValue();
                        if (soundName.getText().equals(oldName) &&
                            oldEnable == enableSound.isSelected() &&
                            protect == false) {
                            // the two have no change
                                create = false;
                        }
                    }
                    if (create) {
                        sound = new PropertySet();
                        sound.putProperty("-1022", sitName);
                        sound.putProperty("-1032", sitAffinity);
                        sound.putProperty("-17003", thresholdName);
                        sound.putProperty("-10601", soundName.getText());
                        sound.putProperty("-10602", enableSound.isSelected() ? Boolean.TRUE : Boolean.FALSE);
                        sound.putProperty("-10603", protect ? Boolean.TRUE : Boolean.FALSE);
                        sound.putProperty("-10604", new Integer(0)); // target specific
                        sounds.add(sound); // add it to the list
                        model.putProperty("-10600", new PBasedArray(sounds));
                    }
                }
            }

            // In "-17039" mode the panel values are written into the formula. A change in the
            // editor or the collector list sets "-17037", clears the new-rule flag and resets both
            // change flags. "-17003" is then set to 25, and the formula and its text are stored in
            // "-17007b" and "-17007a".
            boolean isSTARE = ((Boolean) model.getProperty("-17039", Boolean.FALSE)).booleanValue();
            if (isSTARE) {
                MCSFormula f1 = ((MCSFormula) model.getProperty("-17007b"));
                updateMCSFormulaWithPanelValues(f1);
                
                if (paramEditorChanged_ || evtCollectorChanged_) {
                    model.putProperty("-17037", new Boolean(true));
                    f1.setNewRule(false);
                    paramEditorChanged_ = evtCollectorChanged_ = false;
                }
                model.putProperty("-17003", new Integer(25));
                model.putProperty("-17007b", f1);
                model.putProperty("-17007a", f1.formula());
            }
        }
        f.exit();
    }

    private void updateMCSFormulaWithPanelValues(MCSFormula formula_) {
        // Does nothing until the rule panel exists. Only set values are written: true booleans,
        // non-blank strings (encoded), non-null integers and every enum. For example, a false
        // boolean or a string of spaces is left out of the parameters.
        if (patternComboBox_ == null || editor_ == null) return;
        // update the formula values from UI
        PatternLabelRenderer seletedPattern = (PatternLabelRenderer)patternComboBox_.getSelectedItem();
        if ( seletedPattern != null) {
            formula_.setPattern(seletedPattern.getPattern());
            RuleParameters params = new RuleParameters();
            IParam[] allParams = editor_.getParameters();
            for (int i = 0; i < allParams.length; i++) {
                IParam param = allParams[i];
                if (param instanceof ParamBoolean) {
                    Boolean value = (Boolean)param.getValue();
                    if(value != null && value == true) {
                        params.put(param.getShorthand(), value.toString());
                    }
                } else if (param instanceof ParamString) {
                    String value = (String)param.getValue();
                    if(value != null && value.trim().length() > 0) {
                        params.put(param.getShorthand(), StringUtil.getSafeEncodedString(value));
                    }
                } else if (param instanceof ParamInteger) {
                    Integer value = (Integer)param.getValue();
                    if(value != null ) {
                        params.put(param.getShorthand(), value.toString());
                    }
                } else if (param instanceof ParamEnum) {
                    params.put(param.getShorthand(), StringUtil.getSafeEncodedString(param.getValueAsString()));
                }
            }
            formula_.setPatternParameters(params);
        }
        // The collector list is copied into the formula even when no pattern is selected.
        formula_.setEventCollector(getCurrentEventListCollection());
    }

    /**
     * Copies the list's current entries as strings, in display order. It needs evtCollectors_,
     * which exists only after the rule panel has been built.
     */
    private ArrayList getCurrentEventListCollection() {        
        ListModel model = evtCollectors_.getModel();
        ArrayList selectedEvents = new ArrayList();
        for (int i = 0; i < model.getSize(); i++) {
            selectedEvents.add(model.getElementAt(i).toString());
        }
        return selectedEvents;
    }

    public void validate ()  throws InvalidObjException {
        Function f = null;
        f = unit.entry(entryOf.Public, "validate()");

        // The adapter validates first, and the grid is refreshed only if that validation did not
        // throw.
        if (pta != null) {
            pta.validate ();
        }
        if (predicateGrid != null) {
            predicateGrid.refresh ();
        }

        // An empty collector list shows an error dialog and fails validation, with the parameter
        // editor attached to the exception.
        if (evtCollectors_ != null) {
            // Check that we have at least one event collector in the list
            if (evtCollectors_.getModel().getSize() <= 0) {
                String msg = msgBundle.getString("MCS_RULE_NEEDS_EVENT_CLASSES");
                JOptionPane.showMessageDialog(basePane, msg, bundle.getString("KFWa0001"),
                                              JOptionPane.ERROR_MESSAGE);
                throw new InvalidObjException(editor_);
            }
        }
               
        // A non-null message from the editor is stored in "-17051" before failing, the same
        // property that parameterIsInvalid writes.
        if (editor_ != null) {
            String validatorMessage = editor_.validateEditor();
            if (null != validatorMessage) {
                getEditModel().putProperty("-17051", validatorMessage);
                throw new InvalidObjException(editor_);
            }
        }

        f.exit();
    }

    // reset the state of the duration GUI control.
    private void resetIntervalControl(int columnCount) {
        Function f = null;
        f = unit.entry(entryOf.Public, "resetIntervalControl(int)");
        // When every column is a pure event, the spinner's values are saved and then zeroed, and
        // the spinner is disabled. "Every column" means the count equals the column total, for
        // example 3 of 3, and also 0 of 0. The isEnabled checks make repeated calls in the same
        // state do nothing.
        if (dur != null) {
            // compare with number of total columns
            if (columnCount == ((PBasedTable) pta.getModel()).getColumnCount()) {
                if (dur.isEnabled()) {
                    oldDuration = dur.getDuration();
                    oldMinimumDuration = dur.getMinDuration();
                    dur.setMinDuration(0);
                    dur.setDuration(0);
                    dur.setEnabled(false);
                }
            } else {
                // Once the counts differ again, the saved values return. A saved duration of 0
                // becomes 900 seconds, and the spinner is enabled only while modifyAllowed is
                // true.
                if (!dur.isEnabled()) {
                    dur.setMinDuration(oldMinimumDuration);
                    if (oldDuration == 0) {
                        oldDuration = 15 * 60;
                    }
                    dur.setDuration(oldDuration);
                    // if situation is modifiable, make it enabled.
                    if (modifyAllowed) dur.setEnabled(true);
                }
            }
        }
        f.exit();
    }

    /**
     * Method updateFromEditState.
     *
     * Update the control based on the contents of the model.
     *
     */
    public void updateFromEditState () {
        Function f = null;
        f = unit.entry (entryOf.Public, "updateFromEditSTate()");
        // The bar starts at zero and is set again from the formula further down.
        setPB (0);

        PBasedModel model = getEditModel();
        if (model != null) {

            // The launch object under "-1000" is read below only for its NAV_CTX_UNKNOWN flag.
            PBased launchObj = (PBased) model.getProperty("-1000");

            // The adapter gets the dialog stored under "-17022" as its parent container.
            pta.setParentContainer((JDialog) model.getProperty("-17022"));

            // The text is set before the document listener is attached. The key listener is
            // removed and then added, so it ends up attached once.
            String textString = NamedAttributeHelper.getDESCRIPTION(model, "");
            if (textString != null) {
                description.setText(textString);
            }
            description.removeKeyListener(keyListener);
            description.addKeyListener(keyListener);
            description.getDocument().addDocumentListener(documentListener);

            // With no stored duration the spinner shows 900 seconds. oldDuration is seeded here so
            // resetIntervalControl has a value to restore.
            Number duration = (Number) model.getProperty("-17001");

            if (duration != null) {
                dur.setDuration(duration.intValue());
            } else {
                dur.setDuration(15 * 60);  // no model... set default
            }

            oldDuration = dur.getDuration();

            // With a sound list and a state, the best-fit record for that state's threshold fills
            // the name and enable controls, and a record without a name shows the "KFWj149" text.
            // Without a sound list, the "KFWj149" text is shown and the checkbox is cleared.
            Sequence sounds = (Sequence) model.getProperty("-10600");
            if (sounds != null) {
                Number n = ((Number) model.getProperty ("-17003")); // situation state
                if (n != null) {
                    Threshold th = ThresholdMap.getThreshold(n.intValue());
                    if (th == null) {
                        th = ThresholdMap.getThreshold(90);
                    }
                    String thresholdName = th.id();

                    PropertySet sound = null;
                    sound = SoundRecordHelper.getBestFitSoundRecord(sounds, thresholdName);
                    if (sound != null) {
                        String wavFile = (String) sound.getProperty("-10601");
                        if (wavFile == null) wavFile = bundle.getString("KFWj149");
                        boolean isEnabled = ((Boolean) (sound.getProperty("-10602"))).booleanValue();
                        String sitSound = ((String) sound.getProperty("-1022"));
                        if (sitSound.equals("*")) {
                            protect = false;
                        } else {
                            protect = ((Boolean) sound.getProperty("-10603")).booleanValue();
                        }
                        soundName.setText(wavFile);
                        enableSound.setSelected(isEnabled);
                    }
                }
            } else {
                soundName.setText(bundle.getString("KFWj149"));
                enableSound.setSelected(false);
            }
            // Hook up the PLAY and EDIT buttons, once: the panel may be loaded again for another model
            if (playSound.getActionListeners().length == 0) {
            playSound.addActionListener(new ActionListener() {
                    public void actionPerformed (ActionEvent ae) {
                        String soundFileName = soundName.getText();
                        if (null != soundFileName && soundFileName.length() > 0) {
                            SoundManager.playSound(soundFileName,
                                                   true);
                        }
                    }
                }
                );
            // Edit opens the sound dialog through editSound, then returns focus to the button.
            editSound.addActionListener(new ActionListener() {
                    public void actionPerformed (ActionEvent ae) {
                        SituationConditionPanel.this.editSound();
                        editSound.requestFocus();
                    }
                }
                );
            }
            // get the situation formula, check the capacity
            AbstractFormula af;
            // "-17007b" holds either a SituationFormula or an MCSFormula. Its percentage feeds the
            // bar, and in "-17039" mode setPB recomputes it anyway.
            Object obj = model.getProperty("-17007b");
            af = null;
            if (obj instanceof SituationFormula) {
                af = (SituationFormula) model.getProperty("-17007b");
            } else {
                af = (MCSFormula) model.getProperty("-17007b");
            }
            setPB (af.getPctFull());

            boolean isSTARE = ((Boolean) model.getProperty("-17039", Boolean.FALSE)).booleanValue();

            // A missing state defaults to 90 when choosing the combo item further down.
            Number n = ((Number) model.getProperty("-17003"));
            if (n == null) {
                n = new Integer(90);
            }

            // Is this being launched stand alone?
            launchStateStandAlone =
                ((Boolean) (model.getProperty
                            ("-1029",
                             new Boolean(false)))).booleanValue();
            // The unknown-context flag comes from the launch object. Without one,
            // launchStateUnknown keeps its previous value.
            if (launchObj != null) {
                launchStateUnknown =
                    ((Boolean) (launchObj.getProperty
                                ("NAV_CTX_UNKNOWN",
                                 new Boolean(false)))).booleanValue();
            }
            // We do not allow the user to modify the state of the
            // given situation when discovered in the Navigator context, if
            // the launching package did not tell us otherwise (hence the
            // check of the NAV_CTX_UNKNOWN key).
            // If no launchObj pbased was passed in, we'll take that
            // situation context to mean we should let the user modify.

            if (!launchStateStandAlone && !launchStateUnknown && !isSTARE) {

                // Allow the user to configure the state...

                // Get the states from the hash map
                Array states = (Array) model.getProperty("-17040");

                if (f.isTracing(classOf.Detail)) {
                    f.print("supportedStates: " + states);
                }
                if (states == null) {
                    // generate the possible states if not provided
                    states = new Array();
                    states.add(new Integer(90));
                    states.add(new Integer(30));
                    states.add(new Integer(25));
                }

                // Enumerate the array to print each threshold to the combo dropdown
                Enumeration e = states.elements();

                // Track the situation state to determine the threshold to select
                int state = 0;
                // States are collected into an OrderedSet ordered by
                // ThresholdSeverityGreaterPredicate with duplicates disallowed, so the combo lists
                // each threshold once in that order, whatever the order in "-17040". Non-positive
                // states, unknown severities and thresholds with any USER_DEFINED_SET flag are
                // left out.
                OrderedSet thresholds =
                    new OrderedSet(new Threshold.ThresholdSeverityGreaterPredicate(), false);

                // loop through each situation state and get the corresponding threshold
                while (e.hasMoreElements()) {
                    state = ((Integer) e.nextElement()).intValue();
                    if (state > 0) {
                        Threshold thresh = ThresholdMap.getThreshold(new Integer(state), false);
                        if (thresh != null) {

                            // Pick out which one we want, as appropriate...
                            BitSet flag1 = new BitSet();
                            // The support flags are cloned before being AND-ed with
                            // USER_DEFINED_SET, so the threshold's own bits stay untouched. A
                            // result equal to an empty BitSet means none of those flags are set.
                            BitSet flag2 = (BitSet) thresh.getSuportFlag().clone();
                            flag2.and(Threshold.USER_DEFINED_SET);

                            // we only want to add non-user defined thresholds
                            if (flag2.equals(flag1)) {
                                thresholds.add(thresh);
                                if (f.isTracing(classOf.Detail)) {
                                    f.print("Adding threshold with severity " + state + " to State comboBox");
                                }
                            } else {
                                if (f.isTracing(classOf.Detail)) {
                                    f.print("Threshold found with severity " + state + " is user-defined; not adding to State comboBox");
                                }
                            }
                        } else {
                            if (f.isTracing(classOf.Detail)) {
                                f.print("No threshold found with severity " + state);
                            }
                        }
                    }
                }

                // Enumerate the ordered set to add each threshold to the combo dropdown, in place
                // of the states of an earlier model (without telling itemStateChanged of the removal)
                stateCombo.removeItemListener(this);
                stateCombo.removeAllItems();
                stateCombo.addItemListener(this);
                Enumeration t = thresholds.elements();
                while (t.hasMoreElements()) {
                    stateCombo.addItem((Threshold) t.nextElement());
                }

                // A state with no threshold selects the threshold whose id is "Critical".
                Threshold th = ThresholdMap.getThreshold(n.intValue());
                if (th == null) {
                    th = ThresholdMap.getThresholdForID("Critical");
                }
                stateCombo.setSelectedItem(th);
            } else {
                // We are being launched from the Navigator.
                // Don't let the user mess with the state.
                // (do this mostly by hiding the controls that are used to change the state).
                stateCombo.setVisible(false);
                stateGroup.setVisible(false);   // hide the parent too
                soundGroup.setVisible(false);
            }

            // A missing "-17002" leaves the auto-start checkbox selected.
            Boolean autoWarn = (Boolean) model.getProperty("-17002");

            if (autoWarn != null) {
                autoStart.setSelected(autoWarn.booleanValue());
            } else {
                autoStart.setSelected(true); // no model... set default
            }

            // The adapter takes the model and the current state. Pure-event columns are then
            // recounted from zero, the interval control is reset, and this panel is registered as
            // a table listener for columnAdded and columnRemoved.
            if (pta != null) {
                pta.setModel(model);
                pta.setSitState((Threshold)stateCombo.getSelectedItem());
                PBasedModel pmodel = pta.getModel();
                if (pmodel instanceof PBasedTable) {
                    pureEventCount = 0;
                    Enumeration colEnum = ((PBasedTable) pmodel).getColumns().elements();
                    while (colEnum.hasMoreElements()) {
                        PBased colObj = (PBased) colEnum.nextElement();
                        if (colObj instanceof Attribute && ((Attribute) colObj).isPureEvent()) {
                            pureEventCount++;
                        }
                    }
                    resetIntervalControl(pureEventCount);
                    ((PBasedTable) pmodel).addPBasedTableListener(this);
                }
            }

            // Set the editing object name so the cell renderer knows how to
            // color the predicate.

            String sitName = (String) model.getProperty("-1022");
            predicateGrid.setEditingObjectName(sitName);

            // In "-17039" mode the rule panel is built if needed, the combo is set to the
            // formula's pattern, and the stored parameter values are loaded into the editor.
            if (isSTARE) {
                if (mcsRulePanel_ == null) {
                    getMCSRuleParametersPanel();
                }
                setPatternComboBoxSelectionFromModel(model);
                updateParamEditorValuesFromModel(model);
            }
        }
        // Recomputes "-17054", and possibly "-1032", from the grid after loading.
        calculateVersionsAndFeatures();
        f.exit();
    }

    /**
     * An MCSFormula is first refreshed from the panel values before its percentage is read. Other
     * formulas report their stored percentage.
     */
    private void updateFormulaCapacity() {
        PBasedModel model = getEditModel();
        if (model != null) {
            AbstractFormula formula = (AbstractFormula)model.getProperty("-17007b");
            if (formula != null) {
                if (formula instanceof MCSFormula) {
                    setPB(getMCSFormulaCapacity((MCSFormula)formula));
                } else {
                    setPB(formula.getPctFull());
                }
            }
        }
    }

    /**
     * Writes the current pattern, parameters and collectors into the formula and rebuilds its
     * model before reading getPctFull. The percentage therefore reflects unsaved panel edits, and
     * the formula object is changed as a side effect.
     */
    private int getMCSFormulaCapacity(MCSFormula formula_) {
        updateMCSFormulaWithPanelValues(formula_);
        formula_.updateFormulaModel();
        return formula_.getPctFull();           
    }

    private void updateParamEditorValuesFromModel(PBasedModel model_) {
        RuleParameters params = ((MCSFormula)model_.getProperty("-17007b")).getPatternParameters();
        IParam[] patternParams = editor_.getParameters();
        for (int i = 0; i < patternParams.length; i++) {
            IParam param = patternParams[i];
            // Values are looked up by shorthand, and a parameter with no stored value keeps what
            // it had. A value wrapped in single quotes loses them, so 'abc' becomes abc, and
            // escape characters are then removed.
            String value = (String)params.get(param.getShorthand());
            if (value != null) {
                // remove any string delimiter characters from the 
                // param value in the model before
                // sending it to the param editor to display it
                if (StringUtil.stringSingleQuoteDelimited(value)) {
                    value = value.substring(1, value.length() - 1);
                }
                param.setValue(StringUtil.removeEscapeCharacters(value));
            }
        }
        // The filled array is kept as originalPatternParams_, the baseline parametersAreValid
        // compares against.
        originalPatternParams_ = patternParams;
        editor_.setParameters(patternParams);
    }

    private void setPatternComboBoxSelectionFromModel(PBasedModel model_) {
        MCSFormula mcsFormula = (MCSFormula)model_.getProperty("-17007b");
        Pattern pattern = mcsFormula.getPattern();
        // Matches patterns by name. If several items share a name, the last match wins; no match
        // leaves the selection unchanged.
        for (int i = 0; i < patternComboBox_.getItemCount(); i++) {
            if (((PatternLabelRenderer)patternComboBox_.getItemAt(i)).getPattern().getName().equals(pattern.getName())) {
                patternComboBox_.setSelectedIndex(i);
            }
        }
    }
    
    /**
     * Called for both deselection and selection. Each time, the grid gets the combo's current
     * threshold, and the sound controls show the best-fit record for it. Without a sound list or a
     * matching record, the controls keep their values.
     */
    public void itemStateChanged (ItemEvent e) {
        Threshold state = (Threshold) stateCombo.getSelectedItem();

        pta.setSitState (state);

        PBasedModel model = this.getEditModel();
        
        // Update the sound/notification panel settings to reflect the current selected state
        
        // Get the sound property from the model properties
        Sequence sounds = (Sequence) model.getProperty("-10600");
        if (sounds != null) {
            PropertySet sound = SoundRecordHelper.getBestFitSoundRecord(sounds, state.id());
            if (sound != null) {
                String wavFile = (String) sound.getProperty("-10601");
                if (wavFile == null) {
                    wavFile = bundle.getString("KFWj149");
                }
                boolean isEnabled = ((Boolean) (sound.getProperty("-10602"))).booleanValue();

                soundName.setText(wavFile);
                enableSound.setSelected(isEnabled);
            }
        }
    }

    /*
    ** Method to bring up the Sound Selection/Editing dialog
    */
    public void editSound () {
        Function f = null;
        f = unit.entry (entryOf.Public, "editSound()");
        // The sound controls stay disabled while the dialog is open. A new pool is seeded with the
        // existing sound list, the affinity, the state's combo id, the situation name and the
        // panel's name, enable and protect values.
        editSound.setEnabled(false);
        enableSound.setEnabled(false);
        thePool = new PBasedPanelDataPool();
        String affinity = (String)getEditModel().getProperty("-1032");

        Threshold state = (Threshold) stateCombo.getSelectedItem();

        // Get the old model, if present
        Sequence model = (Sequence) getEditModel().getProperty("-10600");

        if (model != null) {
            thePool.setInitialValue("-10600", model);
        }

        thePool.setInitialValue("-1032", affinity);
        thePool.setInitialValue("-17003", state.getIdForColorCombo());
        thePool.setInitialValue("-1022", (String)getEditModel().getProperty("-1022"));
        thePool.setInitialValue("Name", soundName.getText());
        thePool.setInitialValue("Enable", new Boolean(enableSound.isSelected()));
        thePool.setInitialValue("Protect", new Boolean(protect));

        SoundOptionsDialog diag = new SoundOptionsDialog (
            WindowAdapter.getFrame(basePane),
            thePool);
        // After the dialog closes, only values the dialog left non-null are copied back. A missing
        // sound list is replaced by the initial one, so updateStateFromComponent, which now reads
        // the pool, still finds it.
        diag.run();

        // If we got something...
        if (thePool != null) {
            String newName = (String) thePool.getCurrentValue("Name");
            if (newName != null) {
                soundName.setText(newName);
                soundName.setToolTipText(newName);
            }
            if (thePool.getCurrentValue("Enable") != null) {
                enableSound.setSelected(((Boolean) thePool.getCurrentValue("Enable")).booleanValue());
            }

            if (thePool.getCurrentValue("Protect") != null) {
                protect = ((Boolean) thePool.getCurrentValue("Protect")).booleanValue();
            }

            Object n = thePool.getCurrentValue("-10600");
            if (n == null) {
                // just stuff in the old one.
                thePool.setCurrentValue("-10600",
                                        thePool.getInitialValue("-10600"));
            }
        }
        editSound.setEnabled(true);
        enableSound.setEnabled(true);
        f.exit();
    }

    /**
     * Row and cell events are ignored; only column additions, column removals and property changes
     * affect this panel.
     */
    public void cellReplaced(PBasedEvent evt) {} // we don't process this one
    public void elementAdded(PBasedEvent evt) {}
    public void elementsAdded (PBasedEvent evt) {}
    public void elementRemoved (PBasedEvent evt) {}

    public void elementsRemoved (PBasedEvent evt) {}
    public void elementReplaced (PBasedEvent evt) {}
    public void elementsReplaced (PBasedEvent evt) {}

    public void columnAdded(PBasedEvent ce) {
        Function f = null;
        f = unit.entry (entryOf.Public, "columnAdded(PBasedEvent");
        // The added column's object arrives in "-15000". Only Attribute columns update the
        // pure-event count, the interval control and the 50-column limit on the add button.
        Object o = ce.getProperty("-15000");
        // Now we need to make sure that we're not trying to add duration
        // when we have all pure FTE predicates

        if (o instanceof Attribute) {
            if (((Attribute) o).isPureEvent()) {
                pureEventCount++;
            }
            resetIntervalControl(pureEventCount);
            int columnCount = pta.getMainTable ().getColumnCount ();
            addAttr.setEnabled (columnCount < 50);
        }

        f.exit();
    }

    /**
     * columnRemoved
     *
     *  Whenever a column is removed from the table, we need to monitor whether or not the number
     * of pure event columns is now zero.
     *
     * @param ce PBasedEvent
     */
    public void columnRemoved(PBasedEvent ce) {
        Function f = null;
        f = unit.entry (entryOf.Public, "columnRemoved(PBasedEvent)");

        // Re-enable adding conditions once below the predicate limit
        Object o = ce.getProperty ("-15000");
        if ((o instanceof PBased &&
            o instanceof Attribute)) {
            if (((Attribute) o).isPureEvent ()) {
                pureEventCount--;
            }
            resetIntervalControl (pureEventCount);

            int columnCount = pta.getMainTable ().getColumnCount ();
            addAttr.setEnabled (columnCount < 50);
        }
        // The capacity bar is recomputed for every removal, including a column that is not an
        // Attribute.
        updateFormulaCapacity();

        f.exit();
    }

    public void propertyAdded (PBasedEvent ce) {
        handlePropertyChange(ce);
    }
    public void propertyChanged (PBasedEvent ce) {
        handlePropertyChange(ce);
    }
    /**
     * Removed properties are ignored.
     */
    public void propertyRemoved (PBasedEvent ce) {}

    /*
     * Common routine to handle property changes or additions.
     */
    private void
        handlePropertyChange (PBasedEvent ce)
    {
        Function f= null;
        f = unit.entry (entryOf.Public, "handlePropertyChange(PBasedEvent)");

        // The changed key arrives in "-15030"; only "-17038" and "-17050" are acted on.
        String s = (String)ce.getProperty ("-15030");

        PBasedModel model = getEditModel();
        if (model != null) {

            // We receive PropertyChange notification from the models
            // for ALL property changes and added changes.
            // They all go through the same handlePropertyChange routine, so
            // we only react to the properties of interest here.

            if ((true == s.equals ("-17038"))) {
                // A new "-17038" value drives the capacity bar, with a missing value shown as 0.
                // In "-17039" mode setPB replaces it with the recomputed capacity.
                Integer value = (Integer) model.getProperty("-17038");
                if (value != null) {
                    setPB (value.intValue());
                } else {
                    setPB (0);
                }
            }

            if ((true == s.equals ("-17050"))) {
                // This is an identity test. While this panel is the stored value nothing happens.
                // Any other value ends the cell edit, removes empty columns (which may show a
                // dialog) and recomputes features.
                if (model.getProperty("-17050") != this) {
                    if (pta != null) {
                        pta.stopCellEditing ();
                    }
                    removeEmptyColumns();
                    calculateVersionsAndFeatures();
                }
            }

        }
        f.exit();

    }

    /**
     * In "-17039" mode the argument is replaced by the capacity recomputed from the formula.
     * Values over 100 are drawn at 100 in red with the too-large text. For example, 130 shows a
     * full red bar, 85 a yellow bar with the default text, and 40 a green bar.
     */
    private void setPB (int value) {
        /* check if we want to check for 'Formula too large' */
        PBasedModel model = getEditModel();
        if (model != null && ((Boolean) model.getProperty("-17039", new Boolean(false))).booleanValue()) {
            MCSFormula f = (MCSFormula) getEditModel().getProperty("-17007b");

            if (f != null) {
                value = getMCSFormulaCapacity(f);
            }
        }
        int displayValue = value;

        if (value > 100) {
            displayValue = 100; // prevent progress bar going out of bounds
            pbFormula.setString(bundle.getString("SITFORMTOOLARGE"));
        } else {
            // A null string brings back the bar's default percentage text.
            pbFormula.setString(null);
        }

        pbFormula.setValue (displayValue);

        if (value > 100) {
            pbFormula.setForeground(java.awt.Color.red);
            // In BasicProgressBarUI the selection foreground colours text over the filled part and
            // the selection background colours text over the empty part. Here that is white over
            // the red fill and black elsewhere.
            pbUI.setSelectionForeground(java.awt.Color.white);
            pbUI.setSelectionBackground(java.awt.Color.black);
        } else if (value >= 80) {
            pbFormula.setForeground(java.awt.Color.yellow);
            pbUI.setSelectionForeground(java.awt.Color.black);
            pbUI.setSelectionBackground(java.awt.Color.black);
        } else {
            pbFormula.setForeground(java.awt.Color.green);
            pbUI.setSelectionForeground(java.awt.Color.black);
            pbUI.setSelectionBackground(java.awt.Color.black);
        }
    }

    private void calculateVersionsAndFeatures () {
        Function f = null;
        f = unit.entry(entryOf.Public, "calculateVersionsAndFeatures");
        PBasedModel model = getEditModel();
        Affinity aff = null;

        // The grid adapter computes the affinity. A result overwrites both "-17054" and the
        // "-1032" string, while a null result only removes "-17054" and leaves "-1032" as it was.
        // activate reads "-17054" right after calling this.
        if (null != pta) {
            aff = pta.calculateFeatures();
        }

        if (null != aff) {

            model.putProperty("-17054", aff);
            model.putProperty("-1032", aff.toString());

        } else {
            model.removeProperty("-17054");
        }
        f.exit();
    }

    private void removeEmptyColumns() {
        Function f = null;
        f = unit.entry(entryOf.Public, "removeEmptyColumns");
        // A column is empty when every cell's trimmed text is empty; with no rows, no column is
        // checked and nothing is removed. Indices of empty columns fill emptyCols from slot 0, and
        // unused ends as the last filled slot, or -1 when there are none.
        PBasedTable table = (PBasedTable)pta.getModel();
        int colCount = table.getColumnCount();
        int rowCount = table.getRowCount();
        int emptyCols[] = new int[colCount];
        int unused = -1;
        boolean isGridEmpty = true;

        if (colCount > 0 && rowCount > 0) {
            for (int j = 0; j < colCount; j++) {
                isGridEmpty = true;
                for (int i = 0; i < rowCount; i++) {
                    String celltext = table.getCell(i,j).toString().trim();
                    if (celltext.length() != 0) {
                        isGridEmpty = false;
                        break;
                    }
                }
                if (isGridEmpty) {
                    emptyCols[++unused] = j;
                }
            }
        }
        // if there are any empty columns, the unused should be >= 0
        if (unused >= 0) {
            // Labels come from "-16009", falling back to "-1022". They are listed under the
            // message in a warning dialog before the columns are deleted.
            DefaultListModel listModel = new DefaultListModel();
            for (int i = 0; i <= unused; i++) {
                PBased possibleEmptyAttr = (PBased) table.getColumn(emptyCols[i]);
                String colLabel = (String)possibleEmptyAttr.getProperty("-16009", "");
                if (colLabel.length() == 0) {
                    colLabel = (String)possibleEmptyAttr.getProperty("-1022");
                }
                listModel.addElement(colLabel);
            }

            // display the message
            String title = bundle.getString("EMPTY_COL_TITLE");
            String info = msgBundle.getString("SITUATION_CONDITION_COLUMN_EMPTY");
            Color bgd = Colors.dialogBackground();
            JTextArea jta = new JTextArea(info);
            JList jl = new JList (listModel);
            jl.setBackground(bgd);
            jta.setFont(jl.getFont());
            jta.setColumns(60);
            jta.setLineWrap(true);
            jta.setWrapStyleWord(true);
            jta.setBackground(bgd);

            JPanel msgPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.anchor = GridBagConstraints.NORTHWEST; // align to top left
            gc.gridy = GridBagConstraints.RELATIVE;
            gc.gridx = 1;
            gc.weightx = 5; // rough equivalent of proportion

            msgPanel.add(jta, gc);
            gc.insets = new Insets(10, 10, 0, 0);

            msgPanel.add(jl, gc);
            msgPanel.setSize(msgPanel.getPreferredSize());

            JOptionPane.showMessageDialog(basePane, msgPanel, title, JOptionPane.WARNING_MESSAGE);

            // delete the column
            for (int i = unused; i >= 0; i--) {
                // Deleting from the highest index down keeps the remaining indices valid. For
                // example, empty columns 1 and 3 delete 3 first, then 1; deleting 1 first would
                // shift column 3 to position 2.
                pta.deleteTableCol(emptyCols[i]);
            }
        }
        f.exit();
    }

    private JPanel getMCSRuleParametersPanel() {
        // Built once and cached. editor_, patternComboBox_ and evtCollectors_ are created only
        // here, so callers that need them call this first. It needs "-17007b" to hold an
        // MCSFormula.
        if (mcsRulePanel_ == null) {
            mcsRulePanel_ = new JPanel(new BorderLayout());
            JPanel mainPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();

            gc.gridy = 1;
            gc.gridx = 1;
            gc.weightx = 1;
            gc.weighty = 1;
            gc.gridheight = 2;
            gc.fill = GridBagConstraints.BOTH;

            JPanel eventCollectorPanel = new JPanel(new BorderLayout());
            eventCollectorPanel.setBorder(SwingUtil.standardTitledBorder(bundle.getString("KFWmcs00004")));

            // Get the event collector class names from the formula model
            Collection eventColl = ((MCSFormula) getEditModel().getProperty("-17007b")).getEventCollector();
            // The delete popup is attached only when the formula has a collector collection.
            // Otherwise the list starts empty and has no popup.
            if (eventColl != null) {
                Object[] collList = eventColl.toArray();
                DefaultListModel dlm = new DefaultListModel();
                for (int i = 0; i < collList.length; i++) {
                    dlm.addElement(collList[i]);
                }
                // Add the delete popup menu
                evtCollectorsDelPopup_ = new JPopupMenu();
                evtCollectorsDelPopup_.setLightWeightPopupEnabled(false);
                JMenuItem mItem = new JMenuItem(bundle.getString("KFW00692"),
                                                new ImageIcon(ResImage.getImage("KFW00693")));
                mItem.setFont(popupFont);
                mItem.setMargin(new Insets(0, 0, 0, 0));
                mItem.addActionListener(new DeleteEvtCollectorsListener());
                evtCollectorsDelPopup_.add(mItem); 
                evtCollDelPopupListener_ = new EvtCollectorsPopupListener();
                evtCollectors_ = new JList(dlm);
                evtCollectors_.addMouseListener(evtCollDelPopupListener_);
            } else {
                evtCollectors_ = new JList(new Object[0]);
            }
            
            eventCollectorPanel.add(new JScrollPane(evtCollectors_), BorderLayout.CENTER);
            mainPanel.add(eventCollectorPanel, gc);

            // add the pattern selection combo box
            gc.gridx = 2;
            gc.weightx = 2;
            gc.weighty = 0;
            gc.gridheight = 1;
            JPanel patternSelectionPanel = new JPanel(new BorderLayout());
            patternSelectionPanel.setBorder(SwingUtil.standardTitledBorder(bundle.getString("KFWmcs00005")));
            patternComboBox_ = new JComboBox();
            // editor_ is created only after the combo has been filled, and updateParamEditor does
            // nothing while editor_ is null.
            patternComboBox_.addActionListener(new PatternComboBoxEARS());
            populatePatternComboBox();
            patternSelectionPanel.add(patternComboBox_, BorderLayout.CENTER);
            mainPanel.add(patternSelectionPanel, gc);

            gc.gridy = 2;
            gc.weighty =1;

            // add the param editor to the layout
            JPanel paramEditorPanel = new JPanel(new BorderLayout());
            paramEditorPanel.setBorder(SwingUtil.standardTitledBorder(bundle.getString("KFWmcs00003")));
            String[] editorLabels = { bundle.getString("KFWmcs001"), bundle.getString("KFWmcs002") };
            // The editor reports validity to this panel and table edits to ParamTableEARS, which
            // refreshes the capacity bar.
            editor_ = new ParamEditor(editorLabels);
            editor_.addValidationListener(this);
            editorChangeListener_ = new ParamTableEARS();
            editor_.addPropertyChangeListener(editorChangeListener_);
            paramEditorPanel.add(new JScrollPane(editor_), BorderLayout.CENTER); 
            mainPanel.add(paramEditorPanel, gc);
            
            mcsRulePanel_.add(mainPanel, BorderLayout.CENTER);
        }
        return mcsRulePanel_;
    }

    private void populatePatternComboBox() {
        // Refills the combo from the shared pattern provider, in its order. Each pattern is
        // wrapped so the combo shows the bundle text keyed by the pattern's name.
        List patterns = PatternsProvider.getInstance().getPatterns();
        patternComboBox_.removeAllItems();
        for (int i = 0; i < patterns.size(); i++) {
            Pattern pattern = (Pattern)patterns.get(i);
            patternComboBox_.addItem(new PatternLabelRenderer(pattern));
        }
    }

    /**
     * Combo item whose toString returns the label looked up once in the constructor, while
     * getPattern gives access to the wrapped pattern.
     */
    private class PatternLabelRenderer {
        private Pattern pattern_;
        private String label_;

        public PatternLabelRenderer(Pattern p) {
            pattern_ = p;
            label_ = bundle.getString(p.getName());
        }

        public String toString() {
            return label_;
        }

        /**
         * @return Returns the pattern_.
         */
        public Pattern getPattern() {
            return pattern_;
        }
    }

    private void updateParamEditor() {
        Function f = null;
        f = unit.entry(entryOf.Public, "updateParamEditor()");
        // Resets the editor to the selected pattern's parameters, then applies the values stored
        // in the model's formula. Both steps need the rule panel.
        if (editor_ != null) {
            populateParamEditorFromCurrentSelection();
            updateParamEditorValuesFromModel(getEditModel());
        }
        f.exit();
    }

    private void populateParamEditorFromCurrentSelection() {
        // Required parameters come first, then optional ones. Each value is set to null before the
        // editor receives the array.
        Pattern selectedPattern = ((PatternLabelRenderer)patternComboBox_.getSelectedItem()).getPattern();
        LinkedList allParams = new LinkedList();
        allParams.addAll(selectedPattern.getRequiredParameters());
        allParams.addAll(selectedPattern.getOptionalParameters());
        IParam[] params = new IParam[allParams.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = (IParam)allParams.get(i);
            params[i].setValue(null);
        }
        editor_.setParameters(params);
    }

    private  class ParamTableEARS implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e_) {
            // Only "tableCellEditor" property changes from the editor trigger a capacity
            // recompute.
            if (e_.getPropertyName().equals("tableCellEditor")) { // frequent change
                updateFormulaCapacity();
            }
        }
    }

    private class PatternComboBoxEARS implements ActionListener {
        /**
         * A new pattern selection rebuilds the parameter editor first and then the capacity bar,
         * so the bar reads the new parameters.
         */
        public void actionPerformed(ActionEvent e_) {
            SituationConditionPanel.this.updateParamEditor();
            updateFormulaCapacity();
        }        
    }

    /* Special Key Listener for 'description' field */
    private class DescriptionKeyListener implements KeyListener {
        public void keyTyped (KeyEvent keyEvent_) {
            // The listener removes itself, so it handles only the first key typed after each
            // attach; later keys are limited by the MAX_DESCRIPTION cap set here. It rebuilds the
            // text itself and consumes the inserted key.
            FixedLengthTextArea currentIC = (FixedLengthTextArea) keyEvent_.getComponent();
            currentIC.removeKeyListener(this);
            String theString = currentIC.getText();
            // Text of 64 characters or more is cut to 63, so appending the typed key at the end
            // gives at most 64.
            if (theString.length() >= MAX_DESCRIPTION) {
                theString = theString.substring(0, MAX_DESCRIPTION-1);
            }
            char currentKey = keyEvent_.getKeyChar();
            currentIC.setMaxLength(MAX_DESCRIPTION);
            int position = currentIC.getCaretPosition();

            if (position < 0) position = 0;
            if (position > theString.length()) position = theString.length();
            // Keys other than delete (127) and backspace are inserted at the clamped caret. For
            // example, 70 characters are cut to 63, and a key typed at caret 10 gives 64
            // characters with the caret at 11. A key typed at the end is simply appended.
            if ((currentKey != 127) && (currentKey != KeyEvent.VK_BACK_SPACE)) {
                if (position == theString.length()) {
                    theString += currentKey;
                } else {
                    StringBuffer buf = new StringBuffer(theString.substring(0, position));
                    buf.append(currentKey);
                    buf.append(theString.substring(position));
                    theString = buf.toString();
                    if (theString.length() > MAX_DESCRIPTION) {
                        theString = theString.substring(0, MAX_DESCRIPTION);
                    }
                }
                keyEvent_.consume();
                position++;
            }
            // setText runs for every key, including delete and backspace, and descriptionTouched
            // is set either way.
            currentIC.setText(theString);
            currentIC.setCaretPosition(position);
            descriptionTouched = true;
        }
        public void keyReleased (KeyEvent keyEvent_) {}
        public void keyPressed (KeyEvent keyEvent_) {}
    }

    /**
     * Marks the description as edited on any insert, removal or attribute change, including
     * changes made by setText after the listener is attached.
     */
    class DescriptionDocumentListener implements DocumentListener {
        public void insertUpdate (DocumentEvent e_) {
            descriptionTouched = true;
        }
        public void removeUpdate (DocumentEvent e_) {
            descriptionTouched = true;
        }
        public void changedUpdate (DocumentEvent e_) {
            descriptionTouched = true;
        }
    }

    /**
     * Text colours that BasicProgressBarUI requests when painting the bar string. setPB changes
     * them together with the bar colour.
     */
    private class MyProgressBarUI extends BasicProgressBarUI {
        private Color selectionForeground = java.awt.Color.black;
        private Color selectionBackground = java.awt.Color.black;
        protected Color getSelectionForeground() {
            return selectionForeground;
        }
        protected Color getSelectionBackground() {
            return selectionBackground;
        }
        protected void setSelectionForeground(Color c_) {
            selectionForeground = c_;
        }
        protected void setSelectionBackground(Color c_) {
            selectionBackground = c_;
        }
    }

    /**
     * Stores the editor's message for the failing parameter in "-17051", the property validate
     * also fills and parametersAreValid clears.
     */
    public void parameterIsInvalid(IParam param_) {
        PBasedModel model = getEditModel();
        model.putProperty("-17051", param_.getValidationErrorMessage());
    }
    
    /**
     * Called by the editor when all parameters pass. The stored message in "-17051" is cleared to
     * the empty string.
     */
    public void parametersAreValid() {
        PBasedModel model = getEditModel();
        IParam[] allParams = editor_.getParameters();
        paramEditorChanged_ = paramEditorChanged_ || Arrays.equals(allParams, originalPatternParams_);
        model.putProperty("-17051", "");
    }

    /**
     * Pressed, released and clicked events are all checked, because isPopupTrigger is true on
     * press on some platforms and on release on others.
     */
    private class EvtCollectorsPopupListener implements MouseListener {
        public void mouseClicked(MouseEvent e_) { 
            maybeShowPopup(e_);
        }
        public void mouseEntered(MouseEvent e_) { }
        public void mouseExited(MouseEvent e_) { }
        public void mouseReleased(MouseEvent e_) {
            maybeShowPopup(e_);        
        }
        public void mousePressed(MouseEvent e_) {
            maybeShowPopup(e_);
        }
        
        public void maybeShowPopup(MouseEvent e_) {
            if (e_.isPopupTrigger()) {
                evtCollectorsDelPopup_.show(e_.getComponent(), e_.getX(), e_.getY());
            }
        }
    }

    private class DeleteEvtCollectorsListener implements ActionListener {

        public void actionPerformed(ActionEvent e_) {
            // First get the selected items
            int[] indices = evtCollectors_.getSelectedIndices();
            int indicesLen = indices.length;
            ListModel model = evtCollectors_.getModel();
            int modelSize = model.getSize();            
            ArrayList selectedEvents = new ArrayList();
            
            // Keeps every entry whose index is not selected. binarySearch works because
            // JList.getSelectedIndices returns indices in increasing order. For example, entries
            // A, B, C and D with B and D selected keep A and C.
            for (int i = 0; i < modelSize; i++) {
                if (Arrays.binarySearch(indices, i) < 0) { // not found
                    selectedEvents.add(model.getElementAt(i));
                }
            }

            // With nothing selected, nothing changes. Otherwise the formula's collectors are
            // replaced, both formula properties are removed and put back with the updated formula,
            // and "-17037" is set.
            if (indicesLen > 0) {          
                evtCollectors_.setListData(selectedEvents.toArray());
                
                // There are items selected, so remove the event collectors and
                // update the predicates
                PBasedModel editModel = getEditModel();
                MCSFormula formula = (MCSFormula) editModel.getProperty("-17007b");
                formula.removeEventCollector();
                formula.setEventCollector(selectedEvents);
                editModel.removeProperty("-17007a");
                editModel.removeProperty("-17007b");
                editModel.putProperty("-17007b", formula);
                editModel.putProperty("-17007a", formula.formula());
                editModel.putProperty("-17037", Boolean.TRUE);
                formula.setNewRule(false);
                               
                // When the last collector is removed, every grid column is deleted, from the
                // highest index down.
                if (evtCollectors_.getModel().getSize() < 1) {
                    // No more event collectors in the list, so clear the predicates in the grid
                    PBasedTable table = (PBasedTable)pta.getModel();
                    for (int i = table.getColumnCount() - 1; i >= 0; i--) {
                        pta.deleteTableCol(i);
                    }
                }

                // Set evtCollectorChanged_ to true to force a formula recalculation
                evtCollectorChanged_ = true;
                updateFormulaCapacity();
            }            
        }        
    }
}
