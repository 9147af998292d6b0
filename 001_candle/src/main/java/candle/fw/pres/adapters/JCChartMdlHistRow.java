package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * JCChartMdlHistRow is a JCChartModel implementation for the plotting
 * of historical data in a row oriented fashion: e.g. one row
 * of data arrives at a time -- with each row representing a category (with
 * each cell in the column corresponding to data for a series). The model
 * has a fixed x-axis dimension. The Y-axis dimension grows with each call
 * to appendDataItems.
 *
 * This implementation (in contrast to JCChartMdlRealtimeRow) is able to dump
 * a set of rows continuously (meaning that historical data can be fetched
 * as a series of rows).
 */
public class JCChartMdlHistRow extends JCChartMdlAbstractRow {

    /**
     * Have class only runtime init
     */
    static Unit unit = null;
    static { unit = new Unit("JCChartMdlHistRow",
                             "candle.fw.pres.adapters",
                             "1.6"); }

    /**
     * Blank constructor
     */
    protected JCChartMdlHistRow() {};

    /**
     * Parameterized constructor
     */
    protected JCChartMdlHistRow(PBasedTable filteredModel,
                                PBasedTable unfilteredModel,
                                String      categoryName,
                                int         categoryUnfilteredIndex,
                                int         categoryFilteredIndex,
                                int         historyUnfilteredIndex,
                                int         historyFilteredIndex,
                                boolean       isPreview) {

        super(filteredModel, categoryName, categoryUnfilteredIndex,
          categoryFilteredIndex, historyUnfilteredIndex, historyFilteredIndex,
        isPreview);
        // Set after super, so the parent constructor works without the unfiltered model.
        this.unfilteredModel   = unfilteredModel;

        // A negative index means the origin node column is absent. Origin node keys and
        // originNodeList are then skipped.
        this.originNodeUnfilteredIdx  =
            findColumnIndex(this.unfilteredModel, ORIGINNODE);

    }
    /**
     * Constructor is expected to be given preset, unfiltered data for x-axis
     * categories.
     *
     */
    public JCChartMdlHistRow(PBasedTable filteredModel,
                             PBasedTable unfilteredModel,
                             String      categoryName,
                             int         categoryUnfilteredIndex,
                             int         categoryFilteredIndex,
                             String      historyName,
                             int         historyUnfilteredIndex,
                             int         historyFilteredIndex,
                             JCAxis      axis) {
        // Refresh rate and duration of 0 mean no extra future columns, and the axis max is left at
        // its default.
        this(filteredModel, unfilteredModel,
             categoryName, categoryUnfilteredIndex,
                   categoryFilteredIndex,
             historyName, historyUnfilteredIndex, historyFilteredIndex,
         0, 0, axis);
    }

