package candle.fw.pres.dialogs;

import candle.fw.pres.WindowAdapter;

import java.awt.Frame;

/**
 *
 * <b>Purpose:</b>
 * <ul>
 *   <li>This class brings up the user-specified dialog when the user selects
 *       <b>Between</b> from the <b>View</b> dropdown.
 * </ul>
 *
 *
 */

public class BetweenTextComponent extends FunctorTextComponent
{
   public BetweenTextComponent() { }
   
  /**
    * Overridden method to bring up the between dialog.
    *
    */
   public void popDialog()
   {
      Frame owner = WindowAdapter.getFrame(this);
      // The current text, in start,end,exclusive form, prefills the dialog. The text changes only
      // when OK closes it.
      BetweenDialog dlg = new BetweenDialog(owner, getText(), this);
      if (dlg != null)
      {
      	dlg.showDialog(true);
      	if (dlg.okPressed())
      	{
      	   this.setText(dlg.getText());
      	}
      }
   }
}
// eof
