// Stand-in for a ShinobiControls pie series (com.shinobicontrols.charts, a commercial renderer).
package com.shinobicontrols.charts;

public class PieSeries extends PieDonutSeries<PieSeriesStyle> {

    public PieSeries() {
        super(new PieSeriesStyle());
    }
}
