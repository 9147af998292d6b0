/*
 * Once the panel is built, caps its text inputs: the name field at 128 characters with a Latin-1
 * document filter, the description at 256, and the action text area at 512 with wrapping at word
 * boundaries.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import javax.swing.text.AbstractDocument;

/**
 * Event handler for the EditActionPanel
 *
 */

public class EditActionPanelHandler extends CPanelBaseHandler
                                    implements KfwIds
{
  private static final String IBMCopyright = FW_Globals.IBMCopyright;
  private static Unit unit = new Unit("EditActionPanelHandler",
                                      "candle.fw.pres.dialogs",
                                      "1.4");

   
  public EditActionPanelHandler()
  {
    Function entry = unit.entry(entryOf.Public, "EditActionPanelHandler()");
    entry.exit();
    return;
  }

  @Override
  public void afterPanelBuilt()
  {
    Function entry = unit.entry(entryOf.Public, "afterPanelBuilt");
    super.afterPanelBuilt();  // Always do this first thing!!

	// These lookups assume the panel defines nameField, descField and actionField with these
	// fixed-length types.
	FixedLengthTextField nameField = (FixedLengthTextField) tPanel.getComponent("nameField");
	nameField.setMaxLength(128);
	AbstractDocument justLatin1 = (AbstractDocument) nameField.getDocument();
	// The filter sits on the field's document, so it applies to every edit that goes through that
	// document.
	justLatin1.setDocumentFilter(new Latin1DocumentFilter());
	
	FixedLengthTextField descField = (FixedLengthTextField) tPanel.getComponent("descField");
	descField.setMaxLength(256);
	
	FixedLengthTextArea actionField = (FixedLengthTextArea) tPanel.getComponent("actionField");
	actionField.setMaxLength(512);
	// Long action text wraps onto new lines at word boundaries instead of staying on one line.
	actionField.setLineWrap(true);
	actionField.setWrapStyleWord(true);

    entry.exit();
    return;
  }

}
