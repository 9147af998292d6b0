// Stand-in for the JClass chart class JCThreshold (a value band of a data view). The project only
// tests legend items with instanceof; nothing creates one, so a view never holds any.
package com.klg.jclass.chart;

public class JCThreshold {
}