    /**
     * Constructor is expected to be given preset, unfiltered data for x-axis
     * categories.
     *
     * Other data passed in are handed to parent constructor.
     */
      protected JCChartMdlHistRow(PBasedTable filteredModel,
                                PBasedTable unfilteredModel,
                                String      categoryName,
                                int         categoryUnfilteredIndex,
                                int         categoryFilteredIndex,
                                String      historyName,
                                int         historyUnfilteredIndex,
                                int         historyFilteredIndex,
                                int       refreshRate,
                                int       duration,
                                JCAxis      axis) {

          super(filteredModel, unfilteredModel,
                   categoryName, categoryUnfilteredIndex,
                   categoryFilteredIndex,
                   historyName, historyUnfilteredIndex,
                   historyFilteredIndex,
                   refreshRate, duration, axis);

          Function f = unit.entry(entryOf.Public,
          "JCChartMdlHistRow(PBasedTable,PBasedTable,String,int,int,String,int,int,int,int,JCAxis)");

        // With no filtered model, no timestamps, data table or axis settings are built.
        if(this.filteredModel != null) {

            // note super class defines buildPrimaryKeyList
            super.buildPrimaryKeyList();

              // numSeries becomes the largest number of rows counted between two new timestamps.
              // Example: timestamps A,A,B,B,B give 3.
              int    numSeries   = -1;
            int    curNumSeries = 0;
            String prevSeries   = null;

            // This is not a particularly elegant way of determining
            // the timestamp list for X axis.
            int rowIdx = -1;
            Date timeStampObj = null;
            Object rowValue = null;
            Attribute histAttr = null;
            // A negative history index means no row gets a timestamp. histVector then stays empty
            // and yDataRowNum is 0.
            if(this.historyUnfilteredIndex >= 0) {
               histAttr = (Attribute)
                      this.unfilteredModel.getColumn(this.historyUnfilteredIndex);
            }
            for(int idx = 0; idx < modelRowNum; idx++) {
               rowIdx = -1;
               rowValue = null;
               timeStampObj = null;
               Sequence row = this.filteredModel.getRow(idx);
               if(row instanceof PBased) {
                  // Only PBased rows are mapped to unfiltered rows. Others get no timestamp and
                  // add no origin node.
                  rowIdx = getUnfilteredModelIndex((PBased)row);
                  if(this.historyUnfilteredIndex>=0 && rowIdx>=0){
                          rowValue =
                          this.unfilteredModel.getCell(rowIdx, this.historyUnfilteredIndex);
                      if(rowValue != null && histAttr != null) {
                         String timeString = histAttr.format(rowValue, false);
                         try {
                             // An unparsable timestamp leaves the row uncounted, and the row is
                             // skipped again when data is filled.
                             timeStampObj = FW_Utility.toDate(timeString);
                         } catch (ParseException pEx) {
                              timeStampObj = null;
                             if(f.isTracing(classOf.Error)) {
                                 f.print("EXCEPTION: Cound not determine timestamp "+
                                          timeString+ " in filtered model");
                                 f.print("EXCEPTION: " + pEx.toString());
                              }
                          }
                      }
          }
          if(rowIdx >= 0 && originNodeUnfilteredIdx >=0) {
              Attribute attri1 = (Attribute)
                      this.unfilteredModel.getColumn(originNodeUnfilteredIdx);
               rowValue =
               this.unfilteredModel.getCell(rowIdx, originNodeUnfilteredIdx);
                  String originNodeStr = attri1.format(rowValue, false);
              // Duplicates are skipped, so the list size is the count of distinct origin nodes
              // used for the INSTANCE test.
              if(originNodeList.contains(originNodeStr) == false) {
                  originNodeList.add(originNodeStr);

                  if(f.isTracing(classOf.Detail)) {
                      f.print("adding ORIGINNODE:" +
                              originNodeStr + "  to originNodeList:" +
                                  originNodeList);
                  }
               }

          }
           }

               if(timeStampObj != null) {
                  if(prevSeries == null) {
                      prevSeries = timeStampObj.toString();
                      // Date.equals compares milliseconds, so only identical instants are merged
                      // into one x value.
                      histVector.addElement(timeStampObj);
                      curNumSeries++;
                      if(f.isTracing(classOf.Detail))
                        f.print("first time thru, adding timestamp=" +
                                timeStampObj);
                  } else if(histVector.contains(timeStampObj) == false){
                      prevSeries = timeStampObj.toString();
                      histVector.addElement(timeStampObj);

                      // The finished run is only compared when a new timestamp starts; the last
                      // run is checked after the loop.
                      if(curNumSeries > numSeries) numSeries = curNumSeries;

                      // reset to 1 to account for current series
                      curNumSeries = 1;

                      if(f.isTracing(classOf.Detail))
                        f.print("adding timestamp=" + timeStampObj);
                  } else {
                      // A repeated timestamp adds to the current run even if it is not adjacent to
                      // earlier rows with that timestamp.
                      curNumSeries++;
                      if(f.isTracing(classOf.Detail))
                        f.print("ignoring timestamp=" + timeStampObj);
                  }
              } else {
                  if(f.isTracing(classOf.Error)) {
                      f.print("WARNING: histVector: " + histVector);
                      f.print("WARNING: object to be added to histVector["+idx+
                          "]: " + rowValue);
                  }
              }
            }

            // account for the series count of the last timestamp
            if(curNumSeries > numSeries) numSeries = curNumSeries;

            // Y data rows to be plotted is now (numseries of each
            // attribute) times (attributeList size)
        if(numSeries > 0) {
            // Example: 3 rows per timestamp and 2 attributes give 6 plotted rows, capped at
            // PLOT_MAX_NUMSERIES.
            yDataRowNum = numSeries * attributeList.size();
        } else {
            yDataRowNum = 0;
        }

          if(f.isTracing(classOf.Detail))
              f.print("yDataRowNum=" + yDataRowNum +
                  ", numSeries="+ numSeries + ", attributeList.size()=" +
                  attributeList.size());

          if(yDataRowNum > PLOT_MAX_NUMSERIES) {
              yDataRowNum = PLOT_MAX_NUMSERIES;
              if(f.isTracing(classOf.Detail))
                f.print("limiting yDataRowNum to " + PLOT_MAX_NUMSERIES);
          }

            // initiate x Data values
            if(histVector.isEmpty()) {
                // With no timestamps one column is still allocated.
                yDataColNum = 1;
            } else {
                // Sorting must happen before the time base, the xData fill and the later indexOf
                // lookups, so that column positions run oldest to newest.
                Collections.sort(histVector);
                // In row Y-axis dimension will be fixed by number of
                // time values (possibly) *plus* time between
                // refresh rates (if non-negative)
                yDataColNum = histVector.size();

            // Set x axis time base
            Date firstDate = (Date)histVector.firstElement();
                axis.setTimeBase(firstDate);

            Date lastDate   = null;
            if(duration > 0) {
                // Duration is in seconds; the axis end is now plus duration.
                lastDate = new Date(System.currentTimeMillis()+(duration*1000L));

                // add dates from refresh rates that are non-negative
                if(refreshRate > 0) {
                    // Integer division reserves room for future refreshes. Example: duration 600,
                    // refresh 60 adds 10 columns.
                    yDataColNum += (duration/refreshRate);
                    if(f.isTracing(classOf.Detail))
                        f.print("setting yDataColNum=" + yDataColNum);
                }

            } else {
                lastDate = (Date)histVector.lastElement();
            }

            // The min always follows the data. An explicit max is only set when the duration end
            // lies after the first sample.
            axis.setMinIsDefault(true);
            if(duration > 0) {
                double firstValue = axis.dateToValue(firstDate);
                double lastValue = axis.dateToValue(lastDate);
                if(lastValue > firstValue) {
                    axis.setMax(lastValue);
                } else {
                    axis.setMaxIsDefault(true);
                }
            } else {
                axis.setMaxIsDefault(true);
            }

            }
            // if histVector not empty, then size of histVector, else 1
                xDataNum  = yDataColNum;
            // xData covers the reserved future columns too; only the first histVector.size()
            // entries are filled below.
            initXData(xDataNum);

            // re-initiate array to fill with data
            clearDataTable();
            // No table is created when no series was found.
            if(yDataRowNum > 0) {
                createDataTable(yDataRowNum, yDataColNum);
            }

            // populate the array needing to be filled with data values
            lastDataPoint = histVector.isEmpty() ? 0 :
                                         histVector.size()-1;

            // xData[i] matches histVector position i, which is also the column used by
            // formatAndSetRowData.
            for(int i = 0; i < histVector.size(); i++) {
                xData[i]
                    = axis.dateToValue((Date)histVector.elementAt(i));
            }

            String currentSeries = null;
            Date tempTimeStamp = null;

            // This is the instance number of a row within its timestamp. tsOfSeries is separate
            // because histVector already holds every timestamp.
            int numDuplicateSeries = 0;
            Vector tsOfSeries = new Vector(histVector.size());

            // loop thru table and fill in values

             for(int idx = 0; idx < modelRowNum; idx++) {
               rowIdx = -1;
               rowValue = null;
               tempTimeStamp = null;
               Sequence row = this.filteredModel.getRow(idx);
               if(row instanceof PBased) {
                  rowIdx = getUnfilteredModelIndex((PBased)row);
                  if(this.historyUnfilteredIndex >= 0 && rowIdx >= 0){
                          rowValue =
                          this.unfilteredModel.getCell(rowIdx, this.historyUnfilteredIndex);
                      if(rowValue != null && histAttr != null) {
                         String timeString = histAttr.format(rowValue, false);
                         try {
                             tempTimeStamp = FW_Utility.toDate(timeString);
                         } catch (ParseException pEx) {
                              tempTimeStamp = null;
                             if(f.isTracing(classOf.Error)) {
                                 f.print("EXCEPTION: Cound not determine timestamp "+
                                          timeString+ " in filtered model");
                                 f.print("EXCEPTION: " + pEx.toString());
                              }
                          }
                      }
           }
          }
           // Rows skipped here are the same ones left out of the first pass.
           if(tempTimeStamp != null) {

                  // look for alternate x value that matches
              int timestampIndex =
                  this.histVector.indexOf(tempTimeStamp);

                  // The key-based lookup is used when no primary keys exist or only the origin
                  // node identifies rows.
                  if(primaryKeys == null || onlyOriginNode == true) {
                      StringBuffer pKeyBuf = new StringBuffer();
                      // With one series per timestamp the key stays empty, and no origin node or
                      // instance part is added.
                      if(numSeries > 1) {
                          // now add the origin node portion of the primary key if
                          // original columns included origin node
                          if(originNodeUnfilteredIdx  >= 0) {
                              Object originNodeColumn =
                                  this.unfilteredModel.getColumn(originNodeUnfilteredIdx);
                              if(originNodeColumn instanceof Attribute) {
                                  Attribute originNodeAttri = (Attribute)originNodeColumn;
                                             Object columnValue =
                        this.unfilteredModel.getCell(rowIdx, originNodeUnfilteredIdx);
                                      if(columnValue != null) {
                                 pKeyBuf.append(ChartConstants.ORIGINNODE_EQ).append (
                        originNodeAttri.format(columnValue, false)).append(
                        ChartConstants.PRIMARYKEY_SEPARATOR);
                                  }
                              }
                          }


                          // if currentSeries is not duplicate of previous
                          // currentSeries context, increment number in series
                          if(currentSeries == null) {
                              currentSeries = tempTimeStamp.toString();
                              tsOfSeries.addElement(tempTimeStamp);
                              numDuplicateSeries++;
                          } else if(tsOfSeries.contains(tempTimeStamp) == false){
                              currentSeries = tempTimeStamp.toString();
                              tsOfSeries.addElement(tempTimeStamp);
                              numDuplicateSeries = 1;
                          } else {
                              numDuplicateSeries++;
                          }

                      // determine if series should be distinguished by
                      // INSTANCE attribute
                      if(numSeries > originNodeList.size()) {
                          // Instance numbers are needed when a timestamp has more rows than origin
                          // nodes. Example: 2 nodes and numSeries 4 give INSTANCE1 to INSTANCE4.
                          pKeyBuf.append(ChartConstants.PLOT_INSTANCE_LABEL).append(
                          Integer.toString(numDuplicateSeries));
                          if(f.isTracing(classOf.Detail))
                                        f.print("adding INSTANCE info, pkey=" +
                pKeyBuf.toString());
                                      }  else {
                          if(f.isTracing(classOf.Detail))
                                        f.print("not adding INSTANCE info, pkey=" +
                 pKeyBuf.toString() + ", numSeries="+ numSeries +
                 ", originNodeList.size()=" + originNodeList.size() +
                 ", attributeList.size()="+attributeList.size());
                                      }
                      }

                      // look up current row from unfilteredModel, so that
                      // colums that may be filtered in chart are reflected
                      if(f.isTracing(classOf.Detail)) {
                      f.print("looking up row using primarykey=" +
                                  pKeyBuf.toString());
                      }
                      formatAndSetRowData(rowIdx, idx, timestampIndex,
                                          pKeyBuf.toString());
                  } else {
                      formatAndSetRowData(rowIdx, idx, timestampIndex);
                  }
              } else {
                  if(f.isTracing(classOf.Error)) {
                    f.print("WARNING: histVector: " + histVector);
                    f.print("WARNING: object to be added to histVector["+idx+
                        "]: " + rowValue);
                    }
              }
            }

            tsOfSeries.clear();
            rowValue = null;

            // This is the index of the newest historical column. It becomes -1 when no timestamp
            // was found.
            lastDataPoint = histVector.size()-1;

            // Runs after the data is filled so that styles match the final row count.
            updateStyle();

          }
          f.exit();
    }
    /**
     * Create an identical copy of this object
     */
      public Object copy(boolean isPreview){
          Function f = unit.entry(entryOf.Public,
                                  "copy(boolean)");

          // The no-arg constructor sets nothing; cloneDeep copies the state.
          JCChartMdlHistRow theClone = new JCChartMdlHistRow();
          super.cloneDeep(theClone);
          theClone.setIsPreview(isPreview);
          return f.exitFunction(theClone);
      }
}
