package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.StringUtility;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.util.legend.JCLegendItem;
import com.objectspace.jgl.Sequence;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Abstract chart model for the JClass Chart adapter that maps table rows onto
 * chart series. Each row instance is identified by a composite primary key
 * string, and every attribute column of that instance becomes one series.
 */
abstract class JCChartMdlAbstractRow
		extends JCLabelledChartModel
{

	/**
	 * Default constructor.
	 */
	protected JCChartMdlAbstractRow()
	{
		super();
	}

	/**
	 * Constructor passing the table and chart settings on to the superclass.
	 * 
	 * @param table
	 *            PBasedTable
	 * @param chartTitle
	 *            java.lang.String
	 * @param historyIndex
	 *            int
	 * @param xAxisColumn
	 *            int
	 * @param yAxisColumn
	 *            int
	 * @param categoryColumn
	 *            int
	 * @param initPlot
	 *            boolean
	 */
	protected JCChartMdlAbstractRow( PBasedTable table, String chartTitle, int historyIndex, int xAxisColumn,
		int yAxisColumn, int categoryColumn, boolean initPlot )
	{
		super( table, chartTitle, historyIndex, xAxisColumn, yAxisColumn, categoryColumn, initPlot );
	}

	/**
	 * Constructor for a filtered and an unfiltered table view. Looks up the
	 * ORIGINNODE column of the unfiltered table.
	 * 
	 * @param unfiltered
	 *            PBasedTable
	 * @param filtered
	 *            PBasedTable
	 * @param chartTitle
	 *            java.lang.String
	 * @param historyIndex
	 *            int
	 * @param xAxisColumn
	 *            int
	 * @param categoryName
	 *            java.lang.String
	 * @param categoryFilteredIndex
	 *            int
	 * @param historyUnfilteredIndex
	 *            int
	 * @param firstResCol
	 *            int
	 * @param lastResCol
	 *            int
	 * @param axis
	 *            com.klg.jclass.chart.JCAxis
	 */
	protected JCChartMdlAbstractRow( PBasedTable unfiltered, PBasedTable filtered,
			String chartTitle, int historyIndex, int xAxisColumn, String categoryName,
		int categoryFilteredIndex, int historyUnfilteredIndex,
		int firstResCol, int lastResCol, JCAxis axis )
	{
		super( unfiltered, filtered, chartTitle, historyIndex, xAxisColumn,
					categoryName, categoryFilteredIndex, historyUnfilteredIndex, firstResCol, lastResCol, axis );

		// unfilteredModel is set by the superclass constructor, so this lookup must come after
		// super. The index is -1 when no such column exists.
		originNodeUnfilteredIdx = findColumnIndex( unfilteredModel, ORIGINNODE );
	}

	/**
	 * Get the label of a given series.
	 * 
	 * @param index
	 *            int
	 * @return java.lang.String
	 */
	@Override
	public String getSeriesLabel( int index )
	{
		return seriesLabels[index];
	}

	/**
	 * Get the name of a given series.
	 * 
	 * @param index
	 *            int
	 * @return java.lang.String
	 */
	@Override
	public String getSeriesName( int index )
	{
		return seriesNames[index];
	}

	/**
	 * Get an array of series names.
	 * 
	 * Access to all series names.
	 * 
	 * @return java.lang.String[]
	 */
	@Override
	public String[] getSeriesNames()
	{
		// This is the internal array itself, so changes made by a caller change the model.
		return seriesNames;
	}

	/**
	 * Get an array of series labels.
	 * 
	 * Access to all series labels.
	 * 
	 * @return java.lang.String[]
	 */
	@Override
	public String[] getSeriesLabels()
	{
		// This is the internal array itself, so changes made by a caller change the model.
		return seriesLabels;
	}

	/**
	 * Get all the point labels in a chart
	 * 
	 * Returns null if there are no point labels for the chart.
	 * 
	 * @return java.lang.String[]
	 */
	@Override
	public String[] getPointLabels()
	{
		String[] pointLabels = null;

		// return an array of all Series Labels for this chart instance.
		// Most references use series labels instead of the more abstract
		// "point"
		// classification.
		if (seriesLabels != null)
		{
			// The labels are cloned so that truncation never changes seriesLabels. The result is
			// null when seriesLabels is null.
			pointLabels = (String[]) (seriesLabels.clone());
		}
		if ( (pointLabels != null) && (pointLabels.length > 0) &&
			truncatePointLabels )
		{
			pointLabels = StringUtility.truncate(pointLabels);
		}
		return pointLabels;
	}

	/**
	 * Rebuild the primaryKeys array of column indexes from the PRIMARYKEY
	 * specifications of the unfiltered table columns. The ORIGINNODE column is
	 * always included as a primary key when present.
	 */
	protected void buildPrimaryKeyList()
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Private, "buildPrimaryKeyList()");

		if (primaryKeys != null)
		{
			// build the list again from scratch
			primaryKeys = null;
		}
		// collect the primary key columns
		if ( (unfilteredModel != null) &&
			(unfilteredModel.getColumnCount() > 0) )
		{
			// The names are used to skip duplicate PRIMARYKEY values; the column
			// indexes (Integer objects) become the primaryKeys[] array.
			Vector primaryKeyNameList = new Vector();
			Vector primaryKeyIndexList = new Vector();
			boolean originNodeFound = false;
			int originnodeColIndex = -1;

			Object propObj = null;
			String primaryKeyName = null;
			PropertySet attPrimaryKeySpec = null;

			// The numeric value of PRIMARYKEY is only checked to be an integer of 0 or more and
			// used to detect duplicates. The column index i is what gets stored. When two columns
			// give the same value, the first column wins.
			for ( int i = 0, numCols = unfilteredModel.getColumnCount(); i < numCols; i++ )
			{
				propObj = unfilteredModel.getColumn( i );
				if ( propObj instanceof Attribute )
				{
					Attribute att = (Attribute) propObj;

					// check if this is the ORIGINNODE column
					String name = ChartUtility.getColumnName( (String) att.getProperty( (String) "-1020" ) );
					// ORIGINNODE is matched without regard to case. If several columns match, the
					// last one found is kept. The index is set before this column's PRIMARYKEY
					// check, so the same column can be recognised as the ORIGINNODE key on the
					// next lines.
					if ( (name != null) && name.equalsIgnoreCase( ORIGINNODE ) )
					{
						originnodeColIndex = i;
					}

					attPrimaryKeySpec = (PropertySet) att.getProperty( (String) "-16016A" );
					if ( attPrimaryKeySpec != null )
					{
						primaryKeyName = (String) attPrimaryKeySpec.getProperty(
							"PRIMARYKEY" );
						if ( primaryKeyName != null )
						{
							int primaryKeyIndex = -1;
							// just validate that the name is numeric

							try
							{
								primaryKeyIndex = Integer.parseInt( primaryKeyName );
							}
							catch ( NumberFormatException e )
							{
								primaryKeyIndex = -1;
								if ( func.isTracing( classOf.Error ) )
								{
									func.print( "EXCEPTION: Cound not format " +
										"PKEY " + primaryKeyName );
									func.print( "EXCEPTION: " + e.toString() );
								}
							}

							if ( primaryKeyIndex > -1 )
							{
								// add the primary key as long as we don't
								// include multiple
								// entries with the same PKEY value
								if (primaryKeyNameList.contains( primaryKeyName ))
								{
									if ( func.isTracing( classOf.Detail ) )
									{
										func.print( "ignoring PRIMARYKEY=" +
												primaryKeyName +
												", column index=" + i +
												", Attribute=" + att );
									}
								}
								else
								{
									// found a valid primary key column
									primaryKeyNameList.add( primaryKeyName );
									primaryKeyIndexList.add( new Integer( i ) );

									// mark if the found primary key should be
									// considered to be ORIGINNODE
									// instead of any other named primary key
									if ( i == originnodeColIndex )
									{
										// the current column is the ORIGINNODE
										// column
										originNodeFound = true;
										originNodeUnfilteredIdx = originnodeColIndex;
										if ( func.isTracing( classOf.Detail ) )
										{
											func.print( "found ORIGINNODE PRIMARYKEY=" +
													primaryKeyName +
													", column index=" + i +
													", Attribute=" + att );
										}
									}
									else
									{
										// the current column is NOT the
										// ORIGINNODE column
										if ( func.isTracing( classOf.Detail ) )
										{
											func.print( "found PRIMARYKEY=" +
													primaryKeyName +
													", column index=" + i +
													", Attribute=" + att );
										}
									}
								}
							}
						}
					}
				}
			}

			// If ORIGINNODE exists but is not declared as a primary key, it is put first so that
			// it always leads the composite key. A declared ORIGINNODE key keeps its column order
			// instead.
			if ( originNodeFound == false && originnodeColIndex >= 0 )
			{
				primaryKeyIndexList.add( 0, new Integer( originnodeColIndex ) );
				originNodeFound = true;
				originNodeUnfilteredIdx = originnodeColIndex;
				if ( func.isTracing( classOf.Detail ) )
				{
					func.print( "adding ORIGINNODE PRIMARYKEY, column index=" +
							originnodeColIndex );
				}
			}

			// onlyOriginNode decides in getPrimaryKey whether an instance number is added to the
			// key. If the table has no columns, this block is skipped, primaryKeys stays null and
			// onlyOriginNode keeps its previous value.
			if ( originNodeFound == true &&
				primaryKeyIndexList.size() == 1 )
			{
				// it is the only primary key -- so flag it
				onlyOriginNode = true;
			}
			else
			{
				// it is not the only primary key field
				onlyOriginNode = false;
			}
			if ( func.isTracing( classOf.Detail ) )
			{
				func.print( "onlyOriginNode=" + onlyOriginNode );
			}

			int count = primaryKeyIndexList.size();
			if ( count > 0 )
			{
				// the table has the necessary context to decompose the index
				// back into a set column indexes used to construct the key
				primaryKeys = new int[count];
				Enumeration en = primaryKeyIndexList.elements();
				int i = 0;
				Integer val = null;

				while ( (i < count) && en.hasMoreElements() )
				{
					val = ( (Integer) en.nextElement() );
					primaryKeys[i++] = val.intValue();
					if ( func.isTracing( classOf.Detail ) )
					{
						func.print( "primaryKeys[" + (i - 1) + "]=" +
							val.intValue() );
					}
				}
				en = null;
				primaryKeyNameList = null;
				primaryKeyIndexList = null;
			}
		}
		if ( ( (primaryKeys == null) || ( (primaryKeys != null) && (primaryKeys.length < 1) ) ) )
		{
			if ( func.isTracing( classOf.Detail ) )
			{
				func.print( "WARNING primaryKeys==null" );
			}
		}

		func.exit();
	}

	/**
	 * Build a composite primary key based on the stored set of primaryKeys. This
	 * will always return a valid primaryKeyString for construction of an
	 * attributeList entry
	 * 
	 * @param row
	 *            int
	 * @param instance
	 *            int
	 * @return java.lang.String
	 */
	protected String getPrimaryKey( int row, int instance )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Private, "getPrimaryKey(int,int)");

		// pkey is one buffer shared by every call on this instance. Its contents are valid only
		// until the next call, so the result is returned as a String copy.
		pkey.delete( 0, pkey.length() ); // zero out the string buffer
		// A negative row or instance skips the column lookup and falls through to the
		// instance-number fallback.
		if ( (row >= 0) && (instance >= 0) )
		{
			if ( primaryKeys != null )
			{
				Object cell = null;
				Attribute att = null;
				String colName = null;
				String displayName = null;
				for ( int i = 0; i < primaryKeys.length; i++ )
				{
					cell = unfilteredModel.getCell( row, primaryKeys[i] );
					att = (Attribute) unfilteredModel.getColumn( primaryKeys[i] );

					// extract the base name
					colName = (String) att.getProperty( (String) "-1020" );
					if ( pkey != null && pkey.length() > 0 )
					{
						pkey.append( ChartConstants.PRIMARYKEY_SEPARATOR );
					}

					colName = ChartUtility.getColumnName( colName );
					displayName = (String) att.getProperty( (String) "-16009" );
					// extract or build a label
					if ( (displayName == null) || (displayName.length() < 1) )
					{
						displayName = colName;
					}
					// use the display name to build the primary key reference
					displayName = ChartUtility.removeControlCharacters(
						displayName, false );

					// special case for "ORIGINNODE"
					if ( colName.equalsIgnoreCase( ORIGINNODE ) )
					{
						pkey.append( ORIGINNODE_EQ );
						pkey.append( att.format( cell, false ) );

						// add the instance identifier only if ORIGINNODE is
						// the only primary key defined AND
						// there is more than 1 row in the model
						if ( onlyOriginNode && (modelRowNum > 1) )
						{
							pkey.append(
								ChartConstants.PRIMARYKEY_SEPARATOR ).append(
									ChartConstants.PLOT_INSTANCE_LABEL ).append(
										instance + 1 );
						}
					}
					else
					{
						// standard primaryKey DisplayAttribute=Value format
						pkey.append( displayName ).append( "=" ).append(
										att.format( cell, false ) );
					}
				}
			}
			else
			{
				// primaryKeys is null, so build something useful
				if ( modelRowNum > 1 )
				{
					pkey.append( ChartConstants.PLOT_INSTANCE_LABEL ).append( instance + 1 );
				}
			}
		}
		// nothing built so far, so build something useful
		if ( pkey.length() < 1 )
		{
			if ( modelRowNum > 1 )
			{
				pkey.append( ChartConstants.PLOT_INSTANCE_LABEL ).append( instance + 1 );
			}
		}

		return (String) func.exitFunction( pkey.toString() );
	}

	/**
	 * Count the series in use, i.e. the leading non-null entries of seriesNames.
	 * 
	 * @return int
	 */
	@Override
	public int getNumSeries()
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Public, "getNumSeries()");

		int count = 0;
		// Counts the leading non-null names. The first null ends the count, so the result is
		// between 0 and seriesNames.length.
		while ( (count < seriesNames.length) && (seriesNames[count] != null) )
		{
			// all entries are in use
			if ( count == (seriesNames.length - 1) )
			{
				count = seriesNames.length;
				break;
			}
			else
			{
				count++;
			}
		}

		return func.exitFunction( count );
	}

	/**
	 * This method triggers OR adds new data elements. It will automatically be
	 * mapped onto 1 or more existing plot elements if it is the next in the chain
	 * based on primary key domain processing.
	 * 
	 * @param modelRow
	 *            int
	 * @param modelInstance
	 *            int
	 * @param rowIndex
	 *            int
	 */
	protected void formatAndSetRowData( int modelRow, int modelInstance, int rowIndex )
	{
		formatAndSetRowData( modelRow, modelInstance, rowIndex, null );
	}

	/**
	 * This method triggers OR adds new data elements. It will automatically be
	 * mapped onto 1 or more existing plot elements if it is the next in the chain
	 * based on primary key domain processing.
	 * 
	 * @param modelRow
	 *            int
	 * @param modelInstance
	 *            int
	 * @param rowIndex
	 *            int
	 * @param pkeyValueOverride
	 *            java.lang.String, used as primary key when non null
	 */
	protected void formatAndSetRowData( int modelRow, int modelInstance, int rowIndex, String pkeyValueOverride )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Public, "formatAndSetRowData(int,int,int,String)");

		String pkey = null;
		Integer seriesIndex = null;
		// use the override when given, otherwise build the key from the row
		if ( pkeyValueOverride == null )
		{
			pkey = getPrimaryKey( modelRow, modelInstance );
		}
		else
		{
			pkey = pkeyValueOverride;
		}

		seriesIndex = null;
		boolean isNewSeries = false;
		int maxSeriesNum = PLOT_MAX_NUMSERIES;

		if ( pkey != null )
		{
			// A key that is already mapped reuses its block of series, so a later row with the
			// same composite key overwrites that block instead of adding new series.
			seriesIndex = (Integer) pkeyToIndexMap.get( pkey );
		}
		if ( seriesIndex == null )
		{
			// New blocks start at getNumSeries(). This works only while used names stay packed
			// from slot 0, which removeSeries keeps true by shifting entries down.
			int numSeries = getNumSeries();
			seriesIndex = new Integer( numSeries );

			// When the model is already full, seriesIndex is cleared. The key is then never put in
			// pkeyToIndexMap and no names, labels or data are written for this row.
			if ( seriesIndex.intValue() >= maxSeriesNum )
			{
				// we have hit our maximum limit
				if ( func.isTracing( classOf.Detail ) )
				{
					func.print( "WARNING: unable to allocate chart series " +
						"for new instance: " + pkey +
						", current #series=" + seriesIndex +
						", PLOT_MAX_NUMSERIES=" + maxSeriesNum );
				}
				seriesIndex = null;
			}
			else if ( (numSeries + attributeList.size()) > maxSeriesNum )
			{
				// only part of the new instance fits; the series beyond the
				// maximum are dropped
				isNewSeries = true;
				int exceedNum = (attributeList.size() -
					(maxSeriesNum - numSeries));

				if ( yDataRowNum < maxSeriesNum )
				{
					// there is still capacity to fill, but we cannot add to the
					// existing instance completely. May as well fill it out to
					// maximum capacity
					ensureSeriesCapacity( maxSeriesNum );
				}

				if ( func.isTracing( classOf.Detail ) )
				{
					func.print( "WARNING: unable to allocate: " + exceedNum +
						" chart series for new instance: " + pkey +
						", current #series=" + numSeries +
						", PLOT_MAX_NUMSERIES=" + maxSeriesNum );
				}
			}
			else
			{
				if ( func.isTracing( classOf.Detail ) )
				{
					func.print( "adding new instance, pkey=" + pkey +
						",  at index=" + seriesIndex );
				}

				// add a new set of labels
				isNewSeries = true;

				// ensure that our current allocation is adequate
				if ( ( (numSeries + attributeList.size()) > yDataRowNum ) )
				{
					// trigger new allocation for all the data storage elements
					ensureSeriesCapacity( numSeries + attributeList.size() );
				}
			}
		}

		if ( seriesIndex != null )
		{
			// Put an entry in the hash map
			pkeyToIndexMap.put( pkey, seriesIndex );
			// get the value for the historyKey and or category ...
			String historyCategoryValue = null;
			// The category value is read only when the category column is not also the history
			// column.
			if ( (categoryUnfilteredIndex >= 0) &&
				(categoryUnfilteredIndex != historyUnfilteredIndex) )
			{
				Attribute attr = null;

				attr = (Attribute) ( (Attribute) unfilteredModel.getColumn( categoryUnfilteredIndex ) );
				// use special UNFILTERED format option for category & history
				// values
				historyCategoryValue = attr.format( unfilteredModel.getCell(
					modelRow, categoryUnfilteredIndex ), false );
			}

			// grab the ORIGINNODE information if present
			if ( originNodeUnfilteredIdx >= 0 )
			{
				Attribute attr = (Attribute) unfilteredModel.getColumn( originNodeUnfilteredIdx );
				String sourceNode = attr.format(
					unfilteredModel.getCell( modelRow, originNodeUnfilteredIdx ), false );
				// originNodeList keeps each distinct node value once, in the order first seen.
				// updateStyle uses its size to choose how labels are rewritten.
				if ( !originNodeList.contains( sourceNode ) )
				{
					originNodeList.add( sourceNode );
					if ( func.isTracing( classOf.Detail ) )
					{
						func.print( "adding ORIGINNODE:" + sourceNode +
							"  to originNodeList:" + originNodeList );
					}
				}
			}
			// now set the data
			StringBuffer buf = new StringBuffer();
			String attrName = null;

			Attribute cellAtt = null;
			int j = 0;
			// Each non-history, non-category column of the filtered model takes the next slot,
			// seriesIndex + j, so an instance owns a block of consecutive series. For example,
			// seriesIndex 4 with three attribute columns fills slots 4, 5 and 6. The loop may run
			// one slot past yDataRowNum, but the inner range check keeps every write below
			// yDataRowNum.
			for ( int i = 0; (i < modelColNum) && (seriesIndex.intValue() + j <= yDataRowNum); i++ )
			{
				buf.delete( 0, buf.length() ); // zero out the string buffer

				if ( i != historyFilteredIndex && i != categoryFilteredIndex )
				{
					cellAtt = (Attribute) filteredModel.getColumn( i );
					// check that the point is within range. if not, then no data
					// is added for this plot
					if ( (seriesIndex.intValue() + j) < yDataRowNum )
					{
						attrName = (String) cellAtt.getProperty( "-1022" );
						if( attrName == null )
						{
							if ( func.isTracing( classOf.Detail ) )
							{
								func.print( "WARNING: no NAME defined for:" +
									cellAtt );
							}
							attrName = "";
						}
						attrName = ChartUtility.removeControlCharacters(
							attrName, false );

						// extract or build a label
						String lbl = (String) cellAtt.getProperty( (String) "-16009" );
						if ( lbl == null || lbl.length() < 1 )
						{
							lbl = attrName;
							lbl = ChartUtility.removeControlCharacters(
							lbl, true );
						}
						else
						{
							lbl = ChartUtility.removeControlCharacters(
							lbl, false );
						}

						if ( pkey.length() > 0 )
						{
							buf.append( pkey );
							buf.append( ChartConstants.ATTR_SEPARATOR );
						}
						// The series name is key + ATTR_SEPARATOR + attribute name, or just the
						// attribute name when the key is empty. This is the form that
						// getLegendItems later looks up.
						seriesNames[seriesIndex.intValue() + j] =
							buf.append( attrName ).toString();
						buf.delete( 0, buf.length() ); // zero out the string
														// buffer
						if ( (historyCategoryValue != null) &&
							(historyCategoryValue.length() > 0) )
						{
							buf.append( historyCategoryValue );
							buf.append( ChartConstants.ATTR_SEPARATOR ).append( lbl );
						}
						else
						{
							if ( pkey.length() > 0 )
							{
								buf.append( pkey ).append(
													ChartConstants.ATTR_SEPARATOR );
							}
							buf.append( lbl );
						}
						seriesLabels[seriesIndex.intValue() + j] = buf.toString();

						// add the data to the model
						formatAndSetRowData( cellAtt,
										modelInstance,
										i,
										seriesIndex.intValue() + j,
										rowIndex );

						// Event 2 is fired once for each new slot. The cached legend is dropped so
						// that getLegendItems builds it again with the new series.
						if ( isNewSeries )
						{
							// notify the chart data manager of the new series
							chartDataManager.fireChartDataEvent(
								2,
								seriesIndex.intValue() + j,
								rowIndex );

							// ************* reset legend ********************
							clearLegendItems();
						}
					}
					// increment for the next allocations, this tracks the total
					// number of attributes for a given node
					j++;
				}
			}
			buf = null;
		}

		func.exit();
	}

	/**
	 * Ensure that the series capacity is at least as big as newSize.
	 * 
	 * This method allocates the underlying data model capable of containing newSize
	 * entries.
	 * 
	 * A new array of the new size is allocated, filled with hole values, and the
	 * original array element contents are copied to the new array.
	 * 
	 * Nothing is done unless the new size is larger than the current capacity.
	 * 
	 * @param newSize
	 *            int
	 */
	protected void ensureSeriesCapacity( int newSize )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Public, "ensureSeriesCapacity(int)");

		// Capacity never shrinks. A newSize at or below the current row count, or of zero or less,
		// leaves yData untouched.
		if ( (newSize > yDataRowNum) && (newSize > 0) )
		{
			int prevNumSeries = yDataRowNum;
			double tempPointDblArray[][] = new double[newSize][yDataColNum];

			// fill with HOLE values
			for ( int i = 0; i < newSize; i++ )
			{
				for ( int j = 0; j < yDataColNum; j++ )
				{
					// Double.MAX_VALUE marks a hole, a point with no data. The trace in
					// removeSeries prints it as <HOLE>.
					tempPointDblArray[i][j] = Double.MAX_VALUE;
				}
			}
			// Fill series up with previous values from our own data model and
			// refill our data model
			for ( int i = 0; i < prevNumSeries; i++ )
			{
				System.arraycopy( yData[i], 0,
								tempPointDblArray[i], 0, yData[i].length );
			}
			yData = tempPointDblArray;
			yDataRowNum = newSize;
		}
		func.exit();
	}

	/**
	 * Remove the entry from the ChartModel.
	 * 
	 * @param index
	 *            int
	 */
	protected void removeSeries( int index )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Public, "removeSeries(int)");

		int maxSeriesNum = PLOT_MAX_NUMSERIES;
		int numSeries = getNumSeries();

		if ( (index >= 0) && (index < maxSeriesNum) &&
			(index < numSeries) && (numSeries != 0) )
		{
			// 1) adjust the series number and series labels to reflect
			// changes to the remaining plot series

			// 1.1) start with the series arrays
			if ( func.isTracing( classOf.Detail ) )
			{
				if ( seriesNames != null )
				{
					for ( int i = 0; i < seriesNames.length; i++ )
					{
						func.print( "before removal, seriesNames[" + i + "]=" +
							seriesNames[i] );
					}
				}
				if ( seriesLabels != null )
				{
					for ( int i = 0; i < seriesLabels.length; i++ )
					{
						func.print( "before removal, seriesLabels[" + i + "]=" +
							seriesLabels[i] );
					}
				}
				if ( pkeyToIndexMap != null )
				{
					func.print( "before removal, pkeyToIndexMap=" +
						pkeyToIndexMap );
				}

				StringBuffer buf = new StringBuffer();

				for ( int i = 0; i < yDataRowNum; i++ )
				{
					buf.delete( 0, buf.length() );
					for ( int j = 0; j < yDataColNum; j++ )
					{
						buf.append( "yData[" ).append( i ).append( "][" ).append(
											j ).append( "]=" );
						double val = yData[i][j];
						if ( val == Double.MAX_VALUE )
						{ // special case of default no data
							buf.append( "<HOLE>" );
						}
						else
						{
							buf.append( val );
						}
						buf.append( "  " );
					}
					func.print( buf.toString() );
				}
			}
			// 1.2) then process the series labels and series usages
			for ( int i = index + 1; i < maxSeriesNum; i++ )
			{
				seriesNames[i - 1] = seriesNames[i];
				seriesLabels[i - 1] = seriesLabels[i];
			}
			// Don't forget to clear out the old entry which should now be
			// null
			seriesNames[numSeries - 1] = null;
			seriesLabels[numSeries - 1] = null;

			// 1.3) now for the data
			// Fill series up with previous values from our own data model
			for ( int i = index + 1; i < yData.length; i++ )
			{
				System.arraycopy( yData[i], 0, yData[i - 1], 0,
					yData[i].length );
			}
			// fill out to make sure that no former data is displayed
			for ( int j = 0; j < yData[numSeries - 1].length; j++ )
			{
				yData[numSeries - 1][j] = Double.MAX_VALUE;
			} // fill with HOLE values

			// 2) adjust the pkeyToIndexMap to reflect instance changes
			// note this MUST happen AFTER changes in #1
			// first remove the passed index's entry
			pkeyToIndexMap.values().remove( new Integer( index ) );
			// now remap all entries with an original set index accordingly

			Set keySet = pkeyToIndexMap.keySet();
			Iterator iter = keySet.iterator();
			String pkey = null;
			Integer integer = null;
			// The loop replaces values of existing keys only. That is not a structural change to
			// the HashMap, so the key set iterator stays valid.
			while ( iter.hasNext() )
			{
				pkey = (String) iter.next();
				integer = (Integer) pkeyToIndexMap.get( pkey );
				if ( integer.intValue() > index )
				{
					// decrement this integer
					pkeyToIndexMap.put( pkey, new Integer( integer.intValue() -
						1 ) );
				}
			}

			if ( func.isTracing( classOf.Detail ) )
			{
				if ( seriesNames != null )
				{
					for ( int i = 0; i < seriesNames.length; i++ )
					{
						func.print( "after removal, seriesNames[" + i +
							"]=" + seriesNames[i] );
					}
				}
				if ( seriesLabels != null )
				{
					for ( int i = 0; i < seriesLabels.length; i++ )
					{
						func.print( "after removal, seriesLabels[" + i +
							"]=" + seriesLabels[i] );
					}
				}
				if ( pkeyToIndexMap != null )
				{
					func.print( "after removal, pkeyToIndexMap=" +
						pkeyToIndexMap );
				}

				StringBuffer buf = new StringBuffer();

				for ( int i = 0; i < yDataRowNum; i++ )
				{
					buf.delete( 0, buf.length() );
					for ( int j = 0; j < yDataColNum; j++ )
					{
						buf.append( "yData[" ).append( i ).append( "][" ).append(
											j ).append( "]=" );
						double val = yData[i][j];
						if ( val == Double.MAX_VALUE )
						{ // special case of default no data
							buf.append( "<HOLE>" );
						}
						else
						{
							buf.append( val );
						}
						buf.append( "  " );
					}
					func.print( buf.toString() );
				}
			}

			func.exit();
		}
		else
		{
			if ( func.isTracing( classOf.Detail ) )
			{
				func.print( "WARNING: unable to remove index=" + index +
					", PLOT_MAX_NUMSERIES=" + maxSeriesNum +
					", numSeries=" + numSeries );
			}
		}
	}

	/**
	 * Update the series label values based on expectation of single or multiple nodes
	 * in the chart view. This is only done AFTER the formatAndSetRowData() updates
	 * are complete for a given table view.
	 */
	protected void updateStyle()
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry(entryOf.Public, "updateStyle()");

		List nodelist = getOriginNodeList();
		int index = 0;
		int len = 0;
		String label = null;

		switch ( nodelist.size() )
		{
			case 0:
				// do nothing, no nodelist labels exist
				break;

			// With one node, the ORIGINNODE part adds no information. Everything up to and one
			// character past the first PRIMARYKEY_SEPARATOR after the prefix is dropped. When no
			// such separator exists, only the text after the last ATTR_SEPARATOR is kept.
			case 1: // sequence contents only asserted with size=1

				label = null;

				// replace nodenames and instance names because there is only
				// one view of the data - remove
				//
				// givenInstance=[ORIGINNODE=<nodename>:PKEY1=instance] -->
				// existingInstance=[PKEY1=instance]
				//
				for ( int i = 0; i < seriesLabels.length; i++ )
				{
					label = seriesLabels[i];

					// remove only the originnode prefix
					if ( (label != null) &&
						label.startsWith( ORIGINNODE_EQ ) )
					{
						// figure out the label to use as the replacement string
						index = label.indexOf(
							ChartConstants.PRIMARYKEY_SEPARATOR,
							ChartConstants.originnodePrefixLength );
						if ( index >= 0 )
						{
							// found the first PRIMARYKEY_SEPARATOR after
							// the prefix length location. now eat it up
							label = label.substring( index + 1 );
						}
						else
						{
							// alternative processing -- use the
							// ATTR_SEPARATOR
							// to tell between attributeName and label
							index = label.lastIndexOf(
								ChartConstants.ATTR_SEPARATOR );
							if ( index >= 0 )
							{
								len = ChartConstants.ATTR_SEPARATOR_LENGTH;
								label = label.substring( index + len );
							}
						}

						// assign the new label into the seriesLabels array
						if ( func.isTracing( classOf.Detail ) )
						{
							func.print( "replacing label:" + seriesLabels[i] +
								" with new label:" + label );
						}
						seriesLabels[i] = label;
					}
				}

				break;

			default:
				// multiple nodes exist: remove the ORIGINNODE prefix, and the
				// instance tag when coverage of instances is complete
				for ( int i = 0; i < seriesLabels.length; i++ )
				{
					label = seriesLabels[i];
					if ( label != null )
					{
						// remove only the originnode prefix
						if ( label.startsWith( ORIGINNODE_EQ ) )
						{
							label = label.substring(
								ChartConstants.originnodePrefixLength );
							// assign the new label into the seriesLabels array
							if ( func.isTracing( classOf.Detail ) )
							{
								func.print( "removing ORIGINNODE from label:" +
									seriesLabels[i] + ",  new label:" + label );
							}
							seriesLabels[i] = label;
						}

						// The instance tag is stripped only when there is at most one instance per
						// node. For example, 2 nodes with 3 attributes allow up to 6 series. The
						// text from PLOT_INSTANCE_LABEL up to, but not including, ATTR_SEPARATOR
						// is removed.
						if ( getNumSeries() <= (nodelist.size() * attributeList.size()) )
						{
							// single instance case, complete and consistent
							// coverage of instances across all nodes
							index = label.indexOf(
								ChartConstants.PLOT_INSTANCE_LABEL );
							int index2 = label.indexOf(
								ChartConstants.ATTR_SEPARATOR );

							// index > 0 leaves alone a label that starts with the instance tag,
							// and index2 > index requires the separator to follow the tag.
							if ( (index > 0) && (index2 > index) )
							{
								// a good instance ID exists in the string --
								// rebuild the string as substring1 + substring2
								label = label.substring( 0, index ) +
											label.substring( index2,
												label.length() );
								if ( func.isTracing( classOf.Detail ) )
								{
									func.print( "removing INSTANCE from label:" +
										seriesLabels[i] +
										",  new label:" + label );
								}
								seriesLabels[i] = label;
							}
						}
					}
				}

				break;
		}

		func.exit();
	}

	/**
	 * Fill out the attributes of the matching  chart model object
	 * with the current values from this model.
	 * 
	 * 
	 * @param cpy
	 *            JCChartMdlAbstractRow
	 * @return JCChartMdlAbstractRow
	 */
	protected JCChartMdlAbstractRow cloneDeep( JCChartMdlAbstractRow cpy )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry( entryOf.Public, "cloneDeep(" +
			"JCChartMdlAbstractRow)" );

		// 1) get all the affected attributes
		// 1.10 seriesNames
		// 1.20 seriesLabels
		// 1.30 primaryKeys
		// 1.40 pkeyToIndexMap
		// 1.50 legendList
		for ( int i = 0; i < seriesNames.length; i++ )
		{
			// Values are copied into the existing arrays of cpy, which must be at least as long as
			// these.
			cpy.seriesNames[i] = seriesNames[i];
		}
		for ( int i = 0; i < seriesLabels.length; i++ )
		{
			cpy.seriesLabels[i] = seriesLabels[i];
		}
		if ( primaryKeys != null )
		{
			for ( int i = 0; i < primaryKeys.length; i++ )
			{
				cpy.primaryKeys = new int[primaryKeys.length];
				for ( int j = 0; j < primaryKeys.length; j++ )
				{
					cpy.primaryKeys[j] = primaryKeys[j];
				}
			}
		}
		if ( pkeyToIndexMap != null )
		{
			try
			{
				// HashMap.clone is shallow, and the String keys and Integer values are shared. If
				// the clone fails, cpy keeps its own map.
				cpy.pkeyToIndexMap = (HashMap) ( (HashMap) pkeyToIndexMap ).clone();
			}
			catch ( Exception e )
			{
				if ( func.isTracing( classOf.Error ) )
				{
					func.print( "EXCEPTION: " + e.toString() );
				}
			}
		}
		// refresh the legend list
		cpy.legendList = null;
		cpy.originNodeUnfilteredIdx = originNodeUnfilteredIdx;
		cpy.onlyOriginNode = onlyOriginNode;

		// 2) call the superclass method
		super.cloneDeep( cpy );

		return (JCChartMdlAbstractRow) func.exitFunction( cpy );
	}

	/**
	 * The chart is going away, so clean up winding fields in the data model, table,
	 * etc.
	 * 
	 * <p>
	 * To be state-less, all state variable fields must be cleared. This includes the
	 * maps/list/table elements of this class.
	 */
	@Override
	public void cleanup()
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry( entryOf.Public, "cleanup()" );

		// clean these maps
		if ( pkeyToIndexMap != null )
		{
			// The map is cleared before the reference is dropped, which also empties it for
			// anything still holding it.
			pkeyToIndexMap.clear();
			pkeyToIndexMap = null;
		}

		// clean these arrays
		if ( primaryKeys != null )
		{
			primaryKeys = null;
		}
		if ( seriesNames != null )
		{
			seriesNames = null;
		}
		if ( seriesLabels != null )
		{
			seriesLabels = null;
		}
		if ( legendList != null )
		{
			legendList.clear();
			legendList = null;
		}

		// clean the superclass members
		super.cleanup();

		func.exit();
	}

	/**
	 * Construct a <code> String</code> of this object for display.
	 * 
	 * Returns a a valid String.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry( entryOf.Public, "toString()" );

		StringBuffer buf = new StringBuffer( super.toString() );

		// append the instance values
		if ( seriesNames != null )
		{
			for ( int i = 0; i < seriesNames.length; i++ )
			{
				buf.append( "seriesNames[" ).append( i ).append( "]=" ).append(
					seriesNames[i] ).append( StringUtility.NEWLINE );
			}
		}
		if ( seriesLabels != null )
		{
			for ( int i = 0; i < seriesLabels.length; i++ )
			{
				buf.append( "seriesLabels[" ).append( i ).append( "]=" ).append(
					seriesLabels[i] ).append( StringUtility.NEWLINE );
			}
		}
		if ( primaryKeys != null )
		{
			for ( int i = 0; i < primaryKeys.length; i++ )
			{
				buf.append( "primaryKeys[" ).append( i ).append( "]=" ).append(
					Integer.toString( primaryKeys[i] ) ).append(
					StringUtility.NEWLINE );
			}
		}
		if ( pkeyToIndexMap != null )
		{
			buf.append( "pkeyToIndexMap=" ).append(
				pkeyToIndexMap.toString() ).append( StringUtility.NEWLINE );
		}
		if ( legendList != null )
		{
			buf.append( "legendList=" ).append(
				legendList.toString() ).append( StringUtility.NEWLINE );
		}

		return (String) func.exitFunction( buf.toString() );
	}

	/**
	 * Print this model to the trace when detail tracing is on.
	 */
	@Override
	public void dumpChartModel()
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry( entryOf.Public, "dumpChartModel()" );

		// print the base chart model info
		if ( func.isTracing( classOf.Detail ) )
			func.print( this.toString() );

		func.exit();
	}

	/**
	 * Find the column index based on the column name.
	 * 
	 * @return int <code>columnIndex</code> or -1
	 * @param table
	 *            PBasedTable
	 * @param columnName
	 *            java.lang.String
	 */
	public int findColumnIndex( PBasedTable table, String columnName )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry( entryOf.Public, "findColumnIndex(" +
			"PBasedTable,String)" );

		int index = -1;
		if ( table != null && columnName != null && columnName.length() > 0 )
		{
			Attribute attr = null;
			String name = null;
			Sequence cols = table.getColumns();
			if ( cols != null )
			{
				for ( int i = 0, size = cols.size(); i < size; i++ )
				{
					attr = (Attribute) cols.at( i );
					name = ChartUtility.getColumnName(
						(String) attr.getProperty( "-1020" ) );
					// The match is case-sensitive and the first match wins, unlike the
					// case-insensitive match in buildPrimaryKeyList.
					if ( name.equals( columnName ) )
					{
						index = i;
						break;
					}
				}
			}
		}
		return func.exitFunction( index );
	}

	/**
     * Drop the cached two level legend so that it is rebuilt on the next
     * call to getLegendItems.
	 */
	@Override
	public void clearLegendItems()
	{
		legendList = null;
	}

	/**
     * Build a two level legend for multi-instance charts: an instance entry
     * followed by the attribute entries of that instance. Items without
     * instance information are put at the front of the list. The result is
     * cached until clearLegendItems is called.
     *
     * @param fm java.awt.FontMetrics
     * @param currentlegend java.util.List
     */
	@Override
	public List<JCLegendItem> getLegendItems( FontMetrics fm, List<JCLegendItem> currentlegend )
	{
		Unit unit = JCChartMdlAbstractRow.unit;
		Function func = unit.entry( entryOf.Public, "getLegendLabels(" +
			"FontMetrics,List)" );

		List legendItems = null;

		if ( currentlegend != null && fm != null )
		{
			// A cached list is returned as is, and later callers share the same List object.
			// clearLegendItems is the only way to force a rebuild.
			if ( legendList != null )
			{
				// already generated the contents, so it can be shared
				legendItems = legendList;
			}
			else
			{
				final int size = currentlegend.size();
				if ( size > 0 )
				{
					// build a complex legendItems list with the cooresponding
					// items
					legendItems = new ArrayList();

					// For each legend item whose contents hold
					// instance + ATTR_SEPARATOR + attribute:
					// - add an instance entry if none exists yet, followed by
					//   the attribute entry
					// - otherwise insert the attribute entry after the
					//   existing instance entry

					// reused item for looking up existing instance entries
					JCMultInstLegend.JCLegendInstanceItem searchItem = new JCMultInstLegend.JCLegendInstanceItem();
					JCMultInstLegend.JCLegendInstanceItem instanceLegendItem = null;

					int instanceIndex = -1;
					int lastInstanceIndex = -1;

					List nonInstanceLegendItems = null;

					int prevIndex = -1;
					String prevName = null;
					String contents = null;
					JCLegendItem legendItem = null;

					for ( int i = 0; i < size; i++ )
					{
						// reset instance index
						instanceIndex = -1;
						lastInstanceIndex = -1;

						legendItem = (JCLegendItem) currentlegend.get( i );
						// Items that lack a JCDataIndex or String contents are only traced. They
						// do not appear in the returned list.
						if ( (legendItem.itemInfo instanceof JCDataIndex) &&
							(legendItem.contents instanceof String) )
						{
							// lookup the proper name for the given instance/
							// category
							int indx = -1;
							contents = (String) legendItem.contents;

							// The contents are split at the last ATTR_SEPARATOR. The text before
							// it names the instance and the text after it names the attribute.
							indx = contents.lastIndexOf( ChartConstants.ATTR_SEPARATOR );

							if ( indx >= 0 )
							{
								// the instance label part
								String instanceLabel = contents.substring( 0, indx );

								// cache the previous attribute info
								prevName = null;
								// The parent name comes from the previous series name without its
								// attribute part. For the first item, no previous name exists, so
								// a new instance entry is always created.
								prevIndex = i - 1;
								if ( (prevIndex >= 0) &&
									(prevIndex < seriesNames.length) )
								{
									prevName = seriesNames[prevIndex];
								}

								// put the instance name at the parent level
								instanceIndex = -1;
								if ( prevName != null )
								{
									int nameIndx = prevName.lastIndexOf(
										ChartConstants.ATTR_SEPARATOR );
									if ( nameIndx >= 0 )
									{
										prevName = prevName.substring( 0, nameIndx );
									}

									// look for an existing entry of this instance
									searchItem.name = prevName;
									searchItem.contents = instanceLabel;
									// indexOf compares entries with the equals method of
									// JCLegendInstanceItem. The one search item is reused for
									// every lookup.
									instanceIndex = legendItems.indexOf(
														searchItem );
								}

								if ( instanceIndex < 0 )
								{
									// create the instance item
									instanceLegendItem = new JCMultInstLegend.JCLegendInstanceItem();
									instanceLegendItem.name = prevName;
									instanceLegendItem.contents = new String(
													instanceLabel );
									instanceLegendItem.isUnderlined = true;
									instanceLegendItem.textDim =
										new Dimension( fm.stringWidth( instanceLabel ),
											fm.getHeight() );
									instanceLegendItem.itemTextTruncated = true;
									instanceLegendItem.drawType = 5; // text only, no line or marker

									// add the instanceLegendItem to the list
									legendItems.add( instanceLegendItem );
									if ( func.isTracing( classOf.Detail ) )
									{
										func.print( "adding instance entry:" +
											instanceLegendItem.toString() );
									}

									// keep only the attribute part as text
									contents = contents.substring( indx +
											ChartConstants.ATTR_SEPARATOR_LENGTH );
									legendItem.contents = contents;
									legendItem.textDim.width = fm.stringWidth(
										contents );
									legendItem.itemTextTruncated = true;

									// now add the Attribute entry
									if ( func.isTracing( classOf.Detail ) )
									{
										func.print( "adding Attribute entry:" +
												legendItem.contents +
											", textDim=" +
											legendItem.textDim );
									}
									legendItems.add( legendItem );
								}
								else
								{
									// keep only the attribute part as text
									contents = contents.substring( indx +
											ChartConstants.ATTR_SEPARATOR_LENGTH );
									legendItem.contents = contents;
									legendItem.textDim.width = fm.stringWidth(
										contents );
									legendItem.itemTextTruncated = true;

									// now add the Attribute entry by looping
									// through the legendItems list until
									// there are no more matching entries, and
									// then place it in the proper place
									if ( func.isTracing( classOf.Detail ) )
									{
										func.print( "adding Attribute entry:" +
												legendItem.contents +
											", textDim=" + legendItem.textDim +
											", at index=" + instanceIndex );
									}

									// Records the position of the first instance entry after the
									// matching one: the attribute entry goes just before it, at the
									// end of its own instance's entries.
									for ( int j = instanceIndex +
											1, size_j = legendItems.size(); j < size_j; j++ )
									{
										if ( legendItems.get(
											j ) instanceof JCMultInstLegend.JCLegendInstanceItem )
										{
											lastInstanceIndex = j;
											break;
										}
									}
									if ( lastInstanceIndex > (instanceIndex +
										1) )
									{
										legendItems.add( lastInstanceIndex,
											legendItem );
									}
									else if ( lastInstanceIndex == -1 )
									{
										// only 1 entry exists, now add
										legendItems.add( legendItem );
									}
									else
									{
										legendItems.add( instanceIndex +
											1, legendItem );
									}
								}
							}
							else
							{
								// put the unprocessed items into a special list
								// so they can be added at the beginning of the list
								if ( nonInstanceLegendItems == null )
								{
									nonInstanceLegendItems = new ArrayList(
										size );
								}
								nonInstanceLegendItems.add( legendItem );
								if ( func.isTracing( classOf.Detail ) )
								{
									func.print( "no instance info found, " +
										"legendItem.contents=" +
										legendItem.contents );
								}
							}
						}
						else
						{
							// this is not an expected result, it is only traced
							if ( func.isTracing( classOf.Detail ) )
							{
								func.print( "legendItem.contents=" +
									legendItem.contents );
							}
						}
					}
					legendItem = null;
					instanceLegendItem = null;

					// now, what about non-instance style items? put them at the
					// front of the list
					if ( nonInstanceLegendItems != null )
					{
						// add the entries to the legendItems at index 0
						if ( nonInstanceLegendItems.size() > 0 )
						{
							// Items without an instance part go ahead of all instance blocks, in
							// their original order.
							legendItems.addAll( 0, nonInstanceLegendItems );
						}
						nonInstanceLegendItems.clear();
						nonInstanceLegendItems = null;
					}
				}
				else
				{
					// did not see any entries, so just return the list
					legendItems = currentlegend;
					if ( func.isTracing( classOf.Detail ) )
					{
						func.print( "no legend info exists, currentListSize=" +
							size );
					}
				}
				legendList = legendItems;
			}
		}
		else if ( func.isTracing( classOf.Detail ) )
		{
			func.print( "no legend info exists, currentList=" + currentlegend +
				", fm=" + fm );
		}

		return (List) func.exitFunction( legendItems );
	}

	/** Series names, built from the primary key and the attribute name. */
	protected String[] seriesNames = new String[ChartConstants.PLOT_MAX_NUMSERIES];

	/** Each name represents the "plot point" of the chartModel. */
	protected String[] seriesLabels = new String[ChartConstants.PLOT_MAX_NUMSERIES];

	/** Table columnIndex(s) converted from the PRIMARYKEY(s). */
	protected int[] primaryKeys = null;

	/**
	 * A hashmap consisting of String PKEYS and their respective "instanceIndex"
	 * Integer objects. These come from the merged primary keys, with the key a
	 * composite string generated for ALL primary key columns at a given row.
	 */
	protected HashMap pkeyToIndexMap = new HashMap( ChartConstants.PLOT_MAX_NUMSERIES );

	/** UnfilterModel ORIGINNODE column index for ORIGINNODE lookup w/i the loop */
	protected int originNodeUnfilteredIdx = -1;

	/**
	 * True when ORIGINNODE is the only primary key column. This is evaluated when
	 * the primaryKeys entries are built from the table column objects
	 * (buildPrimaryKeyList).
	 */
	protected boolean onlyOriginNode = false;

	/** Cache the 2 level legend ONLY once it has been generated. */
	protected List<JCLegendItem> legendList = null;

	/**
	 * Reused buffer for building primary key strings; it is cleared at the
	 * start of getPrimaryKey.
	 */
	StringBuffer pkey = new StringBuffer();

	/**
	 * Cache a reference to the unit trace object.
	 */
	static Unit unit = null;
	static private final String IBMCopyright = FW_Globals.IBMCopyright;
	static
	{
		// The trace unit is created once per class load, before any instance method reads it.
		unit = new Unit( "JCChartMdlAbstractRow", "candle.fw.pres.adapters", "1.11" );
	}
}
