/*
 * Edits the action part of an MCS formula held in a property-based model: a combo box lists the
 * actions from ActionsProvider, a parameter table shows the selected action's parameters, and two
 * checkboxes hold the log and drop flags. Values flow from the MCSFormula under model property
 * "-17007b" into the widgets through updateFromEditState and updateParamEditor. They flow back
 * into that formula through updateFormulaFromComponentState, called from updateStateFromComponent
 * and validate. getComponent must build the widgets before the update, activate and cleanup paths
 * run, since those paths dereference the combo box and checkboxes. Error text is published under
 * "-17051", and the panel registers itself under "-17050" so it can tell its own activation from
 * another panel's.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.ibm.tec.grb.parameditor.IParamEditorValidationListener;
import com.ibm.tec.grb.parameditor.ParamEditor;
import com.ibm.tec.grb.parameditor.paramtypes.IParam;
import com.ibm.tec.grb.parameditor.paramtypes.ParamBoolean;
import com.ibm.tec.grb.parameditor.paramtypes.ParamEnum;
import com.ibm.tec.grb.parameditor.paramtypes.ParamInteger;
import com.ibm.tec.grb.parameditor.paramtypes.ParamString;
import com.ibm.tec.grb.parameditor.paramtypes.StringUtil;
import com.ibm.tec.grb.ruleutil.action.Action;
import com.ibm.tec.grb.ruleutil.action.ActionsProvider;
import com.ibm.tec.grb.ruleutil.rulepart.RuleAction;
import com.ibm.tec.grb.ruleutil.rulepart.RuleParameters;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The editing adapter for editing the MCS object action
 */
