package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.util.Date;

/**
 * JCChartMdlHistRealtimeCol is a JCChartModel implementation for the plotting
 * of historical data in a realtime, Column oriented fashion: e.g. one column
 * of data arrives at a time -- with each column representing a category (with
 * each cell in the column corresponding to data for a series). The model
 * has a fixed x-axis dimension. The Y-axis dimension grows with each call
 * to appendDataItems.
 *
 * This implementation (in contrast to JCChartMdlRealtimeRow) is able to dump
 * a set of columns continuously (meaning that historical data can be fetched
 * as a series of columns).
 */
public class JCChartMdlHistRealtimeCol extends JCChartMdlRealtimeCol
                                       implements JCIHistRealtimeChartMdl {

      /**
       * The value is only kept as a private static field and is not read anywhere in this class.
       */
      private final static String IBMCopyright = FW_Globals.IBMCopyright;

    /**
     * Have class only runtime init
     */
      static Unit unit = null;
    static { unit = new Unit("JCChartMdlHistRealtimeCol",
                             "candle.fw.pres.adapters",
                             "1.4"); }

    /**
     * Timespan to display
     */
      private int timespan;

    /**
     * Construct object
     */
      protected JCChartMdlHistRealtimeCol() { }

    /**
     * Constructor is expected to be given preset, unfiltered data for x-axis
     * categories.
     *
     * Other data passed in are handed to parent constructor.
     *
     * <p>The timespan parameter is the interval of time to display data for,
     * shifting for increasing time values.
     */
      public JCChartMdlHistRealtimeCol(PBasedTable filteredModel,
                                       PBasedTable unfilteredModel,
                                       String      categoryName,
                                       int         categoryUnfilteredIndex,
                                       int         categoryFilteredIndex,
                                       String      historyName,
                                       int         historyUnfilteredIndex,
                                       int         historyFilteredIndex,
                                       int         refreshRate,
                                       int         duration,
                                       int         timespan,
                                       JCAxis      axis) {

          // The superclass call must be the first statement, so the trace entry is opened after
          // it. Timespan is not passed up, so the parent constructor never sees it.
          super(filteredModel, unfilteredModel,
                categoryName, categoryUnfilteredIndex,
                categoryFilteredIndex,
                historyName, historyUnfilteredIndex,
                historyFilteredIndex,
                refreshRate, duration, axis);
          Function f = unit.entry(entryOf.Public,
          "JCChartMdlHistRealtimeCol(PBasedTable, PBasedTable, String, "+
          "int, int, String, int, int, boolean, int,int,int)");

        // Timespan is in seconds; appendDataItems multiplies it by 1000 in int arithmetic, so it
        // must stay below 2,147,483.
        this.timespan = timespan;

        f.exit();
    }

    /**
     * appendDataItems is different from the parent class JCChartMdlRealtimeRow
     * method in that it maintains a bounded region of data (for display
     * in a fixed region), rather than allowing the window of data display to
     * grow (with the number of data being displayed growing).
     *
     * Any data more than X seconds old is "dumped" where X is the number
     * of seconds passed in as a parameter to the constructor.
     *
     * IF the latest date being added is more recent than the start of the
     * X second window, the chart window is shifted --- no additional x-
     * dimension data is added.
     */
    public boolean appendDataItems(PBasedTable filteredModel,
                                   PBasedTable unfilteredModel,
                                   int categoryUnfilteredIndex,
                                   int categoryFilteredIndex,
                                   int historyUnfilteredIndex,
                                   int historyFilteredIndex,
                                   long timeMillis, JCAxis axis) {

        Function f = unit.entry(entryOf.Public,
                                "appendDataItems(PBasedTable,PBasedTable,int,int,long,JCAxis)");
        // Used only for the execution-time trace at the end.
        long startingTime = System.currentTimeMillis();

        boolean addedPlotItem        = false;
        boolean addedXaxisItem       = false;
        boolean shiftedHistoryWindow = false;
        // set when the chart start is not after the start of the history window
        boolean outsideHistoryWindow = false;

        // With a null model the previous model and column indices are kept, and modelRowNum from
        // the earlier call decides whether anything is plotted.
        if(filteredModel != null) {
            this.filteredModel   = filteredModel;
            this.modelRowNum     = this.filteredModel.getRowCount();
            this.modelColNum     = this.filteredModel.getColumnCount();
            this.unfilteredModel = unfilteredModel;
            this.categoryUnfilteredIndex  = categoryUnfilteredIndex;
            this.categoryFilteredIndex    = categoryFilteredIndex;
            this.historyUnfilteredIndex   = historyUnfilteredIndex;
            this.historyFilteredIndex     = historyFilteredIndex;
        }

        // establish window to use for display
        if(modelRowNum > 0) {
           // get Date for latest time, and see if it is "far enough" along in
           // the chart
           Date latestDate         = new Date(timeMillis);
           // Axis units, compared against axis.getMax() and handed to the parent append.
           double latestValue      = axis.dateToValue(latestDate);
           // update timespan window
           Date startHistoryDate   = new Date(timeMillis-(this.timespan*1000));
           // getStartTime() is an axis value, so it is converted back to a Date to compare with
           // the history window start.
           Date startChartDate     = axis.valueToDate(getStartTime());

           // two possible cases:
           // (i) chart is full, in which case it will just wrap around etc
           // (ii) chart is not full, and thus may need to have a new column
           //      appended.
           if(axis.getMax() < latestValue) {
              // after() is strict: a chart start equal to the history start counts as outside the
              // window.
              if(startChartDate.after(startHistoryDate)) {
                  outsideHistoryWindow = false;
                 // lastDataPoint is the index of the last filled column, so lastDataPoint+1 >=
                 // xDataNum means every x slot is used. A full chart gets a new column; otherwise
                 // the window only shifts.
                 if((lastDataPoint+1) >= xDataNum)
                     addedXaxisItem = true;
                 else
                     shiftedHistoryWindow = true;
              } else {
                  // The chart already reaches back past the timespan. The flag goes to the parent
                  // append so older data can be dropped.
                  outsideHistoryWindow = true;
              }
           } else {
              // The latest value is still inside the axis range, so no shift happens here; only a
              // full chart gets another column.
              if(startChartDate.after(startHistoryDate)) {
                 //start is beyond history, check if *other* end is
                 //at end of plot -- if so, increase rows length and add
                 //column
                 if((lastDataPoint+1) >= xDataNum)
                     addedXaxisItem = true;
              } else {
                  outsideHistoryWindow = true;
              }
           }

           // Capacity only grows when the chart is full and still inside the history window.
           if(addedXaxisItem) {
              int newTimespan = -1;

              // construct new timespan to go along with new data
              if(refreshRate > 0 && this.timespan >= 0 &&
                 this.timespan > refreshRate) {

                  // Example: timespan 600 s, refreshRate 60 s, latest sample 300000 ms after the
                  // chart start. The window ends 300000 ms away, so 300000/60000 = 5 and
                  // newTimespan = xDataNum + 5.
                  Date     currentEndDate  = new Date(startChartDate.getTime()+(this.timespan*1000));
                  long     msTimeSpan      = currentEndDate.getTime()-timeMillis;
                  newTimespan = xDataNum + (int)(msTimeSpan/(refreshRate*1000));
              }

              // This branch covers -1, when the refresh guard failed, and samples at or past the
              // window end, where msTimeSpan is zero or negative.
              if(newTimespan <= xDataNum) {
                  // in essence, a newTimespan of -1 will indicate that the
                  // number of columns to display should be increased by 1
                  increaseTimeCapacity();
              } else {
                  ensureTimeCapacity(newTimespan);
              }
              // Once capacity has grown, the new item is plotted as inside the window.
              outsideHistoryWindow = false;
          }

           // append data
           addedPlotItem = appendDataItems(filteredModel, unfilteredModel,
                                           latestValue, outsideHistoryWindow);

           // Every timestamp is recorded, even when the parent plotted nothing. The null check
           // allows a parent that never created the vector.
           if(histVector != null) histVector.add(latestDate);

           // The axis is only rescaled when something changed; shiftedHistoryWindow alone is
           // enough.
           if(addedXaxisItem || shiftedHistoryWindow || addedPlotItem) {
              // get current time and end time (in jclass axis values) to reset
              // the maximum of the x-axis
              double minValue = getStartTime();
              // The axis max is the current time plus duration seconds. The min stays at the chart
              // start.
              Date    minDate  = axis.valueToDate((double)getCurrentTime());
              Date    maxDate  = new Date(minDate.getTime()+duration*1000L);
              double maxValue = axis.dateToValue(maxDate);

              // set the minimum of the axis to the start time
              axis.setMin(minValue);

              // if end time (calculated above) is before the start time,
              // just set max index to default
              if(maxValue <= minValue)
                 axis.setMaxIsDefault(true);
              else
                 axis.setMax(maxValue);
            }
        } else {
          // Reached only when modelRowNum is 0. In that case no axis or history update happens.
          if(f.isTracing(classOf.Detail))
              f.print("WARNING: empty filteredModel: " + filteredModel);
        }

        if(f.isTracing(classOf.Detail))
            f.print("method execution time=" +
                    (System.currentTimeMillis()-startingTime));

        // A shift alone is not reported as a change.
        return f.exitFunction(addedPlotItem        ||
                              addedXaxisItem);
    }

    /**
     * Create an identical copy of this object
     */
      public Object copy(boolean isPreview){
          Function f = unit.entry(entryOf.Public,
                                  "copy(boolean)");

          // The no-arg constructor skips the parent setup; cloneDeep fills the inherited state.
          JCChartMdlHistRealtimeCol theClone = new JCChartMdlHistRealtimeCol();
          // Timespan is private to this class, so it is copied here; the parent cloneDeep cannot
          // reach it.
          theClone.timespan = timespan;
          super.cloneDeep(theClone);
          theClone.setIsPreview(isPreview);
          return f.exitFunction(theClone);
      }


}
