// Stand-in for the ShinobiControls list-backed data adapter (com.shinobicontrols.charts, a
// commercial renderer).
package com.shinobicontrols.charts;

public class SimpleDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> {
}
