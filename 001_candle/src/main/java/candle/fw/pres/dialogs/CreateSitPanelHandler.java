package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.AffinityHelper;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.Colors;
import candle.kjr.util.Latin1DocumentFilter;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

/**
 * Handles the create-situation panel: validates the name as it is typed and keeps the application
 * dropdown, the correlation checkbox and the MCS checkbox consistent.
 */
public class CreateSitPanelHandler extends CPanelBaseHandler implements KfwIds, DocumentListener, ActionListener {
	public static final String IBMCopyright = FW_Globals.IBMCopyright;

	private static Unit unit = null;
	private CPanel cPanel = null;
	private Bundle bundle;
	private JPanel basePane;
	private FixedLengthTextField sitName;
	private FixedLengthTextField sitDescription;
	private JComboBox sitApplications;
	private PBasedPanelDataPool thePool;
	private JButton okButton;
	private JCheckBox correlateChk;
	private JCheckBox isMCSChk;
	private JTextArea msgArea;
	private boolean standalone = false;
	private boolean appNormal = true;
	private boolean sitAppListenerEnable = false;
	private int selectIndex = -1;
	private boolean correlateAllowed = false;

	private Affinity allowedAppAff;
	private final Affinity global = Affinity.globalAffinity();
	private final String globalName = global.getApplicationName();
	private Affinity mcsAff;
	private String mcsAgentName = "";

	private int applicationIndex = 0;

	static {
		unit = new Unit("CreateSitPanelHandler", "candle.fw.pres.dialogs", "1.30");
	}

	// -------------------------------------------------------------------
	// Inner class to support JComboBox
	// -------------------------------------------------------------------
	private class AppItem extends Pair {
		public AppItem(Object o1, Object o2) {
			super(o1, o2);
		}

		public AppItem(Pair p) {
			super(p.first, p.second);
		}

