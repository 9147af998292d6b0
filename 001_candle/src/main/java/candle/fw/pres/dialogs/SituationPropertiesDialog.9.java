package candle.fw.pres.dialogs;
import candle.fw.model.ModelEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.AbstractFormula;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.SituationFormula;
import candle.kjr.help.HelpManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.swing.SwingUtilities;

/**
 * Situation properties dialog. It reacts to navigation tree selections by storing the edited
 * situation and running the select action for the new node.
 */
public class SituationPropertiesDialog extends BasePropertiesDialog implements CollapseExpandEventListener, PBasedModel.Listener, WindowListener {

    static Unit unit;

    public final static Integer INT_ZERO;

    private boolean sitIsAssignable = false;
    private boolean standAlone = false;

    /**
     * When set, suppresses the next rejection beep only.
     */
    private boolean skipBeep = false;
    private boolean ignoreModelSelect = false;
    private String statusLineMessage;

    private PBasedModel nodeModel;
    private PBasedTree navigationTree;

    private EditAdapter editAdapter;
    private PanelAdapter editHelper;

    private PBasedModel modelSelected;
    /**
     * The node reselected when leaving the current one is rejected.
     */
    private PBasedModel lastModelSelected;

    private ActionAdapter newSit = null;
    private ActionAdapter anotherSit = null;
    private ActionAdapter deleteSit = null;

    /**
     * Storing the previous situation on selection is attempted only while this is TRUE.
     */
    private Boolean savedEditableProperty;

    private boolean bypassFeedback = false;
    private boolean createNew = false;
    private boolean deleteAction = false;
    private Color statusFG = null;

    /**
     * Copies the elements in enumeration order. An empty source gives an empty array.
     */
    static PBasedArray toPBasedArray(Array dataSource)
    {
        PBasedArray array = new PBasedArray();
        Enumeration scan = dataSource.elements();
        while (scan.hasMoreElements())
        {
            array.add(scan.nextElement());
        }
        return array;
    }

