/*
 * Writes two temporary HTML pages, opens a BrowserAdapter on the first, then uses its Properties
 * dialog, opened through LineChartPropertiesTest's helpers, to make the second page the home page.
 * shows polls the view's JEditorPane for expected text. text reads the document under its render
 * lock, since a page loads on a thread of its own.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.pres.adapters.BrowserAdapter;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job: a browser view shows its home page; Properties (its Style page) picks another, applied to the view. */
public class BrowserViewTest {

    static String page(String text) throws Exception {
        // Deleted when the JVM exits; the page is returned as a file: URL string, the form the URL
        // field is expected to show.
        File f = File.createTempFile("home", ".html");
        f.deleteOnExit();
        Files.write(f.toPath(), ("<html><body>" + text + "</body></html>").getBytes("UTF-8"));
        return f.toURI().toURL().toString();
    }

    /** Waits until the view's page shows text. */
    static boolean shows(BrowserAdapter view, String text) throws Exception {
        JEditorPane shown = (JEditorPane) DialogDriver.find((Container) view.getComponent(), JEditorPane.class, null);
        // Polls up to 100 times 50 ms, about 5 s.
        for (int i = 0; i < 100 && !text(shown).contains(text); i++)
            Thread.sleep(50);
        return text(shown).contains(text);
    }

    /** The page's text, read under the document's lock (a page loads on a thread of its own). */
    static String text(JEditorPane pane) {
        final javax.swing.text.AbstractDocument doc = (javax.swing.text.AbstractDocument) pane.getDocument();
        // A one-element array lets the Runnable hand the text back; it stays "" if getText fails.
        final String[] t = {""};
        doc.render(new Runnable() {
            public void run() {
                try {
                    t[0] = doc.getText(0, doc.getLength());
                } catch (javax.swing.text.BadLocationException e) {
                }
            }
        });
        return t[0];
    }

    @Test
    public void styleSetsTheHomePage() throws Exception {
        final String home = page("Welcome");
        final String other = page("Other");
        final BrowserAdapter view = new BrowserAdapter(home);
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                view.updateComponentFromState();
                view.registerComponentListeners();
            }
        });
        assertTrue(shows(view, "Welcome"));
        final JTabbedPane tabs = LineChartPropertiesTest.openProperties(view);
        final boolean[] refused = new boolean[1];
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // The first tab is the Style page.
                Container c = (Container) tabs.getComponentAt(0);
                // The page edits the view itself; loaded after its listeners, its option fills the field.
                JTextField url = (JTextField) DialogDriver.find(c, JTextField.class, null);
                assertEquals(home, url.getText());
                assertFalse(url.isEditable());
                // Position dependent: the fifth component of the page's first child is taken as
                // the other page option.
                JRadioButton otherPage = (JRadioButton) ((Container) c.getComponent(0)).getComponent(4);
                otherPage.doClick();
                // Apply with an empty URL must leave the dialog showing, which refused records.
                url.setText("");
                LineChartPropertiesTest.button(SwingUtilities.getWindowAncestor(tabs), "Apply").doClick();
                refused[0] = tabs.isShowing();
                url.setText(other);
                // OK with a real URL closes the dialog and applies the choice to the view.
                LineChartPropertiesTest.button(SwingUtilities.getWindowAncestor(tabs), "OK").doClick();
            }
        });
        assertTrue(refused[0]);
        assertFalse(tabs.isShowing());
        // 2 is the home option the other page button sets.
        assertEquals(2, view.getHomeOption());
        assertTrue(shows(view, "Other"));
    }
}
