/*
 * Adapts a PBasedTable into the arrays a JClass chart reads: an x array of point positions and a y
 * matrix with one row per series, where Double.MAX_VALUE marks a missing point. Every constructor
 * runs init, which stores the filtered and unfiltered tables and the category and history column
 * indices, then calls buildAttributeList, which keeps every column other than those two as a
 * series. The public table constructor then fills the matrix from the table cells, while the
 * refresh-rate constructor sizes an x array that setDataItem, formatAndSetRowData and
 * ensureTimeCapacity later work on. Each value written updates the shared minYValue, maxYValue and
 * is100Percent state used for axis scaling. Rows are mapped back to the unfiltered table through
 * the "-1020" row property, counted back from Integer.MAX_VALUE.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.StringUtility;

import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.FontMetrics;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class JCLabelledChartModel
   implements JCIChartDataModel
{
    /**
     * Trace unit shared by all instances; the traced methods open a Function from it on entry and
     * report their exit through that Function.
     */
    static Unit unit = null;

	
	static { 

        unit = new Unit("JCLabelledChartModel", "candle.fw.pres.adapters", "1.28");
    } 

    

    private static final String IBMCopyright = FW_Globals.IBMCopyright;





/**
 * Position of each point on the x axis, sized xDataNum; the public table constructor fills it with
 * 1.0, 2.0, 3.0 and so on, one entry per row.
 */
protected double[] xData;
/**
 * Values indexed as [series][point], yDataRowNum rows of yDataColNum entries each;
 * Double.MAX_VALUE stands for a missing or hole value.
 */
protected double[][] yData;
/**
 * Row and column counts of the filtered table, read by init; buildAttributeList rereads the column
 * count.
 */
protected int modelRowNum;
protected int modelColNum;
/**
 * Number of points on the x axis; init sets it to -1, and a constructor, initXData or
 * ensureTimeCapacity then replaces it.
 */
protected int xDataNum;
protected int yDataRowNum;
protected int yDataColNum;
/**
 * The filtered table supplies the displayed rows and cells; the unfiltered table is where rows are
 * looked up through the "-1020" property, and where category or history values are read.
 */
protected PBasedTable filteredModel;
protected PBasedTable unfilteredModel;
protected boolean isPreview;
protected String categoryColumnName;
/**
 * Category column position in each table; a negative filtered index means that column is not
 * skipped as a series.
 */
protected int categoryUnfilteredIndex;
protected int categoryFilteredIndex;
protected String historyColumnName;
/**
 * History (time) column position in each table; the filtered index is skipped when series are
 * built, and the unfiltered index is checked by init when createHistory is true.
 */
protected int historyUnfilteredIndex;
protected int historyFilteredIndex;

/**
 * Leaves every field at its default; copy relies on cloneDeep to fill all state afterwards.
 */
protected JCLabelledChartModel() {
} 






/**
 * Builds a timeline model with no history column, sized by duration / refreshRate. refreshRate
 * must be nonzero, because integer division by zero throws ArithmeticException.
 */
protected JCLabelledChartModel(PBasedTable table, String categoryColumnName, int categoryUnfilteredIndex, int categoryFilteredIndex, int refreshRate, int duration, boolean isPreview) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "JCLabelledChartModel(PBasedTable,String,int,int,int,int,boolean)") ;



// Passing a null unfiltered table and -1 history indices is allowed here because createHistory is
// false; with -1 as the history index, buildAttributeList skips no column as history.
init(table, null, categoryColumnName, categoryUnfilteredIndex, categoryFilteredIndex, null, -1, -1, false, false);
// With a null table, xData and yData stay null and the model remains empty.
if (filteredModel == null) { thisFunction.exit(); return; } 



this.refreshRate = refreshRate;
this.duration = duration;
this.isPreview = isPreview;

// Example: duration 600 and refreshRate 30 give 20 points; duration 20 and refreshRate 30 give 0,
// which the check below raises to 1. The division reads the field, so it must be assigned first.
xDataNum = duration / this.refreshRate;
if (xDataNum < 1)
   {
    
    
    if (thisFunction.isTracing(classOf.Detail))
      {
        thisFunction.print("WARNING:  invalid plot duration.");
        thisFunction.print("WARNING:  increase plot chart duration: " + duration + " to at least that of the refresh rate: " + this.refreshRate);
      }
    xDataNum = 1;
   }



// Example: a preview with duration 3600 and refreshRate 10 would need 360 points and is capped at
// 100.
if (isPreview && xDataNum > 100)
   {
    xDataNum = 100;


    if (thisFunction.isTracing(classOf.Detail))
      thisFunction.print("limiting preview adapter to xDataNum=" + xDataNum);
   }


// initXData fills every slot with Double.MAX_VALUE; only the first slot is then set to 0.0, so the
// timeline starts at the origin and later slots read as empty.
initXData(xDataNum);
xData[0] = 0.0;

thisFunction.exit(); return;
} 









/**
 * Validates the history column through init with createHistory true, so unfilteredTable must not
 * be null. This constructor does not allocate xData or yData.
 */
protected JCLabelledChartModel(PBasedTable table, PBasedTable unfilteredTable, String categoryColumnName, int categoryUnfilteredIndex, int categoryFilteredIndex, String historyColumnName, int historyUnfilteredIndex, int historyFilteredIndex) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "JCLabelledChartModel(PBasedTable,PBasedTable,String,int,int,String,int,int)") ;





init(table, unfilteredTable, categoryColumnName, categoryUnfilteredIndex, categoryFilteredIndex, historyColumnName, historyUnfilteredIndex, historyFilteredIndex, false, true);

thisFunction.exit(); return;
}  













/**
 * Builds on the history constructor and then changes the passed JCAxis directly, so the caller's
 * axis is altered even though the model keeps no reference to it; timeAxis must not be null.
 */
