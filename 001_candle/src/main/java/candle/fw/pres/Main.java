/*
 * Starts the client in steps. main installs the tab look, makes the window's app context and a
 * titled frame, and shows a splash with the splash image. The splash's listener then calls
 * openMainWindow, which adds the situation properties tool, fills the frame with the workplace and
 * a status line, and shows it.
 */
package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.CNPAppContext;
import candle.kjr.swing.plaf.TivoliTabbedPaneUI;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The program's start: the window's app context, the tab look, the splash, then the main window.
 */
public class Main {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("Main", "candle.fw.pres", "1.0");

    public static void main(String[] args) {
        Function f = unit.entry(entryOf.Public, "main(String[])");
        // Set before any component is made, because a Swing component takes its UI delegate when
        // it is created; tabbed panes made later get this look.
        UIManager.put("TabbedPaneUI", TivoliTabbedPaneUI.class.getName());
        // Final because the anonymous listener below uses the frame and the context.
        final CNPAppContext appContext = new CNPAppContext("CNP_WINDOW_1");
        final JFrame frame = new JFrame(KfwBundle.getBundle().getString("CLIENT_TITLE"));
        Image image = new ImageIcon(KfwImageBundle.getBundle().getImage("KFWSPLASH")).getImage();
        new Splash(frame, image, 2, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The main window is built through this callback from the splash, not by main
                // directly.
                openMainWindow(frame, appContext);
            }
        });
        f.exit();
    }

    /** Fills the frame with the main window of the app context and shows it. */
    static void openMainWindow(JFrame frame, CNPAppContext appContext) {
        Function f = unit.entry(entryOf.Private, "openMainWindow(JFrame,CNPAppContext)");
        SituationPropertiesDialog.addTool();
        Workplace.open(frame, appContext, new StatusLine());
        // Closing the main window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Sized before it is shown, so it first appears at 1000 by 700 pixels.
        frame.setSize(1000, 700);
        frame.setVisible(true);
        f.exit();
    }
}
