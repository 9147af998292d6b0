/*
 * Drives a dialog panel where the user picks a time span for a query: current data only, the last
 * N units, current plus the last N hours, or a custom start and end range, each with detailed or
 * summarized data, shift, vacation and column options. The panel framework calls beforePanelBuilt
 * to register the calendar combo producer, afterPanelBuilt to look up components and attach
 * listeners, setData to load initial values from a PBasedPanelDataPool, validatePanel and getData
 * to check the panel and write current values back to that pool, and cleanup to detach everything.
 * handleRBselection is the one place that recomputes which controls are enabled, and both the
 * radio-button listener and setData end by calling it. Interval lengths are counted in seconds
 * through the lastUnits table, indexed by the unit combo's selection.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Globals;
import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.adapters.JCCalendarPopupAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
* Handler for the TimeSpanPanel.
*/
public class TimeSpanPanelHandler extends CPanelBaseHandler implements KfwIds {
	private static final String IBMCopyright = FW_Globals.IBMCopyright;
	/**
	 * Trace unit shared by the entry and exit tracing of every method below.
	 */
	private static Unit unit = new Unit("TimeSpanPanelHandler", "candle.fw.pres.dialogs", "1.17");
	private static final ResourceBundle msgBundle = ResourceBundle.getBundle(
		"candle.fw.resources.KfwMessageBundle");
	/**
	 * Supplies the clock format that every JCCalendar combo is given.
	 */
	private static final Bundle timeBundle = KfwTimeFormatsBundle.getBundle();

	/**
	 * Interval units in seconds; month, quarter and year are fixed multiples of a day (28, 84 and
	 * 364 days), not calendar lengths, so ONE_YEAR is 31,449,600 seconds.
	 */
	public static final int ONE_HOUR = 3600;
	public static final int ONE_DAY = 86400;
	public static final int ONE_WEEK = ONE_DAY * 7;
	public static final int ONE_MONTH = ONE_DAY * 28;
	public static final int ONE_QUARTER = ONE_DAY * 84;
	public static final int ONE_YEAR = ONE_DAY * 364;
	/**
	 * 32 × 31,449,600 = 1,006,387,200 seconds, still below Integer.MAX_VALUE; validatePanel uses
	 * it as the upper bound for a last-N interval.
	 */
	public static final int THIRTY_TWO_YEARS = ONE_YEAR * 32;
	/**
	 * 172,800 seconds; validatePanel rejects a current-and-last span above this.
	 */
	public static final int MAX_REAL_AND_LAST_TIMESPAN = 48*3600; // 48 hours
	/**
	 * Seconds per unit, indexed by the unit combo selection, so its order must match unitList and
	 * the HOURLY..YEARLY indices; for example index 2 gives 604,800.
	 */
	private static final int[] lastUnits = { ONE_HOUR, ONE_DAY, ONE_WEEK, ONE_MONTH, ONE_QUARTER, ONE_YEAR };

	/**
	 * Matches what getSelectedIndex returns when nothing is selected; getData maps that to index
	 * 0, the all-shifts code.
	 */
	private static final int iALL_SHIFTS = -1;
	private static final String ALL_SHIFT = "-1";
	private static final String OFF_PEAK = "1";
	private static final String PEAK = "2";
	/**
	 * Pool codes in combo order: setData maps PEAK to index 1 and OFF_PEAK to index 2, and getData
	 * indexes this array by the combo selection to write the code back.
	 */
	private static final String[] shiftValues = { ALL_SHIFT, PEAK, OFF_PEAK };
	private static final int iALL_VACATION = -1;
	private static final String ALL_DAYS = "-1";
	private static final String WORK_DAYS = "0";
	private static final String VACATION_DAYS = "1";
	/**
	 * Same scheme for vacation: setData maps WORK_DAYS to index 1 and VACATION_DAYS to index 2,
	 * and getData reads this array by the selected index.
	 */
	private static final String[] vacationValues = { ALL_DAYS, WORK_DAYS, VACATION_DAYS };
	/**
	 * Zero index, used by getData both as the aggregate for detailed custom spans and as the hour
	 * entry of lastUnits for current-and-last.
	 */
	private static final int ALL_SHIFTS = 0;
	private static final int ALL_VACATION = 0;

	public static final int HOURLY = 0;
	public static final int DAILY = 1;
	public static final int WEEKLY = 2;
	public static final int MONTHLY = 3;
	public static final int QUARTERLY = 4;
	public static final int YEARLY = 5;
	public static final int DETAILED = 0;
	public static final int SUMMARIZED = 1;

	/**
	 * Result codes returned by validatePanel, one per failing mode.
	 */
	public static final int OK = 0;
	public static final int INTERVAL_ERROR = 1;
	public static final int START_DATE_ERROR = 2;
	public static final int REAL_AND_LAST_INTERVAL_ERROR = 3;

	private String[] unitList;
	private String[] shiftList;
	private String[] vacationList;

	/**
	 * One instance serves both interval text fields.
	 */
	private TimeSpanKeyListener timeSpanKeyListener = null;

	/**
	* Reference to the Time Format from the resource bundle
	*/
	private static String clockFormat= null;

	/**
	* CPanel reference
	*/
	private CPanel cPanel = null;

	/**
	* Reference to the Resource Bundle
	*/
	private Bundle bundle;

	private JPanel timeSpanBasePane;

	private JRadioButton currentTime;
	private JRadioButton lastTime;
	private JTextField lastInterval;
	private JComboBox lastUnit;
	private JRadioButton lastDetailed;
	private JRadioButton lastSummarized;
	private JComboBox lastShift;
	private JComboBox lastVacation;
	private JComboBox lastAttributes;

	private JRadioButton currentAndLastTime;
	private JTextField currentAndLastInterval;
	private JLabel currentAndLastHourLbl;

	private JRadioButton customTime;
	private JComboBox customUnit;
	private JRadioButton customDetailed;
	private JRadioButton customSummarized;
	private JComboBox customTimeSpan;
	private JComboBox customAttributes;
	private JComboBox customShift;
	private JComboBox customVacation;

	private JCheckBox allViews;
	private JCCalendar startTime;
	private JCCalendar endTime;

	private ActionListener rbActionListener;
	/**
	 * Stays null unless setData took the non-aggregate-only path, so the '*DEFAULT' restore in
	 * getData can only match after that path.
	 */
	private String dfltCaption;                            // caption shown for the *DEFAULT column

	/**
	 * Last full text seen in the start editor on an insertion; the focus listener writes it back
	 * so deletions do not stick.
	 */
	private String startCalendarText = "";
	private ComboBoxEditor startComboEditor = null;
	private JTextField startComboTextField = null;

	private String endCalendarText = "";
	private ComboBoxEditor endComboEditor = null;
	private JTextField endComboTextField = null;
	/**
	 * Shared by both calendar editors; cleanup detaches it from each.
	 */
	private CalendarKeyListener calendarKeyListener = new CalendarKeyListener();

