/*
 * Shows a modal dialog that hosts the create-user panel loaded from a serialized panel resource,
 * fills it from the data pool and writes its values back only when OK passes the handler's
 * isValidDName check. The constructor runs in a fixed order: load the panel, tell its handler
 * whether a user or a group is being made, lay it out, push the pool data, pack, position, and
 * finally give the handler a back-reference to this dialog. Callers read okPressed afterwards to
 * learn whether the pool was updated.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CreateUserDialog extends DialogAdapter implements KfwIds {
	static Unit unit = null;

	public CreateUserDialog(Container frameParam, Component parent, String dialogTitle, PBasedPanelDataPool data,
			boolean isu) {

		super(frameParam, true, 11, false);
		Function entry = unit.entry(entryOf.Public, "CreateUserDialog(Container,String,PBasedTable)");
		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		panel = bundle.getPanel("panels/createuserpanel.ser", false);
		pool = data;
		okPressed = false;
		isUser = isu;
		Dimension screenSize = dialog.getToolkit().getScreenSize();
		setTitle(dialogTitle);
		setResizable(false);
		layoutClientPane();
		if (panel != null) {
			((CreateUserPanelHandler) panel.getClassHandler()).setIsUser(isu);
		}
		dialog.setModal(true);
		// updateClientFromModel always returns true, so end() is never reached from here.
		if (!updateClientFromModel()) {
			end();
		}
		// Packing must come before positioning, because centring uses the packed window size.
		getWindow().pack();
		Point p;

		if (parent != null) {
			Rectangle r = parent.getBounds();
			int height = r.height;
			int width = r.width;
			// Offsets by a tenth of the parent's size, e.g. a 800x600 parent at (100,50) gives
			// (180,110).
			p = new Point(parent.getLocationOnScreen());
			// Slightly offset the parent's location.
			p.y += height / 10;
			p.x += width / 10;
		} else {
			// position at centre of screen
			p = new Point(((screenSize.width - getWindow().getSize().width) / 2),
					((screenSize.height - getWindow().getSize().height) / 2));
		}

		setSuitableLocation(p, null);
		CreateUserPanelHandler ch = (CreateUserPanelHandler) panel.getClassHandler();
		if (ch != null) {
			ch.setDialog(this);
		}
		entry.exit();
	}

	protected Component getInitialFocusComponent() {
		// Focus is delegated to the panel handler with choice 0 instead of returning a component.
		setInitialFocus(0);
		return null;
	}

	private void setInitialFocus(int radioButtonChoice) {
		CreateUserPanelHandler ch = (CreateUserPanelHandler) panel.getClassHandler();
		if (ch != null) {
			ch.setFocus(radioButtonChoice);
		}
	}

	private void layoutClientPane() {
		Function entry = unit.entry(entryOf.Public, "layoutClientPane");
		if (panel != null) {
			getClientPane().add(panel, BorderLayout.CENTER);
		}
		entry.exit();
	}

	public void editOK(EditEvent e) {
		Function entry = unit.entry(entryOf.Public, "editOK(EditEvent)");
		// On failure an error box is shown and the dialog stays open, so the pool keeps its old
		// values.
		if (((CreateUserPanelHandler) panel.getClassHandler()).isValidDName()) {
			okPressed = true;
			updateModelFromClient();
			end();
		} else {
			JOptionPane.showMessageDialog(SwingUtilities.getRoot((Component) getComponent()),
					msgBundle.getString("INVALID_DN"), bundle.getString("KFWc1028g"), JOptionPane.ERROR_MESSAGE);
		}
		entry.exit();
	}

	public void editCancel(EditEvent e) {
		Function entry = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		end();
		entry.exit();
	}

	public void editHelp(EditEvent event) {
		Function entry = unit.entry(entryOf.Public, "editHelp(EditEvent)");
		// The help topic follows the user-or-group mode passed to the constructor.
		if (isUser == true) {
			HelpManager.loadTopic("kfw.dialog.createuser", null);
		} else {
			HelpManager.loadTopic("kfw.dialog.createusergroup", null);
		}
		entry.exit();
	}

	public boolean okPressed() {
		return unit.entry(entryOf.Public, "okPressed").exitFunction(okPressed);
	}

	public boolean updateClientFromModel() {
		Function entry = unit.entry(entryOf.Public, "updateClientFromModel");
		// The pool is passed to the panel, whose handler populates its fields.
		panel.setData(pool);
		return entry.exitFunction(true);
	}

	public void updateModelFromClient() {
		Function entry = unit.entry(entryOf.Public, "updateModelFromClient");
		// The panel copies its current field values back into the pool.
		panel.getData();
		entry.exit();
	}

	// Clean up Memory when done
	public void cleanup() {
		Function entry = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();

		if (panel != null) {
			((CPanel) panel).cleanup();
			panel = null;
		}

		if (basePane != null) {
			basePane.removeAll();
			basePane = null;
		}

		// The window is closed only after the panel and pane have been released.
		close();
		pool = null;
		result = null;

		bundle = null;
		frame = null;
		entry.exit();
	}

	private Bundle bundle = null;

	private ResourceBundle msgBundle = null;

	private JPanel basePane = null;
	private CPanel panel = null;
	private PBased result = null;
	private boolean okPressed;
	private boolean isUser = true;
	private PBasedPanelDataPool pool = null;

	private Container frame;

	static {
		unit = new Unit("CreateUserDialog", "candle.fw.pres.dialogs", "1.7");
	}

}
