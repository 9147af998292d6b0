/*
 * Keeps a Date and shows it as text in an editable combo box whose drop-down is a calendar panel.
 * setValue formats the date with the current pattern into the selected item, and setFormat
 * reformats the held value at once. Each time the popup opens it reads the value and lays out the
 * days of that month. Pressing a day writes a new value back through setValue, combining that day
 * with the hour and minute from the spinner.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Globals;
import candle.kjr.trace.Unit;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A date and time combo box: its field shows the value in the format set (a SimpleDateFormat
 * pattern); its drop-down is a calendar of the value's month, with the previous and next month and
 * the time of day. Choosing a day sets the value to that day at that time.
 */
public class JCCalendarPopupAdapter extends JComboBox {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("JCCalendarPopupAdapter", "candle.fw.pres.adapters", "1.0");

    /**
     * Starts at the current time; the default SimpleDateFormat uses the locale's default pattern.
     */
    private Date value = new Date();
    private SimpleDateFormat format = new SimpleDateFormat();

    public JCCalendarPopupAdapter() {
        setEditable(true);
        // Puts the initial value's text into the field.
        setValue(value);
    }

    /** The combo box look, with the calendar as its drop-down. */
    public void updateUI() {
        // JComboBox calls updateUI from its constructor and on look-and-feel changes, so the
        // calendar popup is installed from the start and survives a look-and-feel switch.
        setUI(new BasicComboBoxUI() {
            protected ComboPopup createPopup() {
                return new CalendarPopup(comboBox);
            }
        });
    }

    /** The pattern (SimpleDateFormat) the field shows the value in. */
    public void setFormat(String pattern) {
        // An invalid pattern makes SimpleDateFormat throw before the field or the format change.
        format = new SimpleDateFormat(pattern);
        setValue(value);
    }

    /**
     * date must not be null, since formatting it would throw.
     */
    public void setValue(Date date) {
        value = date;
        setSelectedItem(format.format(date));
    }

    public Date getValue() {
        return value;
    }

    /** The drop-down: a month of days under their week day names, and the time of day. */
    private static class CalendarPopup extends BasicComboPopup {
        private JLabel month = new JLabel("", SwingConstants.CENTER);
        private JPanel days = new JPanel(new GridLayout(0, 7));
        private SpinnerDateModel timeModel = new SpinnerDateModel();
        /** The month shown. */
        private Calendar shown = Calendar.getInstance();

        CalendarPopup(JComboBox box) {
            super(box);
            // Drops the list that BasicComboPopup builds, so only the calendar panel shows.
            removeAll();
            JPanel head = new JPanel(new BorderLayout());
            head.add(monthButton("<", -1), BorderLayout.WEST);
            head.add(month, BorderLayout.CENTER);
            head.add(monthButton(">", 1), BorderLayout.EAST);
            JSpinner time = new JSpinner(timeModel);
            time.setEditor(new JSpinner.DateEditor(time, "HH:mm"));
            JPanel body = new JPanel(new BorderLayout());
            body.add(head, BorderLayout.NORTH);
            body.add(days, BorderLayout.CENTER);
            body.add(time, BorderLayout.SOUTH);
            add(body);
        }

        private JButton monthButton(String text, final int step) {
            JButton b = new JButton(text);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Calendar carries the year over, so the month after December is January of
                    // the next year.
                    shown.add(Calendar.MONTH, step);
                    fillDays();
                }
            });
            return b;
        }

        public void show() {
            Date value = ((JCCalendarPopupAdapter) comboBox).getValue();
            // The shown month and the spinner are reset to the value on every opening, so months
            // browsed earlier are forgotten.
            shown.setTime(value);
            timeModel.setValue(value);
            fillDays();
            super.show();
        }

        private void fillDays() {
            days.removeAll();
            String[] names = new DateFormatSymbols().getShortWeekdays();
            Calendar c = (Calendar) shown.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < 7; i++)
                days.add(new JLabel(names[(c.getFirstDayOfWeek() - 1 + i) % 7 + 1], SwingConstants.CENTER));
            // Adds a blank cell for each day before the 1st. If the 1st is a Wednesday (4) and
            // weeks start on Monday (2), (4-2+7)%7 = 2 blanks put it in the third column.
            for (int i = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7; i > 0; i--)
                days.add(new JLabel());
            for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                final int day = d;
                JButton b = new JButton(String.valueOf(d));
                b.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Calendar time = Calendar.getInstance();
                        time.setTime(timeModel.getDate());
                        Calendar chosen = (Calendar) shown.clone();
                        chosen.set(Calendar.DAY_OF_MONTH, day);
                        chosen.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                        chosen.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                        chosen.set(Calendar.SECOND, 0);
                        chosen.set(Calendar.MILLISECOND, 0);
                        ((JCCalendarPopupAdapter) comboBox).setValue(chosen.getTime());
                        hide();
                    }
                });
                days.add(b);
            }
            month.setText(new SimpleDateFormat("MMMM yyyy").format(shown.getTime()));
            // Resizes the popup, since months need different numbers of week rows.
            pack();
        }
    }
}
