// Stand-in for the JClass legend interface JCLegendPopulator: supplies the legend's entries.
package com.klg.jclass.util.legend;

import java.awt.FontMetrics;
import java.util.List;

public interface JCLegendPopulator {
    /** The entries as a List of Lists of JCLegendItem, one List per block (data view). */
    List<List<JCLegendItem>> getLegendItems(FontMetrics fm);
}