protected JCLabelledChartModel(PBasedTable table, PBasedTable unfilteredTable, String categoryColumnName, int categoryUnfilteredIndex, int categoryFilteredIndex, String historyColumnName, int historyUnfilteredIndex, int historyFilteredIndex, int refreshRate, int duration, JCAxis timeAxis) { this(table, unfilteredTable, categoryColumnName, categoryUnfilteredIndex, categoryFilteredIndex, historyColumnName, historyUnfilteredIndex, historyFilteredIndex); Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "JCLabelledChartModel(PBasedTable,PBasedTable,String,int,int,String,int,int,int,int,int,JCAxis)") ;

this.refreshRate = refreshRate;
this.duration = duration;

      timeAxis.setTimeUnit(1000L);

      timeAxis.setAnnotationMethod(2);

      timeAxis.setPlacement(5);
      
      timeAxis.setOrigin(0D);
      // Axis labels take the pattern of FW_Utility's short date format.
      timeAxis.setTimeFormat(FW_Utility.dFormatShort.toPattern());

thisFunction.exit(); return;
}  








/**
 * Builds one point per table row and one series per column that is neither the category column nor
 * the history column, filling yData straight from the cells.
 */
public JCLabelledChartModel(PBasedTable table, PBasedTable unfilteredTable, String categoryColumnName, int categoryUnfilteredIndex, int categoryFilteredIndex, String historyColumnName, int historyUnfilteredIndex, int historyFilteredIndex, boolean isPreview) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "JCLabelledChartModel(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean)") ;



init(table, unfilteredTable, categoryColumnName, categoryUnfilteredIndex, categoryFilteredIndex, historyColumnName, historyUnfilteredIndex, historyFilteredIndex, isPreview, false);
// A null table leaves the model empty, with null arrays.
if (filteredModel == null) { thisFunction.exit(); return; } 






// An empty table still gets one point, so each series has a single slot, which is marked missing
// below.
if (modelRowNum == 0) {
    xDataNum = 1;
    yDataColNum = 1;
}
else {
    xDataNum = modelRowNum;
    yDataColNum = modelRowNum;
}
// Example: 3 rows give xData = {1.0, 2.0, 3.0}.
xData = new double[xDataNum];
for (int i = 0; i < xDataNum; i++)
    xData[i] = ((double)(i + 1));

// Example: 5 columns with the category at 0 and the history at 4 leave 3 series. The history
// column is only subtracted when it differs from the category column, since the loop skips a
// shared column only once.
yDataRowNum = modelColNum;
if (categoryColumnName != null && categoryColumnName.length() > 0 && categoryFilteredIndex >= 0 )
  yDataRowNum--;

if (historyColumnName != null && historyColumnName.length() > 0 && !historyColumnName.equals(categoryColumnName) && historyFilteredIndex >= 0)
  yDataRowNum--;




// Replaces the list that init's buildAttributeList built with a new one sized for the series; the
// loop refills it in column order, so attribute k describes yData row k.
if (xDataNum >= 0) {
    attributeList = new Vector<Attribute>(yDataRowNum);
}
// With no series left, yData stays null.
if (yDataRowNum > 0) {
    yData = new double[yDataRowNum][yDataColNum];
}




// seriesIndex advances only for kept columns, so it counts series rather than table columns: with
// the category at 0, column 1 fills series 0.
int seriesIndex = -1;
Attribute attr = null;
for (int colIndex = 0; colIndex < modelColNum; colIndex++) {

    if (colIndex == categoryFilteredIndex || colIndex == historyFilteredIndex) continue;
    attr = (Attribute)filteredModel.getColumn(colIndex);
    attributeList.addElement(attr);
    seriesIndex++;
    Object obj = null;
    String str = null;
    double yVal = 0.0;
    for (int rowIndex = 0; rowIndex < yDataColNum; rowIndex++) {
        if (modelRowNum == 0) {

            // Marks the single point of an empty table as missing.
            yData[seriesIndex][rowIndex] = Double.MAX_VALUE;
        }
        else
        {
       		obj = filteredModel.getCell(rowIndex, colIndex);


            // Cells that are not a Number are skipped, which leaves that slot at the array default
            // of 0.0.
            if (obj instanceof Number) {
                
                

                // The cell is rendered by the attribute's own number formatting before parsing, so
                // the stored value is whatever formatNumber prints.
                str = attr.formatNumber(obj, false, false, false);
                try 
                {

                    yVal = Double.parseDouble(str);

                }


                catch (NumberFormatException nfe)
				

                {

                	// Long.decode also accepts forms such as "0x1F", which gives 31; if that fails
                	// too, the NumberFormatException propagates out of the constructor.
                	yVal = Long.decode(str).doubleValue();
                }
                // Hole values are stored as Double.MAX_VALUE and do not affect the min, the max or
                // the percentage flag.
                if (ChartUtility.isHoleValue(yVal)) {
                    yData[seriesIndex][rowIndex] = Double.MAX_VALUE;
                    if (thisFunction.isTracing(classOf.Detail))
                        thisFunction.print("setting yData[" + seriesIndex + "][" + rowIndex + "]=" + Double.MAX_VALUE + ", instead of original value=" + yVal);
                }
                else
                {
                    yData[seriesIndex][rowIndex] = yVal;
                    if (thisFunction.isTracing(classOf.Detail))
                        thisFunction.print("Setting yData[" + seriesIndex + "][" + rowIndex + "]=" + yVal);
                    // A single value outside 0..100, such as 120, clears is100Percent for the
                    // whole model.
                    if (is100Percent && (yVal < 0.0D || yVal > 100D)) {
                        is100Percent = false;
                        if (thisFunction.isTracing(classOf.Detail))
                            thisFunction.print("is100Percent=" + is100Percent);
                    }
                    // The fields start at +/-Double.MAX_VALUE, so the first real value sets both
                    // the min and the max.
                    if (yVal < minYValue) {
                        minYValue = yVal;
                        if (thisFunction.isTracing(classOf.Detail))
                            thisFunction.print("new minYValue=" + minYValue);
                    }
                    if (yVal > maxYValue) {
                        maxYValue = yVal;
                        if (thisFunction.isTracing(classOf.Detail))
                            thisFunction.print("new maxYValue=" + maxYValue);
                    }
                }
            }
        }
    }

}

