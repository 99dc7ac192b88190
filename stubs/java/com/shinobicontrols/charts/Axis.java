// Stand-in for a ShinobiControls chart axis (com.shinobicontrols.charts, a commercial renderer):
// the base of NumberAxis and CategoryAxis, holding the axis style.
package com.shinobicontrols.charts;

public abstract class Axis {

    private final AxisStyle style = new AxisStyle();

    public AxisStyle getStyle() {
        return style;
    }
}
