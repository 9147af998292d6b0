/*
 * Builds and runs a tabbed settings panel for chart properties: chart type, 2D or 3D effect,
 * single or multi row layout, plot duration, refresh rate and an overlay button. Each section
 * appears only when init's flags or the adapter type read from the state call for it. init must
 * run first: it fetches the state model from editDef, builds the widgets and adds them as one tab.
 * updateComponentFromState copies state values into cached fields and then into widgets, and the
 * listeners and updateStateFromComponent write user choices back into state under string keys. The
 * slider and text fields hold duration in minutes, but state and the duration field hold seconds,
 * and DurationChangeListener keeps the slider and the hours and minutes fields in step within 5 to
 * 1440 minutes.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * Acts as its own listener for buttons, the type combo box and the duration slider, and tells
 * sources apart by the component name set on each widget. Every dispatch below compares against
 * those names, so renaming a widget breaks its handling.
 */
public class ChartInfoPanel extends TabbedSettingsPanel 
        implements ActionListener, ItemListener, ChangeListener, ChartConstants
{
    /**
     * Cached boxed values 0 through 59, filled by the static block below. Their toString gives the
     * text for the hours and minutes fields, indexed by mins / 60 and mins % 60. The largest hours
     * index is 1440 / 60 = 24, which stays in range.
     */
    private final static Integer[] DURATION_INTEGERS = new Integer[60];
    /**
     * Refresh periods in seconds, in the same order as the six labels put into cBoxRefreshRate. A
     * selected combo index therefore maps straight to seconds: index 3 gives 300.
     */
    private final static Integer[] REFRESH_RATES = new Integer[] {
        new Integer(10), new Integer(30), new Integer(60), new Integer(300),
        new Integer(900), new Integer(3600)
    };
    static 
    {
        for (int i = 0; i < 60; i++)
            DURATION_INTEGERS[i] = new Integer(i);            
    }

    /**
     * Integer formatters for the hours field (0 to 24) and the minutes field (0 to 59). They are
     * static, so every instance of the panel shares them.
     */
    private static NumberFormat numberFormat = NumberFormat.getIntegerInstance();
    private static NumberFormatter hrFormatter = new NumberFormatter(numberFormat); 
    private static NumberFormatter minFormatter = new NumberFormatter(numberFormat); 
    /**
     * Runs after DURATION_INTEGERS is filled, because the array's static block comes earlier in
     * the class. That order makes the bounds non-null.
     */
    static
    {
        hrFormatter.setMinimum(DURATION_INTEGERS[0]);
        hrFormatter.setMaximum(DURATION_INTEGERS[24]);
        minFormatter.setMinimum(DURATION_INTEGERS[0]);
        minFormatter.setMaximum(DURATION_INTEGERS[59]);
    }
    private static final Bundle bundle = KfwBundle.getBundle();
    final private static Font borderTitleFont = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Trace unit. Each traced method opens a Function through unit.entry and must call f.exit on
     * every path out.
     */
    static Unit  unit = new Unit("ChartInfoPanel","candle.fw.pres.dialogs","1.11"); ;
     
    private JPanel typePane;
    private JPanel effectPane;
    private JPanel basePane;
    private JComboBox cboxType;
    private JRadioButton rbtn2D;
    private JRadioButton rbtn3D;
    
    private JSlider sldDuration;
    private JFormattedTextField txtDurationHrs;
    private JFormattedTextField txtDurationMins;
    private JLabel txtDuration;
    /**
     * Read from state in init and again in updateComponentFromState. The value 4 adds the row,
     * duration and refresh sections, 6 skips all state syncing, and 0 or 1 together with
     * overlayOption registers the chart property listener.
     */
    private int adapterType; 
    private boolean typeOption; 
    private boolean effectOption;
    private String chartType;
    private boolean threeD;
    private JPanel overlayPane;
    private JButton overlayButton;
    private boolean overlayOption;
    private PBasedModel model;
    private ChartPropertyListener chartPropListener;

    // Single row or multi row chart
    private JRadioButton rbtnSingleRow;
    private JRadioButton rbtnMultiRow;

    // Workspace refresh or chart's own refresh rate
    private JRadioButton rbtnWkspcRefresh;
    private JRadioButton rbtnLocalRefresh;
    private JComboBox cBoxRefreshRate;
    
    JPanel durationPanel;    
    JPanel refreshPanel;
    
    /**
     * Seconds read from state key -2021, or -1 when the key holds no number.
     */
    private int refreshRate;  // In seconds
    /**
     * Seconds, as in state key -4247, while the slider works in minutes. Defaults to 600 when
     * missing, which is the slider's initial 10 minutes.
     */
    private int duration; // In seconds  
    private boolean isRowBased; // True for multi row charts, false for single row.

   
    private static final String lblDur = bundle.getString("KFWcp0223");
    private static final String MINUTES_TEXT = bundle.getString("KFWj137");  
    private static final String HOURS_TEXT = bundle.getString("KFWj135");  
    /**
     * Instance labels built from the static resource texts and placed in the duration grid.
     */
    private final JLabel HOURS_JLABEL = new JLabel(HOURS_TEXT);  
    private final JLabel MINUTES_JLABEL = new JLabel(MINUTES_TEXT);  
    private final JLabel PLOT_DURATION_JLABEL = new JLabel(lblDur);  
          
    
    /**
     * Only traces. No widgets are built until init is called.
     */
    public ChartInfoPanel()
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"ChartInfoPanel()");        
        f.exit();
    }
    
    /**
     * Builds all widgets and must run before any other method here. editDef and title must be
     * non-null, or a NullPointerException is thrown after an error trace. The state model comes
     * from editDef under key -1029, and adapterType is read from that state, so the state must
     * already hold an Integer under -4201.
     */
    public void init( MutablePBased editDef, 
                      String title, 
                      boolean typeOption, 
                      boolean effectOption, 
                      boolean overlayOption, 
                      PBasedModel model ) 
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"init(MutablePBased,String,boolean,boolean)");

        if (editDef == null || title == null)
        {
            if (f.isTracing(classOf.Error))
                f.print("Exception: adapter or title text is null.");
            throw new NullPointerException();
        }
        
        this.editDef = editDef;       
        this.state = (PBasedModel)editDef.getProperty("-1029");
        this.title = title;
        getAccessibleContext().setAccessibleName(this.title);
               
        this.typeOption = typeOption;
        this.effectOption = effectOption;
        this.adapterType = ((Integer)this.state.getProperty("-4201")).intValue();
        this.typeOption = typeOption;
        this.effectOption = effectOption;
        this.overlayOption = overlayOption;
        this.model = model;
        final Color borderTextForeground = null;
         
        
        // Sections are stacked top to bottom in a vertical BoxLayout, with 4-pixel struts between
        // them. The stack sits in the north of basePane.
        setTabPlacement(JTabbedPane.BOTTOM);        
        basePane = new JPanel (new BorderLayout());
        basePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        
        getAccessibleContext().setAccessibleDescription(
            ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("ACC_USE_ARROW_AND_SPACEBAR"));

        JPanel stack = new JPanel();
        stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));

        basePane.add(stack,BorderLayout.NORTH);
        
        // The chart type combo lists barChartTypes in order, so a selected item's position in that
        // array is the index doChartType stores.
        if (this.typeOption)
        {
            typePane = new JPanel(new BorderLayout());
            typePane.setBorder(BorderFactory.createTitledBorder(  BorderFactory.createEtchedBorder(), 
                                                                  bundle.getString("KFWcp0129a"), 
                                                                  TitledBorder.LEFT, 
                                                                  TitledBorder.DEFAULT_JUSTIFICATION,
                                                                  borderTitleFont, 
                                                                  Colors.borderTextForeground() ) );

            cboxType = new JComboBox();
            cboxType.setName("ChartInfoPanel.cboxType");
            cboxType.setEditable(false);
            cboxType.setToolTipText(bundle.getString("KFWcp0218"));
            for (int i = 0; i < barChartTypes.length; i++)
                cboxType.addItem(barChartTypes[i]);
            cboxType.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0129a"));
            cboxType.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0218"));
            cboxType.addItemListener(this);
            typePane.add(cboxType, BorderLayout.CENTER);
            stack.add(typePane);
            stack.add(Box.createVerticalStrut(4));
        }

        // The two radio buttons share a ButtonGroup, so selecting one deselects the other.
        // doChartEffect reads only rbtn3D, since the group makes the 2D state the inverse.
        if (this.effectOption)
        {
            effectPane = new JPanel();
            effectPane.setLayout(new BoxLayout(effectPane, BoxLayout.X_AXIS));
            effectPane.setBorder(BorderFactory.createTitledBorder(  BorderFactory.createEtchedBorder(), 
                                                                    bundle.getString("KFWcp0130"), 
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    borderTitleFont, 
                                                                    Colors.borderTextForeground() ) );
            rbtn2D = new JRadioButton(bundle.getString("KFWcp0219"));
            rbtn2D.setName("ChartInfoPanel.rbtn2D");
            rbtn2D.setToolTipText(bundle.getString("KFWcp0219b"));
            rbtn2D.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0219"));
	        rbtn2D.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0219b"));
            rbtn2D.addActionListener(this);            

            rbtn3D = new JRadioButton(bundle.getString("KFWcp0219a"));
            rbtn3D.setName("ChartInfoPanel.rbtn3D");
            rbtn3D.setToolTipText(bundle.getString("KFWcp0219c"));            
            rbtn3D.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0219a"));
	    rbtn3D.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0219c"));
            rbtn3D.addActionListener(this);

            ButtonGroup effectGrp = new ButtonGroup();
            effectGrp.add(rbtn2D);
            effectGrp.add(rbtn3D);

            effectPane.add(rbtn2D);
            effectPane.add(Box.createHorizontalStrut(4));
            effectPane.add(rbtn3D);
            effectPane.add(Box.createHorizontalGlue());

            stack.add(effectPane);
            stack.add(Box.createVerticalStrut(4));
        }

        // Row, refresh and duration sections are built only for adapterType 4. They are built in
        // that order but added to the stack as row, duration, then refresh.
        if(adapterType == 4)
        {
            JPanel rowPanel = new JPanel();
            rowPanel.setBorder(BorderFactory.createTitledBorder(  BorderFactory.createEtchedBorder(), 
                                                                    bundle.getString("KFWcp0234"), 
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    borderTitleFont, 
                                                                    Colors.borderTextForeground() ) );
            rowPanel.setLayout(new BoxLayout(rowPanel,BoxLayout.X_AXIS));

            rbtnSingleRow = new JRadioButton(bundle.getString("KFWcp0235"));
            rbtnSingleRow.setName("ChartInfoPanel.rbtnSingleRow");
            rbtnSingleRow.setToolTipText(bundle.getString("KFWcp0236"));
            rbtnSingleRow.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0235"));
            rbtnSingleRow.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0236"));
            rbtnSingleRow.addActionListener(this);

            rbtnMultiRow = new JRadioButton(bundle.getString("KFWcp0237"));
            rbtnMultiRow.setName("ChartInfoPanel.rbtnMultiRow");
            rbtnMultiRow.setToolTipText(bundle.getString("KFWcp0238"));
            rbtnMultiRow.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0237"));
            rbtnMultiRow.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWcp0238"));
            rbtnMultiRow.addActionListener(this);

            ButtonGroup rowGrp = new ButtonGroup();
            rowGrp.add(rbtnSingleRow);
            rowGrp.add(rbtnMultiRow);

            rowPanel.add(rbtnSingleRow);
            rowPanel.add(Box.createHorizontalStrut(4));
            rowPanel.add(rbtnMultiRow);
            rowPanel.add(Box.createHorizontalGlue());

            refreshPanel = new JPanel(new GridBagLayout());
            refreshPanel.setBorder(BorderFactory.createTitledBorder(  BorderFactory.createEtchedBorder(), 
                                                                    bundle.getString("KFWcp0239"), 
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    borderTitleFont, 
                                                                    Colors.borderTextForeground() ) );


            rbtnWkspcRefresh = new JRadioButton(bundle.getString("KFWcp0241"));
            rbtnWkspcRefresh.setName("ChartInfoPanel.rbtnWkspcRefresh");
            rbtnWkspcRefresh.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0241"));
            rbtnWkspcRefresh.addActionListener(this);
            // Workspace refresh starts selected and the rate combo starts disabled.
            // updateComponentFromState switches to local refresh when state holds a positive rate.
            rbtnWkspcRefresh.setSelected(true);

            rbtnLocalRefresh = new JRadioButton(bundle.getString("KFWcp0242"));
            rbtnLocalRefresh.setName("ChartInfoPanel.rbtnLocalRefresh");
            rbtnLocalRefresh.getAccessibleContext().setAccessibleName(bundle.getString("KFWcp0242"));
            rbtnLocalRefresh.addActionListener(this);

            ButtonGroup refreshGrp = new ButtonGroup();
            refreshGrp.add(rbtnWkspcRefresh);
            refreshGrp.add(rbtnLocalRefresh);

            // One constraints object is reused for every cell, so settings carry over. After the
            // spacer sets weightx to 1.0, the local refresh button and the combo also get 1.0.
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 6, 0, 6);
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.gridx = 0;
            c.gridy = 0;

            refreshPanel.add(rbtnWkspcRefresh,c);

            // A blank label in column 2 with weightx 1.0 takes up spare width, so the radios and
            // combo stay at the left.
            c.gridx = 2;
            c.gridy = 0;
            c.weightx = 1.0;
            JLabel space = new JLabel("             ");
            refreshPanel.add(space,c);

            c.gridx = 0;
            c.gridy = 1;
            refreshPanel.add(rbtnLocalRefresh,c);

            c.gridx = 1;
            c.gridy = 1;

            // Labels must stay in the same order as REFRESH_RATES, because
            // updateStateFromComponent and updateComponentFromState both convert between them by
            // index.
            String[] strBundle = new String[6];
            strBundle[0] = (new ResourceGroup("10SECS")).getText();
            strBundle[1]= (new ResourceGroup("30SECS")).getText();
            strBundle[2]= (new ResourceGroup("60SECS")).getText();
            strBundle[3]= (new ResourceGroup("300SECS")).getText();
            strBundle[4]= (new ResourceGroup("900SECS")).getText();
            strBundle[5]= (new ResourceGroup("3600SECS")).getText();

            cBoxRefreshRate = new JComboBox(strBundle);
            cBoxRefreshRate.setName("ChartInfoPanel.cBoxRefreshRate");
            cBoxRefreshRate.setEnabled(false);
            cBoxRefreshRate.addActionListener(this);
            refreshPanel.add(cBoxRefreshRate, c);

            durationPanel = new JPanel(new GridBagLayout());
            durationPanel.setBorder(BorderFactory.createTitledBorder(  BorderFactory.createEtchedBorder(), 
                                                                    bundle.getString("KFWcp0220"), 
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    borderTitleFont, 
                                                                    Colors.borderTextForeground() ) );


            // The duration grid has six columns. The slider spans all six in row 0, and row 1
            // holds the label (two columns), the hours field, the hours label, the minutes field
            // and the minutes label.
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 6, 0, 6);
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.gridx = 0;
            c.gridy = 0;
            c.gridheight = 1;
            c.gridwidth = 6;
            // The slider counts minutes, from 5 up to 1440 (24 hours), starting at 10. Minor ticks
            // fall every 30 minutes and major ticks every hour.
            sldDuration = new JSlider(SwingConstants.HORIZONTAL, 5, 24*60 /* 24hrs in mins */, 10 /* initial duration */ );
            sldDuration.setPaintTicks(true);
            sldDuration.setMinorTickSpacing(30);
            sldDuration.setMajorTickSpacing(60);
            sldDuration.setName("ChartInfoPanel.sldDuration");        
            AccessibleContext ac = sldDuration.getAccessibleContext();
            ac.setAccessibleName(bundle.getString("KFWcp0221"));
            ac.setAccessibleDescription(bundle.getString("KFWcp0222"));
            sldDuration.addChangeListener(this);
            durationPanel.add(sldDuration, c);

            c.gridx = 0;
            c.gridy = 1;
            c.weightx = 0.0;
            c.gridheight = 1;
            c.gridwidth = 2;
            durationPanel.add(PLOT_DURATION_JLABEL, c);

            // One listener plays three roles for both fields: it handles value property changes,
            // ordinary action events, and the Enter key through the checkDuration binding below.
            DurationChangeListener durationListener = new DurationChangeListener();
            
            txtDurationHrs = new JFormattedTextField(hrFormatter);
            txtDurationHrs.setName("ChartInfoPanel.txtDurationHrs");
            txtDurationHrs.setColumns(3);
            txtDurationHrs.addActionListener(durationListener);
            txtDurationHrs.addPropertyChangeListener(durationListener);
            // Binds Enter in the field's focused input map to the checkDuration action, which is
            // the same listener. Enter then runs its actionPerformed validation and commit.
            txtDurationHrs.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "checkDuration");
            txtDurationHrs.getActionMap().put("checkDuration",durationListener);
            
            txtDurationMins = new JFormattedTextField(minFormatter);
            txtDurationMins.setName("ChartInfoPanel.txtDurationMins");
            txtDurationMins.setColumns(3);            
            txtDurationMins.addPropertyChangeListener(durationListener);
            txtDurationMins.addActionListener(durationListener);
            txtDurationMins.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "checkDuration");
            txtDurationMins.getActionMap().put("checkDuration",durationListener);

            c.gridx = 2;
            c.gridy = 1;
            c.gridwidth = 1;
            durationPanel.add(txtDurationHrs,c);

            c.gridx = 3;
            c.gridy = 1;            
            durationPanel.add(HOURS_JLABEL,c);

            c.gridx = 4;
            c.gridy = 1;
            durationPanel.add(txtDurationMins,c);

            c.gridx = 5;
            c.gridy = 1;            
            durationPanel.add(MINUTES_JLABEL,c);

            stack.add(rowPanel);
            stack.add(Box.createVerticalStrut(4));
            stack.add(durationPanel);
            stack.add(Box.createVerticalStrut(4));
            stack.add(refreshPanel);
        }

        // The overlay button opens OverlayDialog in actionPerformed with the state and the model
        // passed to init.
        if (this.overlayOption)
        {
            overlayPane = new JPanel(new FlowLayout());
            overlayPane.setBorder(BorderFactory.createTitledBorder(  BorderFactory.createEtchedBorder(), 
                                                                    bundle.getString("KFWz003207s"), 
                                                                    TitledBorder.LEFT, 
                                                                    TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    borderTitleFont, 
                                                                    Colors.borderTextForeground() ) );
            
            overlayButton = new JButton(bundle.getString("KFWz003207"));
            overlayButton.setName("ChartInfoPanel.overlayButton");
            overlayButton.setToolTipText(bundle.getString("KFWz003207_S_TEXT"));            
            overlayButton.getAccessibleContext().setAccessibleName(ResString.getString("KFWz003207"));
            overlayButton.getAccessibleContext().setAccessibleDescription(bundle.getString("KFWz003207_S_TEXT"));

            overlayButton.addActionListener(this);        
            overlayPane.add(overlayButton, BorderLayout.CENTER); 

            stack.add(overlayPane);
            stack.add(Box.createVerticalStrut(4));

            // The listener is attached to state only for adapter types 0 and 1. cleanup removes it
            // again and relies on chartPropListener being non-null only in this case.
            if ((adapterType == 0 || 
                 adapterType == 1) && this.state instanceof PBasedModel)
            {
                this.chartPropListener = new ChartPropertyListener();
                ((PBasedModel)this.state).addPBasedListener(this.chartPropListener);
            }

        }

        stack.add(Box.createVerticalGlue());

        // The whole stacked pane becomes a single tab, titled with the init title.
        addTab(this.title, basePane);
        f.exit();
    }
    

    /**
     * Keeps the two duration text fields and the slider consistent. A committed field value is
     * merged with the other field's text, clamped, and pushed to the slider, whose change event
     * then rewrites both fields.
     */
    private class DurationChangeListener extends AbstractAction implements PropertyChangeListener 
    {        
        
        /**
         * Only value changes from the two duration fields count. The new value of the changed
         * field is added to the other field's current text, read as an integer, to give total
         * minutes.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            String compName = ((Component)evt.getSource()).getName();
            int durInMins = 0;

            if (compName.equals("ChartInfoPanel.txtDurationHrs") && evt.getPropertyName().equals("value"))
            {
                Number hrs = (Number) evt.getNewValue();                                
                String minsTxt = txtDurationMins.getText();
                if( minsTxt != null )
                    try { durInMins = Integer.parseInt(minsTxt); } catch(NumberFormatException nfe) { durInMins = 0; }
                if (hrs != null)
                    durInMins += (hrs.intValue() * 60);
                // Example: hours 24 with minutes text 30 gives 1470, above 1440. It beeps and
                // clamps to 1440, and the fields are rewritten as 24 and 0.
                if (durInMins > 24 * 60)
                {
                    Toolkit.getDefaultToolkit().beep();
                    durInMins = 24 * 60;
                    txtDurationMins.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins%60].toString());
                    txtDurationHrs.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins/60].toString());
                }
                // Example: hours 0 with minutes text 3 gives 3, below the slider minimum of 5. It
                // beeps and clamps to 5, and the fields become 0 and 5.
                if (durInMins < 5)
                {
                    Toolkit.getDefaultToolkit().beep();
                    durInMins = 5;
                    txtDurationMins.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins%60].toString());
                    txtDurationHrs.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins/60].toString());
                }
                
                // Setting the slider fires stateChanged, which rewrites both fields and may store
                // the new duration in state.
                sldDuration.setValue(durInMins);
            }
            else if (compName.equals("ChartInfoPanel.txtDurationMins") && evt.getPropertyName().equals("value"))
            {
                // Same merge as the hours branch, seen from the other side: the hours text times
                // 60 plus the new minutes value. In this branch clamping happens without a beep.
                Number mins = (Number) evt.getNewValue();                                
                String hrsTxt = txtDurationHrs.getText();
                if( hrsTxt != null )
                    try { durInMins = Integer.parseInt(hrsTxt) * 60; } catch(NumberFormatException nfe) { durInMins = 0; }
                if (mins != null)
                    durInMins += mins.intValue();
                if (durInMins > 24 * 60)
                {
                    durInMins = 24 * 60;
                    txtDurationMins.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins%60].toString());
                    txtDurationHrs.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins/60].toString());
                }
                if (durInMins < 5)
                {
                    durInMins = 5;
                    txtDurationMins.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins%60].toString());
                    txtDurationHrs.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins/60].toString());
                }
                
                sldDuration.setValue(durInMins);            
            }
        }
        
        
        /**
         * Runs on Enter or a field action. It commits the edited text only when the formatter
         * accepts it, and committing fires the value change handled in propertyChange.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String compName = ((Component)evt.getSource()).getName();

            if (compName.equals("ChartInfoPanel.txtDurationHrs"))
            {
                String currDur = txtDurationHrs.getText();
                // Text outside the formatter's 0 to 24 range, or text that is not a number, makes
                // isEditValid false. The field then beeps and is not committed.
                if (!txtDurationHrs.isEditValid())
                {
                    Toolkit.getDefaultToolkit().beep();
                    if (currDur != null)
                        txtDurationHrs.setText(currDur);
                }
                else
                {
                    try 
                    { 
                        txtDurationHrs.commitEdit(); 
                    }
                    catch(ParseException pe)
                    {
                    }
                }
            }
            else if (compName.equals("ChartInfoPanel.txtDurationMins"))
            {
                String currDur = txtDurationMins.getText();
                String durationHrs = txtDurationHrs.getText();
                // At 24 hours the total is already 1440, the slider maximum. Any minutes other
                // than 0 beep and are reset to 0 without a commit.
                if (durationHrs != null && durationHrs.equals("24"))
                {
                    if (currDur != null && !currDur.equals("0"))
                    {
                        Toolkit.getDefaultToolkit().beep();
                        txtDurationMins.setText("0");
                    }
                }
                else
                {
                    // Otherwise the minutes text must pass the 0 to 59 formatter before it is
                    // committed.
                    if (!txtDurationMins.isEditValid())
                    {
                        Toolkit.getDefaultToolkit().beep();
                        if (currDur != null)
                            txtDurationMins.setText(currDur);
                    }
                    else
                    {
                        try 
                        { 
                            txtDurationMins.commitEdit(); 
                        }
                        catch(ParseException pe)
                        {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Writes the slider's minutes to key -4247 as seconds: 90 becomes 5400. The refresh rate goes
     * to -2021 only when local refresh is selected. Otherwise, and also when the refresh controls
     * were never built, -2021 is removed.
     */
    @Override
    public void updateStateFromComponent()
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"updateStateFromComponent");
        
        if(sldDuration != null)
        {
        	int  durInMins = sldDuration.getValue();
            state.putProperty("-4247", durInMins * 60);
        }
        if(rbtnLocalRefresh != null && rbtnLocalRefresh.isSelected())
            state.putProperty("-2021",REFRESH_RATES[cBoxRefreshRate.getSelectedIndex()]);
        else
            state.removeProperty("-2021");

        f.exit();
    }
   
    /**
     * Returns early when editDef is null. It re-fetches state from editDef on each call, so it
     * follows whatever model editDef now holds.
     */
    @Override
    public void updateComponentFromState()
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"updateComponentFromState()");     
                
        if (editDef == null)
        {
            f.exit();
            return;
        }

        state = (PBasedModel) editDef.getProperty("-1029");
        // When state is null, adapterType keeps the value it had before.
        if (state != null) adapterType = ((Integer)state.getProperty("-4201")).intValue();
        Integer intObj = null;
        
        // Adapter type 6 skips both reading state and updating widgets, so the cached fields and
        // controls stay as they were.
        if ( adapterType != 6 )
        {
            if ( state != null )
            {
                if (typeOption)
                {
                   // The chart type index is the value under -4201 and must be a valid position in
                   // barChartTypes.
                   int i = ((Integer) state.getProperty("-4201")).intValue();
                   chartType = barChartTypes[i];
                }
                else
                    chartType = barChartTypes[0];
                if (effectOption)
                    threeD = ((Boolean)state.getProperty("-4202")).booleanValue();
                else
                    threeD = false;
               
                if (adapterType == 4)
                {
                    intObj = (Integer)state.getProperty("-4247");
                    // A missing duration defaults to 600 seconds, which is 10 minutes on the
                    // slider.
                    duration = (intObj == null) ? 600 : intObj.intValue();   
                    
                    intObj = (Integer)state.getProperty("-2021");
                    // A positive rate selects local refresh and the matching combo entry, and
                    // unlisted rates fall back to index 0. A number of zero or less leaves the
                    // refresh controls untouched.
                    if(intObj instanceof Number)
                    {
                        refreshRate = ((Number)intObj).intValue();                        
                        if(refreshRate > 0)
                        {
                            cBoxRefreshRate.setEnabled(true);
                            rbtnLocalRefresh.setSelected(true);
                            rbtnWkspcRefresh.setSelected(false);
                            switch(refreshRate)
                            {
                                case 10:
                                    cBoxRefreshRate.setSelectedIndex(0);
                                    break;
                                case 30:
                                    cBoxRefreshRate.setSelectedIndex(1);
                                    break;
                                case 60:
                                    cBoxRefreshRate.setSelectedIndex(2);
                                    break;
                                case 300:
                                    cBoxRefreshRate.setSelectedIndex(3);
                                    break;
                                case 900:
                                    cBoxRefreshRate.setSelectedIndex(4);
                                    break;
                                case 3600:
                                    cBoxRefreshRate.setSelectedIndex(5);
                                    break;
                                default:
                                    cBoxRefreshRate.setSelectedIndex(0);
                                    break;
                            }
                        }   
                    }
                    else
                    {
                        // With no rate in state, workspace refresh is selected and the disabled
                        // combo shows index 1, the 30-second label.
                        refreshRate = -1;
                        cBoxRefreshRate.setEnabled(false);
                        rbtnLocalRefresh.setSelected(false);
                        rbtnWkspcRefresh.setSelected(true);
                        cBoxRefreshRate.setSelectedIndex(1);
                    }
                    
                    Boolean  rowTypeObj = null;
                	rowTypeObj = (Boolean)state.getProperty("-4250A");
                    // A missing row flag means single row.
                    isRowBased = (rowTypeObj == null) ? false : rowTypeObj.booleanValue();                
                }
            }
            else
            {
                chartType = barChartTypes[0];
                threeD = false;
                duration = 600;                
            }
        } 
            // Pushes the cached values into widgets. Each widget is touched only under the same
            // flag or adapter type that made init build it.
            if ( adapterType != 6 )
            {
                if (typeOption)
                {                    
                        cboxType.setSelectedItem(chartType);
                }
                if (effectOption)
                {
                    rbtn2D.setSelected(!threeD);
                    rbtn3D.setSelected(threeD);
                }
                if (adapterType == 4)
                {
                    // Converts stored seconds to slider minutes with integer division: 5400
                    // becomes 90, shown as 1 hour and 30 minutes. Setting the slider also fires
                    // stateChanged.
                    int  durInMins = duration / 60;
                    sldDuration.setValue(durInMins);
                    txtDurationMins.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins%60].toString());
                    txtDurationHrs.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins/60].toString());
                    rbtnSingleRow.setSelected(!isRowBased);
                    rbtnMultiRow.setSelected(isRowBased);
                }
            }
        f.exit();
    }


    /**
     * Row choices are written to state at once. The refresh radios only enable or disable the rate
     * combo, and the rate itself reaches state in updateStateFromComponent.
     */
    public void actionPerformed(ActionEvent evt)
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"actionPerformed(ActionEvent)");

        String compName = ((Component)evt.getSource()).getName();
        if( compName.equals("ChartInfoPanel.rbtn2D") )
        {
            doChartEffect(evt);
        }
        else if( compName.equals("ChartInfoPanel.rbtn3D") )
        {
            doChartEffect(evt);
        }
        else if( compName.equals("ChartInfoPanel.rbtnSingleRow") )
        {
            isRowBased = false;
            state.putProperty("-4250A",isRowBased);
        }
        else if( compName.equals("ChartInfoPanel.rbtnMultiRow") )
        {
            isRowBased = true;
            state.putProperty("-4250A",isRowBased);
        }
        else if( compName.equals("ChartInfoPanel.rbtnWkspcRefresh") )
        {
            cBoxRefreshRate.setEnabled(false);
        }
        else if( compName.equals("ChartInfoPanel.rbtnLocalRefresh") )
        {
            cBoxRefreshRate.setEnabled(true);
        }
        else if( compName.equals("ChartInfoPanel.overlayButton") )
        {
            // Opens the overlay dialog on this panel's frame with the current state and model. run
            // is called immediately in this handler.
            new OverlayDialog(WindowAdapter.getFrame(this), state, this.model).run();
        }
        f.exit();
    }

   
    /**
     * A combo box fires DESELECTED for the old item and SELECTED for the new one. Only SELECTED is
     * acted on, so each change is stored once.
     */
    public void itemStateChanged(ItemEvent event)
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"itemStateChanged(ItemEvent)");
        String compName = ((Component)event.getSource()).getName();

        int evStateChange = event.getStateChange();

        if( compName.equals("ChartInfoPanel.cboxType") )
        {
            if( evStateChange == ItemEvent.SELECTED)
            {

                doChartType(event);                
            }
        }
        f.exit();
    }   

    /**
     * Each tick rewrites both text fields. State is written only once the drag ends and the
     * minutes differ from the stored duration.
     */
    public void stateChanged(ChangeEvent ev)
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public,"stateChanged(ChangeEvent)");
        if(((Component)ev.getSource()).getName().equals("ChartInfoPanel.sldDuration"))
        {
            int durInMins = sldDuration.getValue();

            txtDurationMins.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins%60].toString());
            txtDurationHrs.setText(ChartInfoPanel.DURATION_INTEGERS[durInMins/60].toString());
            // Example: dragging from 10 to 90 updates the fields on every event. On release, 90
            // differs from 600 / 60 = 10, so duration becomes 5400 and is stored under -4247.
            if (!sldDuration.getValueIsAdjusting() && durInMins != (duration/60))
            {
                duration = durInMins * 60;                
                if(state != null)
                    state.putProperty("-4247", duration);
            }
        }
        f.exit();
    }

    /**
     * Stores the selected item's position in barChartTypes under -4201. If the item is not found
     * the index stays -1 and nothing is written.
     */
    public void doChartType(ItemEvent e)
    {
        chartType = (String) cboxType.getSelectedItem(); 
        int newChartType = -1; // default
         
        for(int i=0;i < barChartTypes.length; i++ )
            if(chartType.equals(barChartTypes[i]))
            {
                newChartType = i;
                break;
            }
        if( newChartType != -1 )
            state.putProperty("-4201",newChartType);
    }
    
    /**
     * Stores the 3D selection as a Boolean under -4202. The ButtonGroup makes 2D the inverse.
     */
    public void doChartEffect(ActionEvent e)
    {
        threeD = rbtn3D.isSelected();
        state.putProperty("-4202", threeD);
    }

    private void setDuration(String mins)
    {
        String[] arguments = new String[1];
        arguments[0] = mins;
        String text = FixMessageFormat.format(lblDur, arguments);
        txtDuration.setText(text);
    }

    /**
     * Drops widget and model references. The chart property listener is detached from state first,
     * because its callback uses rbtn3D and rbtn2D, which are nulled here.
     */
    @Override
    public void cleanup()
    {
        String nullString = null;
        Function f = unit.entry(entryOf.Public, "cleanup");
        typePane = null;
        effectPane = null;
        basePane = null;
        cboxType = null;
        rbtn2D = null;
        rbtn3D = null;
        rbtnSingleRow = null;
        rbtnMultiRow = null;        
        sldDuration = null;
        txtDuration = null;
        chartType = null;
        overlayPane = null;
        overlayButton = null;
        model = null;
        if (this.chartPropListener != null)
        {
            if (this.state instanceof PBasedModel)
                ((PBasedModel)this.state).removePBasedListener(this.chartPropListener);
            this.chartPropListener = null;
        }
        super.cleanup();
        f.exit();
    }

    
    /**
     * Keeps the effect radio buttons in step when key -4202 changes in the state model from
     * outside this panel.
     */
    protected class ChartPropertyListener implements PBasedModel.Listener
    {
        /**
         * Additions and removals are handled the same way as changes.
         */
        public void propertyAdded(PBasedEvent evt) {propertyChanged(evt);}
        public void propertyRemoved(PBasedEvent evt) {propertyChanged(evt);}
        public void propertyChanged(PBasedEvent evt)
        {
            String nullString = null;
            Function f = unit.entry(entryOf.Public, "propertyChanged(PBasedEvent)");
            if ( evt != null )
            {
                // The name of the changed property is read from the event's -15030 element.
                String propertyName = (String)evt.getPropertyElement("-15030").getValue();

                if ( f.isTracing(classOf.Detail) )
                    f.print("propertyName: " + propertyName);
                
                if ( propertyName.equals("-4202") )
                {
                    // Reads -4202 back from state instead of from the event. The radios are
                    // updated only when the value is a Boolean.
                    Object p = ChartInfoPanel.this.state.getProperty("-4202",true);
                    if ( p instanceof Boolean )
                    {
                        boolean is3D = ((Boolean)p).booleanValue();
                        rbtn3D.setSelected(is3D);
                        rbtn2D.setSelected(!is3D);
                    }
                }
            }
            f.exit();
        }
    }

}