thisFunction.exit(); return;
} 



























/**
 * Resets the shared state that every constructor relies on. An early return only traces the
 * failure; the caller gets no signal, and the fields set before the return stay set.
 */
protected void init(PBasedTable table, PBasedTable unfilteredTable, String categoryColumnName, int categoryUnfilteredIndex, int categoryFilteredIndex, String historyColumnName, int historyUnfilteredIndex, int historyFilteredIndex, boolean isPreview, boolean createHistory) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "init(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean, boolean)") ;



// The tables are assigned before the null check, so a null table also clears any earlier
// references.
filteredModel = table;
unfilteredModel = unfilteredTable;
if (filteredModel == null) { thisFunction.exit(); return; }



// The index fields must be set before buildAttributeList, which reads categoryFilteredIndex and
// historyFilteredIndex to decide which columns to skip.
this.categoryColumnName = categoryColumnName;
this.categoryUnfilteredIndex = categoryUnfilteredIndex;
this.categoryFilteredIndex = categoryFilteredIndex;
this.historyColumnName = historyColumnName;
this.historyUnfilteredIndex = historyUnfilteredIndex;
this.historyFilteredIndex = historyFilteredIndex;
this.isPreview = isPreview;

modelRowNum = filteredModel.getRowCount();
modelColNum = filteredModel.getColumnCount();

// -1 marks the sizes as not yet known; the calling constructor overwrites the ones it uses.
yDataRowNum = -1;
yDataColNum = -1;
xDataNum = -1;
if (modelRowNum >= 0) {


    // The label vector is reused when it exists, so labels left from an earlier init are cleared.
    if (histVector == null)
    {
        histVector = new Vector<Date>();
    }
    else
    {
        histVector.removeAllElements();
    }
}
buildAttributeList();
if (originNodeList == null)
  originNodeList = new Vector<String>();
else
  originNodeList.removeAllElements();

// This check calls getColumnCount on unfilteredModel, so createHistory requires a non-null
// unfiltered table.
if (createHistory)
{


    // Any one condition rejects the history column, for example unfiltered index 7 in a 5-column
    // unfiltered table, or a null history name.
    if (historyUnfilteredIndex >= unfilteredModel.getColumnCount() || historyUnfilteredIndex < 0 || historyFilteredIndex >= modelColNum || historyColumnName == null)
    {
        if (thisFunction.isTracing(classOf.Error))
        {
            thisFunction.print("ERROR: fail to create model due to wrong time column name or index.");
            thisFunction.print("history column name: " + historyColumnName);
            thisFunction.print("index in filtered model: " + historyFilteredIndex);
            thisFunction.print("index in unfiltered model: " + historyUnfilteredIndex);
            thisFunction.print("history column name: " + historyColumnName);
        }
        thisFunction.exit(); return;
    }


    Attribute attr = (Attribute)unfilteredModel.getColumn(historyUnfilteredIndex);
    // Property "-16005" must be present as a Number, or the cast or longValue throws; only the
    // value 8 is accepted.
    long colType = ((Number)attr.getProperty("-16005")).longValue();
    if (colType != 8L || historyColumnName.length() < 1)
    {
        if (thisFunction.isTracing(classOf.Error))
            thisFunction.print("ERROR: failed to create model due to wrong time column index in unfiltered model: " + historyUnfilteredIndex);
        thisFunction.exit(); return;
    }
}

thisFunction.exit(); return;
}  





/**
 * Drops all references so they can be collected; after this, getX, getY and the series getters
 * cannot be used until the model is rebuilt.
 */
public void cleanup() { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "cleanup()") ;

filteredModel = null;
unfilteredModel = null;
categoryColumnName = null;
historyColumnName = null;
chartDataManager = null;
xData = null;
if (yData != null)
{
    // Each row is released before the outer array; the loop is bounded by yDataRowNum.
    for(int i=0; i<yDataRowNum; i++)
    {
        yData[i] = null;
    }
}
yData = null;
if (attributeList != null) {
    attributeList.removeAllElements();
    attributeList = null;
}
if (histVector != null) {
    histVector.removeAllElements();
    histVector = null;
}
if (originNodeList != null) {


    originNodeList.removeAllElements();




    originNodeList = null;
}

thisFunction.exit(); return;
} 




/**
 * Returns the live vector, so a caller's edits change the series order and count seen by
 * getNumSeries and the label methods.
 */
public Vector<Attribute> getAttributeList() {
    return attributeList;
} 





public boolean getIsPreview() {
    return isPreview;
} 





public void setIsPreview(boolean isPreview) {
    this.isPreview = isPreview;
} 






public PBasedTable getModel() {
    return filteredModel;
} 














/**
 * The first argument selects the yData row and the second the position in that row. Negative
 * indices return false; indices past the array end throw ArrayIndexOutOfBoundsException.
 */
public boolean setDataItem(int index, int seriesIndex, double yData) {
    if (index < 0 || seriesIndex < 0)
        return false;
    // A hole becomes Double.MAX_VALUE and leaves the min, the max and the percentage flag
    // untouched.
    if (ChartUtility.isHoleValue(yData))
        this.yData[index][seriesIndex] = Double.MAX_VALUE;
    else
    {
        this.yData[index][seriesIndex] = yData;
        if (is100Percent && (yData < 0.0D || yData > 100D))
            is100Percent = false;
        if (yData < minYValue)
            minYValue = yData;
        if (yData > maxYValue)
            maxYValue = yData;
    }
    return true;
} 







/**
 * index is not read; all series share the one live x array.
 */
public double[] getXSeries(int index) {



  return xData;
} 




/**
 * Returns the live row, so changes made through it alter the model.
 */
public double[] getYSeries(int seriesIndex) {
    return yData[seriesIndex];
} 

public double getMinYValue() {
  return minYValue;
}

public double getMaxYValue() {
  return maxYValue;
}



