// Stand-in for a ShinobiControls data point (com.shinobicontrols.charts, a commercial renderer): an
// x and a y value.
package com.shinobicontrols.charts;

public class DataPoint<Tx, Ty> {

    private final Tx x;
    private final Ty y;

    public DataPoint(Tx x, Ty y) {
        this.x = x;
        this.y = y;
    }

    public Tx getX() {
        return x;
    }

    public Ty getY() {
        return y;
    }
}
