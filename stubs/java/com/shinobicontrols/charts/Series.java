// Stand-in for a ShinobiControls chart series (com.shinobicontrols.charts, a commercial renderer):
// the base of BarSeries and the pie series, holding the data adapter, title and style.
package com.shinobicontrols.charts;

public abstract class Series<S> {

    private final S style;
    private DataAdapter<?, ?> dataAdapter;
    private String title;

    Series(S style) {
        this.style = style;
    }

    public S getStyle() {
        return style;
    }

    public void setDataAdapter(DataAdapter<?, ?> dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return dataAdapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
