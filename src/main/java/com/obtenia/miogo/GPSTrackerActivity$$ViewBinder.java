/*
 * Fills each view field of a GPSTrackerActivity from its layout id and clears those fields again
 * later. bind finds each id through the Finder and casts the view to the field's type, or assigns
 * it directly where the field is a plain View. It then returns an unbinder that holds the target.
 * Calling unbind on that unbinder nulls the same twelve fields and drops the target, so a second
 * call throws.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.CircularZoneView;
import com.obtenia.libs.base.view.ScrollLayout;
import com.obtenia.libs.base.view.SlideToPauseButton;

public class GPSTrackerActivity$$ViewBinder<T extends GPSTrackerActivity>
    implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is handed to the Finder so that a failed lookup or cast can report
    // which field it was meant for.
    view = (View) finder.findRequiredView(source, R.id.barView, "field 'barScrollView'");
    target.barScrollView = (ScrollLayout) finder.castView(view, R.id.barView, "field 'barScrollView'");
    view = (View) finder.findRequiredView(source, R.id.gpsEnableCheckBox, "field 'checkBoxGPSEnabled'");
    target.checkBoxGPSEnabled = (CheckBox) finder.castView(view, R.id.gpsEnableCheckBox, "field 'checkBoxGPSEnabled'");
    view = (View) finder.findRequiredView(source, R.id.map_button, "field 'mapButton'");
    target.mapButton = (TextView) finder.castView(view, R.id.map_button, "field 'mapButton'");
    view = (View) finder.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    // mapLayout is declared as a plain View, so the found view is stored without a castView step,
    // and the same holds for gpsEnableLayout.
    target.mapLayout = view;
    view = (View) finder.findRequiredView(source, R.id.backBtn, "field 'backButton'");
    target.backButton = (Button) finder.castView(view, R.id.backBtn, "field 'backButton'");
    view = (View) finder.findRequiredView(source, R.id.hearRateDial, "field 'heartRateDial'");
    target.heartRateDial = (CircularZoneView) finder.castView(view, R.id.hearRateDial, "field 'heartRateDial'");
    view = (View) finder.findRequiredView(source, R.id.gpsEnableLayout, "field 'gpsEnableLayout'");
    target.gpsEnableLayout = view;
    view = (View) finder.findRequiredView(source, R.id.record_button, "field 'recordButton'");
    target.recordButton = (Button) finder.castView(view, R.id.record_button, "field 'recordButton'");
    view = (View) finder.findRequiredView(source, R.id.pauseButton, "field 'pauseButton'");
    target.pauseButton = (SlideToPauseButton) finder.castView(view, R.id.pauseButton, "field 'pauseButton'");
    view = (View) finder.findRequiredView(source, R.id.heartRateText, "field 'heartRateText'");
    target.heartRateText = (TextView) finder.castView(view, R.id.heartRateText, "field 'heartRateText'");
    view = (View) finder.findRequiredView(source, R.id.zoneTimer, "field 'zoneTimer'");
    target.zoneTimer = (TextView) finder.castView(view, R.id.zoneTimer, "field 'zoneTimer'");
    view = (View) finder.findRequiredView(source, R.id.dataList, "field 'workoutList'");
    target.workoutList = (ListView) finder.castView(view, R.id.dataList, "field 'workoutList'");
    return unbinder;
  }

  /**
   * Kept as a protected factory so that a subclass binder can return its own unbinder, one that
   * also clears any fields it adds.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound target between bind and unbind; a null target marks bindings that were already
   * released.
   */
  protected static class InnerUnbinder<T extends GPSTrackerActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Being final, this always runs the already-cleared check first and nulls the target last,
     * around whatever the overridable unbind(T) does.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned. A field added to bind needs a matching line
     * here, or the activity keeps a stale view reference after unbind.
     */
    protected void unbind(T target) {
      target.barScrollView = null;
      target.checkBoxGPSEnabled = null;
      target.mapButton = null;
      target.mapLayout = null;
      target.backButton = null;
      target.heartRateDial = null;
      target.gpsEnableLayout = null;
      target.recordButton = null;
      target.pauseButton = null;
      target.heartRateText = null;
      target.zoneTimer = null;
      target.workoutList = null;
    }
  }
}
