// Stand-in for the JClass chart class JCChartLegendManager: the default populator and renderer of
// a chart's legend. Per data view it lists a title entry (itemInfo the view, contents the source's
// getDataSourceName(), TEXT_ONLY, no height when there is no name) followed by one entry per series
// (itemInfo a JCDataIndex, contents the series label, symbol the series line colour). Markers and
// thresholds get no entry. Only the members this project calls.
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegendItem;
import com.klg.jclass.util.legend.JCLegendPopulator;
import com.klg.jclass.util.legend.JCLegendRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class JCChartLegendManager implements JCLegendPopulator, JCLegendRenderer {
    protected JCChart chart;

    public JCChartLegendManager(JCChart chart) {
        this.chart = chart;
    }

    /** One List of JCLegendItem per data view, in view order. */
    public List<List<JCLegendItem>> getLegendItems(FontMetrics fm) {
        List<List<JCLegendItem>> lists = new ArrayList<>();
        for (ChartDataView v : chart.views) {
            List<JCLegendItem> items = new ArrayList<>();
            ChartDataModel m = v.getDataSource();
            String title = m instanceof LabelledChartDataModel
                ? ((LabelledChartDataModel) m).getDataSourceName() : null;
            items.add(item(fm, v, title, null));
            items.get(0).drawType = JCLegendItem.TEXT_ONLY;
            for (int s = 0, n = v.getNumSeries(); s < n; s++) {
                ChartDataViewSeries ser = v.getSeries(s);
                items.add(item(fm, new JCDataIndex(), ser.getLabel(), ser.getStyle()));
            }
            lists.add(items);
        }
        return lists;
    }

    private static JCLegendItem item(FontMetrics fm, Object info, String text, JCChartStyle style) {
        JCLegendItem it = new JCLegendItem();
        it.itemInfo = info;
        it.contents = text;
        it.symbol = style == null ? null : style.getLineColor();
        boolean empty = text == null || text.isEmpty();
        it.textDim = new Dimension(empty ? 0 : fm.stringWidth(text), empty && style == null ? 0 : fm.getHeight());
        return it;
    }

    /** Draws the text of an entry (TEXT_ONLY entries reach here). */
    public void drawLegendItem(Graphics g, Font f, JCLegendItem item) {
        if (item.contents instanceof String) {
            g.setFont(f);
            g.drawString((String) item.contents, item.pos.x, item.pos.y + item.textDim.height);
        }
    }
}
