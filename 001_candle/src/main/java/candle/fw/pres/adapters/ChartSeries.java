package candle.fw.pres.adapters;

import candle.fw.FW_Globals;

import java.awt.Color;
import java.io.Serializable;

/**
 * One series of a chart as the view's state keeps it (state "-4220"): the data view it is drawn
 * in, its name (the data model's series name), the label shown in the legend and its colour.
 */
public class ChartSeries implements Serializable
{
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private int dataViewIndex;
    private String name;
    private String label;
    private Color color;

    public ChartSeries(int dataViewIndex, String name, String label, Color color)
    {
        this.dataViewIndex = dataViewIndex;
        this.name = name;
        this.label = label;
        this.color = color;
    }

    public int getDataViewIndex()
    {
        return dataViewIndex;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public Color getColor()
    {
        return color;
    }

    public String toString()
    {
        return dataViewIndex + ":" + name + "=" + label;
    }
}
