/*
 * Starts the whole client through Main.main and checks its start: a visible splash and the
 * tabbed-pane UI class installed in UIManager, then a visible main frame titled "Monitoring
 * Client" once the splash has closed.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.junit.Test;

public class MainTest {

    /** The start shows the splash, which closes after its delay and opens the main window. */
    @Test
    public void startShowsSplashThenMainWindow() throws Exception {
        Main.main(new String[0]);
        Splash splash = null;
        // Window.getWindows lists every window of the application, and the last visible Splash
        // found is kept.
        for (Window w : Window.getWindows())
            if (w instanceof Splash && w.isVisible())
                splash = (Splash) w;
        assertTrue("splash shown", splash != null);
        assertEquals("candle.kjr.swing.plaf.TivoliTabbedPaneUI", UIManager.get("TabbedPaneUI"));

        JFrame main = null;
        // Polls every 100 ms for up to 100 tries, about ten seconds, because the splash closes
        // only after its delay.
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof JFrame && f.isVisible())
                    main = (JFrame) f;
        }
        assertTrue("main window opened", main != null);
        assertFalse("splash closed", splash.isVisible());
        assertEquals("Monitoring Client", main.getTitle());
        // Disposing keeps the frame from lingering into later tests in the same JVM.
        main.dispose();
    }
}
