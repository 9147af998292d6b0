package candle.fw.pres.dialogs;
import candle.fw.model.Attribute;
import candle.fw.model.MCSAttributeManager;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SituationEditAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import java.awt.Component;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/** Top-level property dialog for situations.
 *
 */
public class SituationPropertiesDialog extends BasePropertiesDialog implements
        CollapseExpandEventListener, PBasedModel.Listener, WindowListener
{
    static Unit unit;
    private static final Bundle bundle;
    private boolean standAlone=false;
    private boolean createAnotherInProgress=false;
    private boolean ignoreModelSelect=false;
    private static final ResourceBundle msgBundle;

    /**
     * Values entered in the create-situation dialog; a null name or description leaves the
     * empty-string default in place.
     */
    protected class SitInfo
    {
        public String   sitName="";
        public String   sitDescription="";
        public Object   sitAffinity=null;
        public boolean  isCorrelated=false;
        public boolean  isMCSRule=false;
        public Array    supportedStates=null;

        public SitInfo(String name, String description, Object affinity, boolean isCorrelated) {
            this(name, description, affinity, isCorrelated, false);
        }

        public SitInfo(String name, String description, Object affinity, boolean isCorrelated, boolean isMCSRule) {
            if (name != null)
                sitName = new String(name);
            if (description != null)
                sitDescription = new String(description);
            if (affinity != null)
                sitAffinity = affinity;
            this.isCorrelated = isCorrelated;
            this.isMCSRule = isMCSRule;

        }

        /**
         * Drops the name, description and affinity references; the flags and supportedStates are
         * left as they are.
         */
        public void cleanup() {
            sitName = null;
            sitDescription = null;
            sitAffinity = null;
        }
    }
    private String statusLineMessage;
    private PBasedModel rootModel=null;
    private PBasedModel nodeModel=null;
    private PBasedTree navigationTree=null;
    private EditAdapter editAdapter=null;
    private PanelAdapter editHelper=null;
    private boolean adapterSet=false;
    private PBasedModel modelSelected=null;
    private PBasedModel lastModelSelected=null;
    private Array appMap = null;

    /** Finds the MCS attribute named in the predicate and returns its id,
     * preceded by a newline, when the predicate's value is not one of the
     * attribute's enumerated values; returns null otherwise.
     */
    private String checkMCSAttrEnum(ExpressionPredicate predicate, Array MCSAttrs) {
        PropertySet props=null;
        Function        function = unit.entry(entryOf.Public, "checkMCSAttrEnum(...)");
        String attrList=null;
        String id=null;
        Attribute attr = null;
        // Stops at the first attribute whose id occurs anywhere inside the predicate id. attr is
        // reset to null on each miss so the loop goes on, and the break keeps the match.
        for (int j=0; j<MCSAttrs.size() && attr == null; j++) {
            attr = (Attribute) MCSAttrs.at(j);
            id = (String)attr.getProperty("-1022","");
            if (predicate.id().indexOf(id) >= 0) {
                break;
            }
            attr = null;
        }
        if (attr == null)
            return (String) function.exitFunction(null);
        props = (PropertySet)attr.getProperty("-16015",null);
        if (props != null) {
            boolean validEnum = false;
            for (Enumeration elements= props.propertyElements();
                 elements.hasMoreElements() && !validEnum; ) {
                PropertyElement element = (PropertyElement)elements.nextElement();
                // A value counts as enumerated whether it is bare or wrapped in single quotes, so
                // an element named Up matches both Up and 'Up'.
                if (predicate.value().equals(element.getName()) ||
                    predicate.value().equals("'" + element.getName() + "'")) {
                    validEnum = true;
                }
            }
            // The result carries a leading newline, so an attribute id X yields "\nX". A matched
            // attribute without an enumeration list is never reported.
            if (!validEnum)
                attrList= "\n" + id;
        }

        return (String) function.exitFunction(attrList);
    }

    /**
     * Loads the definition behind the selected tree model, checks its formula, and then installs
     * it in the edit adapter on the event thread. The client pane and navigator are disabled while
     * this runs.
     */
    public void bg_selectSituation(final PBasedModel f_selectedModel,
        boolean f_situationModifyAllowed, boolean f_actionModifyAllowed,
        boolean f_newSit)
    {
        Function        function = unit.entry(entryOf.Public, "selectSituation");
        TreeAdapter navigatorAdapter = (TreeAdapter) getNavigatorAdapter();
        // Component states are captured before disabling so the exact prior enabled states can be
        // restored, rather than enabling everything.
        Array componentStates = JR_Utility.gatherComponentStates(getClientPane());
        final JTree navigator = (JTree) navigatorAdapter.getComponent();
        Array navigatorComponentStates = JR_Utility.gatherComponentStates(navigator);
        JR_Utility.setEnabled(getClientPane(),false);
        JR_Utility.setEnabled(navigator, false);
        // Suppresses reacting to model selection until the scheduled work finishes or an abort
        // path below clears it.
        ignoreModelSelect = true;
        final String f_name = (String)f_selectedModel.getProperty("-1022"); // save base name Situation
        final String f_formula = (String)f_selectedModel.getProperty("-17007a");
        // A model without the CreateAnother property is treated as false.
        Boolean createAnother = (Boolean) f_selectedModel.getProperty("CreateAnother",new Boolean(false));
        final PBasedModel f_sitDef;
        // An empty formula or a create-another model is used as the definition itself, with no
        // request. Its original state is saved first. A null formula does not take this branch.
        if ((f_formula != null && f_formula.length() == 0) || createAnother.booleanValue() == true) {
            f_sitDef = f_selectedModel;
            // save original (which is in f_sitDef) for later.
            saveOriginal(f_selectedModel);
        } else {
            try {
                f_sitDef = requestSituationDefinition(f_name, f_selectedModel);
            } catch (Exception exc) {
                UIFeedbackMgr.setForegroundBusy(getClientPane(),false, false, false);
                lastModelSelected = null;
                modelSelected = null;
                if (editHelper != null) {
                    _setHelperPanelURL(HelpManager.idToURL("kfw.dialog.situationeditor"));
                }
                return;
            }
        }
        if (f_sitDef != null) {
            // Without the -17039 property the situation counts as not modifiable.
            boolean situationModifyAllowed = ((Boolean)f_sitDef.getProperty("-17039",new Boolean(false))).booleanValue();
            if (((Boolean)f_sitDef.getProperty("FMLA_SYNTAX",Boolean.FALSE)).booleanValue()) {
                statusLineMessage = msgBundle.getString("SIT_FORMULA_SYNTAX_ERROR");
                String[] objs = new String[] {(String)f_sitDef.getProperty("-17007a")};
                statusLineMessage = FixMessageFormat.format(statusLineMessage,objs);
                // With a syntax error in a modifiable situation, the method returns before
                // anything is scheduled.
                if (situationModifyAllowed)
                {
                    UIFeedbackMgr.setForegroundBusy(getClientPane(),false, false, false);
                    return;
                }
            } else if (((Boolean)f_sitDef.getProperty(" FMLA_XCPT",Boolean.FALSE)).booleanValue()) {
                statusLineMessage = msgBundle.getString("SIT_FORMULA_COMPILE_ERROR");
                String[] objs = new String[] {(String)f_sitDef.getProperty("-17007a")};
                statusLineMessage = FixMessageFormat.format(statusLineMessage,objs);
            } else if (! ((Boolean)f_sitDef.getProperty("-1036")).booleanValue()) {
                // This appends to the current status text instead of replacing it.
                statusLineMessage += msgBundle.getString("SITNOTEDIT_TEXT");
            } else if (situationModifyAllowed && !f_newSit) {
                // Make sure the MCS attribute enumerations can be loaded.
            try {
                // Only existing, modifiable situations are checked. If the enumerations cannot be
                // loaded, the user is told, controls and selection handling are restored, and the
                // selection is abandoned.
                MCSAttributeManager.getEnumerationList();
            }
            catch(FailedOperationException foe) {
                if (function.isTracing(classOf.Error)) {
                    function.print("EXCEPTION: "+foe.toString());
                }
                String warningEnumList = msgBundle.getString("MCS_AGENT_NOT_FOUND");
                JOptionPane.showMessageDialog(dialog,
                                              warningEnumList,
                                              bundle.getString("KFWa0001"),
                                              JOptionPane.ERROR_MESSAGE);
                UIFeedbackMgr.setForegroundBusy(getClientPane(),false, true, true);
                JR_Utility.restoreComponentStates(componentStates);
                JR_Utility.restoreComponentStates(navigatorComponentStates);

                  ignoreModelSelect = false;
                function.exit();
                return;

            }
                //OK, got the MCS attributes, now validate it
                String message = null;
                // Both properties are read again after the validity check, so the test below sees
                // the values present when the check returns.
                MCSFormula rawfmla = (MCSFormula)f_sitDef.getProperty("-17007b", null);
                String mcsFmla = (String)f_sitDef.getProperty("-17007a", "");
                if (rawfmla != null && mcsFmla != null && mcsFmla.length() > 0)
                    message = checkMCSRuleValidity(f_sitDef);

                rawfmla = (MCSFormula)f_sitDef.getProperty("-17007b", null);
                mcsFmla = (String)f_sitDef.getProperty("-17007a", "");
                if (rawfmla != null && message != null && message.length() > 0
                    && mcsFmla != null && mcsFmla.length() > 0) {
                    // With an invalidity message, the formula text is reset from the raw formula
                    // and -17037 is set before the user is asked. Answering No restores the
                    // controls and abandons the selection.
                    f_sitDef.putProperty("-17007b",rawfmla);
                    f_sitDef.putProperty("-17007a",rawfmla.formula());
                    f_sitDef.putProperty("-17037",true);
                    String msg= message + "\n" +
                                msgBundle.getString("MCS_DIALOG_QUESTION_VALIDITY");
                    if (JOptionPane.showConfirmDialog(dialog,
                                                      msg,
                                                      bundle.getString("KFWa0001"),
                                                      JOptionPane.YES_NO_OPTION)
                        == JOptionPane.NO_OPTION) {
                        UIFeedbackMgr.setForegroundBusy(getClientPane(),false, true, true);
                        JR_Utility.restoreComponentStates(componentStates);
                        JR_Utility.restoreComponentStates(navigatorComponentStates);

                        ignoreModelSelect = false;
                        function.exit();
                        return;
                    }
                }
            }
        }
        // The rest runs later on the Swing event thread. The locals it uses are final so the
        // anonymous class can capture them. Controls stay disabled until its finally block.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (f_sitDef != null) {
                        // Ancestor lookups below start from the -1000 subtree, or from the
                        // selected model when it has none.
                        PBasedModel theSubTree = (PBasedModel)f_selectedModel.getProperty("-1000");
                        if (theSubTree == null) {
                            theSubTree = f_selectedModel;
                        }
                        // The selected model's -1000 value is copied even when it is null, not the
                        // theSubTree fallback.
                        f_sitDef.putProperty("-1000",f_selectedModel.getProperty("-1000"));
                        f_sitDef.putProperty("PBasedTree",f_selectedModel.getProperty("PBasedTree"));
                        f_sitDef.putProperty("-1022",f_name);
                        f_sitDef.putProperty("-17034",f_newSit);
                        f_sitDef.putProperty("SituationPropertiesDialog.actionModifyAllowed", new Boolean(f_actionModifyAllowed));
                        f_sitDef.putProperty("SituationPropertiesDialog.situationModifyAllowed", new Boolean(f_situationModifyAllowed));
                        // A definition that may be modified still keeps whatever -1036 value it
                        // already had.
                        if (f_situationModifyAllowed == false) {
                            // the definition may not be edited
                            f_sitDef.putProperty("-1036",Boolean.valueOf(false));
                        }

                        // Node, affinity and group come from the definition, else from the
                        // selected model, else from its ancestors in the navigation tree,
                        // else from a default.
                        String nodePath = (String)f_sitDef.getProperty("NODE");
                        if (nodePath == null) { // node hasn't been loaded yet
                            nodePath = (String)f_selectedModel.getProperty("NODE");
                            if (nodePath == null) { // we couldn't get the node from the passed model which is same as selected model
                                nodePath = (String)navigationTree.getPathPropertyForModel(theSubTree, "NODE");
                            }
                            if (nodePath == null) { // we couldn't get the node from selected model's parents
                                nodePath = "*NoNodeFoundInTree";
                            }
                        }
                        f_sitDef.putProperty("NODE",nodePath);

                        String useAffinity = (String)f_sitDef.getProperty("-1032");
                        if ((useAffinity == null) ||
                            ((useAffinity != null) && (useAffinity.length() == 0))) {
                            useAffinity = (String)f_selectedModel.getProperty("-1032");
                            if ((useAffinity == null) ||
                                ((useAffinity != null) && (useAffinity.length() == 0))) {
                                useAffinity = (String)navigationTree.getPathPropertyForModel(theSubTree, "-1032");
                            }
                            if ((useAffinity == null) ||
                                ((useAffinity != null) && (useAffinity.length() == 0))) {
                                // This fixed default is used only when no affinity is found on the
                                // definition, the selected model or its ancestors.
                                useAffinity = "################################00000000000";
                            }
                        }
                        f_sitDef.putProperty("-1032", useAffinity);

                        String sitGroup = (String)f_sitDef.getProperty("-16002");
                        if ((sitGroup == null) ||
                            ((sitGroup != null) && (sitGroup.length() == 0))) {
                            sitGroup = (String)f_selectedModel.getProperty("-16002");
                            if ((sitGroup == null) ||
                                ((sitGroup != null) && (sitGroup.length() == 0))) {
                                sitGroup = (String)navigationTree.getPathPropertyForModel(theSubTree, "-16002");
                            }
                            if ((sitGroup == null) ||
                                ((sitGroup != null) && (sitGroup.length() == 0))) {
                                // Same fallback order as the affinity, ending in the fixed
                                // "*BADGRP" group.
                                sitGroup = "*BADGRP";
                            }
                        }
                        f_sitDef.putProperty("-16002", sitGroup);

                        // An existing list on the definition is kept. If none is found anywhere,
                        // the property stays absent.
                        if ((Array)f_sitDef.getProperty("-16001") == null) {
                            Array propertyList = (Array)f_selectedModel.getProperty("-16001");
                            if (propertyList == null) {
                                propertyList = (Array)navigationTree.getPathPropertyForModel(theSubTree, "-16001");
                            }
                            if (propertyList != null) {
                                f_sitDef.putProperty("-16001", propertyList);
                            }
                        }

                        f_sitDef.putProperty("-17022",getComponent());
                        // One edit adapter is created and then reused. An existing one is ended
                        // before it receives the new model.
                        if (editAdapter == null) {
                            editAdapter = (EditAdapter) new SituationEditAdapter().getEditAdapter(getAppContext());
                        } else {
                            editAdapter.end();
                        }
                        // If slot 1 holds some other adapter, it is removed and adapterSet is
                        // cleared, so the adapter is installed again below.
                        if (getPresentationAdapter(1) != editAdapter) {
                            removeEditAdapter();
                            adapterSet = false;
                        }
                        // The model and the -17039 flag are set before activate(), so activation
                        // sees the new definition.
                        editAdapter.setEditModel(f_sitDef);
                        Boolean isEditable = (Boolean)f_sitDef.getProperty("-17039", Boolean.FALSE);
                        editAdapter.putProperty("-17039", isEditable);
                        editAdapter.activate();
                        if (adapterSet == false) {
                            setEditAdapter(editAdapter);
                        }

                        // Buttons 1 and 4 follow the caller's modify permission, not the
                        // definition's own flag.
                        getButtonPanel().setEnabled(1,f_situationModifyAllowed);
                        getButtonPanel().setEnabled(4,f_situationModifyAllowed);

                        layout(true);
                    }
                } catch (Exception e) {
                    if (function.isTracing(classOf.Error)) {
                        function.print("Exception caught after reading situation definition: "+e);
                    }
                } finally {
                    // Runs whether or not the work above threw, so the saved control states and
                    // selection handling are always restored.
                    UIFeedbackMgr.setForegroundBusy(getClientPane(),false, true, true);
                    JR_Utility.restoreComponentStates(componentStates);
                    JR_Utility.restoreComponentStates(navigatorComponentStates);

                    ignoreModelSelect = false;
                }

            }
        });
        // This exit is traced before the scheduled work has run.
        function.exit();
    }

    /**
     * With no supplied definition, the affinity search starts at the navigation tree.
     */
    private SitInfo getSitName(Object defaultAffinity)
    {
        return getSitName(defaultAffinity, null);
    }

     public void setPagingControls(String nodePath, int width) {
     }

    protected void setCreateAnotherInProgress(boolean setting) {
        createAnotherInProgress = setting;
    }

    /**
     * Shows the create-situation dialog and returns its values, or null when it is cancelled or no
     * name is entered.
     */
    private SitInfo getSitName(Object defaultAffinity, PBased suppliedSitDef)
    {
        CreateSitDialog dialog;
        PBasedPanelDataPool dpool;
        Boolean correlated=null;
        Function        function = unit.entry(entryOf.Public, "getSitName()");
        SitInfo result=null;
        String  name = null;
        String  description=null;
        String  affinity=null;
        Component     parentComp = ((SituationTree)(this.getNavigatorAdapter())).getCreateButton();
        dpool = new PBasedPanelDataPool();
        // Loop up the property heirarchy looking for the system affinity and pass the
        // affinity of the closest ancestor to the dialog.

        Object itemAffinity = null;

        // First try to use the passed-in ones (suppliedSitDef), as they're more up-to-date.
        // If that fails, go up the ancestral path adding the closest ancestor first.
        if (suppliedSitDef != null) {
            // The affinity is taken from the first source that has one: supplied definition, root
            // path in the tree, root model, node model, then defaultAffinity.
            itemAffinity = suppliedSitDef.getProperty("-1032");
        }
        if (itemAffinity == null) {
            itemAffinity = navigationTree.getPathPropertyForModel(rootModel, "-1032");
        }

        if (itemAffinity == null) {
            itemAffinity = rootModel.getProperty("-1032");
        }

        if (itemAffinity == null) {
            itemAffinity = nodeModel.getProperty("-1032");
        }

        if (itemAffinity == null && defaultAffinity != null) {
            itemAffinity = defaultAffinity;
        }

        if (itemAffinity != null) {   // add this affinity as the closest ancestor
            Affinity itemAffinityObj = null;
            try {
                if (itemAffinity instanceof String) {
                    itemAffinityObj = new Affinity((String) itemAffinity);
                }
                else if (itemAffinity instanceof Array) {
                    itemAffinityObj = new Affinity((Array) itemAffinity);
                }
            } catch (Exception ignoreException) {}

            // When the application name begins with '?', the last selected model's affinity is
            // used instead, if it has one.
            if (itemAffinityObj != null && itemAffinityObj.getApplicationName().charAt(0) == '?'
                    && lastModelSelected != null) {
                Object theAffinity = lastModelSelected.getProperty("-1032");
                if (theAffinity != null)
                    itemAffinity = theAffinity;
            }

            dpool.setInitialValue("-1032", itemAffinity);
        }

        // Pass the list of apps we are authorized to see.
        dpool.setInitialValue("ALLOWED_APPS", appMap);

        dpool.setInitialValue("CreateAnother",new Boolean(createAnotherInProgress));
        dpool.setInitialValue("DIALOG_STANDALONE",new Boolean(standAlone));

        // The supplied definition takes precedence over the last selection as the source of copied
        // values.
        PBased theBundle = suppliedSitDef;
        if (suppliedSitDef == null) { theBundle = lastModelSelected; }
        correlated = new Boolean(false);
        // Description, correlation and action correlation are carried over only while creating
        // another situation.
        if (createAnotherInProgress && theBundle != null) {
            String sitDesc = (String) theBundle.getProperty("-1023");
            if (sitDesc != null) {
                dpool.setInitialValue("SIT_DESCRIPTION", sitDesc);
            }
            correlated = (Boolean)theBundle.getProperty("-17029");
            if (correlated == null) {
                correlated = new Boolean(false);
            }
            // The bundle's own -17039 flag is used when present. Otherwise the current edit
            // model's flag decides.
            if (theBundle.containsProperty("-17039")) {
                if (((Boolean)theBundle.getProperty("-17039")).booleanValue() == true) {
                    dpool.setInitialValue("SIT_ACTCORR",new Boolean(true));
                }
            } else {
                PBasedModel theEditModel = ((EditAdapter)getEditAdapter(this.getAppContext())).getEditModel();
                if (theEditModel != null && theEditModel.containsProperty("-17039")
                        && ((Boolean)theEditModel.getProperty("-17039")).booleanValue() == true) {
                    dpool.setInitialValue("SIT_ACTCORR",new Boolean(true));
                }
            }
        } else {
            dpool.setInitialValue("SIT_ACTCORR",new Boolean(false));
        }
        dpool.setInitialValue("SIT_CORRELATED",correlated);

        dialog = new CreateSitDialog(this.dialog,parentComp,dpool);
        dialog.setVisible(true);
        if (dialog.okPressed()) {
            name = (String) dpool.getCurrentValue("SIT_NAME");
            if ( name != null )
            {
                description = (String) dpool.getCurrentValue("SIT_DESCRIPTION");
                affinity = (String) dpool.getCurrentValue("-1032");
                // Missing flags in the pool are treated as false.
                correlated = (Boolean) dpool.getCurrentValue("SIT_CORRELATED");
                if ( correlated == null )
                    correlated = Boolean.FALSE;
                Boolean actCorr = (Boolean)dpool.getCurrentValue("SIT_ACTCORR");
                if ( actCorr == null )
                    actCorr = Boolean.FALSE;

                result = new SitInfo(name, description, affinity, correlated.booleanValue(), actCorr.booleanValue());
            }
        }
        // The dialog is cleaned up whether it was accepted or cancelled.
        dialog.cleanup();
        return (SitInfo)function.exitFunction(result);
    }

    /** Returns the list of TEC servers from the "zkfw.GetTECServerList" report,
     * or null when the request fails.
     */
    public static PBasedTable GetTECServersList() {
        PBasedRequest req;
        PBasedTable list=null;
        Function        function = unit.entry(entryOf.Public, "GetTECServersList");
        try {
            req = RequestFactory.makeRequest("REPORT", 0,
                                             "REPORT", "zkfw.GetTECServerList");
            req.execute();
            list = (PBasedTable)req.getResult();
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("Error loading TEC Servers List: " + e);
            }
        }
        return (PBasedTable) function.exitFunction(list);
    }

    /** Waits until the status dialog is resumed or canceled, or the thread is interrupted. */
    private static void pauseOperations(ActionStatusDialog dialog) {
        Function        function = unit.entry(entryOf.Public, "deleteSituationFromTree(PBasedModel[])");
        boolean paused=true;
        // Polls every 500 ms. An interrupt ends the wait just as resuming or cancelling does.
        while (paused) {
            try {
                 Thread.sleep(500);
                 paused = dialog.wasResumed() == false && dialog.wasCanceled() == false;
            } catch (InterruptedException ie) {
                paused = false;
            }
        }
        function.exit();
    }

}