/**
 * returnValueForExit is never assigned, so this returns null.
 */
public String getDataSourceName() { Object returnValueForExit = null; Function thisFunction = unit.entry(entryOf.Public, "getDataSourceName") ;

return (String)thisFunction.exitFunction(returnValueForExit);
} 




public Vector<Date> getHistoricalTimeLabels() {
    return histVector;
}





public double getX(int index) {
    return xData[index];
} 


















public double getY(int seriesIndex, int pointIndex) {
    return yData[seriesIndex][pointIndex];
} 


/**
 * Rebuilds histVector with one Date per row of pBasedArrayTable that maps to a valid unfiltered
 * row whose history cell parses as a date.
 */
public void buildHistoricalTimeLabels(PBasedTable pBasedArrayTable, PBasedTable unfilteredArrayTable, int indexInUnfiltTable) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "buildHistoricalTimeLabels(PBasedTable,PBasedTable,int,boolean)") ;

int itemModelRowNum = 0;
int unfilteredModelRowNum = 0;
// The column bound is checked against the stored unfilteredModel rather than the parameter, so
// init must have set that field first.
if (pBasedArrayTable == null || unfilteredArrayTable == null || indexInUnfiltTable < 0 || indexInUnfiltTable >= unfilteredModel.getColumnCount()  )  
  { thisFunction.exit(); return; }

itemModelRowNum = pBasedArrayTable.getRowCount();
unfilteredModelRowNum = unfilteredArrayTable.getRowCount();



// When the column is not an Attribute, historyAttr stays null and every row falls to the warning
// branch, so no labels are added.
Object historyObj = unfilteredModel.getColumn(indexInUnfiltTable);
Attribute historyAttr = null;
if (historyObj instanceof Attribute)
  historyAttr = (Attribute)historyObj;


if (histVector != null)
   histVector.removeAllElements();
else
   histVector = new Vector<Date>();

Object obj = null;

for (int rowIndex = 0; rowIndex < itemModelRowNum; rowIndex++) {
   Object tmpObj = pBasedArrayTable.getRow(rowIndex);
   // Rows that are not PBased, or lack a numeric "-1020", are skipped, so histVector can end up
   // shorter than the row count and label k need not belong to row k.
   if (!(tmpObj instanceof PBased))
   {
      continue;
   }
   PBased obect = (PBased)tmpObj;

   Object intObj = obect.getProperty("-1020");
   if (intObj == null || !(intObj instanceof Number))
   {
      continue;
   }
   // the row index is counted back from Integer.MAX_VALUE; map it onto the last rows of the unfiltered table
   int tmp = ((Number)intObj).intValue();
   int unfilteredRowIndex = unfilteredModelRowNum-1-(Integer.MAX_VALUE-tmp);
   obj = null;
   // Example: with 10 unfiltered rows, tmp = Integer.MAX_VALUE maps to row 9, while tmp =
   // Integer.MAX_VALUE - 12 maps to -3, which leaves obj null and logs a warning.
   if (unfilteredRowIndex >= 0 && indexInUnfiltTable >= 0)

     obj = unfilteredArrayTable.getCell(unfilteredRowIndex, indexInUnfiltTable);

   if ((historyAttr != null) && (obj != null)) {

       Date historicalTimeLabel = null;
       // The cell is rendered through the attribute and then parsed by FW_Utility.toDate; a
       // ParseException drops the label for that row.
       String tmpTimeString =  historyAttr.format(obj, false);
       try
       {

           historicalTimeLabel = FW_Utility.toDate(tmpTimeString);

      }
      catch (ParseException pEx)
      {
         if (thisFunction.isTracing(classOf.Error)) {
           thisFunction.print("EXCEPTION: Cound not determine timestamp " + tmpTimeString + " in filtered model");
             thisFunction.print("EXCEPTION: " + pEx.toString());
         }
      }
      
      if (historicalTimeLabel != null)
      {

         histVector.addElement(historicalTimeLabel);

      }

  }
  else {
      if (thisFunction.isTracing(classOf.Error)) {

          thisFunction.print("WARNING: historyAttr: " + historyAttr);
          

          thisFunction.print("WARNING: object to be added to histVector[" + rowIndex + "]: " + obj);

      }
  }
}




thisFunction.exit(); return;
} 












/**
 * Counts the series in attributeList, returning 0 before any list is built.
 */
public int getNumSeries() {
    return attributeList == null ? 0 : attributeList.size();
} 





/**
 * Out-of-range indices return null. The label comes from "-16009" and falls back to "-1022", with
 * control characters removed.
 */
public String getSeriesLabel(int seriesIndex) {

String seriesLabel = null;
if (attributeList != null && seriesIndex >= 0 && seriesIndex < attributeList.size())
{
  Attribute attr = attributeList.elementAt(seriesIndex);
  if (attr != null)
  {
     seriesLabel = (String)attr.getProperty("-16009");
     if (seriesLabel == null)
        seriesLabel = (String)attr.getProperty("-1022");

     if (seriesLabel != null)
       seriesLabel = ChartUtility.removeControlCharacters(seriesLabel, true);
  }
}
return seriesLabel;
} 





/**
 * There is no bounds check, so an index out of range throws ArrayIndexOutOfBoundsException from
 * Vector.elementAt.
 */
public String getSeriesName(int seriesIndex) {

String seriesName = null;
if (attributeList != null)
{
  Attribute attr = (Attribute)attributeList.elementAt(seriesIndex);
  
  if (attr != null) 
  {
     seriesName = (String)attr.getProperty("-1022");
  }
  

}
return seriesName;
} 




/**
 * Returns the raw "-1022" values, without the "-16009" fallback or control-character removal that
 * the label methods apply; an entry may be null.
 */
public String[] getSeriesNames() {

String[] seriesNames = null;
if (attributeList != null)
{
  int attributeListSize = attributeList.size();
  seriesNames = new String[attributeListSize];

  Object objAttr = null;
  Object objLabel = null;
  Attribute attr = null;
  for (int k = 0; k < attributeListSize; k++)
  {
     attr = (Attribute)attributeList.elementAt(k);
     seriesNames[k] = (String)attr.getProperty("-1022");
  	
  }
}
return seriesNames;
} 







