// Stand-in for a ShinobiControls data adapter (com.shinobicontrols.charts, a commercial renderer):
// the ordered data points a series shows.
package com.shinobicontrols.charts;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapter<Tx, Ty> {

    private final List<DataPoint<Tx, Ty>> points = new ArrayList<>();

    public void add(DataPoint<Tx, Ty> point) {
        points.add(point);
    }

    public void clear() {
        points.clear();
    }

    public int size() {
        return points.size();
    }

    public DataPoint<Tx, Ty> get(int index) {
        return points.get(index);
    }
}
