/*
 * Binds the views of a SleepReviewActivity for ButterKnife and later clears them. bind looks up
 * each view by resource id in the given source and stores it in the activity's package-visible
 * fields, casting the ImageView and TextView ones. It returns an unbinder that holds the activity
 * and later nulls the same sixteen fields. bind has to run before the activity reads any of these
 * fields. unbind may run only once, because the second call throws.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class SleepReviewActivity$$ViewBinder<T extends SleepReviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from an overridable factory, so a subclass can return one whose unbind
    // also clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is missing under the source, and the quoted text names the
    // field in that error. The seven list-row items are kept as plain View with no cast, since
    // only their children are used.
    view = finder.findRequiredView(source, R.id.layout_sleep_review_header, "field 'mScreenTitleView'");
    target.mScreenTitleView = view;
    view = finder.findRequiredView(source, R.id.item_resting_hr, "field 'mRestingHrItemView'");
    target.mRestingHrItemView = view;
    view = finder.findRequiredView(source, R.id.item_sleep_efficiency, "field 'mSleepEfficiencyItemView'");
    target.mSleepEfficiencyItemView = view;
    view = finder.findRequiredView(source, R.id.item_time_in_bed, "field 'mTimeInBedItemView'");
    target.mTimeInBedItemView = view;
    view = finder.findRequiredView(source, R.id.item_time_asleep, "field 'mTimeAsleepItemView'");
    target.mTimeAsleepItemView = view;
    view = finder.findRequiredView(source, R.id.item_time_awake, "field 'mTimeAwakeItemView'");
    target.mTimeAwakeItemView = view;
    view = finder.findRequiredView(source, R.id.item_time_light_sleep, "field 'mTimeInLightSleepItemView'");
    target.mTimeInLightSleepItemView = view;
    view = finder.findRequiredView(source, R.id.item_time_deep_sleep, "field 'mTimeInDeepSleepItemView'");
    target.mTimeInDeepSleepItemView = view;
    view = finder.findRequiredView(source, R.id.imageview_hour_hand_1, "field 'mHourHand1ImageView'");
    // castView checks that the found view fits the field's declared type and reuses the same field
    // description in its error.
    target.mHourHand1ImageView = finder.castView(view, R.id.imageview_hour_hand_1, "field 'mHourHand1ImageView'");
    view = finder.findRequiredView(source, R.id.imageview_hour_hand_2, "field 'mHourHand2ImageView'");
    target.mHourHand2ImageView = finder.castView(view, R.id.imageview_hour_hand_2, "field 'mHourHand2ImageView'");
    view = finder.findRequiredView(source, R.id.textview_awake, "field 'mAwakeTextView'");
    target.mAwakeTextView = finder.castView(view, R.id.textview_awake, "field 'mAwakeTextView'");
    view = finder.findRequiredView(source, R.id.textview_light, "field 'mLightTextView'");
    target.mLightTextView = finder.castView(view, R.id.textview_light, "field 'mLightTextView'");
    view = finder.findRequiredView(source, R.id.textview_deep, "field 'mDeepTextView'");
    target.mDeepTextView = finder.castView(view, R.id.textview_deep, "field 'mDeepTextView'");
    view = finder.findRequiredView(source, R.id.textview_resting_hr, "field 'mChartRestingHrTextView'");
    target.mChartRestingHrTextView = finder.castView(view, R.id.textview_resting_hr, "field 'mChartRestingHrTextView'");
    view = finder.findRequiredView(source, R.id.textview_summary, "field 'mSummaryTextView'");
    target.mSummaryTextView = finder.castView(view, R.id.textview_summary, "field 'mSummaryTextView'");
    view = finder.findRequiredView(source, R.id.textview_date, "field 'mSleepDateTextView'");
    target.mSleepDateTextView = finder.castView(view, R.id.textview_date, "field 'mSleepDateTextView'");
    return unbinder;
  }

  /**
   * Hook for subclasses that need their own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps a reference to the bound activity until unbind, and the null check on it is the only
   * state that tells whether unbinding already happened.
   */
  protected static class InnerUnbinder<T extends SleepReviewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means bindings were already cleared, so a second unbind throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing lets the activity be collected even while the
      // unbinder itself is still held.
      target = null;
    }

    /**
     * Clears exactly the sixteen fields that bind assigned, and a subclass can override it to
     * clear more before or after calling super.
     */
    protected void unbind(T target) {
      target.mScreenTitleView = null;
      target.mRestingHrItemView = null;
      target.mSleepEfficiencyItemView = null;
      target.mTimeInBedItemView = null;
      target.mTimeAsleepItemView = null;
      target.mTimeAwakeItemView = null;
      target.mTimeInLightSleepItemView = null;
      target.mTimeInDeepSleepItemView = null;
      target.mHourHand1ImageView = null;
      target.mHourHand2ImageView = null;
      target.mAwakeTextView = null;
      target.mLightTextView = null;
      target.mDeepTextView = null;
      target.mChartRestingHrTextView = null;
      target.mSummaryTextView = null;
      target.mSleepDateTextView = null;
    }
  }
}