/**
 * Builds one label per row from the category column. It returns null when the table is empty, when
 * there are no series or when there is no category column; a failing row leaves its entry null.
 */
public String[] getPointLabels() { Object returnValueForExit = null; Function thisFunction = unit.entry(entryOf.Public, "getPointLabels()") ;

String[] labels = null;

try
{
  if (filteredModel != null && filteredModel.getRowCount()>0) {

    if (attributeList == null || attributeList.size() <= 0) return (String[])thisFunction.exitFunction(labels);

    
    Attribute categoryAttr = null;
    PBasedTable table = null;
    
    // The category attribute is taken from the filtered table first; the unfiltered fallback
    // requires a non-null unfiltered model.
    if (categoryFilteredIndex >= 0)
    {
      categoryAttr = (Attribute)filteredModel.getColumn(categoryFilteredIndex);
      table = filteredModel;
    }
    else if (categoryUnfilteredIndex >=0)
    {
      categoryAttr = (Attribute)unfilteredModel.getColumn(categoryUnfilteredIndex);
      table = unfilteredModel;
    }
    else
    {
      // Both branches return null; only the traced branch reports it.
      if (thisFunction.isTracing(classOf.Detail))
      {
          thisFunction.print("result: "+labels);
          return (String[])thisFunction.exitFunction(labels);
      }
      else
        return labels;
    }
    if (table == null) return (String[])thisFunction.exitFunction(labels);

    PropertySet categoryPS = new PropertySet();

    
    // Every label is formatted with this PropertySet, which carries the "-1021A" setting and, when
    // the table has one, its "-1655" format.
    categoryPS.putProperty("-1021A", "-1027");


    String format = (String)table.getProperty("-1655");


    if (format != null)
      categoryPS.putProperty("-1655", format);

    // The array is sized from the chosen table's row count; an entry stays null when its filtered
    // row is not a PBasedArray or its lookup fails.
    int length = table.getRowCount();
    if (length > 0)
        labels = new String[length];
    
    for (int index = 0; index < length; index++) {
	int unfilteredRowIndex = index;
	try {       
	  if (filteredModel.getRow(index) instanceof PBasedArray) {
	    // Uses the same mapping as getUnfilteredModelIndex: "-1020" = Integer.MAX_VALUE - 1 with
	    // 10 unfiltered rows gives row 8. The value is always read from the unfiltered model at
	    // categoryUnfilteredIndex.
	    unfilteredRowIndex = ((Integer)(((PBasedArray)filteredModel.getRow(index)).getProperty("-1020"))).intValue()-Integer.MAX_VALUE + (unfilteredModel.getRowCount()-1);
	    Object categoryObjValue = unfilteredModel.getCell(unfilteredRowIndex, categoryUnfilteredIndex);
	    labels[index] = categoryAttr.format(categoryObjValue, false, categoryPS, true, false);
      	    
            if (thisFunction.isTracing(classOf.Detail))
            {
          	  
              thisFunction.print("category label before being formatted: " + categoryObjValue.toString());
              thisFunction.print("category label after being formatted: " + labels[index]);
	    }
	  }
	}
        
        catch (Exception nsee)
        {
	   if (unfilteredRowIndex >= 0)
	   {
              if (thisFunction.isTracing(classOf.Error))
              {
                thisFunction.print("EXCEPTION: Cound not find rowIndex " + unfilteredRowIndex + " in filtered model");
                thisFunction.print("EXCEPTION: " + nsee.toString());
	      }
	   }
        }
    }    		
  }
}
catch (Exception e) {
    if (thisFunction.isTracing(classOf.Error))
      thisFunction.print("EXCEPTION: " + e.toString());  
}
// Truncation is applied only after setTruncate(true).
if (labels != null && labels.length > 0 && truncatePointLabels) 

  labels = StringUtility.truncate(labels);


return (String[])thisFunction.exitFunction(labels);
} 







/**
 * Applies the same "-16009" then "-1022" fallback and control-character removal as getSeriesLabel
 * to every series.
 */
public String[] getSeriesLabels() {
    String[] labels = null;
    if (attributeList != null) {
        int attributeListSize = attributeList.size();
        labels = new String[attributeListSize];
        Object objLabel = null;
        String seriesLabel = null;
        for (int k = 0; k < attributeListSize; k++) {
            Attribute attr = attributeList.elementAt(k);
            seriesLabel = (String)attr.getProperty("-16009");
            if (seriesLabel == null)
                seriesLabel = (String)attr.getProperty("-1022");
            if (seriesLabel != null)
                seriesLabel = ChartUtility.removeControlCharacters(seriesLabel, true);
            labels[k] = seriesLabel;
        }

    }
    return labels;
} 





/**
 * Setting the refresh rate or the duration does not resize xData; only the refresh-rate
 * constructor derives xDataNum from them.
 */
public void setRefreshRate(int refreshRate) {
    this.refreshRate = refreshRate;
} 





public int getRefreshRate() {
    return refreshRate;
} 





public void setDuration(int duration) {
    this.duration = duration;
} 





public int getDuration() {
    return duration;
} 





/**
 * Returns the x array length, which is -1 after init until a constructor or initXData sets it.
 */
public int getNumDataPoints() {



    return xDataNum;
} 





/**
 * lastDataPoint is -1 after createDataTable until a point is recorded.
 */
public int getLastDataPoint() { Object returnValueForExit = null; Function thisFunction = unit.entry(entryOf.Public, "getLastDataPoint") ;

return thisFunction.exitFunction(lastDataPoint);
} 

/**
 * Returns Double.MAX_VALUE, the same marker used for holes, when there is no x data.
 */
public double getStartTime() {

  double startTime = Double.MAX_VALUE;
  if (xData != null & xDataNum>0)
    startTime = xData[0];

  return startTime;
}