    /**
     * Copies the definition properties of oldSit onto sit.
     */
    private void copySituationDefinition(PBased oldSit, PBasedModel sit) {
        Function e = unit.entry(entryOf.Public,"copySituationDefinition(PBased,PBasedModel)");
        String defn = null;

        // "-17007c" is always set to true and "-17036" always to false, whatever the source holds.
        // Keys read without a default are copied only when present, so absent ones are not written
        // at all.
        sit.putProperty("-17007c", true);
        sit.putProperty("-17007a", oldSit.getProperty("-17007a", ""));
        sit.putProperty("-17007b", oldSit.getProperty("-17007b", (new SituationFormula())));
        String affinity = (String)oldSit.getProperty("-1032");
        if (affinity != null)
            sit.putProperty("-1032", affinity);

        String helpText = (String)oldSit.getProperty("-16002");
        if (helpText != null)
            sit.putProperty("-16002", helpText);

        Array helpGuidance = (Array)oldSit.getProperty("-16001");
        if (helpGuidance != null)
            sit.putProperty("-16001", helpGuidance);
        sit.putProperty("-1036", oldSit.getProperty("-1036", Boolean.TRUE));
        sit.putProperty("-1023", oldSit.getProperty("-1023", ""));
        // Defaults apply when the source lacks a key, for example 900 here and 1 for "-17026".
        sit.putProperty("-17001", oldSit.getProperty("-17001", Integer.valueOf(900)));
        sit.putProperty("-17005", oldSit.getProperty("-17005", new Array()));
        sit.putProperty("-17002", oldSit.getProperty("-17002", Boolean.TRUE));
        sit.putProperty("-17029", oldSit.getProperty("-17029", Boolean.FALSE));
        sit.putProperty("-17039", oldSit.getProperty("-17039", Boolean.FALSE));
        Object tempValue = oldSit.getProperty("-17003");
        if (tempValue != null)
            sit.putProperty("-17003", tempValue);
        tempValue = oldSit.getProperty("-17003a");
        if (tempValue != null)
            sit.putProperty("-17003a", tempValue);
        tempValue = oldSit.getProperty("-17003d");
        if (tempValue != null)
            sit.putProperty("-17003d", tempValue);
        tempValue = oldSit.getProperty("-17003b");
        if (tempValue != null)
            sit.putProperty("-17003b", tempValue);
        tempValue = oldSit.getProperty("-17040");
        if (tempValue != null)
            sit.putProperty("-17040", tempValue);
        defn = (String)oldSit.getProperty("-17004", "");
        // The placeholder is substituted only when candle mode is off. Otherwise the definition is
        // copied as is.
        if (!CNPGlobalAppContext.isCandleModeEnabled()) {
            // Replace every situation name placeholder with the quoted situation name
            StringBuffer sitName = new StringBuffer("\"");
            sitName.append((String)oldSit.getProperty("-1020")).append("\"");
            StringBuffer work = new StringBuffer();
            boolean processing = true;
            String ctl = "$ISITSTSH.SITNAME$";
            int ctlLength = ctl.length();
            // Each pass replaces the first remaining placeholder and then searches again from the
            // start. For example, the name A turns X == $ISITSTSH.SITNAME$ into X == "A".
            while (processing) {
                int i = defn.indexOf("$ISITSTSH.SITNAME$");
                if (i >= 0) {
                    work.append(defn.substring(0, i));
                    work.append(sitName);
                    work.append(defn.substring(i + ctlLength));
                    defn = work.toString();
                    work.setLength(0);
                } else {
                    processing = false;
                }
            }
        }
        sit.putProperty("-17004", defn);
        sit.putProperty("-17009", oldSit.getProperty("-17009", ""));
        sit.putProperty("-17010", oldSit.getProperty("-17010", Boolean.FALSE));
        sit.putProperty("-17011", oldSit.getProperty("-17011", Boolean.FALSE));
        sit.putProperty("-17012", oldSit.getProperty("-17012", Boolean.FALSE));
        sit.putProperty("-17020", oldSit.getProperty("-17020", ""));
        sit.putProperty("-17021", oldSit.getProperty("-17021", ""));
        sit.putProperty("-17026", oldSit.getProperty("-17026", Integer.valueOf(1)));
        sit.putProperty("-17027", oldSit.getProperty("-17027", ""));
        sit.putProperty("-17028", oldSit.getProperty("-17028", ""));
        sit.putProperty("-17036", Boolean.valueOf(false));

        e.exit();
    }

