// Stand-in for the ShinobiControls pie and donut series base (com.shinobicontrols.charts, a
// commercial renderer): outer radius (a fraction of the plot area) and draw direction.
package com.shinobicontrols.charts;

public abstract class PieDonutSeries<S> extends Series<S> {

    public enum DrawDirection { CLOCKWISE }

    public enum RadialEffect { FLAT }

    private float outerRadius = 1f;
    private DrawDirection drawDirection;

    PieDonutSeries(S style) {
        super(style);
    }

    public void setOuterRadius(float outerRadius) {
        this.outerRadius = outerRadius;
    }

    public float getOuterRadius() {
        return outerRadius;
    }

    public void setDrawDirection(DrawDirection drawDirection) {
        this.drawDirection = drawDirection;
    }

    public DrawDirection getDrawDirection() {
        return drawDirection;
    }
}
