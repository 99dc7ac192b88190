/*
 * Binds a GoalActivity to its layout through Butter Knife's Finder and returns an Unbinder that
 * undoes the binding. bind looks up each required view by id and casts it where the field type is
 * narrower than View. On the five clickable views it attaches a debounced listener that calls the
 * matching activity method, and it keeps those views on InnerUnbinder. unbind nulls every bound
 * field and clears those listeners; it may run once, after which it throws.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class GoalActivity$$ViewBinder<T extends GoalActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored on it as soon
    // as it is found; unbind later uses those stored references to remove listeners.
    GoalActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Binding goes by layout id, not field name: id caloriesIcon_1 fills img1. The quoted
    // description only labels the field in the error Butter Knife reports when the id is absent.
    view = finder.findRequiredView(source, R.id.caloriesIcon_1, "field 'img1'");
    target.img1 = finder.castView(view, R.id.caloriesIcon_1, "field 'img1'");
    view = finder.findRequiredView(source, R.id.img11, "field 'img11'");
    target.img11 = finder.castView(view, R.id.img11, "field 'img11'");
    view = finder.findRequiredView(source, R.id.img2, "field 'img2'");
    target.img2 = finder.castView(view, R.id.img2, "field 'img2'");
    view = finder.findRequiredView(source, R.id.img3, "field 'img3'");
    target.img3 = finder.castView(view, R.id.img3, "field 'img3'");
    view = finder.findRequiredView(source, R.id.caloriseTxt, "field 'editTotalCals'");
    target.editTotalCals = finder.castView(view, R.id.caloriseTxt, "field 'editTotalCals'");
    view = finder.findRequiredView(source, R.id.activeCaloriseTxt, "field 'editActivCals'");
    target.editActivCals = finder.castView(view, R.id.activeCaloriseTxt, "field 'editActivCals'");
    view = finder.findRequiredView(source, R.id.distanceTxt, "field 'editDistance'");
    target.editDistance = finder.castView(view, R.id.distanceTxt, "field 'editDistance'");
    view = finder.findRequiredView(source, R.id.stepTxt, "field 'editSteps'");
    target.editSteps = finder.castView(view, R.id.stepTxt, "field 'editSteps'");
    view = finder.findRequiredView(source, R.id.unitTotalCal, "field 'unitTotalCal'");
    // No castView here because unitTotalCal is declared as a plain View; the same holds for
    // unitActiveCal, textSteps and caloriesLayout.
    target.unitTotalCal = view;
    view = finder.findRequiredView(source, R.id.unitActiveCal, "field 'unitActiveCal'");
    target.unitActiveCal = view;
    view = finder.findRequiredView(source, R.id.unitTxt, "field 'unitTxt'");
    target.unitTxt = finder.castView(view, R.id.unitTxt, "field 'unitTxt'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
    view = finder.findRequiredView(source, R.id.textSteps, "field 'textSteps'");
    target.textSteps = view;
    // caloriesLayout is the only id that is both a field and a click target, so it is stored on
    // the target and on the unbinder.
    view = finder.findRequiredView(source, R.id.caloriesLayout, "field 'caloriesLayout' and method 'caloriesLayoutClicked'");
    target.caloriesLayout = view;
    unbinder.caloriesLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not open two
    // number pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.caloriesLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.saveBtn, "field 'save'");
    target.save = finder.castView(view, R.id.saveBtn, "field 'save'");
    // The back button has no field on the activity, so the unbinder's backView is the only
    // reference kept for clearing its listener.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'performBackClick'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.performBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.activeCaloriesLayout, "method 'activeCaloriesLayoutClicked'");
    unbinder.activeCaloriesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activeCaloriesLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.distanceLayout, "method 'distanceLayoutClicked'");
    unbinder.distanceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.distanceLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.stepLayout, "method 'stepLayoutClicked'");
    unbinder.stepLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stepLayoutClicked();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory so a subclass of this binder can supply its own InnerUnbinder, for instance
   * one overriding unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GoalActivity> implements Unbinder {
    private T target;

    View caloriesLayoutView;
    View backView;
    View activeCaloriesLayoutView;
    View distanceLayoutView;
    View stepLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it becomes null after the first unbind, so a second call
      // fails here instead of touching cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.img1 = null;
      target.img11 = null;
      target.img2 = null;
      target.img3 = null;
      target.editTotalCals = null;
      target.editActivCals = null;
      target.editDistance = null;
      target.editSteps = null;
      target.unitTotalCal = null;
      target.unitActiveCal = null;
      target.unitTxt = null;
      target.textView1 = null;
      target.textSteps = null;
      // Listeners are removed through the views held on the unbinder because four of the five
      // clickable views have no field on the activity.
      caloriesLayoutView.setOnClickListener(null);
      target.caloriesLayout = null;
      target.save = null;
      backView.setOnClickListener(null);
      activeCaloriesLayoutView.setOnClickListener(null);
      distanceLayoutView.setOnClickListener(null);
      stepLayoutView.setOnClickListener(null);
    }
  }
}
