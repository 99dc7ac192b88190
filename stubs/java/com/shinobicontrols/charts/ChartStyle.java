// Stand-in for a ShinobiControls chart's style (com.shinobicontrols.charts, a commercial renderer):
// the background colours, kept.
package com.shinobicontrols.charts;

public class ChartStyle {

    private int backgroundColor;
    private int canvasBackgroundColor;
    private int plotAreaBackgroundColor;

    ChartStyle() {
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCanvasBackgroundColor(int color) {
        canvasBackgroundColor = color;
    }

    public int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int color) {
        plotAreaBackgroundColor = color;
    }

    public int getPlotAreaBackgroundColor() {
        return plotAreaBackgroundColor;
    }
}
