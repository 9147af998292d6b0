/*
 * Drives the Time Span dialog through its named Swing components on the event thread and checks
 * what editOK leaves in the data pool and in the recorded error text. Each test calls open for a
 * fresh pool that holds every TIME_SPAN key the dialog reads, and a dialog whose showError is
 * replaced by a recorder. The helpers then click, type and press OK. The assertions compare pool
 * values, and compare error with the resource-bundle message. Expected spans are in seconds: hours
 * are multiplied by 3600 and days by 86400.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.FW_Utility;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.adapters.JCCalendarPopupAdapter;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** The span rules of the Time Span dialog: units, bounds, and a start after the end. */
public class TimeSpanDialogTest {
    /**
     * Replaced on every open call, so assertions always read the pool of the most recently opened
     * dialog.
     */
    private PBasedPanelDataPool pool;
    /**
     * Holds the last message passed to showError. Only open resets it, so an earlier refusal stays
     * visible after a later success on the same dialog.
     */
    private String error;

    /** The dialog on a pool as a table view's history button fills it. */
    private TimeSpanDialog open(boolean currentAndLast) {
        // A new pool for each dialog keeps values written by an earlier dialog out of the next
        // test's assertions.
        pool = new PBasedPanelDataPool();
        pool.setInitialValue("TIME_SPAN_START_TIME", "");
        pool.setInitialValue("TIME_SPAN_END_TIME", "");
        // One hour to start, so a test that expects any other delta proves that editOK rewrote the
        // key.
        pool.setInitialValue("TIME_SPAN_DELTA_TIME", Integer.valueOf(3600));
        pool.setInitialValue("TIME_SPAN_ALL_VIEWS", Boolean.FALSE);
        pool.setInitialValue("TIME_SPAN_DATA_SOURCE", Integer.valueOf(0));
        pool.setInitialValue("TIME_SPAN_AGGREGATE", Integer.valueOf(0));
        // Shift and vacation start as the text "-1". The first test expects combo index 1 to store
        // "2" for shift and "0" for vacation, so the stored code is not the combo index.
        pool.setInitialValue("TIME_SPAN_SHIFT", "-1");
        pool.setInitialValue("TIME_SPAN_VACATION", "-1");
        pool.setInitialValue("TIME_SPAN_CURRENT", Boolean.TRUE);
        pool.setInitialValue("TIME_SPAN_COLUMN_NAME", "*DEFAULT");
        // The interval test opens with true before it clicks the TIME_SPAN_CURRENT_AND_LAST
        // button, so that key exists in the pool only for that case.
        if (currentAndLast)
            pool.setInitialValue("TIME_SPAN_CURRENT_AND_LAST", Boolean.FALSE);
        // Two time columns, the default and #SYS.WRITETIME. The first test expects
        // TIME_SPAN_COLUMN_NAME to keep "*DEFAULT".
        Array cols = new Array();
        cols.add(new TimeSpanTimeColumn("*DEFAULT", "#*DEFAULT.*DEFAULT"));
        cols.add(new TimeSpanTimeColumn("Time", "#SYS.WRITETIME"));
        pool.setInitialValue("TIME_SPAN_COLUMNS", cols);
        error = null;
        // The anonymous subclass sends refusal messages into error, so tests can compare them with
        // the bundle text.
        return new TimeSpanDialog(null, null, pool) {
            protected void showError(String message) {
                error = message;
            }
        };
    }

    /**
     * Finds a component by its name under the dialog's window. Callers cast the result, so a
     * renamed component makes the test fail at the cast or at the call on it.
     */
    private static Object part(TimeSpanDialog d, String name) {
        return DialogDriver.find((Container) d.getWindow(), java.awt.Component.class, name);
    }

    /** Chooses Last n units (unit index) in d and presses OK; true when the dialog took it. */
    private boolean last(TimeSpanDialog d, String n, int unit) {
        ((AbstractButton) part(d, "TIME_SPAN_LAST")).doClick();
        ((JTextField) part(d, "LAST_TEXTFIELD")).setText(n);
        ((JComboBox) part(d, "AGGREGATE_LAST")).setSelectedIndex(unit);
        // editOK with a null event runs the validation. okPressed then reports whether the input
        // was accepted, and a refused dialog can be filled in again and retried.
        d.editOK(null);
        return d.okPressed();
    }

    /**
     * The expected text comes from the same bundle the dialog uses, so a change in wording does
     * not break the tests.
     */
    private static String message(String key) {
        return ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString(key);
    }

