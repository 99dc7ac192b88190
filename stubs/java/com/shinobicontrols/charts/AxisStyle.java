// Stand-in for a ShinobiControls axis style (com.shinobicontrols.charts, a commercial renderer):
// holds the tick style.
package com.shinobicontrols.charts;

public class AxisStyle {

    private final TickStyle tickStyle = new TickStyle();

    AxisStyle() {
    }

    public TickStyle getTickStyle() {
        return tickStyle;
    }
}