	/**
	 * Stored by setData; handleRBselection and getData dereference it, so setData has to run
	 * first.
	 */
	private PBasedPanelDataPool thePool;
	/**
	 * Set to true by setData when the pool has no TIME_SPAN_SHIFT value; nothing in this class
	 * resets it to false.
	 */
	private boolean noSummarization = false;
	/**
	 * Copied from TIME_SPAN_RANGE_ONLY; when true, the all-views box and the attribute combos stay
	 * disabled.
	 */
	private boolean rangeOnly = false;


	/**
	* TimeSpanPanelHandler constructor.
	*/
	public TimeSpanPanelHandler() {
		// Loads localized labels for the combo models built in afterPanelBuilt; clockFormat is
		// static, so every construction overwrites the format all JCCalendar instances use.
		bundle = KfwBundle.getBundle();

		clockFormat = timeBundle.getString("KFW0091");

		// The six unit labels must stay in lastUnits order, because the selected index is used
		// directly as a lastUnits index.
		unitList = new String[6];
		unitList[0] = bundle.getString("KFWj135");
		unitList[1] = bundle.getString("KFWj133");
		unitList[2] = bundle.getString("KFWj0153");
		unitList[3] = bundle.getString("KFWj0152");
		unitList[4] = bundle.getString("KFWj0151");
		unitList[5] = bundle.getString("KFWj0150");

		// Positions here are read back through shiftValues, so position 0 is written as ALL_SHIFT,
		// 1 as PEAK and 2 as OFF_PEAK.
		shiftList = new String[3];
		shiftList[0] = bundle.getString("KFWj0156");
		shiftList[1] = bundle.getString("KFWj0154");
		shiftList[2] = bundle.getString("KFWj0155");

		// Positions here are read back through vacationValues, so position 0 is written as
		// ALL_DAYS, 1 as WORK_DAYS and 2 as VACATION_DAYS.
		vacationList = new String[3];
		vacationList[0] = bundle.getString("KFWj0159");
		vacationList[1] = bundle.getString("KFWj0158");
		vacationList[2] = bundle.getString("KFWj0157");
	}

	/**
	* Registers a producer for the Calendar component type.
	*
	* @param dialog the panel dialog
	*/
	public void beforePanelBuilt(CPanelDialog dialog) {
		super.beforePanelBuilt(dialog);
		// Must be registered before the panel is built so components of type Calendar are created
		// as JCCalendar; afterPanelBuilt casts the start and end components to that class.
		dialog.add(new CalendarProducer(), "Calendar");
	}