		/**
		 * Matches on the display name (first) only, so two entries with the same name compare
		 * equal whatever their affinity.
		 */
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o instanceof AppItem) {
				return this.first.equals(((AppItem) o).first);
			}
			return false;
		}

		/**
		 * The dropdown shows this text, so first must be a String or rendering throws
		 * ClassCastException.
		 */
		public String toString() {
			return (String) this.first;
		}
	}

	public CreateSitPanelHandler() {
		Function entry = unit.entry(entryOf.Public, "CreateSitPanelHandler");

		bundle = KfwBundle.getBundle();

		// Capture the agent hidden affinity, if it exists.
		mcsAff = AffinityHelper.getAffinityMask("AFF_ITM_ACT_AGENT");
		if (mcsAff != null) {
			mcsAgentName = mcsAff.getApplicationName();
		}
		// A leading '?' marks a compound name (see setData); such a name is kept untrimmed.
		if (mcsAgentName != null && mcsAgentName.length() > 0) {
			if (mcsAgentName.charAt(0) != '?') {
				mcsAgentName = mcsAgentName.trim();
			}
		}
		entry.exit();
	}

	public void afterPanelBuilt() {
		Function entry = unit.entry(entryOf.Public, "afterPanelBuilt");
		super.afterPanelBuilt();

		cPanel = tPanel();

		basePane = (JPanel) cPanel.getComponent("BASE_PANE");
		sitName = (FixedLengthTextField) cPanel.getComponent("SIT_NAME");
		// Situation names are limited to 31 characters and the description to 64.
		sitName.setMaxLength(31);
		sitName.getDocument().addDocumentListener(this);
		((AbstractDocument) sitName.getDocument()).setDocumentFilter(new Latin1DocumentFilter());
		sitDescription = (FixedLengthTextField) cPanel.getComponent("SIT_DESCRIPTION");
		sitDescription.setMaxLength(64);

		// -------- correlation checkbox -----------
		Array allowedApps = UserManager.getCurrentUser().getAllowedApplications();
		allowedAppAff = new Affinity();
		Affinity cms = AffinityHelper.getCMSAffinity();
		// If the allowed list cannot be converted, the empty Affinity from above is kept, so the
		// superset test below still has an object to test.
		try {
			allowedAppAff = new Affinity(allowedApps);
		} catch (Exception eAllowedApps) {
		} // Nothing left to do
		correlateAllowed = allowedAppAff.superSetOf(cms);

		// -----------------------------------------------------------
		// Put correlation checkbox in right place
		// -----------------------------------------------------------
		correlateChk = (JCheckBox) cPanel.getComponent("SIT_CORRELATED");
		correlateChk.setText(bundle.getString("KFWz003050a"));

		// The listener is added only when correlation is allowed; cleanup removes it under the
		// same condition.
		if (correlateAllowed) {
			correlateChk.addActionListener(this);
		}

		// -----------------------------------------------------------
		// Put isMCS checkbox in right place
		// -----------------------------------------------------------
		isMCSChk = (JCheckBox) cPanel.getComponent("SIT_ACTCORR");
		if (mcsAgentName.length() == 0) {
			// If no managment agent is present; hide checkbox
			isMCSChk.setVisible(false);
		} else {
			isMCSChk.setText(bundle.getString("KFWz003050b"));
			isMCSChk.addActionListener(this);
		}

		// -----------------------------------------------------------
		// Put applications dropdown in right place
		// -----------------------------------------------------------
		sitApplications = (JComboBox) cPanel.getComponent("SIT_APPLICATIONS");
		msgArea = (JTextArea) cPanel.getComponent("MSG_AREA");
		msgArea.setBackground(Colors.dialogBackground());
		msgArea.setEditable(false);
		msgArea.setText(bundle.getString("KFW0061c"));
		Dimension aSize = msgArea.getPreferredSize();

		// size ( width, height)
		if (aSize != null) {
			// Pads the message area, e.g. 200x40 becomes 215x50.
			aSize.setSize(aSize.getWidth() + 15, aSize.getHeight() + 10);
			msgArea.setPreferredSize(aSize);
		}

		// Compute isMCS checkbox enablement on startup.
		computeMCSChkEnablement();

		entry.exit();
	}

	public Component getInitialFocusComponent() {
		return sitName;
	}

	/**
	 * Needs afterPanelBuilt to have run first, because it writes into the fields that method looks
	 * up. Any other data type is ignored.
	 */
	public void setData(Object data) {
		Function entry = unit.entry(entryOf.Public, "setData(Object)");
		if (data instanceof PBasedPanelDataPool) {
			thePool = (PBasedPanelDataPool) data;
			super.setData(data);
			okButton = (JButton) thePool.getInitialValue("OK_BUTTON");

			// ------------------------------------------------------------
			// Give the situation dialog a better chance at being created
			// standalone
			// ------------------------------------------------------------

			Object temp = thePool.getInitialValue("DIALOG_STANDALONE");
			if (temp != null) {
				standalone = ((Boolean) temp).booleanValue();
			}

			// Start with a blank situation name
			sitName.setText("");

			// Display what is currently set in m_descr field; otherwise blank field
			Object descTemp = thePool.getInitialValue("SIT_DESCRIPTION");
			String sitDESCRPrompt = (descTemp == null ? "" : NamedAttributeHelper.resolveText((String) descTemp));
			sitDescription.setText(sitDESCRPrompt);
			Boolean temp1 = null;
			Boolean temp2 = null;
			Boolean temp3 = null;
			boolean b1 = false;
			boolean b2 = false;
			boolean b3 = false;

			// Pick up correlated, createAnother, and isMCS check button settings
			temp1 = (Boolean) thePool.getInitialValue("SIT_CORRELATED");
			temp2 = (Boolean) thePool.getInitialValue("CreateAnother");
			temp3 = (Boolean) thePool.getInitialValue("SIT_ACTCORR");

			if (temp1 != null) {
				b1 = (temp1).booleanValue();
			}

			if (temp2 != null) {
				b2 = (temp2).booleanValue();
			}

			if (temp3 != null) {
				b3 = (temp3).booleanValue();
			}

			// Make correlation checkbox set/enabled according to available settings

			correlateChk.setSelected(b1);
			// Correlation is offered only when the user may use it and neither "create another"
			// nor MCS was preset.
			correlateChk.setEnabled(correlateAllowed && !b2 && !b3);
			isMCSChk.setSelected(b3);
			// Starts disabled; the branches below enable it only when the chosen application is
			// the management agent.
			isMCSChk.setEnabled(false);

			if (okButton != null) {
				// OK stays disabled until the document listener finds a valid name.
				okButton.setEnabled(false);
			}
			// -----------------------------------------------------------
			// Put applications dropdown in right place
			// -----------------------------------------------------------
			// Get the allowed objects
			Array vAllowedApps;

			// Echo corresponds to a specific application specified for
			// the object in the open dialog
			Object echo = thePool.getInitialValue("-1032");
			vAllowedApps = (Array) thePool.getInitialValue("ALLOWED_APPS");

			Affinity echoAff = null;
			String vAppName = "";
			if (echo != null) {
				// Looking for a specific defined Affinity
				try {
					// Echo may be a String or an Array. With any other type echoAff stays null,
					// the next call throws, and the catch leaves vAppName null.
					if (echo instanceof String) {
						echoAff = new Affinity((String) echo);
					} else if (echo instanceof Array) {
						echoAff = new Affinity((Array) echo);
					}
					vAppName = echoAff.getApplicationName();
				} catch (Exception eecho) {
					// With both null, the echo branch below adds nothing to the dropdown.
					echoAff = null;
					vAppName = null;
				}
			}

			// -------------------------------------------------------------
			// Optimization - if this is no more than a simple create
			// mimic mechanics similar to the full fledged situation editor.
			//
			// Otherwise do the heavy lifting.
			// -------------------------------------------------------------

			boolean createAnother = false;
			Boolean tempC = (Boolean) thePool.getInitialValue("CreateAnother");
			if (tempC != null) {
				createAnother = ((Boolean) tempC).booleanValue();
			}

			// Standalone with no echo: every allowed application is offered. vAllowedApps must be
			// non-null here.
			if (standalone && echo == null) {

				// When dialog is started standalone (FW invokes itself in candlview)
				// AND there is no forced specific agent or special forcing affinity
				// provide dropdown with name/value pair list.
				//
				// DropDown contains application name/application affinity in name/value
				// pair format.
				//
				Enumeration elems = vAllowedApps.elements();
				while (elems.hasMoreElements()) {
					Pair p = (Pair) elems.nextElement();
					AppItem a = new AppItem(p);
					sitApplications.addItem(a);
				}
				sitApplications.addActionListener(this);
				// Recorded so that cleanup knows it must remove the listener.
				sitAppListenerEnable = true;
				isMCSChk.setEnabled(false);
			} else if ((standalone && echo != null) || (createAnother)) {
				// Dialog was given a specific applications to use
				// Either 1) "Create Similar" was used to invoke dialog OR
				// 2) CreateSituation (menu option) with the intent of
				// placing a MCS (managed system) within enterprise view.
				autoSelectManagedSystemFromCenter: {
					// A '?' prefix marks a compound application name, which lists the matching
					// agents instead of one fixed entry.
					if (vAppName != null && vAppName.length() > 0 && vAppName.charAt(0) == '?') {
						// Compound application name: offer the matching agents
						setCompoundApps(vAllowedApps, echoAff);
					} else if (vAppName != null) {
						// Echo is a real object and has a known divisible AFF.
						// Set a fixed application/aff and make it fixed
						if (echoAff != null) {
							// Adds a plain String and disables the dropdown, so getData takes the
							// pool's original echo value instead of an AppItem.
							sitApplications.addItem(echoAff.getApplicationName());
							sitApplications.setEnabled(false);
						} else {
							sitApplications.addItem(echo);
							sitApplications.setEnabled(false);
						}
						// Prevent use subsituation uses against hidden agent type: except in the case where it is **this** agent.
						if (mcsAgentName.length() > 0) {
							// MCS can be chosen only when the fixed application is the management
							// agent itself.
							if (vAppName.equals(mcsAgentName)) {
								isMCSChk.setEnabled(true);
							} else {
								isMCSChk.setEnabled(false);
							}
						}
					}
				}
			} else if (vAllowedApps != null) {
				// This is the defined application scenario. Display the defined list with
				// dropdown. The typical coded route is from Workspace navigation. (Right click ->
				// "Create Situation"
				Enumeration elems = vAllowedApps.elements();
				while (elems.hasMoreElements()) {
					Pair p = (Pair) elems.nextElement();
					Affinity tempAff = null;
					String vAffinity = (String) p.second;
					try {
						tempAff = new Affinity(vAffinity);

						// Filter out any global or hidden ITM agents. Allow agents that
						// are non-divisible ("  " at the flag bit should filter any other
						// non-matching agents from this loop)
						if (tempAff.allSet(0) || tempAff.allClear(0)) {
							continue;
						}
					} catch (Exception eA) {
						// Well, the 'we don't care category' here
					}

					// Filter all other affinities that do not represent intersecting sets.
					// Divisible allowed affinity (from identity manager)
					// set agent type-to-agent type for entry in select list.
					if ((tempAff != null && allowedAppAff != null && (!tempAff.intersectsWith(allowedAppAff)))) {
						continue;
					}

					// Divisible affinity that contains specific managed system
					// contained in details of current object being changed.

					if ((tempAff == null) || (echo == null || !tempAff.intersectsWith(echoAff))) {
						continue;
					}

					AppItem a = new AppItem(p);
					sitApplications.addItem(a);

					// Make sure the appropriate agent is selected. Don't bother
					// selecting anything is the one currently selected
					// is equal to the parameter. Assume an affinity divisible to no
					// more than the agent type level.

					if (echoAff != null && echoAff.toString().equals(vAffinity)) {
						selectIndex = sitApplications.getItemCount() - 1;
						sitApplications.setSelectedIndex(selectIndex);
					}

					// Did we stumble across the magic ITM/MCS agent type???
					// If so: add a listener (such that it gets called back
					// upon ad hoc manual edit). Also make damned sure we enable the checkbox!!!
					if (a.first.toString().trim().equals(mcsAgentName)) {
						isMCSChk.setEnabled(true);
						sitApplications.addActionListener(this);
						sitAppListenerEnable = true;
					}
				}
			} else {
				sitApplications.setEnabled(false);
			}
			// Probably usuall, but just in case we have two modes of operation
			appNormal = sitApplications.isEnabled();
		}
		entry.exit();
	}

	// -----------------------------------------------------------------
	// ActionListener Interface
	//
	// This action listener is waiting to see what is selected
	// -----------------------------------------------------------------
	public void actionPerformed(ActionEvent evt) {
		Function entry = unit.entry(entryOf.Public, "actionPerformedf(ActionEvent)");
		Object o = evt.getSource();

		// Dropdown events are acted on only when a listener was deliberately registered.
		if (o instanceof JComboBox) {
			if (sitAppListenerEnable) {
				computeMCSChkEnablement();
			}
		} else if ((o == correlateChk)) {
			if (correlateChk.isSelected()) {
				// Remembers the selection so unchecking can restore it. The global name is then
				// appended as the last item and selected.
				applicationIndex = sitApplications.getSelectedIndex();

				sitApplications.addItem(globalName);
				sitApplications.setSelectedIndex(sitApplications.getItemCount() - 1);
				sitApplications.setEnabled(false);
				isMCSChk.setEnabled(false);
				isMCSChk.setSelected(false);
			} else if (!correlateChk.isSelected()) {
				correlateChk.setEnabled(true);
				sitApplications.setEnabled(appNormal);
				// Removes only the String added above; AppItem entries never equal a String.
				sitApplications.removeItem(globalName);
				sitApplications.setSelectedIndex(applicationIndex);
				computeMCSChkEnablement();
			}
		} else if (o == isMCSChk) {
			if (isMCSChk.isSelected()) {
				// MCS and correlation are mutually exclusive.
				correlateChk.setEnabled(false);
				correlateChk.setSelected(false);
			} else if (!isMCSChk.isSelected()) {
				correlateChk.setEnabled(correlateAllowed);
				sitApplications.setEnabled(appNormal);
				isMCSChk.setEnabled(true);
				isMCSChk.setSelected(false);
			}
		}
		entry.exit();
	}

	/**
	 * Deferred with invokeLater so it reads the dropdown selection after the current event
	 * finishes. If anything other than the management agent is selected, MCS is cleared and
	 * correlation is offered again when the user may correlate.
	 */
	private void computeMCSChkEnablement() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Object o = sitApplications.getSelectedItem();
				String s = null;
				if (o != null) {
					if (o instanceof AppItem) {
						s = ((AppItem) o).first.toString();
					} else if (o instanceof String) {
						s = (String) o;
					}
				}

				if (mcsAgentName != null && s != null && (mcsAgentName.length() > 0) && s.equals(mcsAgentName)) {
					isMCSChk.setEnabled(true);
				} else {
					isMCSChk.setEnabled(false);
					isMCSChk.setSelected(false);
					correlateChk.setEnabled(correlateAllowed);
				}

			}
		});
	}

	/**
	 * Adds each allowed, non-global application whose affinity intersects echoAff, counting flag
	 * bit 0. It selects the first match unless selectIndex is already set.
	 */
	private void setCompoundApps(Array vAllowedApps, Affinity echoAff) {
		Function entry = unit.entry(entryOf.Public, "setCompoundAPps(Affinity)");

		// Case 3: candlview referenced component
		if (vAllowedApps != null) {
			// In the cascaded manage system case - put in any agents that match
			// What have been selected to date. For ease, assume only non
			// hidden (normal application type) agents
			Enumeration elems = vAllowedApps.elements();
			while (elems.hasMoreElements()) {
				Pair p = (Pair) elems.nextElement();
				String vAffinity = (String) p.second;
				try {
					Affinity tempAff = new Affinity(vAffinity);
					// Filter out any global or hidden ITM agents.
					// Allow agents that are non-divisible ("  " at the flag bit should
					// filter any other non-matching agents from this loop)
					if (tempAff.allSet(0)) {
						continue;
					}
					if (tempAff.allClear(0)) {
						continue;
					}

					// Filter all incoming affinities that do not represent intersecting
					// sets. We have what we have ...
					// The intersection check also looks at bit 0 (the flag bit).
					if (!tempAff.intersectsWith(echoAff, 0)) {
						continue;
					}

					// if we get to here - we buy it
					sitApplications.addItem(new AppItem(p));

					// If starting agent is not known - select the first agent found that
					// intersects
					if (selectIndex == -1) {
						selectIndex = sitApplications.getItemCount() - 1;
					}

				} catch (Exception eA) {
				} // Well, the 'we don't care category' here
			}
		}
		// Falls back to the first entry when no index was chosen, or to no selection when empty.
		sitApplications.setSelectedIndex(selectIndex >= 0 ? selectIndex : (sitApplications.getItemCount() > 0 ? 0 : -1));

		entry.exit();
		return;
	}

	/**
	 * Copies the panel state into the pool.
	 */
	public void getData() {
		Function entry = unit.entry(entryOf.Public, "getData");

		thePool.setCurrentValue("SIT_NAME", sitName.getText());
		thePool.setCurrentValue("SIT_DESCRIPTION", sitDescription.getText());
		Object v1 = null;
		boolean correlated = correlateChk.isSelected();
		boolean isMCS = isMCSChk.isSelected();

		// An enabled dropdown holds AppItems, so the stored value is the affinity string (second).
		// A disabled dropdown falls back to the global affinity when correlated, or otherwise to
		// the original echo value.
		if (sitApplications.isEnabled()) {
			v1 = ((AppItem) sitApplications.getSelectedItem()).second;
		} else if (correlated) {
			v1 = global.toString();
		} else {
			v1 = thePool.getInitialValue("-1032");
		}

		thePool.setCurrentValue("SIT_CORRELATED", new Boolean(correlated));
		thePool.setCurrentValue("SIT_ACTCORR", new Boolean(isMCS));
		// A null value leaves the pool's existing entry untouched.
		if (v1 != null) {
			thePool.setCurrentValue("-1032", v1);
		}

		entry.exit();
	}

	// -----------------------------------------------------------------
	// DocumentListener Interface
	// -----------------------------------------------------------------
	public void insertUpdate(DocumentEvent e) {
		// Every insert or removal re-validates the name. Attribute-only changes (changedUpdate)
		// are ignored.
		validateSituationName();
	}

	public void removeUpdate(DocumentEvent e) {
		validateSituationName();
	}

	public void changedUpdate(DocumentEvent e) {
	}

	// -----------------------------------------------------------------
	// Internal Helper Methods
	// -----------------------------------------------------------------
	private void validateSituationName() {
		Function entry = unit.entry(entryOf.Public, "validateSituationName()");
		boolean enable = FW_Utility.validateObjectName(sitName.getText());
		if (okButton != null) {
			okButton.setEnabled(enable);
		}
		entry.exit();
	}

	// -----------------------------------------------------------------
	// Memory Management
	// -----------------------------------------------------------------
	public void cleanup() {
		Function entry = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();

		if (basePane != null) {
			basePane.removeAll();
			basePane = null;
		}
		if (cPanel != null) {
			cPanel.cleanup();
			cPanel = null;
		}
		// Listeners are removed under the same conditions under which they were added.
		if ((sitApplications != null) && sitAppListenerEnable) {
			sitApplications.removeActionListener(this);
		}
		if (correlateChk != null) {
			if (correlateAllowed) {
				correlateChk.removeActionListener(this);
			}
			correlateChk = null;
		}
		if (isMCSChk != null) {
			isMCSChk.removeActionListener(this);
			isMCSChk = null;
		}

		if (sitName != null) {
			sitName.getDocument().removeDocumentListener(this);
			sitName = null;
		}
		if (sitDescription != null) {
			sitDescription = null;
		}
		bundle = null;
		thePool = null;

		sitApplications = null;
		okButton = null;
		allowedAppAff = null;
		entry.exit();

	}

}
