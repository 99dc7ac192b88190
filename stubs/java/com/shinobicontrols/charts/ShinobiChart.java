// Stand-in for a ShinobiControls chart (com.shinobicontrols.charts, a commercial renderer). Nothing
// is drawn: it keeps its style, axes and series so they can be read back.
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.List;

public class ShinobiChart {

    private final ChartStyle style = new ChartStyle();
    private final List<Series<?>> series = new ArrayList<>();
    private Axis xAxis;
    private Axis yAxis;

    ShinobiChart() {
    }

    public ChartStyle getStyle() {
        return style;
    }

    public void addSeries(Series<?> s) {
        series.add(s);
    }

    /** The series added so far, oldest first. */
    public List<Series<?>> getSeries() {
        return new ArrayList<>(series);
    }

    public void setXAxis(Axis axis) {
        xAxis = axis;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public void setYAxis(Axis axis) {
        yAxis = axis;
    }

    public Axis getYAxis() {
        return yAxis;
    }
}
