// Stand-in for the ShinobiControls chart fragment (com.shinobicontrols.charts, a commercial renderer
// no registry serves), on android.app.Fragment as its callers find it through getFragmentManager().
// It shows a plain view; its chart holds the axes and series the app gives it.
package com.shinobicontrols.charts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ChartFragment extends Fragment {

    private final ShinobiChart chart = new ShinobiChart();

    public ChartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public ShinobiChart getShinobiChart() {
        return chart;
    }
}