    private boolean checkPropertySequence(Sequence oldSet, Sequence newSet) {
        Function e = unit.entry(entryOf.Private,"checkPropertySequence(Sequence,Sequence)");
        boolean changed = true;
        PropertySet oldPtySet;
        PropertySet newPtySet;

        // Sequences of different sizes always count as changed. With equal sizes, elements are
        // paired by position and the walk stops at the first mismatch. Two empty sequences count
        // as unchanged.
        if (oldSet.size() == newSet.size()) {
            changed = false;
            Enumeration oldEnum = oldSet.elements();
            Enumeration newEnum = newSet.elements();
            while (oldEnum.hasMoreElements()) {
                Object oldElement = oldEnum.nextElement();
                Object newElement = newEnum.nextElement();
                if ((oldElement instanceof PropertySet)
                    && (newElement instanceof PropertySet)) {
                    oldPtySet = (PropertySet)oldElement;
                    newPtySet = (PropertySet)newElement;
                    changed = checkPropertySet(oldPtySet, newPtySet);
                    if ((e.isTracing(classOf.Detail)) && (changed)) {
                        e.print("CPSeq ... PropertySet Mismatch");
                        e.print("CPSeq ......Old Element: " + oldElement);
                        e.print("CPSeq ......New Element: " + newElement);
                    }
                } else if ((oldElement instanceof Sequence)
                    && (newElement instanceof Sequence)) {
                    changed = checkPropertySequence((Sequence)oldElement, (Sequence)newElement);
                    if ((e.isTracing(classOf.Detail)) && (changed)) {
                        e.print("CPSeq ... PropertySequence Mismatch");
                        e.print("CPSeq ......Old Element: " + oldElement);
                        e.print("CPSeq ......New Element: " + newElement);
                    }
                } else {
                    changed = checkObject(oldElement, newElement);
                    if ((e.isTracing(classOf.Detail)) && (changed)) {
                        e.print("CPSeq ... Object Mismatch");
                    }
                }
                if (changed) {
                    break;
                }
            }
        } else {
            if (e.isTracing(classOf.Detail)) {
                e.print("CPSeq ... setSize mismatch, oldSetSize = " + oldSet.size() + ", newSetSize = " + newSet.size());
                e.print("CPSeq ...... oldSet: " + oldSet);
                e.print("CPSeq ...... newSet: " + newSet);
            }
        }
        return e.exitFunction(changed);
    }
    private boolean checkPropertySet(PropertySet oldPtySet, PropertySet newPtySet) {
        Function e = unit.entry(entryOf.Private,"checkPropertySet(PropertySet,PropertySet)");
        boolean changed = false;
        // Only the new set's keys are walked. With equal sizes, a key dropped from the old set
        // shows up as a key added to the new one.
        Enumeration pElements = newPtySet.propertyElements();
        if (oldPtySet.size() == newPtySet.size()) {
            while (pElements.hasMoreElements()) {
                PropertyElement newPE = (PropertyElement)pElements.nextElement();
                String propName = newPE.getName();
                if (oldPtySet.containsProperty(propName)) {
                    PropertyElement oldPE = oldPtySet.getPropertyElement(propName);
                    // The "-17003" key is compared only for an assignable situation outside
                    // standalone mode, and "-17001" only when its old value is nonzero. Both
                    // values of "-17001" must be Numbers, because the old one is cast.
                    if (((!propName.equals("-17003"))
                        || ((sitIsAssignable) && (!standAlone)))
                        && ((!propName.equals("-17001"))
                        || (((Number)oldPE.getValue()).intValue() != 0))) {
                        if (propName.equals("-1032")) {
                            String oldValue = (String)oldPE.getValue();
                            String newValue = (String)newPE.getValue();
                            try {
                                // For "-1032" only the systems portion counts. If either value
                                // fails to parse, the exception is swallowed and the key counts as
                                // unchanged, since changed is still false here.
                                changed = !new Affinity(oldValue).systems().equals(new Affinity(newValue).systems());
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("Affinity System portion has changed");
                                }
                            } catch (Exception ignore) {
                            }
                        } else {
                            // "-17007a" is never compared, so changing only that value does not
                            // mark the set as changed.
                            if (propName.equals("-17007a")) {
                                continue;
                            }
                            Object newValue = newPE.getValue();
                            Object oldValue = oldPE.getValue();
                            if ((newValue instanceof Sequence) && (oldValue instanceof Sequence)) {
                                changed = checkPropertySequence((Sequence)oldValue, (Sequence)newValue);
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("CPSet ... Changed due to mismatched PropertySequence");
                                    e.print("CPSet ...... OldElement: " + oldPE.getName());
                                    e.print("CPSet ...... NewElement: " + newPE.getName());
                                }
                            } else if ((newValue instanceof PropertySet) && (oldValue instanceof PropertySet)) {
                                changed = checkPropertySet((PropertySet)oldValue, (PropertySet)newValue);
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("CPSet ... Changed due to mismatched PropertySet");
                                    e.print("CPSet ...... Old Set: " + oldValue);
                                    e.print("CPSet ...... New set: " + newValue);
                                }
                            } else {
                                // A new "-17001" equal to INT_ZERO counts as unchanged whatever
                                // the old value was.
                                if ((propName.equals("-17001")) && (newValue.equals(INT_ZERO))) {
                                    changed = false;
                                } else if ((propName.equals("-17003")) && (standAlone)) {
                                    changed = false;
                                } else {
                                    changed = checkObject(oldPE.getValue(), newPE.getValue());
                                }
                                if ((e.isTracing(classOf.Detail)) && (changed)) {
                                    e.print("CPSet ... Changed due to mismatched Object");
                                }
                            }
                        }
                    }
                } else {
                    // A key in the new set but not the old counts as a change, except "-1032" and
                    // "-17003", which may appear without one.
                    String propName2 = newPE.getName();
                    if ((!propName2.equals("-1032")) && (!propName2.equals("-17003"))) {
                        changed = true;
                        if (e.isTracing(classOf.Detail)) {
                            e.print("CPSet ... Changed due to mismatched Property: " + newPE.getName());
                        }
                    }
                }
                if (changed) {
                    break;
                }
            }
        } else {
            changed = true;
            if (e.isTracing(classOf.Detail)) {
                e.print("Number of properties has changed. Original has " + oldPtySet.size() + " new set has: " + newPtySet.size());
            }
        }
        return e.exitFunction(changed);
    }

    private boolean checkObject(Object oldValue, Object newValue) {
        Function e = unit.entry(entryOf.Private,"checkObject(Object,Object)");
        boolean changed = false;
        {
            // Numbers are compared with equals, so values of different Number classes, such as an
            // Integer 1 and a Long 1, count as changed. Non-Number values of different classes
            // count as unchanged. Both values must be non-null, since getClass is called on them.
            if ((oldValue instanceof Number) && (newValue instanceof Number)) {
                changed = !oldValue.equals(newValue);
            } else if (oldValue.getClass().equals(newValue.getClass())) {
                changed = !oldValue.equals(newValue);
            }
            if ((e.isTracing(classOf.Detail)) && (changed)) {
                e.print("CObj ... Object mismatch");
                e.print("CObj ...... Old Object: " + oldValue + ", type = " + oldValue.getClass().getName());
                e.print("CObj ...... New Object: " + newValue + ", type = " + newValue.getClass().getName());
            }
        }
        return e.exitFunction(changed);
    }


    public void modelSelected(ModelEvent event) {
        Function e = unit.entry(entryOf.Public,"modelSelected(ModelEvent)");
        if (ignoreModelSelect)
            return;
        if (!bypassFeedback)
            UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, true);
        PBasedModel model = (PBasedModel)event.getModel();
        try {
            if (model != null) {
                Boolean nsIndicator = null;

                // The node model's "NAV_CTX_UNKNOWN" flag takes precedence. Without it, standAlone
                // is used.
                nsIndicator = (Boolean)nodeModel.getProperty("NAV_CTX_UNKNOWN");
                if (nsIndicator == null)
                    model.putProperty("NAV_CTX_UNKNOWN", standAlone);
                else
                    model.putProperty("NAV_CTX_UNKNOWN", nsIndicator);
                Object oldNodeType = null;
                boolean oldNodeTypeIsSit = false;

                if (lastModelSelected != null) {
                    oldNodeType = lastModelSelected.getProperty("-1021");
                    oldNodeTypeIsSit = oldNodeType.equals("SITUATION");
                }
                if ((oldNodeTypeIsSit)
                    && (editAdapter != null)
                    && (savedEditableProperty != null)
                    && (savedEditableProperty.booleanValue())) {
                    // An IllegalStateException from editTest outside a delete goes to the handler
                    // below, which may put the selection back. During a delete, all failures are
                    // ignored so the selection can move on.
                    if (deleteAction) {
                        try {
                            editAdapter.editTest(null);
                        } catch (Exception ignore) {
                        }
                    } else {
                        editAdapter.editTest(null);
                    }
                    PBasedModel situationToStore = editAdapter.getEditModel();

                    if (situationToStore != null) {
                        try {
                            boolean createAnother = false;
                            Boolean coAnother = (Boolean)model.getProperty("CreateAnother");
                            if (coAnother != null)
                                createAnother = coAnother.booleanValue();
                            // When the newly selected node is flagged CreateAnother, the previous
                            // situation is not stored.
                            if (!createAnother) {
                                putSituationDefinition((String)situationToStore.getProperty("-1022"),
                                    situationToStore,
                                    true);
                            }
                        } catch (Exception ex) {
                            if (!bypassFeedback)
                                UIFeedbackMgr.setForegroundBusy(getClientPane(), false, false, false);
                            return;
                        }
                    }
                }
                // This is updated only after the previous situation was stored, so a rejected edit
                // leaves it pointing at the node to select again.
                lastModelSelected = model;
                String newNodeType = model.getType();
                if ((newNodeType != null) && (newNodeType.equals("SITUATION"))) {
                    // The "another" action is enabled only when "-17015" is false or absent.
                    boolean canCreateAnother = ((Boolean)model.getProperty("-17015", Boolean.valueOf(false))).booleanValue();
                    if (anotherSit != null) {
                        anotherSit.setEnabled(!canCreateAnother);
                    }
                    if (deleteSit != null) {
                        deleteSit.setEnabled(true);
                    }
                    if (newSit != null) {
                        newSit.setEnabled(true);
                    }
                    PropertySet action = ObjectTypeMgr.getAction("kfw.SelectSituation");
                    // For a newly created situation with no "-17005" entries, every feature of its
                    // "-1032" affinity is turned on. The same array is written back so the key
                    // holds an array afterwards. Parse failures leave the model as it was.
                    if (createNew) {
                        Array ds = (Array)model.getProperty("-17005", new Array());
                        if (ds.size() == 0) {
                            String initialAffinity = (String)model.getProperty("-1032");
                            if (initialAffinity != null) {
                                try {
                                    Affinity majorSystems;
                                    majorSystems = new Affinity(initialAffinity);
                                    majorSystems.setAllFeatures();
                                    model.putProperty("-1032", majorSystems.toString());
                                    model.putProperty("-17005", ds);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                    if (action != null) {
                        // From here on the busy cursor is not toggled while this stays true.
                        bypassFeedback = true;
                        Hashtable actionContext = ((SituationTree)getNavigatorAdapter()).getActionContext();
                        if ((ObjectTypeMgr.actionIsPermitted(actionContext, action, model, null))
                            && (ObjectTypeMgr.actionIsEnabled(actionContext, action, model))) {
                            ObjectTypeMgr.executeAction(actionContext, action, new SelectedTreeNode(navigationTree, model));
                        }
                    }
                } else {
                    if (newSit != null)
                        newSit.setEnabled(true);
                    if (anotherSit != null)
                        anotherSit.setEnabled(false);
                    if (deleteSit != null)
                        deleteSit.setEnabled(false);
                    _setHelperPanelURL(HelpManager.idToURL("kfw.dialog.situationeditor"));
                }
                // These flags apply to a single selection and are reset after every non-null
                // model.
                createNew = false;
                deleteAction = false;
            }

        } catch (IllegalStateException x3) {
            // An unnamed edit model that has a formula lets the new selection go ahead;
            // otherwise the previously selected node is selected again.
            boolean unnamedWithFormula = false;
            PBasedModel tmp = editAdapter.getEditModel();

            if (tmp != null) {
                Boolean isLastLeaf = (Boolean)tmp.getProperty("-17037", Boolean.valueOf(false));
                AbstractFormula af = (AbstractFormula)tmp.getProperty("-17007b");
                String sitName = (String)tmp.getProperty("-17007a", "");

                unnamedWithFormula = ((!isLastLeaf.booleanValue())
                    && (af != null)
                    && (af.uniquePredicateCount() > 0)
                    && (sitName.trim().length() == 0));
                if (unnamedWithFormula) {
                    lastModelSelected = model;
                    String newNodeType = model.getType();
                    if ((newNodeType != null) && (newNodeType.equals("SITUATION"))) {
                        if (anotherSit != null) {
                            anotherSit.setEnabled(true);
                        }
                        if (deleteSit != null) {
                            deleteSit.setEnabled(true);
                        }
                        if (newSit != null) {
                            newSit.setEnabled(true);
                        }
                    }
                    PropertySet action = ObjectTypeMgr.getAction("kfw.SelectSituation");
                    if (action != null) {
                        Hashtable actionContext = ((SituationTree)getNavigatorAdapter()).getActionContext();
                        if ((ObjectTypeMgr.actionIsPermitted(actionContext, action, model, null))
                            && (ObjectTypeMgr.actionIsEnabled(actionContext, action, model))) {
                            ObjectTypeMgr.executeAction(actionContext, action, new SelectedTreeNode(navigationTree, model));
                        }
                    }
                } else {
                    // skipBeep silences exactly one beep and is then cleared.
                    if (!skipBeep) {
                        Toolkit.getDefaultToolkit().beep();
                    } else {
                        skipBeep = false;
                    }
                    // The message is shown in red by the finally block, then cleared.
                    statusLineMessage = x3.getMessage();
                    ((TreeAdapter)getNavigatorAdapter()).selectObject(lastModelSelected, true, false);
                }
            }
        } catch (Exception exc) {
            if (e.isTracing(classOf.Error)) {
                e.print("Exception processing ModelSelected Event: " + exc);
            }
            exc.printStackTrace();
        } finally {
            if (!bypassFeedback)
                UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, true);
            // Status precedence: a pending message in red first. Otherwise, if the edit model's
            // "-1036" is false, its own "-17051" text and "-17052" color are used. Otherwise
            // "Ready" is shown in statusFG. None of this happens without an edit adapter.
            if ((statusLineMessage != null) && (statusLineMessage.length() > 0)) {
                setStatus(statusLineMessage);
                setStatusColor(Color.red);
            } else {
                if (editAdapter != null) {
                    PBasedModel tmp = editAdapter.getEditModel();
                    if ((tmp != null) && !((Boolean)tmp.getProperty("-1036", Boolean.valueOf(true))).booleanValue()) {
                        String status = (String)tmp.getProperty("-17051");
                        if (status != null)
                            setStatus(status);
                        Color fg = (Color)tmp.getProperty("-17052");
                        if (fg != null)
                            setStatusColor(fg);
                    } else {
                        setStatusColor(statusFG);
                        setStatus(ResString.getString("Ready"));
                    }
                }
            }
            // Cleared here so each message is shown for one selection only.
            statusLineMessage = "";
        }
        e.exit();
    }

    private void _setHelperPanelURL(final String u) {
        if (SwingUtilities.isEventDispatchThread()) {
            fg_setHelperPanelURL(u);
        } else {
            final String f_u = u;
            try {
                // invokeAndWait blocks the caller until the panel is updated on the event thread.
                // Interruption and failures inside run are dropped.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        fg_setHelperPanelURL(f_u);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The helper panel is created once and reused afterwards. Slot 1 is replaced only when it
     * holds a different adapter, then the layout is redone.
     */
    private void fg_setHelperPanelURL(String u) {
        if (editHelper == null)
            editHelper = createHelperPanel(ResString.getString("SITHELPER"), u);
        else
            setHelperText(editHelper, u);
        if (getPresentationAdapter(1) != editHelper) {
            removePresentationAdapter(getPresentationAdapter(1));
        }
        setPresentationAdapter(editHelper, 1);
        layout(true);
    }

    /**
     * Same thread handoff as _setHelperPanelURL, for plain text.
     */
    private void _setHelperPanelText(final String t) {
        if (SwingUtilities.isEventDispatchThread()) {
            fg_setHelperPanelText(t);
        } else {
            final String f_t = t;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        fg_setHelperPanelText(f_t);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    private void fg_setHelperPanelText(String t) {
        PanelAdapter helperPanel = createHelperPanel(ResString.getString("SITHELPER"), t, null);
        if (editHelper == null)
            editHelper = createHelperPanel(ResString.getString("SITHELPER"), t, null);
        else
            setHelperText(editHelper, t);
        removePresentationAdapter(getPresentationAdapter(1));
        setPresentationAdapter(helperPanel, 1);
        layout(true);
    }
}
