// Stand-in for a ShinobiControls numeric axis (com.shinobicontrols.charts, a commercial renderer).
package com.shinobicontrols.charts;

public class NumberAxis extends Axis {
}