public double getEndTime() {

  double endTime = Double.MAX_VALUE;
  if (xData != null && xDataNum>0)
    endTime = xData[xDataNum - 1];

  return endTime;
}

/**
 * Returns the x value at lastDataPoint, or Double.MAX_VALUE while no point has been recorded
 * (lastDataPoint below 0).
 */
public double getCurrentTime() {

  double now = Double.MAX_VALUE;

  if(xData != null && xDataNum>0 && lastDataPoint >= 0)
      now = xData[lastDataPoint];

  return now;
}








/**
 * Reads one cell, formats it through attr, parses it as a double, then stores either
 * Double.MAX_VALUE or the value, updating the min, the max and the percentage flag the same way
 * the table constructor does.
 */
public void formatAndSetRowData(Attribute attr, int indexInFiltTable, int indexInUnfiltTable, int seriesIndex, int pointIndex) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "formatAndSetRowData") ;

Double yVal = null;
String numberStr = null;
Object value = null;

try
{
	// An index out of range is treated like a null cell, which stores Double.MAX_VALUE below.
	value = filteredModel.getCell(indexInFiltTable, indexInUnfiltTable);
}
catch(IndexOutOfBoundsException e)
{
	value = null;
	if (thisFunction.isTracing(classOf.Error))
	   thisFunction.print("EXCEPTION: No such element in model: " + e.toString());
}
if (value != null) {

    try
    {
      // A formatting failure leaves numberStr null, so the slot keeps its previous value rather
      // than being marked missing.
      numberStr = attr.formatNumber(value, false, false, false);

    }
    catch(Exception e)
    {
	    if (thisFunction.isTracing(classOf.Error))
	      thisFunction.print("EXCEPTION: Failed to format number: " + e.toString());
    }

}
else
{
    if (thisFunction.isTracing(classOf.Detail))  


        thisFunction.print("Setting yData[" + seriesIndex + "][" + pointIndex + "]=" + Double.MAX_VALUE);
    


    yData[seriesIndex][pointIndex] = Double.MAX_VALUE;
}
if (numberStr != null) {
    try
    {

        // Unlike the table constructor, there is no Long.decode fallback; an unparseable string
        // marks the slot Double.MAX_VALUE.
        double tmp = Double.parseDouble(numberStr);
        yVal = new Double(tmp);

      
    }
    catch (Exception e) {
        if (thisFunction.isTracing(classOf.Error))
        {
            thisFunction.print("EXCEPTION: " + e.toString());
        }
        yData[seriesIndex][pointIndex] = Double.MAX_VALUE;
    }

}
else
{
  if (thisFunction.isTracing(classOf.Detail))
      thisFunction.print("WARNING: Number is a null string. [value: " + value + "]");
}

if (yVal != null)
{
  double yValue = yVal.doubleValue();

  // Hole values are stored as Double.MAX_VALUE and take no part in the min, the max or the
  // percentage check.
  if (ChartUtility.isHoleValue(yValue)) {

      if (thisFunction.isTracing(classOf.Detail))
        thisFunction.print("setting yData[" + seriesIndex + "][" + pointIndex + "]=" + Double.MAX_VALUE + ", instead of original value=" + yValue);
      yData[seriesIndex][pointIndex] = Double.MAX_VALUE;
  }
  else
  {
      if (thisFunction.isTracing(classOf.Detail))
        thisFunction.print("Setting yData[" + seriesIndex + "][" + pointIndex + "]=" + yVal.toString());
      yData[seriesIndex][pointIndex] = yValue;


      if (is100Percent && (yValue < 0.0D || yValue > 100D))
      {
          is100Percent = false;

          if (thisFunction.isTracing(classOf.Detail))
            thisFunction.print("is100Percent=" + is100Percent);
      }


      if (yValue < minYValue) {
          minYValue = yValue;
          if (thisFunction.isTracing(classOf.Detail))
            thisFunction.print("new minYValue=" + minYValue);
      }
      if (yValue > maxYValue) {
          maxYValue = yValue;
          if (thisFunction.isTracing(classOf.Detail))
            thisFunction.print("new maxYValue=" + maxYValue);
      }
  }
}

thisFunction.exit(); return;
} 




/**
 * Writes the x values, every y cell, the history labels and the scaling state, one per line, for
 * trace output.
 */
public String toString() {
 Object returnValueForExit = null; Function thisFunction = unit.entry(entryOf.Public, "toString()") ;

StringBuffer buff = new StringBuffer();
if (xData != null)
  for (int index = 0; index < xDataNum; index++)
    buff.append("xData[").append(index).append("]=").append(xData[index]).append(StringUtility.NEWLINE);

buff.append(StringUtility.NEWLINE);

if (yData != null)
  for (int seriesIndex = 0; seriesIndex < yDataRowNum; seriesIndex++)
    for (int pointIndex = 0; pointIndex < yDataColNum; pointIndex++)
      buff.append("yData[").append(seriesIndex).append("][").append(pointIndex).append("]=").append(yData[seriesIndex][pointIndex]).append(StringUtility.NEWLINE);

buff.append(StringUtility.NEWLINE);

if (histVector != null)
  for (int index = 0; index < histVector.size(); index++)
  {
    buff.append("histVector.elementAt(").append(index).append(")=");
    buff.append(histVector.elementAt(index).toString()).append(StringUtility.NEWLINE);
  }

buff.append("is100Percent=").append(is100Percent).append(StringUtility.NEWLINE);
buff.append("originNodeList=").append(originNodeList).append(StringUtility.NEWLINE);
buff.append("minYValue=").append(minYValue).append(StringUtility.NEWLINE);
buff.append("maxYValue=").append(maxYValue).append(StringUtility.NEWLINE);

return (String)thisFunction.exitFunction(buff.toString());
} 





/**
 * The preview flag is set after cloneDeep because cloneDeep copies the source's flag; reversing
 * the order would discard the argument.
 */
