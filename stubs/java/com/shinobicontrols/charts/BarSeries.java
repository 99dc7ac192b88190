// Stand-in for a ShinobiControls bar series (com.shinobicontrols.charts, a commercial renderer).
// Series with the same stack id share one bar.
package com.shinobicontrols.charts;

public class BarSeries extends Series<BarSeriesStyle> {

    private Object stackId;

    public BarSeries() {
        super(new BarSeriesStyle());
    }

    public void setStackId(Object stackId) {
        this.stackId = stackId;
    }

    public Object getStackId() {
        return stackId;
    }
}
