// Stand-in for the web renderer's browser canvas: a read-only Swing JEditorPane in a
// scroll pane that shows a URL's page and follows the links clicked in it.
package com.webrenderer.swing;

import java.io.IOException;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

public class BrowserCanvas {
    private final JEditorPane pane = new JEditorPane();
    private final JScrollPane component = new JScrollPane(pane);

    BrowserCanvas() {
        pane.setEditable(false);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                loadURL(e.getURL().toString());
        });
    }

    /** The Swing component that shows the pages. */
    public JComponent getComponent() {
        return component;
    }

    /** Shows the page at url; a page that cannot be loaded shows why instead. */
    public void loadURL(String url) {
        try {
            pane.setPage(url);
        } catch (IOException e) {
            pane.setContentType("text/plain");
            pane.setText(url + ": " + e);
        }
    }
}
