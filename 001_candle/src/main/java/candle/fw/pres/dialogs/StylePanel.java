/*
 * Provides the style-editing panel for a graph: an image map of the graph's parts sits on the
 * left, and clicking a part shows that part's tabbed settings page on the right.
 * updateFromEditState reads the graph type from the edit definition and looks up its adapter type
 * definition, kept in def. From def it builds the map viewer and registers this panel as the
 * viewer's action listener. actionPerformed turns each region click into a page class name through
 * a property set held in def, and createSettingsPage builds and initialises that page for the
 * region. updateFromEditState must therefore run before clicks can select pages, and
 * updateStateFromComponent later pushes the open pages' edits back into the state.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.JCChartAdapter;
import candle.fw.pres.adapters.JCLineChartAdapter;
import candle.fw.pres.adapters.SpeedometerAdapter;
import candle.fw.pres.adapters.ThermometerAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCChart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// Edit style.

public class StylePanel extends EditAdapter implements ChartConstants, ActionListener {

    /**
     * Tracing unit shared by every traced method here; each one opens a Function with unit.entry
     * and must close it with exit or exitFunction on every return path, including the early
     * returns.
     */
    static Unit unit = null; static { unit = new Unit("StylePanel","candle.fw.pres.dialogs","1.12"); }

    /**
     * Static so it is loaded with the class, before the useCSS field initialiser below needs it
     * for the checkbox label.
     */
    private static Bundle bundle = KfwBundle.getBundle();

    /**
     * Static factory; the new panel passes through exitFunction, which closes the trace and hands
     * the panel back as the result.
     */
    public static StylePanel make() {
        Function _fn = unit.entry(entryOf.Public, "make()");
        return (StylePanel) _fn.exitFunction(new StylePanel());
    }

    /**
     * Builds the whole component tree through init. The useCSS field initialiser has already run
     * at this point, so init can add the checkbox.
     */
    public StylePanel() throws NullPointerException {
        Function _fn = unit.entry(entryOf.Public, "StylePanel()");
        init();
        _fn.exit();
    }

    /**
     * Resolves def from the graph type stored in the edit definition and, on the first call that
     * finds a map name, builds the image map viewer. If editDef, the graph type or the adapter
     * type is missing, def keeps whatever value it already had.
     */
    public void updateFromEditState() {
        Function _fn = unit.entry(entryOf.Public, "updateFromEditState()");
        MutablePBased editDef = getEditDef();
        String regionName = null;
        String graphType = null;

        // A null edit definition leaves graphType null, so the lookup below is skipped and def is
        // not changed.
        if (editDef != null) {
            graphType = (String) editDef.getProperty("-1021");
        }

        if (graphType != null) {
            AdapterType adapterType = AdapterTypeTable.getAdapterType(graphType);

            if (adapterType != null) {
                // Stored in a field because actionPerformed later reads the region-to-page mapping
                // from this same definition.
                def = (PBasedModel) ((AdapterType) adapterType).getAdapterTypeDef();
            }
        }

        String mapName = null;
        PropertySet mapComponents = null;

        if (def != null) {
            mapName = (String) def.getProperty("-4244");
            regionName = (String) def.getProperty("-4246");
            mapComponents = (PropertySet) def.getProperty("-4245");

            if (mapName != null) {
                // The map is built once only: once mapViewer exists, later calls leave the current
                // viewer and its selected region unchanged, even if def has changed.
                if (mapViewer == null) {
                    try {
                        // The map panel class is named by the definition and looked up in this
                        // package. The viewer reports region clicks to this panel, which is how
                        // actionPerformed gets called.
                        map = (ImageMapPanel) (ImageMapPanel) ObjectFactory.make("candle.fw.pres.dialogs." + mapName);
                        mapViewer = (ImageMapViewerPanel) (ImageMapViewerPanel) ObjectFactory.make("candle.fw.pres.dialogs.ImageMapViewerPanel");
                        mapViewer.addActionListener(this);
                    } catch (Exception e) {

                        // Creation failures are only traced. If the first make throws, the viewer
                        // is never created, so either failure leaves mapViewer null.
                        if (_fn.isTracing(classOf.Error)) {
                            _fn.print("Exception: Can not make image map panel " + mapName + " or ImageMapViewerPanel");
                        }
                    }

                    // Cleared first so that mapPane holds only the one viewer added below.
                    if (mapPane != null) {
                        mapPane.removeAll();
                    }

                    // Without a viewer there is nothing to show, so the method exits the trace and
                    // returns, leaving mapPane empty.
                    if (mapViewer == null) { _fn.exit(); return; }
                    mapPane.add(mapViewer, "Center");
                    mapViewer.setImageMap(map);
                    // Highlights the region that the definition names as the starting region.
                    map.selectImageRegion(regionName);
                }
            }
        }

        _fn.exit();
    }

    /**
     * Lays out scrollPane, which wraps basePane. The West side holds the map column, the Center
     * holds the settings area, and the South row holds the CSS checkbox. All of these containers
     * must exist before updateFromEditState or actionPerformed adds content to them.
     */
    public void init() {
        Function _fn = unit.entry(entryOf.Public, "init()");
        basePane = new javax.swing.JPanel(new java.awt.BorderLayout());
        cssPane = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        cssPane.add(useCSS);
        basePane.add(cssPane, "South");
        // Hidden until createSettingsPage learns from the client adapter whether CSS is supported.
        cssPane.setVisible(false);
        // Checkbox clicks arrive in the same actionPerformed as map clicks; that method tells them
        // apart by event source.
        useCSS.addActionListener(this);
        basePane.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
        scrollPane = new javax.swing.JScrollPane(basePane);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        leftPane = new javax.swing.JPanel();
        // An outer 4-pixel empty margin around an etched frame gives the map column a visible
        // border set off from the panel edge.
        leftPane.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4), javax.swing.BorderFactory.createEtchedBorder()));
        leftPane.setLayout(new javax.swing.BoxLayout(leftPane, javax.swing.BoxLayout.Y_AXIS));
        leftOuterPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        // Placing leftPane at North keeps the map column at its preferred height instead of
        // stretching it to the full panel height.
        leftOuterPanel.add(leftPane, "North");
        mapPane = new javax.swing.JPanel(new java.awt.BorderLayout());
        settingsPane = new javax.swing.JPanel();
        settingsPane.setBorder(BorderFactory.createEmptyBorder());
        // Leaves a 4-pixel gap between the top of the etched frame and the map.
        leftPane.add(Box.createVerticalStrut(4));
        leftPane.add(mapPane);
        rightPane = new javax.swing.JPanel(new java.awt.BorderLayout());
        rightPane.setBorder(BorderFactory.createEmptyBorder());
        // At West the settings page keeps its preferred width and stays at the left edge of the
        // settings area.
        rightPane.add(settingsPane, "West");
        basePane.add(leftOuterPanel, "West");
        basePane.add(rightPane, "Center");
        _fn.exit();
    }

    /**
     * Performs no checks and never throws, so validation always passes for this panel.
     */
    public void validate() throws InvalidObjException {
    }

    /**
     * The scroll pane is the outermost component. actionPerformed also uses it as the target for
     * the busy indicator.
     */
    public java.lang.Object getComponent() {
        return scrollPane;
    }

    public java.lang.Object getLayoutComponent() {
        return scrollPane;
    }

    // Updates the component from the state.

    public void updateComponentFromState() {
        // Only traces the call; each settings page loads its values from the state when
        // createSettingsPage builds it.
        Function _fn = unit.entry(entryOf.Public, "updateComponentFromState()");
        _fn.exit();
    }

    // Pulls data from the component and updates the state.

    public void updateStateFromComponent() {

        // Forwards to each child page that currently exists, in a fixed order: the tabbed page,
        // then the range page, the threshold page and the marker page. Pages that were never
        // built, or whose creation failed, are null and are skipped.
        if (tabbedPage != null) {
            tabbedPage.updateStateFromComponent();
        }

        if (rangePage != null) {
            rangePage.updateStateFromComponent();
        }

        if (chartThresholdPage != null) {
            chartThresholdPage.updateStateFromComponent();
        }

        if (chartMarkerPage != null) {
            chartMarkerPage.updateStateFromComponent();
        }
    }

    /**
     * Does nothing; model changes are not reflected in this panel.
     */
    public void updateComponentFromModel(PBasedModel pbasedmodel) {
    }

    // Remove references

    public void cleanup() {
        // Releases the panel. The superclass runs first, then the map and viewer are detached so
        // the viewer no longer calls back into this panel, then containers are emptied and fields
        // cleared. Afterwards getComponent returns null.
        Function _fn = unit.entry(entryOf.Public, "cleanup()");
        super.cleanup();

        if (map != null) {
            map.cleanup();
        }

        if (mapViewer != null) {
            // The listener is removed before the reference is dropped, so a late event from the
            // viewer cannot reach this panel after cleanup.
            mapViewer.removeActionListener(this);
            mapViewer.removeAll();
            mapViewer.setImageMap(null);
        }

        if (mapPane != null) {
            mapPane.removeAll();
        }

        if (tabbedPage != null) {
            tabbedPage.cleanup();
        }

        if (basePane != null) {
            basePane.removeAll();
        }

        if (rightPane != null) {
            rightPane.removeAll();
        }

        if (settingsPane != null) {
            settingsPane.removeAll();
        }

        if (scrollPane != null) {
            scrollPane.removeAll();
        }

        // Fields are nulled only after their containers have been emptied, which lets the child
        // pages and the map be released.
        tabbedPage = null;
        basePane = null;
        settingsPane = null;
        rightPane = null;
        def = null;
        mapSize = null;
        scrollPane = null;
        map = null;
        mapViewer = null;
        mapPane = null;
        chartThresholdPage = null;
        chartMarkerPage = null;
        setClientAdapter(null);
        _fn.exit();
    }

    /**
     * Handles two event sources. The CSS checkbox writes its setting into the edit state. Any
     * other source is taken to be the map viewer, and its action command is used as the region
     * name. For example, if def's region set maps "Plot" to "ChartInfoPanel", clicking Plot builds
     * a ChartInfoPanel and places it in the settings area.
     */
    public void actionPerformed(ActionEvent actionevent) throws NullPointerException {
        Function _fn = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
        java.awt.Component source = (Component) actionevent.getSource();

        if (source == useCSS) {
            boolean selected = useCSS.isSelected();
            // The flag is stored as a Boolean under "USE_CSS", the same key createSettingsPage
            // reads when it sets the checkbox. With no edit state the click is ignored.
            MutablePBased editState = getEditState();

            if (editState != null) {
                editState.putProperty("USE_CSS", new Boolean(selected));
            }

            // The checkbox path returns before the busy indicator is switched on, so there is
            // nothing to switch off.
            _fn.exit();
            return;
        }

        // Marks the panel busy while the page is built; the matching call after the settings area
        // is refreshed turns it off again.
        UIFeedbackMgr.setForegroundBusy((java.awt.Component) getComponent(), true, true);
        source.getName();

        if (def != null) {
            PropertySet mapComponents = (PropertySet) def.getProperty("-4245");
            java.lang.String regionName = actionevent.getActionCommand();
            // A region with no entry in the set yields null, so the current page stays in place,
            // though the settings area is still revalidated below.
            java.lang.String pageName = (String) mapComponents.getProperty(regionName);

            if (pageName != null) {
                try {
                    createSettingsPage(pageName, regionName);
                } catch (Exception e) {
                    // A failure while building the page is only traced; settingsPane is still
                    // refilled with whatever tabbedPage now refers to.
                    if (_fn.isTracing(classOf.Error)) {
                        _fn.print("Exception: can not create " + pageName + " settings page");
                    }
                }

                if (settingsPane != null) {
                    settingsPane.removeAll();
                }

                if (settingsPane != null) {
                    // The layout is set anew on each click, and the single page added with these
                    // constraints fills the settings area.
                    settingsPane.setLayout(new GridBagLayout());
                    GridBagConstraints constraints = new GridBagConstraints();
                    constraints.weightx = 1.0D;
                    constraints.weighty = 1.0D;
                    // 18 and 1 are the AWT GridBagConstraints values NORTHWEST and BOTH: the page
                    // is pinned to the top left and fills both directions.
                    constraints.anchor = 18;
                    constraints.fill = 1;
                    constraints.insets = INSETS0;

                    if (tabbedPage != null) {
                        settingsPane.add(tabbedPage, constraints);
                    }
                }
            }

            // Swing does not lay out a container again after removeAll and add on its own, so the
            // settings area is invalidated, validated and repainted to show the new page.
            rightPane.invalidate();
            rightPane.validate();
            rightPane.repaint();
        }

        UIFeedbackMgr.setForegroundBusy((java.awt.Component) getComponent(), false, true);
        _fn.exit();
    }

    // Create the tabbedPage with the appropriate page in it.

    private void createSettingsPage(String pageName, String regionName) {
        // Replaces tabbedPage with the page class named by pageName and initialises it for the
        // region clicked. The order matters: the previous page is cleaned up, the new page is
        // built, the CSS row is configured, the edit state is set, then region-specific init and
        // extra tabs, and a final refresh. If construction fails the method returns early and
        // tabbedPage keeps its previous reference.
        Function _fn = unit.entry(entryOf.Private, "createSettingsPage(String,String)");

        // The outgoing page is cleaned up before the field is overwritten by the new one.
        if (tabbedPage != null) {
            tabbedPage.cleanup();
        }

        if (_fn.isTracing(classOf.Detail)) {
            _fn.print("pageName: " + pageName + ", regionName: " + regionName);
        }

        try {
            // Only simple class names from this package can be used as page names.
            tabbedPage = (TabbedSettingsPanel) (TabbedSettingsPanel) ObjectFactory.make("candle.fw.pres.dialogs." + pageName);
        } catch (Exception exception) {

            if (_fn.isTracing(classOf.Error)) {
                _fn.print("Exception: can not create " + pageName + " settings page");
            }

            _fn.exit();
            return;
        }

        MutablePBased editDef = getEditDef();
        MutablePBased editState = getEditState();
        boolean cssSupported = false;
        Adapter clientAdapter = getClientAdapter();

        if (clientAdapter instanceof PresentationAdapter) {
            // Only a PresentationAdapter can report CSS support; any other client adapter leaves
            // the CSS row hidden.
            cssSupported = ((PresentationAdapter) clientAdapter).cssSupported();
        }

        cssPane.setVisible(cssSupported);

        if (editState != null) {
            boolean useCssValue = true;
            // True is passed as the fallback, so a state without a stored "USE_CSS" value shows
            // the checkbox ticked.
            Boolean useCssProperty = (Boolean) editState.getProperty("USE_CSS", new Boolean(true));
            useCssValue = useCssProperty.booleanValue();
            useCSS.setSelected(useCssValue);
        }

        // The state is set before any region-specific init, so pages built below work against the
        // current edit state.
        tabbedPage.setState(editState);

        // The chart type in the state chooses the chart name and the init flags. For example, 3
        // gives PIE_CHART_STR with no model, 4 gives LINE_CHART_STR with the model plus threshold
        // and marker tabs, 5 gives AREA_CHART_STR, 1 gives STACKBAR_CHART_STR and 0 gives
        // BAR_CHART_STR. Any other value leaves the ChartInfoPanel without this init.
        if (pageName.equals("ChartInfoPanel") && regionName.equals("Plot")) {
            // The value is unboxed, so this path requires a non-null edit state that holds an
            // Integer under this key.
            int chartType = (Integer) editState.getProperty("-4201");

            if (chartType != 0) {
                java.lang.String chartName = null;

                if (chartType != 1) {

                    if (chartType == 3) {
                        // Pie charts get neither threshold nor marker tabs.
                        chartName = PIE_CHART_STR;
                        ((ChartInfoPanel) tabbedPage).init(editDef, chartName, false, true, false, null);
                    } else if (chartType == 4) {
                        chartName = LINE_CHART_STR;
                        PBasedModel editModel = getEditModel();
                        ((ChartInfoPanel) tabbedPage).init(editDef, chartName, false, false, true, editModel);
                        Adapter lineClientAdapter = getClientAdapter();

                        // The refresh and duration controls are disabled for a line chart that is
                        // historical only. They are enabled when the chart is not historical, or
                        // is both historical and realtime.
                        if (lineClientAdapter instanceof JCLineChartAdapter) {
                            JCLineChartAdapter lineAdapter = (JCLineChartAdapter) lineClientAdapter;

                            if (lineAdapter.isHistorical() && !lineAdapter.isHistoricalAndRealtime()) {
                                // The ChartInfoPanel may not supply these panels, so each one is
                                // checked for null before it is enabled or disabled.
                                javax.swing.JPanel refreshPanel = ((ChartInfoPanel) tabbedPage).refreshPanel;

                                if (refreshPanel != null) {
                                    JR_Utility.setEnabled(refreshPanel, false);
                                }

                                javax.swing.JPanel durationPanel = ((ChartInfoPanel) tabbedPage).durationPanel;

                                if (durationPanel != null) {
                                    JR_Utility.setEnabled(durationPanel, false);
                                }
                            } else {
                                javax.swing.JPanel refreshPanel = ((ChartInfoPanel) tabbedPage).refreshPanel;

                                if (refreshPanel != null) {
                                    JR_Utility.setEnabled(refreshPanel, true);
                                }

                                javax.swing.JPanel durationPanel = ((ChartInfoPanel) tabbedPage).durationPanel;

                                if (durationPanel != null) {
                                    JR_Utility.setEnabled(durationPanel, true);
                                }
                            }
                        }

                        try {
                            // Cleared first so that a failure below leaves null instead of an
                            // earlier page; updateStateFromComponent then skips it.
                            chartThresholdPage = null;
                            java.lang.Object thresholdObject;
                            // An object of an unexpected type is skipped silently, with the field
                            // left null and no tab added.
                            thresholdObject = ObjectFactory.make("candle.fw.pres.dialogs.ChartThresholdPanel");

                            if (thresholdObject instanceof ChartThresholdPanel) {
                                chartThresholdPage = (ChartThresholdPanel) thresholdObject;
                                JCChart chart = null;

                                // Threshold and marker pages get a chart only when the view
                                // edited is a chart adapter. Otherwise they are initialised with
                                // a null chart.
                                if (getClientAdapter() instanceof JCChartAdapter) {
                                    JCChartAdapter chartAdapter = (JCChartAdapter) getClientAdapter();
                                    chart = chartAdapter.getChart();
                                }

                                // The page is initialised and filled from the state before its
                                // panel becomes a tab. Its handler is registered for the tabbed
                                // page's change events.
                                chartThresholdPage.init(editDef, editState, editModel, chart);
                                chartThresholdPage.updateComponentFromState();
                                tabbedPage.addTab(bundle.getString("KFWcp0300"),
                                        chartThresholdPage.getDataPanel());
                                tabbedPage.addChangeListener(chartThresholdPage.getPanelHandler());
                            }
                        } catch (Exception e) {

                            // Failure only loses this tab; the main chart page still works.
                            if (_fn.isTracing(classOf.Error)) {
                                _fn.print("Exception creating ChartThresholdPanel page : " + e);
                            }
                        }

                        try {
                            // Same pattern as the threshold page, for the marker tab.
                            chartMarkerPage = null;
                            java.lang.Object markerObject;
                            markerObject = ObjectFactory.make("candle.fw.pres.dialogs.ChartMarkerPanel");

                            if (markerObject instanceof ChartMarkerPanel) {
                                chartMarkerPage = (ChartMarkerPanel) markerObject;
                                JCChart chart = null;

                                if (getClientAdapter() instanceof JCChartAdapter) {
                                    JCChartAdapter chartAdapter = (JCChartAdapter) getClientAdapter();
                                    chart = chartAdapter.getChart();
                                }

                                chartMarkerPage.init(editDef, editState, editModel, chart);
                                chartMarkerPage.updateComponentFromState();
                                tabbedPage.addTab(bundle.getString("KFWcp0301"),
                                        chartMarkerPage.getDataPanel());
                                tabbedPage.addChangeListener(chartMarkerPage.getPanelHandler());
                            }
                        } catch (Exception e) {

                            if (_fn.isTracing(classOf.Error)) {
                                _fn.print("Exception creating ChartMarkerPanel page : " + e);
                            }
                        }
                    } else if (chartType == 5) {
                        // Area charts get neither the model nor threshold or marker tabs.
                        chartName = AREA_CHART_STR;
                        ((ChartInfoPanel) tabbedPage).init(editDef, chartName, false, false, false, null);
                    }
                } else {
                    // This branch is reached for chart type 1 and yields STACKBAR_CHART_STR.
                    if (chartType == 0) {
                        chartName = BAR_CHART_STR;
                    } else {
                        chartName = STACKBAR_CHART_STR;
                    }

                    // Bar-type charts initialise with all three flags true and with the edit
                    // model, then receive threshold and marker tabs in the same way as line
                    // charts.
                    PBasedModel editModel = getEditModel();
                    ((ChartInfoPanel) tabbedPage).init(editDef, chartName, true, true, true, editModel);

                    try {
                        chartThresholdPage = null;
                        java.lang.Object thresholdObject;
                        thresholdObject = ObjectFactory.make("candle.fw.pres.dialogs.ChartThresholdPanel");

                        if (thresholdObject instanceof ChartThresholdPanel) {
                            chartThresholdPage = (ChartThresholdPanel) thresholdObject;
                            JCChart chart = null;

                            if (getClientAdapter() instanceof JCChartAdapter) {
                                JCChartAdapter chartAdapter = (JCChartAdapter) getClientAdapter();
                                chart = chartAdapter.getChart();
                            }

                            chartThresholdPage.init(editDef, editState, editModel, chart);
                            chartThresholdPage.updateComponentFromState();
                            tabbedPage.addTab(bundle.getString("KFWcp0300"),
                                    chartThresholdPage.getDataPanel());
                            tabbedPage.addChangeListener(chartThresholdPage.getPanelHandler());
                        }
                    } catch (Exception e) {

                        if (_fn.isTracing(classOf.Error)) {
                            _fn.print("Exception creating ChartThresholdPanel page : " + e);
                        }
                    }

                    try {
                        chartMarkerPage = null;
                        java.lang.Object markerObject;
                        markerObject = ObjectFactory.make("candle.fw.pres.dialogs.ChartMarkerPanel");

                        if (markerObject instanceof ChartMarkerPanel) {
                            chartMarkerPage = (ChartMarkerPanel) markerObject;
                            JCChart chart = null;

                            if (getClientAdapter() instanceof JCChartAdapter) {
                                JCChartAdapter chartAdapter = (JCChartAdapter) getClientAdapter();
                                chart = chartAdapter.getChart();
                            }

                            chartMarkerPage.init(editDef, editState, editModel, chart);
                            chartMarkerPage.updateComponentFromState();
                            tabbedPage.addTab(bundle.getString("KFWcp0301"),
                                    chartMarkerPage.getDataPanel());
                            tabbedPage.addChangeListener(chartMarkerPage.getPanelHandler());
                        }
                    } catch (Exception e) {

                        if (_fn.isTracing(classOf.Error)) {
                            _fn.print("Exception creating ChartMarkerPanel page : " + e);
                        }
                    }
                }
            } else {
                // Reached only for chart type 0, which yields BAR_CHART_STR.
                java.lang.String chartName;

                if (chartType == 0) {
                    chartName = BAR_CHART_STR;
                } else {
                    chartName = STACKBAR_CHART_STR;
                }

                PBasedModel editModel = getEditModel();
                ((ChartInfoPanel) tabbedPage).init(editDef, chartName, true, true, true, editModel);

                try {
                    chartThresholdPage = null;
                    java.lang.Object thresholdObject;
                    thresholdObject = ObjectFactory.make("candle.fw.pres.dialogs.ChartThresholdPanel");

                    if (thresholdObject instanceof ChartThresholdPanel) {
                        chartThresholdPage = (ChartThresholdPanel) thresholdObject;
                        JCChart chart = null;

                        if (getClientAdapter() instanceof JCChartAdapter) {
                            JCChartAdapter chartAdapter = (JCChartAdapter) getClientAdapter();
                            chart = chartAdapter.getChart();
                        }

                        chartThresholdPage.init(editDef, editState, editModel, chart);
                        chartThresholdPage.updateComponentFromState();
                        tabbedPage.addTab(bundle.getString("KFWcp0300"), chartThresholdPage.getDataPanel());
                        tabbedPage.addChangeListener(chartThresholdPage.getPanelHandler());
                    }
                } catch (Exception e) {

                    if (_fn.isTracing(classOf.Error)) {
                        _fn.print("Exception creating ChartThresholdPanel page : " + e);
                    }
                }

                try {
                    chartMarkerPage = null;
                    java.lang.Object markerObject;
                    markerObject = ObjectFactory.make("candle.fw.pres.dialogs.ChartMarkerPanel");

                    if (markerObject instanceof ChartMarkerPanel) {
                        chartMarkerPage = (ChartMarkerPanel) markerObject;
                        JCChart chart = null;

                        if (getClientAdapter() instanceof JCChartAdapter) {
                            JCChartAdapter chartAdapter = (JCChartAdapter) getClientAdapter();
                            chart = chartAdapter.getChart();
                        }

                        chartMarkerPage.init(editDef, editState, editModel, chart);
                        chartMarkerPage.updateComponentFromState();
                        tabbedPage.addTab(bundle.getString("KFWcp0301"), chartMarkerPage.getDataPanel());
                        tabbedPage.addChangeListener(chartMarkerPage.getPanelHandler());
                    }
                } catch (Exception e) {

                    if (_fn.isTracing(classOf.Error)) {
                        _fn.print("Exception creating ChartMarkerPanel page : " + e);
                    }
                }
            }
        } else if (pageName.equals("ChartTitlePanel")) {
            // The region chooses the title kind; only Header passes true as the last flag. Other
            // regions skip init and get only the final refresh.
            if (regionName.equals("Header")) {
                ((ChartTitlePanel) tabbedPage).init(editDef, HEADER_STR, true);
            } else if (regionName.equals("Footer")) {
                ((ChartTitlePanel) tabbedPage).init(editDef, FOOTER_STR, false);
            } else if (regionName.equals("Value")) {
                ((ChartTitlePanel) tabbedPage).init(editDef, VALUE_STR, false);
            }
        } else if (pageName.equals("ChartLegendPanel") && regionName.equals("Legend")) {
            // For line charts the legend receives the edit model only when "-4250A" holds Boolean
            // true. A missing value or one of another type falls back to the init without a model.
            if (getClientAdapter() instanceof JCLineChartAdapter) {
                boolean useModel = false;
                java.lang.Object legendProperty = editState.getProperty("-4250A");

                if (legendProperty instanceof Boolean) {
                    useModel = ((Boolean) legendProperty).booleanValue();
                }

                if (useModel) {
                    PBasedModel editModel = getEditModel();
                    ((ChartLegendPanel) tabbedPage).init(editDef, editModel);
                } else {
                    ((ChartLegendPanel) tabbedPage).init(editDef);
                }
            } else {
                ((ChartLegendPanel) tabbedPage).init(editDef);
            }
        } else if (pageName.equals("ChartAxisPanel")) {
            // The category axis is initialised as the X axis with the edit model; the value axis
            // is initialised as the Y axis with no model.
            if (regionName.equals("CategoryAxis")) {
                PBasedModel editModel = getEditModel();
                ((ChartAxisPanel) tabbedPage).init(editDef, XAXIS_STR, editModel);
            } else if (regionName.equals("ValueAxis")) {
                ((ChartAxisPanel) tabbedPage).init(editDef, YAXIS_STR, null);
            }
        } else if (pageName.equals("ChartLegendLabelPanel") && regionName.equals("Label")) {
            ((ChartLegendLabelPanel) tabbedPage).init(editDef, LEGEND_LABEL_STR);
        } else if (pageName.equals("ChartLegendLabelPanel") && regionName.equals("Legend")) {
            ((ChartLegendLabelPanel) tabbedPage).init(editDef, LEGEND_LABEL_STR);
        } else if (pageName.equals("ChartCategoryPanel") && regionName.equals("Category")) {
            // The category labels are initialised with the edit model.
            PBasedModel editModel = getEditModel();
            ((ChartCategoryPanel) tabbedPage).init(editDef, CATEGORY_LABEL_STR, editModel);
        } else if (pageName.equals("CircularGaugeScalePanel") && regionName.equals("Plot")) {
            // Builds a nested set of gauge tabs inside the scale page: center, needle, tick and
            // range. panelName tracks the panel currently being made, so an error trace names it;
            // for example, if GaugeTickPanel cannot be made, the message says so. rangePage is
            // cleared first so that a failure leaves it null.
            rangePage = null;
            java.lang.String panelName = null;

            try {
                ((CircularGaugeScalePanel) tabbedPage).init(editDef, editState);
                java.lang.String centerName = "CircularGaugeCenterPanel";
                panelName = (String) centerName;
                CircularGaugeCenterPanel centerPanel = (CircularGaugeCenterPanel) (CircularGaugeCenterPanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                centerPanel.init(editDef, editState);
                GaugeScalePanel scalePanel = ((CircularGaugeScalePanel) tabbedPage).getPanel();
                java.lang.String needleName = new String("GaugeNeedlePanel");
                panelName = (String) needleName;
                GaugeNeedlePanel needlePanel = (GaugeNeedlePanel) (GaugeNeedlePanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                needlePanel.init(editDef, editState);
                java.lang.String tickName = new String("GaugeTickPanel");
                panelName = (String) tickName;
                GaugeTickPanel tickPanel = (GaugeTickPanel) (GaugeTickPanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                java.lang.String rangeName = new String("RangePanel");
                panelName = (String) rangeName;
                rangePage = (RangePanel) (RangePanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                PBasedModel filteredModel = null;

                // The tick and range pages are initialised with a filtered model only for a
                // speedometer client. For any other adapter they are added as tabs without this
                // init.
                if (getClientAdapter() instanceof SpeedometerAdapter) {
                    PropertySet filters = (PropertySet) editState.getProperty("-4050", true);

                    if (filters != null) {
                        setFilters((PropertySet) filters);
                    }

                    // The filters read from the state under "-4050" are stored first; then the
                    // edit model is passed through filterModel.
                    filteredModel = filterModel(getEditModel());
                    tickPanel.init(editDef, editState, filteredModel);
                    rangePage.init(editDef, editState, filteredModel);
                }

                // Tabs go onto the scale page's own tab set, not onto tabbedPage. Each sub-page is
                // refreshed from the state right after its tab is added.
                if (scalePanel != null) {
                    ((CircularGaugeScalePanel) tabbedPage).updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00110"), centerPanel.getDataPanel());
                    centerPanel.updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00120"), needlePanel.getDataPanel());
                    needlePanel.updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00141"), tickPanel.getDataPanel());
                    tickPanel.updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00151"), rangePage.getDataPanel());
                    rangePage.updateComponentFromState();
                }
            } catch (Exception exception1) {

                // On any failure the method returns here, which skips the final refresh of
                // tabbedPage.
                if (_fn.isTracing(classOf.Error)) {
                    _fn.print("Exception: can not create " + panelName + " settings page");
                }

                _fn.exit();
                return;
            }
        } else if (pageName.equals("LinearGaugeScalePanel") && regionName.equals("Plot")) {
            // Same as the circular gauge without a center tab, with LinearGaugeTickPanel for ticks
            // and a thermometer client as the condition for filtering.
            rangePage = null;
            java.lang.String panelName = null;

            try {
                ((LinearGaugeScalePanel) tabbedPage).init(editDef, editState);
                GaugeScalePanel scalePanel = ((LinearGaugeScalePanel) tabbedPage).getPanel();
                java.lang.String needleName = new String("GaugeNeedlePanel");
                panelName = (String) needleName;
                GaugeNeedlePanel needlePanel = (GaugeNeedlePanel) (GaugeNeedlePanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                needlePanel.init(editDef, editState);
                java.lang.String tickName = new String("LinearGaugeTickPanel");
                panelName = (String) tickName;
                LinearGaugeTickPanel tickPanel = (LinearGaugeTickPanel) (LinearGaugeTickPanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                java.lang.String rangeName = new String("RangePanel");
                panelName = (String) rangeName;
                rangePage = (RangePanel) (RangePanel) ObjectFactory.make("candle.fw.pres.dialogs." + panelName);
                PBasedModel filteredModel = null;

                if (getClientAdapter() instanceof ThermometerAdapter) {
                    PropertySet filters = (PropertySet) editState.getProperty("-4050", true);

                    if (filters != null) {
                        setFilters((PropertySet) filters);
                    }

                    filteredModel = filterModel(getEditModel());
                    tickPanel.init(editDef, editState, filteredModel);
                    rangePage.init(editDef, editState, filteredModel);
                }

                if (scalePanel != null) {
                    ((LinearGaugeScalePanel) tabbedPage).updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00120"), needlePanel.getDataPanel());
                    needlePanel.updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00141"), tickPanel.getDataPanel());
                    tickPanel.updateComponentFromState();
                    scalePanel.addTab(bundle.getString("KFWz00151"), rangePage.getDataPanel());
                    rangePage.updateComponentFromState();
                }
            } catch (Exception exception2) {

                if (_fn.isTracing(classOf.Error)) {
                    _fn.print("Exception: can not create " + panelName + " settings page");
                }

                _fn.exit();
                return;
            }
        } else if (pageName.equals("GraphInfoPanel") && regionName.equals("Plot")) {
            // The graph page is always initialised with MAP_CHART_STR and the edit model.
            PBasedModel editModel = getEditModel();
            ((GraphInfoPanel) tabbedPage).init(editDef, MAP_CHART_STR, editModel);
        } else if (pageName.equals("TextAreaInfoPanel") && regionName.equals("Plot")) {
            ((TextAreaInfoPanel) tabbedPage).init(editDef);
        } else if (pageName.equals("TerminalStylePanel") && regionName.equals("Plot")) {
            ((TerminalStylePanel) tabbedPage).init(editDef, getClientAdapter());
        }

        // Runs for every path that did not return early. Page and region pairs matched by no
        // branch get only setState and this refresh.
        tabbedPage.updateComponentFromState();
        _fn.exit();
    }

    /**
     * The first activation goes to the superclass. Later activations reload legend label values
     * from the edit state, either when the label tab of a legend page is selected or when a legend
     * label page is open on its own.
     */
    public void activate() {
        Function _fn = unit.entry(entryOf.Public, "activate()");

        if (!isActive()) {
            super.activate();
        } else if (tabbedPage instanceof ChartLegendPanel) {
            java.awt.Component selectedComponent = tabbedPage.getSelectedComponent();
            ChartLegendLabelPanel legendLabelPanel = ((ChartLegendPanel) tabbedPage).getLegendLabelPanel();

            if (selectedComponent.equals(legendLabelPanel.getComponent())) {
                MutablePBased editState = getEditState();
                ((TabbedSettingsPanel) tabbedPage).setState(editState);
                legendLabelPanel.updateComponentFromState();
            }
        } else if (tabbedPage instanceof ChartLegendLabelPanel) {
            tabbedPage.updateComponentFromState();
        }

        _fn.exit();
    }

    /**
     * Creates a group named "STYLE" and stores it on this adapter under "-1031" before returning
     * it.
     */
    public ResourceGroup createResourceGroup() {
        Function _fn = unit.entry(entryOf.Public, "createResourceGroup()");
        ResourceGroup group = new ResourceGroup("STYLE");
        putProperty("-1031", group);
        return (ResourceGroup) _fn.exitFunction(group);
    }

    /**
     * Initialised with the field declarations, before the constructor body runs, so init can add
     * the checkbox.
     */
    private JCheckBox useCSS = new JCheckBox(bundle.getString("USE_CSS_DEFAULTS"));
    private javax.swing.JPanel leftPane;
    private javax.swing.JPanel leftOuterPanel;
    private javax.swing.JPanel mapPane;
    private javax.swing.JPanel rightPane;
    private javax.swing.JPanel settingsPane;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel cssPane;
    private javax.swing.JPanel basePane;
    /**
     * The settings page currently shown; createSettingsPage replaces it on each region click and
     * cleans up the old one.
     */
    private TabbedSettingsPanel tabbedPage;
    /**
     * Set only when a gauge page is built. updateStateFromComponent forwards to it whenever it is
     * non-null.
     */
    private RangePanel rangePage;
    /**
     * Set for bar, stacked bar and line charts; null when creation failed or another page type was
     * built.
     */
    private ChartThresholdPanel chartThresholdPage;
    private ChartMarkerPanel chartMarkerPage;
    /**
     * Adapter type definition resolved by updateFromEditState. actionPerformed reads its
     * region-to-page set, so clicks do nothing while it is null.
     */
    private PBasedModel def;
    private java.awt.Dimension mapSize;
    /**
     * The image map shown by mapViewer. Both are created together in updateFromEditState and
     * released in cleanup.
     */
    private ImageMapPanel map;
    private ImageMapViewerPanel mapViewer;

    private Vector ctpList;
}
