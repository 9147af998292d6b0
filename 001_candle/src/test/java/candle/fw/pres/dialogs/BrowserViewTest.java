package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.BrowserAdapter;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/** Job: a browser view shows its home page; its Style page picks another, applied to the view. */
public class BrowserViewTest {

    static String page(String text) throws Exception {
        File f = File.createTempFile("home", ".html");
        f.deleteOnExit();
        Files.write(f.toPath(), ("<html><body>" + text + "</body></html>").getBytes("UTF-8"));
        return f.toURI().toURL().toString();
    }

    @Test
    public void styleSetsTheHomePage() throws Exception {
        final String home = page("Welcome");
        final String other = page("Other");
        final BrowserAdapter view = new BrowserAdapter(home);
        final BrowserPropertieslPanel style = new BrowserPropertieslPanel();
        final JTextField[] url = new JTextField[1];
        final boolean[] refused = new boolean[1];
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                view.updateComponentFromState();
                // The page edits the view itself (its definition and its state).
                style.setEditDef(view);
                style.setEditState(view);
                style.setClientAdapter(view);
                style.activate();
                Container c = (Container) style.getComponent();
                url[0] = (JTextField) DialogDriver.find(c, JTextField.class, null);
                ((JRadioButton) DialogDriver.find(c, JRadioButton.class, null)).doClick();
                assertEquals(home, url[0].getText());
                assertFalse(url[0].isEditable());
                JRadioButton otherPage = (JRadioButton) ((Container) c.getComponent(0)).getComponent(4);
                otherPage.doClick();
                url[0].setText("");
                style.editApply(new EditEvent(this, 4));
                refused[0] = !style.isValidated();
                url[0].setText(other);
                style.editApply(new EditEvent(this, 4));
            }
        });
        assertTrue(refused[0]);
        assertTrue(style.isValidated());
        assertEquals(2, view.getHomeOption());
        assertEquals(other, view.getCurrentURL());
        JEditorPane shown = (JEditorPane) DialogDriver.find((Container) view.getComponent(), JEditorPane.class, null);
        for (int i = 0; i < 100 && !other.equals(String.valueOf(shown.getPage())); i++)
            Thread.sleep(50);
        assertEquals(other, shown.getPage().toString());
    }
}
