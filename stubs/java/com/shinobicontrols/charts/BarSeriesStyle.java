// Stand-in for a ShinobiControls bar series style (com.shinobicontrols.charts, a commercial
// renderer): colours and line width, kept.
package com.shinobicontrols.charts;

public class BarSeriesStyle {

    private int areaColor;
    private int areaColorGradient;
    private int lineColor;
    private float lineWidth;

    BarSeriesStyle() {
    }

    public void setAreaColor(int color) {
        areaColor = color;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public void setAreaColorGradient(int color) {
        areaColorGradient = color;
    }

    public int getAreaColorGradient() {
        return areaColorGradient;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