public Object copy(boolean isPreview) { Object returnValueForExit = null; Function thisFunction = unit.entry(entryOf.Public, "copy()") ;

JCLabelledChartModel modelCopy = new JCLabelledChartModel();
cloneDeep(modelCopy);
modelCopy.setIsPreview(isPreview); 
return (JCLabelledChartModel)thisFunction.exitFunction(modelCopy);
} 






/**
 * The arrays are copied element by element, so the copy's values are independent of the source.
 * The vectors go through Vector.clone, which copies only the list, so Attribute, Date and String
 * objects stay shared. Both tables are cloned with their own cloneDeep. xData and yData must match
 * the count fields.
 */
protected JCLabelledChartModel cloneDeep(JCLabelledChartModel modelCopy) { Object returnValueForExit = null; Function thisFunction = unit.entry(entryOf.Public, "cloneDeep()") ;

modelCopy.xDataNum = xDataNum;
modelCopy.xData = new double[xDataNum];
for (int k=0;k<xDataNum;k++)
    modelCopy.xData[k] = xData[k];
modelCopy.yDataColNum = yDataColNum;
modelCopy.yDataRowNum = yDataRowNum;
modelCopy.yData = new double[yDataRowNum][yDataColNum];
for (int j=0;j<yDataRowNum;j++)
    for (int k=0;k<yDataColNum;k++)
        modelCopy.yData[j][k] = yData[j][k];

// When a clone throws, the copy's field keeps its default and the failure is only traced.
if (attributeList != null)
{
    try
    {
        modelCopy.attributeList = (Vector<Attribute>)attributeList.clone();
    }
    catch (Exception e)
    {
        if (thisFunction.isTracing(classOf.Error)) thisFunction.print("EXCEPTION: " + e.toString());
    }
}
if (histVector != null)
{
    try
    {
        modelCopy.histVector = (Vector<Date>)histVector.clone();
    }
    catch (Exception e)
    {
        if (thisFunction.isTracing(classOf.Error)) thisFunction.print("EXCEPTION: " + e.toString());
    }
}
if (originNodeList != null)
{
    try
    {
        modelCopy.originNodeList = (Vector<String>)originNodeList.clone();
    }
    catch (Exception e)
    {
        if (thisFunction.isTracing(classOf.Error)) thisFunction.print("EXCEPTION: " + e.toString());
    }
}
if (filteredModel != null)
{
    try
    {
        modelCopy.filteredModel = (PBasedTable)filteredModel.cloneDeep();
    }
    catch (Exception e)
    {
        if (thisFunction.isTracing(classOf.Error)) thisFunction.print("EXCEPTION: " + e.toString());
    }
}
if (unfilteredModel != null)
{
    try
    {
        modelCopy.unfilteredModel = (PBasedTable)unfilteredModel.cloneDeep();
    }
    catch (Exception e)
    {
        if (thisFunction.isTracing(classOf.Error)) thisFunction.print("EXCEPTION: " + e.toString());
    }
}
modelCopy.modelRowNum = modelRowNum;
modelCopy.modelColNum = modelColNum;
modelCopy.yDataRowNum = yDataRowNum;
modelCopy.yDataColNum = yDataColNum;
modelCopy.lastDataPoint = lastDataPoint;
modelCopy.refreshRate = refreshRate;
modelCopy.duration = duration;
modelCopy.isPreview = isPreview;
modelCopy.historyColumnName = historyColumnName;
modelCopy.historyFilteredIndex = historyFilteredIndex;
modelCopy.historyUnfilteredIndex = historyUnfilteredIndex;
modelCopy.categoryColumnName = categoryColumnName;
modelCopy.categoryUnfilteredIndex = categoryUnfilteredIndex;
modelCopy.categoryFilteredIndex = categoryFilteredIndex;
modelCopy.maxYValue = maxYValue;
modelCopy.minYValue = minYValue;
modelCopy.is100Percent = is100Percent;

return (JCLabelledChartModel)thisFunction.exitFunction(modelCopy);
} 


/**
 * Rebuilds attributeList from the filtered columns and recomputes is100Percent from their declared
 * ranges; with no columns kept, the flag stays true.
 */
protected void buildAttributeList() { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Private, "buildAttributeList()") ;

is100Percent = true;
Attribute attr = null;
if (filteredModel != null) {
   modelColNum = filteredModel.getColumnCount();
   if (attributeList != null)
       attributeList.removeAllElements();
   else
       attributeList = new Vector<Attribute>();
   for (int colIndex = 0; colIndex < modelColNum; colIndex++) {

       // Both skip indices come from the fields, so init must set them before this runs.
       if (colIndex == historyFilteredIndex || colIndex == categoryFilteredIndex) continue;
       attr = (Attribute)filteredModel.getColumn(colIndex);
       attributeList.addElement(attr);
      
       if (thisFunction.isTracing(classOf.Detail)) thisFunction.print("adding Attribute :" + attr.toString());

       // the model is a percentage chart only while every column ranges from 0 to 100
       if (is100Percent)
       {
           // The range properties must be Doubles equal to 0 and 100; an Integer 0 fails equals
           // against a Double and clears the flag.
           Number minobj = (Number)attr.getProperty("-16013");
           if (minobj == null || !minobj.equals(new Double(0)))
             is100Percent = false;
           Number maxobj = (Number)attr.getProperty("-16014");
           if (maxobj == null || !maxobj.equals(new Double(100.0)))
             is100Percent = false;
       }
   }
}
if (thisFunction.isTracing(classOf.Detail)) thisFunction.print("is100Percent:" + is100Percent);

thisFunction.exit(); return;
}


/**
 * A dataNum of 0 or less leaves xData null, and the fill loop then does not run.
 */
protected void initXData(int dataNum) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Private, "initXData()") ;

xDataNum = dataNum;
if (xData != null)
  xData = null;

if (xDataNum > 0)
  xData = new double[xDataNum];


for (int i = 0; i < xDataNum; i++)

    xData[i] = Double.MAX_VALUE;

thisFunction.exit(); return;
} 

/**
 * Sets every row to null before dropping the matrix, bounded by yDataRowNum.
 */
