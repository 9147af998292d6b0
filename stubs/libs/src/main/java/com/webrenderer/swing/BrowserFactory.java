// Stand-in for the web renderer's BrowserFactory: makes embedded browser canvases,
// here plain Swing HTML panes. Only the members this project calls.
package com.webrenderer.swing;

public final class BrowserFactory {
    private BrowserFactory() {
    }

    public static BrowserCanvas spawnMozilla() {
        return new BrowserCanvas();
    }
}