	/**
	* Looks up the panel components, sets up the combo-box models and
	* registers the listeners.
	*/
	public void afterPanelBuilt() {
		super.afterPanelBuilt();

		// All later lookups go through this panel; the casts rely on the panel definition using
		// these component ids with these types.
		cPanel = tPanel();

		timeSpanBasePane = (JPanel) cPanel.getComponent("TIME_SPAN_BASE_PANE");
		currentTime = (JRadioButton) cPanel.getComponent("TIME_SPAN_CURRENT");
		lastTime = (JRadioButton) cPanel.getComponent("TIME_SPAN_LAST");
		lastInterval = (JTextField) cPanel.getComponent("LAST_TEXTFIELD");
		lastUnit = (JComboBox) cPanel.getComponent("AGGREGATE_LAST");
		lastDetailed = (JRadioButton) cPanel.getComponent("LAST_DETAILED");
		lastSummarized = (JRadioButton) cPanel.getComponent("LAST_SUMMARIZED");
		lastAttributes = (JComboBox) cPanel.getComponent("TIMESPAN_LAST_COLUMN_NAME");
		lastShift = (JComboBox) cPanel.getComponent("TIMESPAN_LAST_SHIFT");
		lastVacation = (JComboBox) cPanel.getComponent("TIMESPAN_LAST_VACATION");
		currentAndLastTime = (JRadioButton) cPanel.getComponent("TIME_SPAN_CURRENT_AND_LAST");
		currentAndLastInterval = (JTextField) cPanel.getComponent("CURRENT_AND_LAST_TEXTFIELD");
		currentAndLastHourLbl = (JLabel) cPanel.getComponent("CURRENT_AND_LAST_HOURS_LABEL");
		customTime = (JRadioButton) cPanel.getComponent("TIME_SPAN_CUSTOM");
		customUnit = (JComboBox) cPanel.getComponent("AGGREGATE_CUSTOM");
		customDetailed = (JRadioButton) cPanel.getComponent("CUSTOM_DETAILED");
		customSummarized = (JRadioButton) cPanel.getComponent("CUSTOM_SUMMARIZED");
		customAttributes = (JComboBox) cPanel.getComponent("TIME_SPAN_CUSTOM_COLUMN_NAME");
		customShift = (JComboBox) cPanel.getComponent("TIMESPAN_CUSTOM_SHIFT");
		customVacation = (JComboBox) cPanel.getComponent("TIMESPAN_CUSTOM_VACATION");
		allViews = (JCheckBox) cPanel.getComponent("TIME_SPAN_ALL_VIEWS");
		startTime = (JCCalendar) cPanel.getComponent("TIME_SPAN_START_TIME");
		endTime = (JCCalendar)cPanel.getComponent("TIME_SPAN_END_TIME");

		/**
		* Create a document listener so it can capture any text that may have
		* been typed into the start time field.
		*/
		startComboEditor = startTime.getEditor();
		// The combo editor's component is cast to JTextField; the listeners below work on that
		// field's document.
		startComboTextField = (JTextField) startComboEditor.getEditorComponent();

		// Together with the focus listener below this keeps the field's text stable: insertions
		// are captured in startCalendarText, while a removal moves focus to the base pane, which
		// triggers focusLost, which writes the captured text back.
		startComboTextField.getDocument().addDocumentListener(
			new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					Document doc = e.getDocument();
					try {
						// Captures the whole document, not just the inserted part, so the saved
						// value is the field's full text after the insertion.
						startCalendarText = doc.getText(0, doc.getLength());
					} catch(Exception ex) {
						startCalendarText = "";
					}
				}
				public void removeUpdate(DocumentEvent e) {
					if (timeSpanBasePane != null) {
						// Moving focus away is what triggers the restore; if the base pane is
						// already gone, the removal stands.
						timeSpanBasePane.requestFocus();
					}
				}
				public void changedUpdate(DocumentEvent e) {
					//Plain text components don't fire these events.
				}
			});
		startComboTextField.addFocusListener(
			new FocusListener() {
				public void focusLost(FocusEvent e) {
					if (startComboTextField != null) {
						// setText replaces the document content, firing a removal and then an
						// insertion; the insertion re-captures the same text.
						startComboTextField.setText(startCalendarText);
					}
				}
				public void focusGained(FocusEvent e) {
				}
			});
		// The key listener consumes typed keys, keeping them from reaching the field's own key
		// handling.
		startComboTextField.addKeyListener(calendarKeyListener);
		startComboTextField.setEnabled(true);

		/**
		* Create a document listener so it can capture any text that may have
		* been typed into the end time field.
		*/
		endComboEditor = endTime.getEditor();
		endComboTextField = (JTextField) endComboEditor.getEditorComponent();

		// Same capture-and-restore scheme as the start field, using endCalendarText.
		endComboTextField.getDocument().addDocumentListener(
			new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					Document doc = e.getDocument();
					try {
						endCalendarText = doc.getText(0, doc.getLength());
					} catch(Exception ex) {
						endCalendarText = "";
					}
				}
				public void removeUpdate(DocumentEvent e) {
					if (timeSpanBasePane != null) {
						timeSpanBasePane.requestFocus();
					}
				}
				public void changedUpdate(DocumentEvent e) {
					//Plain text components don't fire these events.
				}
			});
		endComboTextField.addFocusListener(
			new FocusListener() {
				public void focusLost(FocusEvent e) {
					if (endComboTextField != null) {
						endComboTextField.setText(endCalendarText);
					}
				}
				public void focusGained(FocusEvent e) {
				}
			});
		endComboTextField.addKeyListener(calendarKeyListener);
		endComboTextField.setEnabled(true);

		// Create listener for last interval
		timeSpanKeyListener = new TimeSpanKeyListener();
		// Limits the interval to at most five digits; the same listener is added to the
		// current-and-last field below.
		lastInterval.addKeyListener(timeSpanKeyListener);

		// Create unit (aggregate) combo-boxes
		lastUnit.setModel(new DefaultComboBoxModel(unitList));
		// Both unit combos show the same labels, so an index means the same unit in either and
		// setData can set both to one aggregate value.
		customUnit.setModel(new DefaultComboBoxModel(unitList));

		// Shift combo-boxes
		lastShift.setModel(new DefaultComboBoxModel(shiftList));
		// Each combo gets its own model over the shared label arrays, so the last and custom
		// selections stay independent.
		lastVacation.setModel(new DefaultComboBoxModel(vacationList));
		customShift.setModel(new DefaultComboBoxModel(shiftList));
		customVacation.setModel(new DefaultComboBoxModel(vacationList));

		currentAndLastInterval.addKeyListener(timeSpanKeyListener);

		// Default mode until setData applies the pool values.
		currentTime.setSelected(true);

		// radio button listeners
		rbActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every radio change, including the detailed and summarized pairs, re-runs the
				// full enable and disable pass.
				handleRBselection();
			}
		};

		currentTime.addActionListener(rbActionListener);
		lastTime.addActionListener(rbActionListener);
		customTime.addActionListener(rbActionListener);
		lastDetailed.addActionListener(rbActionListener);
		lastSummarized.addActionListener(rbActionListener);
		customDetailed.addActionListener(rbActionListener);
		customSummarized.addActionListener(rbActionListener);
		currentAndLastTime.addActionListener(rbActionListener);
	}

	/**
	 * Recomputes enablement and selection of all controls from the selected radio buttons. It
	 * reads the aggregate-only flag from thePool, so setData must have stored the pool before any
	 * radio action fires.
	 */
	private void handleRBselection() {
		Function method = unit.entry(entryOf.Public, "handleRBselection()");

		// Normal mode runs when the pool has no TIME_SPAN_HISTORICAL_AGGREGATE_ONLY entry or
		// summarization is unavailable; otherwise the aggregate-only branch below forces
		// summarized data for last and custom.
		if ((Boolean) thePool.getInitialValue("TIME_SPAN_HISTORICAL_AGGREGATE_ONLY") == null
				|| noSummarization) {
			lastInterval.setEnabled(lastTime.isSelected());
			lastUnit.setEnabled(lastTime.isSelected());
			// Current-and-last reuses the last-detailed button and the last attribute combo, so
			// they stay enabled in that mode too.
			lastDetailed.setEnabled(lastTime.isSelected() || currentAndLastTime.isSelected());
			lastSummarized.setEnabled(lastTime.isSelected() && !noSummarization);
			// Shift and vacation apply only to summarized data, hence the extra summarized and
			// noSummarization conditions.
			lastShift.setEnabled(lastTime.isSelected() && lastSummarized.isSelected() && !noSummarization);
			lastVacation.setEnabled(lastTime.isSelected() && lastSummarized.isSelected() && !noSummarization);
			lastAttributes.setEnabled((lastTime.isSelected() || currentAndLastTime.isSelected()) && lastDetailed.isSelected());
			customDetailed.setEnabled(customTime.isSelected());
			customSummarized.setEnabled(customTime.isSelected() && !noSummarization);
			// The custom unit matters only for summarized data; a detailed custom span carries no
			// aggregate.
			customUnit.setEnabled(customTime.isSelected() && customSummarized.isSelected());
			customAttributes.setEnabled(customTime.isSelected() && customDetailed.isSelected());
			customShift.setEnabled(customTime.isSelected() && customSummarized.isSelected() && !noSummarization);
			customVacation.setEnabled(customTime.isSelected() && customSummarized.isSelected() && !noSummarization);
			startTime.setEnabled(customTime.isSelected());
			endTime.setEnabled(customTime.isSelected());
			currentAndLastHourLbl.setEnabled(currentAndLastTime.isSelected());
			currentAndLastInterval.setEnabled(currentAndLastTime.isSelected());
			// Range-only panels never offer all views; otherwise current-and-last clears and
			// disables it.
			if (rangeOnly) {
				allViews.setSelected(false);
				allViews.setEnabled(false);
			} else {
				if (currentAndLastTime.isSelected()) {
					allViews.setSelected(false);
				}
				allViews.setEnabled(!currentAndLastTime.isSelected());
			}

			if (lastTime.isSelected()) {
				// Makes sure one of the two data-type buttons is selected once last is chosen.
				if (!lastDetailed.isSelected() && !lastSummarized.isSelected()) {
					lastDetailed.setSelected(true);
				}
				// An empty or non-numeric field leaves value at 0, so the preview range collapses
				// to now through now.
				int value = 0;
				try {
					value = Integer.parseInt(lastInterval.getText());
				} catch (NumberFormatException e) {
					if (method.isTracing(classOf.Detail)) {
						method.print("NumberFormatException thrown decoding lastInterval = " + lastInterval.getText());
					}
				}

				// Calculate what the difference between the start and end times should be.
				int index = lastUnit.getSelectedIndex();
				// Example: 3 in the field with index 1 (day) gives 3 × 86,400 = 259,200 seconds,
				// so the start calendar shows three days before now.
				int startDelta = value * lastUnits[index];
				Calendar now = Calendar.getInstance();
				Calendar desiredStart = Calendar.getInstance();
				desiredStart.add(Calendar.SECOND, -startDelta);

				// The calendars mirror the relative span even though they are disabled in last
				// mode.
				startTime.setValue(desiredStart.getTime());
				endTime.setValue(now.getTime());

				// enable attributes for last or custom depending on the options
 				if (lastAttributes.getItemCount() > 0) {
 					lastAttributes.setEnabled(lastDetailed.isSelected());
 				}

				if (rangeOnly) {
					lastAttributes.setEnabled(false);
				}

			} else if (currentAndLastTime.isSelected()) {
				// Current-and-last always uses detailed data.
				lastDetailed.setSelected(true);
				// enable attributes for last or custom depending on the options
				if (lastAttributes.getItemCount() > 0) {
					lastAttributes.setEnabled( lastDetailed.isSelected() );
				}
				if (rangeOnly) {
					lastAttributes.setEnabled(false);
				}
			} else if (customTime.isSelected()) {
				// Selects detailed by default for a fresh custom choice and enables its attribute
				// combo; the rangeOnly check below can still disable it.
				if (!customDetailed.isSelected() && !customSummarized.isSelected()) {
					customDetailed.setSelected(true);
					customAttributes.setEnabled(true);
				}

 				// enable attributes for last or custom depending on the options
 				if (customAttributes.getItemCount() > 0) {
 					customAttributes.setEnabled( customDetailed.isSelected() );
 				}
				if (rangeOnly) {
					customAttributes.setEnabled(false);
				}
			}
		} else {      // historical + real-time only
			// Aggregate-only mode: last and custom are forced to summarized data with shift and
			// vacation enabled, while detailed options and attributes are disabled.
			if (lastTime.isSelected()) {           // last chosen
				lastInterval.setEnabled(true);
				lastUnit.setEnabled(true);
				lastSummarized.setEnabled(true);
				lastDetailed.setEnabled(false);
				lastAttributes.setEnabled(false);
				lastSummarized.setSelected(true);
				lastShift.setEnabled(true);
				lastVacation.setEnabled(true);

				customDetailed.setEnabled(false);
				customSummarized.setEnabled(false);
				customAttributes.setEnabled(false);
				customUnit.setEnabled(false);
				customShift.setEnabled(false);
				customVacation.setEnabled(false);
				startTime.setEnabled(false);
				endTime.setEnabled(false);
				currentAndLastInterval.setEnabled(false);
				currentAndLastHourLbl.setEnabled(false);

				// All views stays available for last and custom here, but is cleared and disabled
				// for current-and-last.
				allViews.setEnabled(true);
			} else if (customTime.isSelected()) {       // custom chosen
				// The custom unit stays disabled in this mode; its selection is the aggregate that
				// setData took from the pool.
				customSummarized.setEnabled(true);
				customDetailed.setEnabled(false);
				customAttributes.setEnabled(false);
				customUnit.setEnabled(false);
				startTime.setEnabled(true);
				endTime.setEnabled(true);
				customSummarized.setSelected(true);
				customShift.setEnabled(true);
				customVacation.setEnabled(true);
				lastInterval.setEnabled(false);
				lastUnit.setEnabled(false);
				lastSummarized.setEnabled(false);
				lastDetailed.setEnabled(false);
				lastAttributes.setEnabled(false);
				lastShift.setEnabled(false);
				lastVacation.setEnabled(false);
				currentAndLastInterval.setEnabled(false);
				currentAndLastHourLbl.setEnabled(false);

				allViews.setEnabled(true);
			} else if (currentAndLastTime.isSelected()) {       // current && last
				customDetailed.setEnabled(false);
				customSummarized.setEnabled(false);
				customAttributes.setEnabled(false);
				customUnit.setEnabled(false);
				customShift.setEnabled(false);
				customVacation.setEnabled(false);
				startTime.setEnabled(false);
				endTime.setEnabled(false);
				lastInterval.setEnabled(false);
				lastUnit.setEnabled(false);
				lastSummarized.setEnabled(false);
				lastShift.setEnabled(false);
				lastVacation.setEnabled(false);

				lastDetailed.setEnabled(true);
				lastAttributes.setEnabled(true);
				currentAndLastInterval.setEnabled(true);
				currentAndLastHourLbl.setEnabled(true);

				allViews.setSelected(false);
				allViews.setEnabled(false);
			}
		}
		method.exit();
	}

	/**
	* Initializes the panel controls from the data pool.
	*
	* @param data the panel data pool
	*/
	public void setData(Object data) {
		// Only a PBasedPanelDataPool is applied; any other object skips straight to
		// handleRBselection, which then uses whatever pool was stored earlier.
		Function method = unit.entry(entryOf.Public, "setData()");

		if (data instanceof PBasedPanelDataPool) {
			this.thePool = (PBasedPanelDataPool)data;
			super.setData(data);

			// A missing key leaves rangeOnly as it was.
			Boolean boolRangeOnly = (Boolean) thePool.getInitialValue("TIME_SPAN_RANGE_ONLY");
			if (boolRangeOnly != null) {
				rangeOnly = boolRangeOnly.booleanValue();
			}

			Boolean boolAllViews = (Boolean) thePool.getInitialValue("TIME_SPAN_ALL_VIEWS");
			// A missing TIME_SPAN_ALL_VIEWS value hides the option by clearing and disabling it.
			if (boolAllViews == null) {
				allViews.setSelected(false);
				allViews.setEnabled(false);
			} else {
				allViews.setSelected(boolAllViews.booleanValue());
			}

			// current time data
			Boolean boolCurrent = (Boolean) thePool.getInitialValue("TIME_SPAN_CURRENT");
			boolean current = false;
			// A missing value disables the current radio and leaves current false, so another mode
			// is chosen below.
			if (boolCurrent == null) {
				currentTime.setSelected(false);
				currentTime.setEnabled(false);
			} else {
				current = boolCurrent.booleanValue();
				currentTime.setEnabled(true);
			}


			// current and last time data
			Boolean boolCurrentAndLast = (Boolean) thePool.getInitialValue("TIME_SPAN_CURRENT_AND_LAST");
			boolean currentAndLast = false;
			// A missing value disables current-and-last together with its interval field and
			// label.
			if (boolCurrentAndLast == null) {
				currentAndLastTime.setSelected(false);
				currentAndLastTime.setEnabled(false);
				currentAndLastInterval.setEnabled(false);
				currentAndLastHourLbl.setEnabled(false);
			}
			else
			{
				currentAndLast = boolCurrentAndLast.booleanValue();
				currentAndLastTime.setEnabled(true);
			}


			// shift, vacation
			int shiftIndex = 0;
			int vacationIndex = 0;
			String shift = (String) thePool.getInitialValue("TIME_SPAN_SHIFT");
			if (shift == null) {
				lastSummarized.setSelected(false);
				lastSummarized.setEnabled(false);
				customSummarized.setSelected(false);
				customSummarized.setEnabled(false);
				noSummarization = true;
			} else if (shift.equals(PEAK)) {
				shiftIndex = 1;
			} else if (shift.equals(OFF_PEAK)) {
				shiftIndex = 2;
			}

			// WORK_DAYS gives 1, VACATION_DAYS gives 2, and anything else, null included, gives 0.
			String vacation = (String) thePool.getInitialValue("TIME_SPAN_VACATION");
			if (vacation != null) {
				if (vacation.equals(WORK_DAYS)) {
					vacationIndex = 1;
				} else if (vacation.equals(VACATION_DAYS)) {
					vacationIndex = 2;
				}
			}

			// Aggregate-only mode: same mode choice as the normal branch below, but
			// current-and-last counts delta in hours and last always selects summarized data.
			if ((Boolean) thePool.getInitialValue("TIME_SPAN_HISTORICAL_AGGREGATE_ONLY") != null) {
				if (method.isTracing(classOf.Detail)) {
					method.print("Setting controls for TIME_SPAN_HISTORICAL_AGGREGATE_ONLY.");
				}

				int delta = 0;
				Calendar startCal = Calendar.getInstance();
				Calendar endCal = Calendar.getInstance();

				Integer init_value = (Integer) thePool.getInitialValue("TIME_SPAN_DELTA_TIME");
				if (init_value != null) {
					delta = init_value.intValue();
				}
				if (method.isTracing(classOf.Detail)) {
					method.print("TIME_SPAN_DELTA_TIME = " + delta);
				}

				// Unlike the normal branch this reads TIME_SPAN_AGGREGATE with no null default, so
				// the pool has to supply it in this mode; the value also indexes lastUnits below.
				int aggregate = ((Integer) thePool.getInitialValue("TIME_SPAN_AGGREGATE")).intValue();
				if (method.isTracing(classOf.Detail)) {
					method.print("TIME_SPAN_AGGREGATE = " + aggregate);
				}
				lastUnit.setSelectedIndex(aggregate);
				customUnit.setSelectedIndex(aggregate);

				// set radio buttons dependent on what panel has been set to
				if (current) {
					currentTime.setSelected(true);
				} else if (currentAndLast) {
					currentAndLastTime.setSelected(true);
					if (delta > 0) {
						// Always counted in hours here: a delta of 7,200 shows 2.
						Integer fieldVal = new Integer(delta / lastUnits[0]);
						currentAndLastInterval.setText(fieldVal.toString());
					}
				} else {
					if (delta > 0) {
						lastTime.setSelected(true);
						// Integer division truncates: delta 90,000 with aggregate 1 (day) shows 1.
						Integer fieldVal = new Integer(delta / lastUnits[aggregate]);
						lastInterval.setText(fieldVal.toString());
						lastShift.setSelectedIndex(shiftIndex);
						lastVacation.setSelectedIndex(vacationIndex);
						// Used only for the calendar preview; the start moves back delta seconds
						// from now.
						startCal.add(Calendar.SECOND, -delta);
						lastSummarized.setSelected(true);
						lastAttributes.setEnabled(false);
					} else if (delta == 0) {
						if (method.isTracing(classOf.Detail)) {
							method.print("LPV: delta !> 0.");
						}
						customTime.setSelected(true);

						String startT = (String) thePool.getInitialValue("TIME_SPAN_START_TIME");
						String endT = (String) thePool.getInitialValue("TIME_SPAN_END_TIME");
						if (method.isTracing(classOf.Detail)) {
							method.print("TIME_SPAN_START_TIME = <" + startT + ">");
							method.print("TIME_SPAN_END_TIME = <" + endT + ">");
						}
						// A quoted stamp such as the ones getData writes has its first and last
						// characters removed before parsing; an empty or missing value means now.
						if(startT != null && !startT.equals("")){
							// strip off single quotes if there
							if(startT.charAt(0) == '\'')
								startT = startT.substring(1, startT.length() - 1);
							startCal = FW_Utility.calendarFromCTTimeStamp(startT, false);
						}
						else
							startCal = Calendar.getInstance();    // default to now.
						if(endT != null && !endT.equals("")){
							if(endT.charAt(0) == '\'')
								endT = endT.substring(1, endT.length() - 1);
							endCal = FW_Utility.calendarFromCTTimeStamp(endT, false);
						}
						else
							endCal = Calendar.getInstance();    // default to now.
						customSummarized.setSelected(true);
						customAttributes.setEnabled(false);
					}
				}
				// Written on every path of this branch; for current or current-and-last both
				// calendars show now.
				startTime.setValue(startCal.getTime());
				endTime.setValue(endCal.getTime());
				customShift.setSelectedIndex(shiftIndex);
				customVacation.setSelectedIndex(vacationIndex);
			} else {
				// The grid's '*DEFAULT' column is shown under this localized caption; getData
				// restores the literal name.
				dfltCaption = bundle.getString("KFW0129");

				// reference grid column name data
				Array columns = (Array) thePool.getInitialValue("TIME_SPAN_COLUMNS");
				// Each column object is added to both attribute combos, so the two combos hold the
				// same items at the same indices.
				if (columns != null) {
					Enumeration cols = columns.elements();
					while (cols.hasMoreElements()) {
						TimeSpanTimeColumn timeColumn = (TimeSpanTimeColumn) cols.nextElement();
						// Renames the column object itself; getData undoes this on the pool's
						// initial column list at the selected index.
						if(timeColumn.displayName().equals("*DEFAULT"))
							timeColumn.setDisplayName(dfltCaption);

						// Add items to list
						lastAttributes.addItem(timeColumn);
						customAttributes.addItem(timeColumn);
					}

					String attributeSelection = (String) thePool.getInitialValue("TIME_SPAN_COLUMN_NAME");
					if (attributeSelection != null) {
						// set selection in drop-downs
						DefaultComboBoxModel model = (DefaultComboBoxModel)lastAttributes.getModel();
						int totItem = model.getSize();

						// There is no break, so when several columns share the stored name the
						// last one wins; both combos get the same index since their items match.
						for (int i = 0; i < totItem; i++) {
							if (attributeSelection.equals(((TimeSpanTimeColumn) model.getElementAt(i)).displayName())) {
								lastAttributes.setSelectedIndex(i);
								customAttributes.setSelectedIndex(i);
							}
						}
					}

					// The radio buttons still hold their earlier state here; handleRBselection at
					// the end recomputes these flags.
					lastAttributes.setEnabled((lastTime.isSelected() || currentAndLastTime.isSelected()) && lastDetailed.isSelected()) ;
					customAttributes.setEnabled(customTime.isSelected() && customDetailed.isSelected());
				} else {
					lastAttributes.setEnabled(false);
					customAttributes.setEnabled(false);
				}

				// Normal mode mirrors the aggregate-only branch, but TIME_SPAN_AGGREGATE defaults
				// to 0 and the data source chooses detailed or summarized.
				int delta = 0;
				Calendar startCal = Calendar.getInstance();
				Calendar endCal = Calendar.getInstance();

				Integer init_value = (Integer) thePool.getInitialValue("TIME_SPAN_DELTA_TIME");
				if (init_value != null) {
					delta = init_value.intValue();
				}
				if (method.isTracing(classOf.Detail)) {
					method.print("TIME_SPAN_DELTA_TIME = " + delta);
				}

				init_value = (Integer) thePool.getInitialValue("TIME_SPAN_AGGREGATE");
				int aggregate = 0;
				if (init_value != null) {
					aggregate = init_value.intValue();
				}
				if (method.isTracing(classOf.Detail)) {
					method.print("TIME_SPAN_AGGREGATE = " + aggregate);
				}
				lastUnit.setSelectedIndex(aggregate);
				customUnit.setSelectedIndex(aggregate);

				// set radio buttons dependent on what panel has been set to
				if (current) {
					currentTime.setSelected(true);
				} else if (currentAndLast) {
						currentAndLastTime.setSelected(true);
					if (delta > 0) {
						// The divisor follows the aggregate rather than always hours; getData
						// writes aggregate 0 for this mode, so a value it stored reads back in
						// hours.
						Integer fieldVal = new Integer(delta / lastUnits[aggregate]);
						currentAndLastInterval.setText(fieldVal.toString());
					}
				} else {

					if (delta > 0) {
						lastTime.setSelected(true);
						Integer fieldVal = new Integer(delta / lastUnits[aggregate]);
						lastInterval.setText(fieldVal.toString());

						lastShift.setSelectedIndex(shiftIndex);
						lastVacation.setSelectedIndex(vacationIndex);
						startCal.add(Calendar.SECOND, -delta);
						// 0 or a missing value selects detailed data, any other value summarized.
						Integer dataType = (Integer) thePool.getInitialValue("TIME_SPAN_DATA_SOURCE");

						// If dataType is null, assume we will be using the detailed source
						dataType = (dataType != null ? dataType : Integer.valueOf(0));

						if (dataType.intValue() == 0) {
							lastDetailed.setSelected(true);
						} else {
							lastSummarized.setSelected(true);
						}
						if (method.isTracing(classOf.Detail)) {
							method.print("TIME_SPAN_DATA_SOURCE = " + dataType.intValue());
						}

					} else if (delta == 0) {
						// custom time span when delta == 0
						customTime.setSelected(true);

						String startT = (String) thePool.getInitialValue("TIME_SPAN_START_TIME");
						String endT = (String) thePool.getInitialValue("TIME_SPAN_END_TIME");
						if (method.isTracing(classOf.Detail)) {
							method.print("TIME_SPAN_START_TIME = " + startT);
							method.print("TIME_SPAN_END_TIME = " + endT);
						}
						if(startT != null && !startT.equals("")){
							// strip off single quotes if there
							if(startT.charAt(0) == '\'')
								startT = startT.substring(1, startT.length() - 1);
							startCal = FW_Utility.calendarFromCTTimeStamp(startT, false);
						} else {
							startCal = Calendar.getInstance();    // default to now.
						}
						if(endT != null && !endT.equals("")){
							if(endT.charAt(0) == '\'')
								endT = endT.substring(1, endT.length() - 1);
							endCal = FW_Utility.calendarFromCTTimeStamp(endT, false);
						} else {
							endCal = Calendar.getInstance();    // default to now.
						}

						// shift/vacation settings
						customShift.setSelectedIndex(shiftIndex);
						// Shift and vacation are applied to the custom combos only on this path;
						// last mode sets its own combos above.
						customVacation.setSelectedIndex(vacationIndex);

						Integer dataType = (Integer) thePool.getInitialValue("TIME_SPAN_DATA_SOURCE");

						// If dataType is null, assume we will be using the detailed source
						dataType = (dataType != null ? dataType : Integer.valueOf(0));
						if (dataType.intValue() == 0) {
							customDetailed.setSelected(true);
						} else {
							customSummarized.setSelected(true);
						}
						if (method.isTracing(classOf.Detail)) {
							method.print("TIME_SPAN_DATA_SOURCE = " + dataType.intValue());
						}
					}
				}
				startTime.setValue(startCal.getTime());
				endTime.setValue(endCal.getTime());
			}

		}

		// Runs even when data was not a pool, so enablement always reflects the final radio state.
		handleRBselection();
		method.exit();
	}

	/**
	* Stores the panel's selections as current values in the data pool.
	*/
	public void getData() {
		// Writes the dialog state into the pool as current values; each mode writes start, end,
		// delta, aggregate, data source and the current-and-last flag, and summarized modes also
		// write shift and vacation. The interval text is parsed directly, so it expects text that
		// validatePanel has accepted.
		Function method = unit.entry(entryOf.Public, "getData()");
		super.getData();

		int lastPosColDefault = -1;
		int startDelta = 0;

		// A disabled all-views box leaves the pool's value untouched.
		if (allViews.isEnabled()) {
			thePool.setCurrentValue("TIME_SPAN_ALL_VIEWS", new Boolean(allViews.isSelected()));
		}

		// A column name is stored only for modes other than current; last and current-and-last
		// read the last attribute combo, custom reads the custom one.
		if (!currentTime.isSelected()) {        // current time is NOT selected
			// reference grid column name data
			TimeSpanTimeColumn posCol = null;
			if (lastTime.isSelected() || currentAndLastTime.isSelected()) {
				posCol = (TimeSpanTimeColumn) lastAttributes.getSelectedItem();
			} else {
				posCol = (TimeSpanTimeColumn) customAttributes.getSelectedItem();
			}

			if (posCol != null) {
				String colName = posCol.displayName();

				// Restore '*DEFAULT' if the default caption is the selectedItem
				if (colName.equals(dfltCaption)) {
					if (lastTime.isSelected() || currentAndLastTime.isSelected()) {
						lastPosColDefault = lastAttributes.getSelectedIndex();
					} else {
						lastPosColDefault = customAttributes.getSelectedIndex();
					}

					colName = new String("*DEFAULT");
					// Set up the OLD TimeSpanTimeColumn
					Array oldtimeCols = (Array) thePool.getInitialValue("TIME_SPAN_COLUMNS");
					TimeSpanTimeColumn colToAdjust = (TimeSpanTimeColumn) oldtimeCols.at(lastPosColDefault);
					colToAdjust.setDisplayName(colName);
				}
				thePool.setCurrentValue("TIME_SPAN_COLUMN_NAME", colName);
			}
		}

		// Example: 2 with week selected (index 2) gives delta 1,209,600 and aggregate 2; start and
		// end are cleared since the span is relative.
		if (lastTime.isSelected()) {
			int value = Integer.parseInt(lastInterval.getText());
			// Calculate what the difference between the start and end times should be.
			int index = lastUnit.getSelectedIndex();
			startDelta = value * lastUnits[index];
			thePool.setCurrentValue("TIME_SPAN_START_TIME", new String(""));
			thePool.setCurrentValue("TIME_SPAN_END_TIME", new String(""));
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME", new Integer(startDelta));
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE", new Integer(index));
			thePool.setCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE", new Boolean(false));

			if (lastDetailed.isSelected()) {
				// data type radio button == DETAILED is selected
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(0));
			} else {
				// data type radio button == SUMMARIZED is selected
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(1));

				int timeIndex = lastShift.getSelectedIndex();
				// getSelectedIndex returns -1 when nothing is selected; that falls back to index
				// 0, the all-shifts code.
				if(timeIndex == iALL_SHIFTS){
					timeIndex = 0;
				}
				thePool.setCurrentValue("TIME_SPAN_SHIFT", shiftValues[timeIndex]);

				timeIndex = lastVacation.getSelectedIndex();
				if(timeIndex == iALL_VACATION){
					timeIndex = 0;
				}
				thePool.setCurrentValue("TIME_SPAN_VACATION", vacationValues[timeIndex]);
			}
		} else if (currentAndLastTime.isSelected()) {
			Integer value = Integer.valueOf(currentAndLastInterval.getText());
			// Current-and-last always counts hours: index 0 is ONE_HOUR, so 5 gives 18,000 seconds
			// and aggregate 0.
			int index = ALL_SHIFTS;

			startDelta = value.intValue() * lastUnits[index];
			thePool.setCurrentValue("TIME_SPAN_START_TIME", new String(""));
			thePool.setCurrentValue("TIME_SPAN_END_TIME", new String(""));
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME", new Integer(startDelta));
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE", new Integer(index));

			thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE", new Boolean(true));

		} else if (customTime.isSelected()) {
			int timeIndex;
			// Detailed custom spans store aggregate 0; summarized ones store the unit combo index.
			if (customSummarized.isSelected()) {
				// data type radio button == SUMMARIZED is selected
				timeIndex = customUnit.getSelectedIndex();
			} else {
				// data type radio button == DETAILED is selected
				timeIndex = ALL_SHIFTS;
			}

			Date sDate = startTime.getValue();
			Date eDate = endTime.getValue();
			String sTime = FW_Utility.ctTimeStampFromDate(sDate);
			String eTime = FW_Utility.ctTimeStampFromDate(eDate);

			// Stamps are wrapped in single quotes; setData strips them when reading back.
			thePool.setCurrentValue("TIME_SPAN_START_TIME", "'" + sTime + "'");
			thePool.setCurrentValue("TIME_SPAN_END_TIME", "'" + eTime + "'");
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE", new Integer(timeIndex));
			thePool.setCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE", new Boolean(false));

			if (customDetailed.isSelected()) {
				// data type radio button == DETAILED is selected
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(0));
			} else {
				// data type radio button == SUMMARIZED is selected
				thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(1));

				timeIndex = customShift.getSelectedIndex();
				if(timeIndex == iALL_SHIFTS){
					timeIndex = 0;
				}
				thePool.setCurrentValue("TIME_SPAN_SHIFT", shiftValues[timeIndex]);

				timeIndex = customVacation.getSelectedIndex();
				if(timeIndex == iALL_VACATION){
					timeIndex = 0;
				}
				thePool.setCurrentValue("TIME_SPAN_VACATION", vacationValues[timeIndex]);
			}
		} else {        // current time only
			// reset all time span values

			thePool.setCurrentValue("TIME_SPAN_START_TIME", new String(""));
			// Current-only also blanks shift and vacation, which the detailed modes leave as they
			// were.
			thePool.setCurrentValue("TIME_SPAN_END_TIME", new String(""));
			thePool.setCurrentValue("TIME_SPAN_DELTA_TIME", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_AGGREGATE", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_DATA_SOURCE", new Integer(0));
			thePool.setCurrentValue("TIME_SPAN_SHIFT", new String(""));
			thePool.setCurrentValue("TIME_SPAN_VACATION", new String(""));
			thePool.setCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE", new Boolean(false));
		}

		// Diagnostic readback that runs only when detail tracing is on; it prints the current
		// values just written and some initial ones.
		if (method.isTracing(classOf.Detail)) {
			String att = (String) thePool.getCurrentValue("TIME_SPAN_START_TIME");
			method.print("TIME_SPAN_START_TIME = " + att);
			att = (String) thePool.getCurrentValue("TIME_SPAN_END_TIME");
			method.print("TIME_SPAN_END_TIME = " + att);

			Integer natt = (Integer) thePool.getCurrentValue("TIME_SPAN_DELTA_TIME");
			method.print("TIME_SPAN_DELTA_TIME = " + natt.intValue());
			natt = (Integer) thePool.getCurrentValue("TIME_SPAN_DATA_SOURCE");
			method.print("TIME_SPAN_DATA_SOURCE = " + natt.intValue());
			natt = (Integer) thePool.getCurrentValue("TIME_SPAN_AGGREGATE");
			method.print("TIME_SPAN_AGGREGATE = " + natt.intValue());

			Boolean brad = (Boolean) thePool.getCurrentValue("TIME_SPAN_CURRENT");
			method.print("TIME_SPAN_CURRENT = " + brad);
			brad = (Boolean) thePool.getCurrentValue("TIME_SPAN_ALL_VIEWS");
			method.print("TIME_SPAN_ALL_VIEWS = " + brad);

			String selatt = (String) thePool.getCurrentValue("TIME_SPAN_COLUMN_NAME");
			method.print("TIME_SPAN_COLUMN_NAME = " + selatt);

			Array cols = (Array) thePool.getCurrentValue("TIME_SPAN_COLUMNS");
			method.print("CURRENT TIME_SPAN_COLUMNS = " + cols.toString());
			cols = (Array) thePool.getInitialValue("TIME_SPAN_COLUMNS");
			method.print("INITIAL TIME_SPAN_COLUMNS = " + cols.toString());

			String shiftstr = (String) thePool.getInitialValue("TIME_SPAN_SHIFT");
			method.print("INITIAL TIME_SPAN_SHIFT = " + shiftstr);
			String vacationstr = (String) thePool.getInitialValue("TIME_SPAN_VACATION");
			method.print("INITIAL TIME_SPAN_VACATION = " + vacationstr);
			brad = (Boolean) thePool.getCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE");
			method.print("TIME_SPAN_CURRENT_AND_LAST_MODE = " + brad);
			brad = (Boolean) thePool.getCurrentValue("TIME_SPAN_CURRENT_AND_LAST");
			method.print("TIME_SPAN_CURRENT_AND_LAST = " + brad);
		}

		method.exit();
	}

	/**
	* Returns an integer representation of the validation done on this panel.
	* Specific fields are validated using integer return types.
	*
	* @return integer representation of error result
	*/
	protected int validatePanel() {
		// Checks only the selected mode and returns its error code, or OK when nothing fails or
		// current is selected.
		Function method = unit.entry(entryOf.Public, "validatePanel()");
		int result = OK;

		if (lastTime.isSelected()) {
			// An empty field is an error; otherwise the text is parsed, which relies on the key
			// listener having kept it to digits.
			if (lastInterval.getText().trim().length() == 0) {
				result = INTERVAL_ERROR;
			} else {
				Integer value = new Integer(lastInterval.getText());
				int index = lastUnit.getSelectedIndex();
				// Computed as long because five digits times a unit can exceed int: 99,999 years
				// is about 3.14 × 10^12 seconds. The span must lie in 1..1,006,387,200 seconds, so
				// 0 fails, 32 years passes and 33 years fails.
				long lastTimeDelta = (long) value.intValue() * lastUnits[index];
				if (lastTimeDelta > THIRTY_TWO_YEARS || lastTimeDelta < 1) {
					result = INTERVAL_ERROR;
				}
			}
		} else if (customTime.isSelected()) {
			Date startDate = startTime.getValue();
			Date endDate = endTime.getValue();
			String startStamp = FW_Utility.ctTimeStampFromDate(startDate);
			String endStamp = FW_Utility.ctTimeStampFromDate(endDate);
			// Compares the two timestamp strings character by character; equal stamps pass, and an
			// end stamp ordering before the start fails.
			if (endStamp.compareTo(startStamp) < 0) {
				result = START_DATE_ERROR;
			}
		} else if (currentAndLastTime.isSelected()) {
				if (currentAndLastInterval.getText().trim().length() == 0) {
				result = REAL_AND_LAST_INTERVAL_ERROR;
				} else {
				Integer value = new Integer(currentAndLastInterval.getText());
				// Hours to seconds; the limit allows 1..48 hours, so 48 passes while 49 or 0
				// fails.
				int timeSpanInSeconds = value.intValue() * lastUnits[0];
					if (timeSpanInSeconds > MAX_REAL_AND_LAST_TIMESPAN || timeSpanInSeconds < 1) {
						result = REAL_AND_LAST_INTERVAL_ERROR;
					}
				}
		}

		method.exit();
		return result;
	}

	/**
	* The custom KeyListener which will handle the catching of the key event and
	* allow only digits (at most five) and editing keys.
	*/
	private class TimeSpanKeyListener extends KeyAdapter {
		/**
		 * Filters typed characters: editing keys and control characters pass, digits pass unless
		 * the field already holds five characters, and everything else is consumed with a beep.
		 */
		public void keyTyped(KeyEvent tab) {
			char c = tab.getKeyChar();
			int keyCode = tab.getKeyCode();
			JTextField tabs = (JTextField) tab.getComponent();
			boolean valid = false;

			//Allow arrow keys, backspace, etc.
			switch (keyCode)
			{
				case KeyEvent.VK_BACK_SPACE :        // Backspace
				case KeyEvent.VK_CLEAR :             // Clear key
				case KeyEvent.VK_HOME :              // Home key
				case KeyEvent.VK_LEFT :              // Left arrow
				case KeyEvent.VK_RIGHT :             // Right arrow
				case KeyEvent.VK_DELETE :            // Delete key
				case KeyEvent.VK_INSERT :            // Insert key
				{
					valid = true;
					break;
				}
				default :
				{
					// Control characters such as backspace's '\b' are let through by their
					// character type.
					if (Character.getType(c) == Character.CONTROL) {
						valid = true;
					}
				}
			}

			switch (c)
			{
				case ('0') :          // All cases 0 to 9
				case ('1') :
				case ('2') :
				case ('3') :
				case ('4') :
				case ('5') :
				case ('6') :
				case ('7') :
				case ('8') :
				case ('9') :
				{
					JTextField text = (JTextField) tabs;
					// The check counts the whole current text, so a sixth digit is refused,
					// including one typed over a selection in a full field.
					if (text.getText().length() == 5) {
						// max is 5 characters
						((JTextField)tab.getSource()).getToolkit().beep();
						tab.consume();
					}
					break;
				}
				default :
				{
					// Anything not flagged valid above is blocked.
					if (!valid) {
						((JTextField)tab.getSource()).getToolkit().beep();
						tab.consume();
					}
				}
			}
		}
	}


	/**
	* cleanup method.
	* This method detaches the handler from whatever it has been doing, and
	* prepares things to be garbage collected.
	* <p>
	* Basically, set everything that is anything to null.
	*/
	public void cleanup() {
		// Detaches listeners and drops references; components are dereferenced directly, so
		// afterPanelBuilt must have run.
		Function method = unit.entry(entryOf.Public, "cleanup()");

		super.cleanup();

		// Removes the shared action listener from the buttons listed here before the reference is
		// dropped.
		if (rbActionListener != null) {
			currentTime.removeActionListener(rbActionListener);
			lastDetailed.removeActionListener(rbActionListener);
			lastSummarized.removeActionListener(rbActionListener);
			customDetailed.removeActionListener(rbActionListener);
			customSummarized.removeActionListener(rbActionListener);
			currentAndLastTime.removeActionListener(rbActionListener);
		}

		lastInterval.removeKeyListener(timeSpanKeyListener);

		// Empties the base pane before dropping it.
		if (timeSpanBasePane != null) {
			timeSpanBasePane.removeAll();
			timeSpanBasePane = null;
		}

		if (cPanel != null) {
			cPanel.cleanup();
			cPanel = null;
		}

		endTime = null;
		startTime = null;
		rbActionListener = null;
		bundle = null;

		currentTime = null;
		allViews = null;

		lastAttributes = null;
		customAttributes = null;
		thePool = null;

		lastTime = null;
		lastInterval = null;
		lastUnit = null;

		customTime = null;
		customUnit = null;
		customDetailed = null;
		customSummarized = null;
		customTimeSpan = null;

		currentAndLastTime = null;
		currentAndLastHourLbl = null;
		currentAndLastInterval = null;

		startComboEditor = null;
		// The editor fields are detached from calendarKeyListener before their references are
		// nulled.
		startComboTextField.removeKeyListener(calendarKeyListener);
		startComboTextField = null;
		endComboEditor = null;
		endComboTextField.removeKeyListener(calendarKeyListener);
		endComboTextField = null;
		calendarKeyListener = null;

		method.exit();
	}

	/**
	* The custom KeyListener which will handle the catching of the key event.
	*/
	private class CalendarKeyListener implements KeyListener {
		public CalendarKeyListener() {
			super();
		}

		/**
		 * Consumes every pressed key except Escape, and every typed or released key, so typing
		 * cannot edit the calendar text fields.
		 */
		public void keyPressed(KeyEvent key) {
			char c = key.getKeyChar();
			switch (c)
			{
				// The key char is compared with VK_ESCAPE, whose value equals the escape
				// character.
				case KeyEvent.VK_ESCAPE :
				{
					break;
				}
				default : {
					key.consume();
				}
			}
		}

		public void keyReleased(KeyEvent key) {
			key.consume();
		}

		public void keyTyped(KeyEvent key) {
			key.consume();
		}
	}


	/**
	* CalendarProducer
	*/
	private class CalendarProducer extends CPanelComponentProducer
	{
		/**
		 * The name must match the component type registered in beforePanelBuilt.
		 */
		public CalendarProducer() {
			super();
			this.name = "Calendar";
		}

		public JComponent build(
			CPanelTreeNode compNode,
			CPanelDialog dlg,
			boolean print,
			CPanel cp)
		{
			// Each Calendar node yields a fresh JCCalendar.
			return new JCCalendar();
		}
	}


	/**
	* JCCalendar (The Calendar Combobox)
	*/
	private class JCCalendar extends JCCalendarPopupAdapter {
		/**
		* Constructs this class.
		*/
		public JCCalendar() {
			super();
			// Uses the static clockFormat set by the handler's constructor, which runs before any
			// calendar is built; every handler instance rewrites it.
			setFormat(clockFormat);
			setBackground(Color.white);
		}
	}
}
