// Stand-in for a ShinobiControls pie series style (com.shinobicontrols.charts, a commercial
// renderer): slice colours, rotation (radians) and what is shown, kept.
package com.shinobicontrols.charts;

public class PieSeriesStyle {

    private int[] flavorColors = new int[0];
    private float initialRotation;
    private PieDonutSeries.RadialEffect radialEffect;
    private boolean crustShown = true;
    private boolean labelsShown = true;

    PieSeriesStyle() {
    }

    /** One colour per slice, in the order of the data points. */
    public void setFlavorColors(int[] colors) {
        flavorColors = colors.clone();
    }

    public int[] getFlavorColors() {
        return flavorColors.clone();
    }

    public void setInitialRotation(float radians) {
        initialRotation = radians;
    }

    public float getInitialRotation() {
        return initialRotation;
    }

    public void setRadialEffect(PieDonutSeries.RadialEffect radialEffect) {
        this.radialEffect = radialEffect;
    }

    public PieDonutSeries.RadialEffect getRadialEffect() {
        return radialEffect;
    }

    public void setCrustShown(boolean shown) {
        crustShown = shown;
    }

    public boolean isCrustShown() {
        return crustShown;
    }

    public void setLabelsShown(boolean shown) {
        labelsShown = shown;
    }

    public boolean areLabelsShown() {
        return labelsShown;
    }
}
