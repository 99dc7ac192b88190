// Stand-in for a ShinobiControls category axis (com.shinobicontrols.charts, a commercial renderer).
package com.shinobicontrols.charts;

public class CategoryAxis extends Axis {
}