protected void clearDataTable() { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Private, "clearDataTable()") ;

if (yData != null)
{
    for(int i = 0; i<yDataRowNum; i++)
    {
        yData[i] = null;
    }
    yData = null;
}

thisFunction.exit(); return;
} 

/**
 * Fills a new matrix with Double.MAX_VALUE and resets lastDataPoint to -1. If either dimension is
 * 0 or less, no matrix is allocated and the fill loop writes nothing.
 */
protected void createDataTable(int dataRowNum, int dataColNum) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Private, "createDataTable(int,int)") ;

yDataRowNum = dataRowNum;
yDataColNum = dataColNum;
if (yDataRowNum > 0 && yDataColNum > 0)
  yData = new double[yDataRowNum][yDataColNum];

for(int p=0; p<yDataRowNum; p++)
{
    for(int q=0; q<yDataColNum; q++)

        yData[p][q] = Double.MAX_VALUE;
}

lastDataPoint = -1;

thisFunction.exit(); return;
}

/**
 * Clearing first ensures yData is null, rather than an old matrix, when createDataTable allocates
 * nothing.
 */
protected void initDataTable(int dataRowNum, int dataColNum) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Private, "initDataTable(int,int)") ;

clearDataTable();
createDataTable(dataRowNum, dataColNum);

thisFunction.exit(); return;
} 


/**
 * Returns -1 when the node has no numeric "-1020". Example: 10 unfiltered rows and a value of
 * Integer.MAX_VALUE - 3 give row 6.
 */
protected int getUnfilteredModelIndex(PBased node) {

int indexInUnfiltModel = -1;

Object obj = node.getProperty("-1020");
if (obj != null && obj instanceof Number)
{
  // the index is counted back from Integer.MAX_VALUE, relative to the last row of the unfiltered model
  int tmp = ((Number)obj).intValue();
  indexInUnfiltModel = unfilteredModel.getRowCount()-1-(Integer.MAX_VALUE - tmp);
}
return indexInUnfiltModel;
}

public boolean getTruncate() {
    return truncatePointLabels;
}




public void setTruncate(boolean truncate) {
    truncatePointLabels = truncate;
}

public boolean is100Percent() {
  return is100Percent;
}


/**
 * Returns the live list.
 */
public List<String> getOriginNodeList() {


    return originNodeList;
} 

/**
 * Adds nothing; targetList is returned unchanged.
 */
public List<JCLegendItem> getLegendItems(FontMetrics fm,List<JCLegendItem> targetList) {

        return targetList;
} 

public void clearLegendItems() {
} 

    






/**
 * Grows capacity by 20%, with integer truncation: 10 becomes 12, 3 becomes 3 and is bumped to 4, 0
 * becomes 1.
 */
protected void increaseTimeCapacity() { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "increaseTimeCapacity()") ;

int newCapacity = xDataNum + (int)(xDataNum*0.2);
if (newCapacity == xDataNum)
  newCapacity = newCapacity+1; 

ensureTimeCapacity(newCapacity);

thisFunction.exit(); return;
} 





/**
 * Reallocates xData and every yData row at newCapacity; a capacity that is not larger than
 * xDataNum, or not positive, changes nothing.
 */
protected void ensureTimeCapacity(int newCapacity) { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "ensureTimeCapacity(int)") ;

if (newCapacity > xDataNum && newCapacity > 0)
{
  double newXData[] = new double[newCapacity];
  double newYData[][] = new double[yDataRowNum][newCapacity];
  // Only the first lastDataPoint + 1 points are carried over, with all later slots set to
  // Double.MAX_VALUE; when lastDataPoint is -1, nothing is copied.
  System.arraycopy(xData, 0, newXData, 0, lastDataPoint+1);
  for (int l=lastDataPoint+1; l<newCapacity; l++)
  {
    newXData[l] = Double.MAX_VALUE;
  }
  for (int i=0; i<yDataRowNum; i++)
  {
    System.arraycopy(yData[i], 0, newYData[i], 0, lastDataPoint+1);
    for (int j=lastDataPoint+1; j<newCapacity; j++)
    {
      newYData[i][j] = Double.MAX_VALUE;
    }
  }

  xData = newXData;
  yData = newYData;

  // yDataColNum follows xDataNum so that every series keeps one slot per x position.
  xDataNum = newCapacity;
  yDataColNum = xDataNum;
}

thisFunction.exit(); return;
} 

public ChartDataManager getChartDataManager() {
    return chartDataManager;
} 

public void dumpChartModel() { Object returnForExit = null; Function thisFunction = unit.entry(entryOf.Public, "dumpChartModel()") ;

// Builds the toString dump only when detail tracing is on.
if (thisFunction.isTracing(classOf.Detail)) thisFunction.print(toString());

thisFunction.exit(); return;
} 

/**
 * History labels built by buildHistoricalTimeLabels and reset by init; init reuses the existing
 * vector.
 */
protected Vector<Date> histVector = null;
/**
 * One attribute per series, in the same order as the yData rows.
 */
protected Vector<Attribute> attributeList;
protected int refreshRate;
protected int duration;
/**
 * Index of the last recorded point; -1 after createDataTable. It bounds the copy in
 * ensureTimeCapacity and is read by getCurrentTime.
 */
protected int lastDataPoint;
/**
 * Starting at the opposite extremes means the first real value becomes both the minimum and the
 * maximum.
 */
protected double minYValue = Double.MAX_VALUE;
protected double maxYValue = -Double.MAX_VALUE;
protected boolean truncatePointLabels = false;

/**
 * Transient, and each instance gets its own, so a copy made by cloneDeep holds a new
 * ChartDataSupport rather than the source's.
 */
protected transient ChartDataSupport chartDataManager = new ChartDataSupport();





/**
 * buildAttributeList sets this to true before scanning the columns, and any value written outside
 * 0..100 clears it.
 */
protected boolean is100Percent = false;
/**
 * Transient; init creates or clears it, and cloneDeep copies only the list.
 */
protected transient Vector<String> originNodeList;





}
