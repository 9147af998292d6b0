// Stand-in for the JClass chart class JCDataIndex: the itemInfo of a legend item that stands for a
// data series. The project only tests it with instanceof.
package com.klg.jclass.chart;

public class JCDataIndex {
}