    @Test
    public void lastUnitsGiveTheSpanInSeconds() throws Exception {
        // Every component access runs on the event dispatch thread through DialogDriver.onEdt.
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                TimeSpanDialog d = open(false);
                ((AbstractButton) part(d, "TIME_SPAN_LAST")).doClick();
                ((AbstractButton) part(d, "LAST_SUMMARIZED")).doClick();
                ((JComboBox) part(d, "TIMESPAN_LAST_SHIFT")).setSelectedIndex(1);
                ((JComboBox) part(d, "TIMESPAN_LAST_VACATION")).setSelectedIndex(1);
                // Three days with daily units gives 3 * 86400 = 259200 seconds.
                assertTrue(last(d, "3", TimeSpanPanelHandler.DAILY));
                assertEquals(Integer.valueOf(3 * 86400), pool.getCurrentValue("TIME_SPAN_DELTA_TIME"));
                // Choosing LAST_SUMMARIZED moves both aggregate and data source from the 0 set in
                // open to 1.
                assertEquals(Integer.valueOf(1), pool.getCurrentValue("TIME_SPAN_AGGREGATE"));
                assertEquals(Integer.valueOf(1), pool.getCurrentValue("TIME_SPAN_DATA_SOURCE"));
                assertEquals("2", pool.getCurrentValue("TIME_SPAN_SHIFT"));
                assertEquals("0", pool.getCurrentValue("TIME_SPAN_VACATION"));
                // Picking Last turns off TIME_SPAN_CURRENT, which open had set to TRUE.
                assertEquals(Boolean.FALSE, pool.getCurrentValue("TIME_SPAN_CURRENT"));
                assertEquals("*DEFAULT", pool.getCurrentValue("TIME_SPAN_COLUMN_NAME"));
            }
        });
    }

    @Test
    public void intervalsOutsideTheirBoundsAreRefusedWithTheirMessage() throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                // 32 years is accepted on a fresh dialog while 33 and 150 are refused, so 32 is
                // the highest yearly count allowed.
                assertTrue(last(open(false), "32", TimeSpanPanelHandler.YEARLY));
                TimeSpanDialog d = open(false);
                assertFalse(last(d, "33", TimeSpanPanelHandler.YEARLY));
                assertFalse(last(d, "150", TimeSpanPanelHandler.YEARLY));
                assertEquals(message("TIME_SPAN_INTERVAL_ERROR"), error);
                // Zero hours is refused. The text "010" is then accepted as ten, which gives 10 *
                // 3600 = 36000 seconds.
                assertFalse(last(d, "0", TimeSpanPanelHandler.HOURLY));
                assertTrue(last(d, "010", TimeSpanPanelHandler.HOURLY));
                assertEquals(Integer.valueOf(36000), pool.getCurrentValue("TIME_SPAN_DELTA_TIME"));
                d = open(true);
                ((AbstractButton) part(d, "TIME_SPAN_CURRENT_AND_LAST")).doClick();
                ((JTextField) part(d, "CURRENT_AND_LAST_TEXTFIELD")).setText("49");
                d.editOK(null);
                // 49 hours is refused with its own message. Then 48 is accepted and stored as 48 *
                // 3600 = 172800 seconds, with the mode flag set.
                assertEquals(message("TIME_SPAN_REAL_AND_LAST_INTERVAL_ERROR"), error);
                ((JTextField) part(d, "CURRENT_AND_LAST_TEXTFIELD")).setText("48");
                d.editOK(null);
                assertTrue(d.okPressed());
                assertEquals(Boolean.TRUE, pool.getCurrentValue("TIME_SPAN_CURRENT_AND_LAST_MODE"));
                assertEquals(Integer.valueOf(48 * 3600), pool.getCurrentValue("TIME_SPAN_DELTA_TIME"));
            }
        });
    }

    @Test
    public void customSpanStartingAfterItsEndIsRefused() throws Exception {
        DialogDriver.onEdt(new Runnable() {
            public void run() {
                TimeSpanDialog d = open(false);
                ((AbstractButton) part(d, "TIME_SPAN_CUSTOM")).doClick();
                // early is 86400000 ms, one day, before now.
                Date early = new Date(System.currentTimeMillis() - 86400000L);
                Date late = new Date();
                ((JCCalendarPopupAdapter) part(d, "TIME_SPAN_START_TIME")).setValue(late);
                ((JCCalendarPopupAdapter) part(d, "TIME_SPAN_END_TIME")).setValue(early);
                // A start later than the end is refused with the start-date message.
                d.editOK(null);
                assertFalse(d.okPressed());
                assertEquals(message("TIME_SPAN_START_DATE_ERROR"), error);
                ((JCCalendarPopupAdapter) part(d, "TIME_SPAN_START_TIME")).setValue(early);
                ((JCCalendarPopupAdapter) part(d, "TIME_SPAN_END_TIME")).setValue(late);
                d.editOK(null);
                assertTrue(d.okPressed());
                // The start is stored as a quoted timestamp string, and a custom span sets the
                // delta to 0.
                assertEquals("'" + FW_Utility.ctTimeStampFromDate(early) + "'", pool.getCurrentValue("TIME_SPAN_START_TIME"));
                assertEquals(Integer.valueOf(0), pool.getCurrentValue("TIME_SPAN_DELTA_TIME"));
            }
        });
    }
}
