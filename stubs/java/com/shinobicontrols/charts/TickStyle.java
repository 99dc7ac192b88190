// Stand-in for a ShinobiControls axis tick style (com.shinobicontrols.charts, a commercial
// renderer): which ticks and labels are shown, kept.
package com.shinobicontrols.charts;

public class TickStyle {

    private boolean majorTicksShown = true;
    private boolean minorTicksShown = true;
    private boolean labelsShown = true;

    TickStyle() {
    }

    public void setMajorTicksShown(boolean shown) {
        majorTicksShown = shown;
    }

    public boolean areMajorTicksShown() {
        return majorTicksShown;
    }

    public void setMinorTicksShown(boolean shown) {
        minorTicksShown = shown;
    }

    public boolean areMinorTicksShown() {
        return minorTicksShown;
    }

    public void setLabelsShown(boolean shown) {
        labelsShown = shown;
    }

    public boolean areLabelsShown() {
        return labelsShown;
    }
}