public class MCSActionPanel extends EditAdapter
							   implements PBasedModel.Listener,
										  IParamEditorValidationListener {

	public static final String copyright = FW_Globals.IBMCopyright;

	/**
	 * private inner class that extends ActionListener and listens
	 * to changes made to the action combo box.  When a new action is
	 * selected, the parameter table is refreshed with the proper action
	 * parameters.
	 */
	private class ActionComboBoxEARS implements ActionListener {

		/**
		 * Order matters: the table is rebuilt for the new action and refilled from the model
		 * first, then the discard box is forced on if the new action requires it.
		 */
		public void actionPerformed(ActionEvent event) {
			updateParamEditor();
			updateDiscardCheckBox();
		}

	}

	private static final long serialVersionUID = -3594004296750326082L;
	/**
	 * Shared by all instances; each traced method opens a Function with unit.entry and closes it
	 * with exit or exitFunction.
	 */
	static Unit unit;
	static {
		unit = new Unit("MCSActionPanel", "candle.fw.pres.dialogs","1.38");
	}
	private static final Bundle bundle = KfwBundle.getBundle();
	private JComboBox actionComboBox_;
	/**
	 * Set once by the first activate; updateStateFromComponent reads it to decide whether the
	 * widgets must be loaded from the model before being written back.
	 */
	private boolean activated_;
	private JPanel basepanel_;
	private ParamEditor editor_;
	/**
	 * Guards the model listener so it is added at most once and removed only if added.
	 */
	private boolean listenersSet_;
	private JCheckBox logCheckbox_;
	private JCheckBox discardCheckbox_;
	private ActionComboBoxEARS actionComboBoxEARS_;
	/**
	 * Snapshot of the formula text ("-17007a") taken when the widgets are loaded;
	 * updateStateFromComponent compares against it to detect a change.
	 */
	private String originalFormulaString_;

	/**
	 * @see candle.fw.pres.EditAdapter#activate()
	 */
	@Override
	public void activate() {
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "activate()");
		PBasedModel model = getEditModel();
		// Superclass activation and listener registration happen only on the first call; later
		// calls only republish the properties and refresh.
		if (!activated_) {
			super.activate();
			addSyncListeners();
			activated_ = true;
		}
		// Clears the error text and records this panel as the active one. The resulting event
		// reaches handlePropertyChange, which skips the refresh because the value is this panel,
		// so only another panel's activation triggers updatePanel here.
		model.putProperty("-17051", "");
		model.putProperty("-17050",this);
		updateDiscardCheckBox();
		if (null != editor_) {
			editor_.performModelUpdate();
		}
		f.exit();
	}

	/**
	 * Updates the discard checkbox based on the type of action selected
	 */
	private void updateDiscardCheckBox() {
		// A required discard forces the box checked and disabled. Otherwise the box is only
		// re-enabled and keeps its checked state. Drop is written only from an enabled, selected
		// box.
		if (getActionAtIndex(actionComboBox_.getSelectedIndex()).requiresDiscard()) {
			discardCheckbox_.setSelected(true);
			discardCheckbox_.setEnabled(false);
		} else {
			discardCheckbox_.setEnabled(true);
		}
	}

	/**
	 * Adds model event listeners
	 */
	protected void addSyncListeners() {
		if (!listenersSet_) {
			PBasedModel model = getEditModel();
			if (null != model) {
				model.addPBasedListener(this);
			}
			// Set even when there is no model, so a later call does not retry registration.
			listenersSet_ = true;
		}
	}

	/**
	 * @see IEditAdapter#cleanup
	 */
	@Override
	public void cleanup() {
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "cleanup()");
		// Listeners are detached before the widget references are dropped. Afterwards basepanel_
		// is null, so getComponent would build a fresh layout. The combo box is dereferenced
		// unchecked, so layout must have happened first.
		this.setClientAdapter(null);
		removeSyncListeners();
		if (editor_ != null) {
			editor_.removeValidationListener(this);
			editor_ = null;
		}
		actionComboBox_.removeActionListener(actionComboBoxEARS_);
		actionComboBox_ = null;
		actionComboBoxEARS_ = null;
		basepanel_ = null;
		super.cleanup();
		f.exit();
	}

	/**
	 * @see candle.fw.pres.EditAdapter#createResourceGroup()
	 */
	@Override
	public ResourceGroup createResourceGroup() {
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "createResourceGroup()");
		// The group is stored under "-1031" as well as returned, passing through the trace exit.
		ResourceGroup ur = new ResourceGroup("SITACTION");
		putProperty("-1031", ur);
		return (ResourceGroup) f.exitFunction(ur);
	}

	/**
	 * @see candle.fw.pres.IEditAdapter#getComponent()
	 */
	@Override
	public Object getComponent() {
		// Built lazily on the first call; this also creates the combo box and editor that the
		// update methods depend on.
		if(null == basepanel_) {
			this.layoutEditor();
		}
		return basepanel_;
	}

	/**
	 * handlePropertyChange : Interface to respond to property changes.
	 *
	 * @param event candle.fw.model.PBasedEvent
	 */
	private void handlePropertyChange(PBasedEvent event) {
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "handlePropertyChange(PBasedEvent)");;
		// The event carries the key of the changed model property under "-15030"; only the
		// active-panel key "-17050" leads to a refresh.
		String propKey = (String)event.getProperty("-15030");
		PBasedModel model = getEditModel();
		if (propKey.equals("-17050")){
			if(model.getProperty("-17050") != this) {
				this.updatePanel();
			}
		}
		f.exit();
	}

	/**
	 * layout
	 */
	private void layoutEditor() {
		Font titleFont = new Font("Dialog", Font.PLAIN, 12);
		Bundle rb = KfwBundle.getBundle();
		basepanel_ = new JPanel(new BorderLayout());
		basepanel_.setBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		Border eb = BorderFactory.createEtchedBorder();
		Border tb =
			BorderFactory.createTitledBorder(
				eb,
				rb.getString("KFWmcs00001"),
				TitledBorder.LEFT,
				TitledBorder.DEFAULT_POSITION,
				titleFont,
				Colors.borderTextForeground());
		choicePanel.setBorder(tb);

		// Each Action is wrapped so the combo box shows a localized label while getActionAtIndex
		// can recover the Action. The listener is attached only after filling: adding the first
		// item selects it and fires an action event, and at that point editor_ would not yet
		// exist.
		List actions = ActionsProvider.getInstance().getActions();
		actionComboBox_ = new JComboBox();
		Action action;
		Iterator actionIter = actions.iterator();
		while (actionIter.hasNext()) {
			action = (Action)actionIter.next();
			actionComboBox_.addItem(new ActionLabelRenderer(action));
		}
		actionComboBoxEARS_ = new ActionComboBoxEARS();
		actionComboBox_.addActionListener(actionComboBoxEARS_);

		choicePanel.add(actionComboBox_);
		basepanel_.add(choicePanel, BorderLayout.NORTH);

		//Create a new instance of paramEditor and set borders
		JPanel paramEditorPanel = new JPanel(new BorderLayout());
		String[] paramEditorHeadings =
			{ rb.getString("KFWmcs001"), rb.getString("KFWmcs002") };
		// The two headings become the parameter table's column titles.
		editor_ = new ParamEditor(paramEditorHeadings);
		editor_.addValidationListener(this);
		paramEditorPanel.add(new JScrollPane(editor_), BorderLayout.CENTER);
		eb = BorderFactory.createEtchedBorder();
		tb =
			BorderFactory.createTitledBorder(
				eb,
				rb.getString("KFWmcs00002"),
				TitledBorder.LEFT,
				TitledBorder.DEFAULT_POSITION,
				titleFont,
				Colors.borderTextForeground());
		paramEditorPanel.setBorder(tb);
		basepanel_.add(paramEditorPanel, BorderLayout.CENTER);

		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEADING);
		JPanel southPanel = new JPanel(fl);

		logCheckbox_ = new JCheckBox(rb.getString("KFWmcs00006"));
		southPanel.add(logCheckbox_);

		discardCheckbox_ = new JCheckBox(rb.getString("KFWmcs00007"));
		southPanel.add(discardCheckbox_);

		basepanel_.add(southPanel, BorderLayout.SOUTH);
		// Fills the table for the initially selected action (the first one listed) and applies any
		// values already in the model.
		updateParamEditor();
	}

	/**
	 * @see candle.fw.model.PBasedModel.Listener#propertyAdded
	 */
	public void propertyAdded(PBasedEvent event) {
		handlePropertyChange(event);
	}

	/**
	 * @see candle.fw.model.PBasedModel.Listener#propertyChanged
	 */
	public void propertyChanged(PBasedEvent event) {
		handlePropertyChange(event);
	}

	/**
	 * @see candle.fw.model.PBasedModel.Listener#propertyRemoved
	 */
	public void propertyRemoved(PBasedEvent event) {
	}

	/**
	 * Removes model event listeners
	 */
	protected void removeSyncListeners() {
		if(listenersSet_) {
			PBasedModel model = getEditModel();
			if (null != model) {
				model.removePBasedListener(this);
			}
			listenersSet_ = false;
		}
	}

	/**
	 * @see candle.fw.pres.IEditAdapter#updateFromEditState
	 */
	@Override
	public void updateFromEditState() {
	    Object temp = null;
	    Function f = unit.entry(entryOf.Public, "updateFromEditState()");
		PBasedModel model = null;
		    // Does nothing until layoutEditor has created the editor.
		    if( editor_ == null )
		    	  return;
			model = getEditModel();
			if (null != model) {
				// A missing property yields an empty snapshot rather than null.
				originalFormulaString_ =
					model.getProperty("-17007a","").toString();
				// The selection must match the model's action before the table is rebuilt.
				// setSelectedIndex may already fire ActionComboBoxEARS when the index changes; the
				// explicit call covers the case where the index is unchanged.
				setActionComboBoxSelectionFromModel(model);
				updateParamEditor();
			}
			updateDiscardCheckBox();
		f.exit();
	}

	/**
	 * updateParamEditorWithModel
	 */
	private void updateParamEditorWithModel(PBasedModel model) {
		if(null != model) {
			MCSFormula formula = (MCSFormula)model.getProperty("-17007b");
			RuleParameters rpList = formula.getActionParameters();
			// Any value containing "true" in any case counts as checked, for example "TRUE" or
			// "'true'". An absent key unchecks the box.
			if(rpList.containsKey("log")) {
				String tmp = (String) rpList.getProperty("log");
				boolean isSelected = tmp.toLowerCase().indexOf("true") >= 0;
				logCheckbox_.setSelected(isSelected);
			} else {
				logCheckbox_.setSelected(false);
			}
			if(rpList.containsKey("drop")) {
				String tmp = (String) rpList.getProperty("drop");
				boolean isSelected = tmp.toLowerCase().indexOf("true") >= 0;
				discardCheckbox_.setSelected(isSelected);
			} else {
				discardCheckbox_.setSelected(false);
			}
			// Each table parameter looks up its shorthand in the stored list. A single-quoted
			// value such as 'abc' becomes abc before escape characters are removed. Parameters
			// with no stored value keep the null set by populateParamEditorWithSelection.
			IParam[] params = editor_.getParameters();
			IParam tmpParam;
			for(int index = 0; index < params.length; ++index) {
				tmpParam = params[index];
				String paramValue =
					(String) rpList.get(tmpParam.getShorthand());
				if(null != paramValue) {
					if(StringUtil.stringSingleQuoteDelimited(paramValue)) {
						paramValue = paramValue.substring(1, paramValue.length()-1);
					}
					tmpParam.setValueFromString(StringUtil.
						removeEscapeCharacters(paramValue));
				}
			}
			// update the entire list
			editor_.setParameters(params);
		}
	}

	private void setActionComboBoxSelectionFromModel(PBasedModel model) {
		if(null != model) {
			MCSFormula formula = (MCSFormula)model.getProperty("-17007b");
			RuleAction ruleAction = formula.getRuleAction();
			String ruleActionShorthand = ruleAction.getShorthandRepresentation();
			// There is no break, so if several actions share the shorthand the last one wins. If
			// none match, the selection is left unchanged.
			for(int index = 0; index < actionComboBox_.getItemCount(); ++index) {
				String action = getActionAtIndex(index).getShorthand();
				if(action.equals(ruleActionShorthand)){
					actionComboBox_.setSelectedIndex(index);
				}
			}
		}
	}

	/**
	 * getActionAtIndex
	 * @param actionIndex - the index of the action
	 * @return the action at the given position
	 */
	private Action getActionAtIndex(int actionIndex) {
		return ((ActionLabelRenderer)actionComboBox_.getItemAt(actionIndex)).getAction();
	}

	/**
	 * Update the panel when new model is activated
	 */
	private void updatePanel(){
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "updatePanel()");
		if(getEditModel() != null) {
			updateComponentFromState();
		}
		f.exit();
	}

	/**
	 * updateParamEditor
	 *
	 * updates the paramEditor when a new action is selected
	 * also populates the editor based on model info
	 */
	private void updateParamEditor() {
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "updateParamEditor()");
		// First the table is reset to blank parameters of the selected action, then the model's
		// values are written over them.
		populateParamEditorWithSelection();
		updateParamEditorWithModel(getEditModel());
		f.exit();
	}

    /*
	 * @see candle.fw.pres.IEditAdapter#updateStateFromComponent()
	 */
	@Override
	public void updateStateFromComponent() {
		Object temp = null;
		Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
		if (editor_ == null) return;
		// A panel never activated has never loaded the model. Loading it first makes the
		// write-back carry the model's values instead of blank widgets.
		if(!activated_) {
				updateFromEditState();
		}
		PBasedModel model = getEditModel();
		if(null != model) {
			MCSFormula formula = (MCSFormula)model.getProperty("-17007b");
			updateFormulaFromComponentState(formula);
			String newConditionString = formula.formula();
			// A missing snapshot counts as a change. The snapshot then takes the new text, so the
			// same formula is not flagged again after it is saved.
			if ( ( null == originalFormulaString_ )
				|| ( ! ( originalFormulaString_.equals( newConditionString ) ) ) ) {
				// Flags the model as changed via "-17037" and marks the formula as no longer new.
				model.putProperty("-17037", new Boolean( true ));
				formula.setNewRule(false);
				originalFormulaString_ = newConditionString;
			}
			// The formula, its text and the "-17009" marker are written back on every call,
			// changed or not.
			model.putProperty("-17007b",formula);
			model.putProperty("-17007a",
				newConditionString);
			model.putProperty("-17009",
				"MAKE_MCS_AUTONOMOUS");
		}
		f.exit();
	}

	/**
	 * updateFormulaFromComponentState
	 *
	 * @param formula
	 */
	private void updateFormulaFromComponentState(MCSFormula formula) {
		// set the action
		Action selectedAction = getActionAtIndex(actionComboBox_.
												 getSelectedIndex());
		// Only the action's shorthand goes into the formula; the label shown is not stored.
		formula.setRuleAction(
			new RuleAction(selectedAction.getShorthand())
		);
		// A fresh list is used, so parameters of a previously selected action do not carry over.
		RuleParameters paramList = new RuleParameters();
		IParam[] params = editor_.getParameters();
		for(int i = 0; i < params.length; ++i) {
			IParam tmpParam = params[i];
			// A false or null boolean is omitted, so false and absent read back the same.
			if(tmpParam instanceof ParamBoolean) {
				Boolean booleanVal = (Boolean) tmpParam.getValue();
				if((booleanVal != null) && booleanVal.booleanValue()) {
					paramList.put(tmpParam.getShorthand(),booleanVal.toString());
				}
			} else if (tmpParam instanceof ParamString) {
				String tmp = (String) tmpParam.getValue();
				// Blank or whitespace-only text is omitted; other text is stored in its encoded
				// form.
				if ( tmp != null && tmp.trim().length() > 0) {
					paramList.put(tmpParam.getShorthand(),StringUtil.getSafeEncodedString(tmp));
				}
			} else if (tmpParam instanceof ParamInteger) {
				Integer tmp = (Integer) tmpParam.getValue();
				if ( tmp != null ) { // set only if not null
					paramList.put(tmpParam.getShorthand(), tmp.toString());
				}
			} else if (tmpParam instanceof ParamEnum) {
				String value = tmpParam.getValueAsString();
				String key = tmpParam.getShorthand();
				if ( value != null && ! value.trim().equals("")) {
					paramList.put(tmpParam.getShorthand(),StringUtil.getSafeEncodedString(value));
				} else { // we are supposed to remove the parameter, not set it...
					// The list is new, so the key is absent here and an empty enum simply leaves
					// it out.
					if ( paramList.containsKey(key)) {
						paramList.remove(key);
					}
				}
			}
		}
		// Log follows the checkbox. Drop is written only when the box is both enabled and checked,
		// so a box disabled by updateDiscardCheckBox writes no drop.
		if(logCheckbox_.isSelected()) {
			paramList.put("log","true");
		} else {
			paramList.remove("log");
		}
		if(discardCheckbox_.isEnabled() && discardCheckbox_.isSelected()) {
			paramList.put("drop","true");
		} else {
			paramList.remove("drop");
		}
		formula.setActionParameters(paramList);
	}

	/**
	 * @see candle.fw.pres.ClientAdapter#validate
	 */
	@Override
	public void validate() throws InvalidObjException {
		if(null != editor_) {
			PBasedModel model = getEditModel();
			if(null != model) {
				// Editor errors are checked first: a non-null message is published to "-17051" and
				// validation fails before the formula is touched.
				String errorString = editor_.validateEditor();
				if(null != errorString) {
					model.putProperty("-17051",
								   		errorString);
					throw new InvalidObjException(editor_);
				}
				MCSFormula formula = (MCSFormula)model.getProperty("-17007b");
				// The widget state is written into the model's formula before measuring, so the
				// size check sees the current content. This happens even if the check then fails.
				updateFormulaFromComponentState(formula);
				// reject formulas that exceed the allowed size
				if ( formula.getPctFull() > 100 )
				{
					model.putProperty("-17051",
							bundle.getString("SITFORMTOOLARGE"));
					throw new InvalidObjException(editor_);
				}
			}
		}
		// Reached only when both checks pass, or when there is no editor or no model.
		super.validate();
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.parameditor.IParamEditorValidationListener#parameterIsInvalid(com.ibm.tec.grb.parameditor.paramtypes.IParam)
	 */
	public void parameterIsInvalid(IParam param) {
		PBasedModel model = getEditModel();
		String tempString = param.getValidationErrorMessage();
		// A null message is published as an empty string, the same value parametersAreValid uses
		// to clear the error.
		model.putProperty("-17051",tempString==null? "":tempString);
	}

	/* (non-Javadoc)
	 * @see com.ibm.tec.grb.parameditor.IParamEditorValidationListener#parametersAreValid()
	 */
	public void parametersAreValid() {
		PBasedModel model = getEditModel();
		model.putProperty("-17051","");
	}

	/**
	 * populateParamEditorWithSelection
	 *
	 * Populate the editor with the appropriate fields
	 *
	 */
	private void populateParamEditorWithSelection() {
		Action selectedAction = getActionAtIndex(actionComboBox_.getSelectedIndex());
		LinkedList params = new LinkedList();
		// Required parameters are placed ahead of optional ones in the table.
		params.addAll(selectedAction.getRequiredParameters());
		params.addAll(selectedAction.getOptionalParameters());
		IParam[] editorParams = new IParam[params.size()];
		for(int i = 0; i < editorParams.length; ++i) {
			editorParams[i] = (IParam)params.get(i);
			// Clears any value the parameter objects carry, so the table starts blank; model
			// values are applied afterwards by updateParamEditorWithModel.
			editorParams[i].setValue(null);
		}
		editor_.setParameters(editorParams);
	}

	/**
	 * private inner class to display the labels for the ComboBox
	 */
	private class ActionLabelRenderer {
		private Action action_;
		private String label_;

		public ActionLabelRenderer(Action action) {
			ResourceBundle rb = ResourceBundle.getBundle(
											"candle.fw.resources.KfwBundle");
			action_ = action;
			// The action's name is the resource key; ResourceBundle.getString throws
			// MissingResourceException if the bundle lacks it.
			label_ = rb.getString(action_.getName());
		}

		@Override
		public String toString() {
			// The combo box displays each item's toString, so this label is what the user sees.
			return label_;
		}

		public Action getAction() {
			return action_;
		}
	}

}
