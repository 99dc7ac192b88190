/*
 * Connects the views of RunDataActivity's layout to its fields and gives three of them debounced
 * click handlers that call the activity's mapButtonClicked, backButtonClicked and
 * confirmButtonClicked. bind looks up each id through the Finder, casts the view where the field
 * type needs it, and stores it on the target. It also records the three clickable views on an
 * InnerUnbinder and returns that object. Calling unbind on it nulls every field set here and
 * removes the three listeners; a second call throws because the target reference has already been
 * cleared.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

// Generated code from Butter Knife. Do not modify!
public class RunDataActivity$$ViewBinder<T extends RunDataActivity> implements ViewBinder<T> {
  /**
   * Each lookup passes a description used in the failure message. A view missing from the layout
   * makes the required lookup fail, so every id listed here must exist in the layout the activity
   * inflates.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txtTime, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.txtZone, "field 'txtZone'");
    target.txtZone = finder.castView(view, R.id.txtZone, "field 'txtZone'");
    view = finder.findRequiredView(source, R.id.barFrame, "field 'barFrame'");
    target.barFrame = finder.castView(view, R.id.barFrame, "field 'barFrame'");
    view = finder.findRequiredView(source, R.id.titleTxt, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.titleTxt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.textViewActivityType, "field 'activityType'");
    target.activityType = finder.castView(view, R.id.textViewActivityType, "field 'activityType'");
    view = finder.findRequiredView(source, R.id.map_button, "field 'mapButton' and method 'mapButtonClicked'");
    // mapButton and mapLayout are declared as plain View on the activity, so they are assigned
    // without a cast.
    target.mapButton = view;
    // Keeping the view on the unbinder lets unbind clear its listener even though target.mapButton
    // is nulled in the same pass.
    unbinder.mapButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls the activity
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.mapButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    target.mapLayout = view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.txtAVG1, "field 'txtAVG1'");
    target.txtAVG1 = finder.castView(view, R.id.txtAVG1, "field 'txtAVG1'");
    view = finder.findRequiredView(source, R.id.txtAVG2, "field 'txtAVG2'");
    target.txtAVG2 = finder.castView(view, R.id.txtAVG2, "field 'txtAVG2'");
    view = finder.findRequiredView(source, R.id.txtAVG3, "field 'txtAVG3'");
    target.txtAVG3 = finder.castView(view, R.id.txtAVG3, "field 'txtAVG3'");
    view = finder.findRequiredView(source, R.id.txtMax1, "field 'txtMax1'");
    target.txtMax1 = finder.castView(view, R.id.txtMax1, "field 'txtMax1'");
    view = finder.findRequiredView(source, R.id.txtMax2, "field 'txtMax2'");
    target.txtMax2 = finder.castView(view, R.id.txtMax2, "field 'txtMax2'");
    view = finder.findRequiredView(source, R.id.txtMax3, "field 'txtMax3'");
    target.txtMax3 = finder.castView(view, R.id.txtMax3, "field 'txtMax3'");
    view = finder.findRequiredView(source, R.id.imageView1, "field 'img1'");
    target.img1 = finder.castView(view, R.id.imageView1, "field 'img1'");
    view = finder.findRequiredView(source, R.id.imageView2, "field 'img2'");
    target.img2 = finder.castView(view, R.id.imageView2, "field 'img2'");
    view = finder.findRequiredView(source, R.id.imageView3, "field 'img3'");
    target.img3 = finder.castView(view, R.id.imageView3, "field 'img3'");
    view = finder.findRequiredView(source, R.id.imageView4, "field 'img4'");
    target.img4 = finder.castView(view, R.id.imageView4, "field 'img4'");
    // backBtn and confirm are bound only for their clicks; no activity field holds them, so the
    // unbinder's reference is the only one kept here.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'backButtonClicked'");
    unbinder.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "method 'confirmButtonClicked'");
    unbinder.confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmButtonClicked();
      }
    });
    return unbinder;
  }

  /**
   * A subclass can override this to return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind and the three views whose click listeners must be removed then.
   */
  protected static class InnerUnbinder<T extends RunDataActivity> implements Unbinder {
    private T target;

    View backButtonView;

    View mapButtonView;

    View confirmButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The null check makes unbinding one-shot: after the first call target is null, and a repeat
     * call throws instead of touching fields again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the views stored on the unbinder, not through the activity's
     * fields. Nulling those fields first therefore does not affect listener removal.
     */
    protected void unbind(T target) {
      target.txtTime = null;
      target.txtZone = null;
      target.barFrame = null;
      target.titleTxt = null;
      target.activityType = null;
      mapButtonView.setOnClickListener(null);
      target.mapButton = null;
      target.mapLayout = null;
      target.scrollView = null;
      target.txtAVG1 = null;
      target.txtAVG2 = null;
      target.txtAVG3 = null;
      target.txtMax1 = null;
      target.txtMax2 = null;
      target.txtMax3 = null;
      target.img1 = null;
      target.img2 = null;
      target.img3 = null;
      target.img4 = null;
      backButtonView.setOnClickListener(null);
      confirmButtonView.setOnClickListener(null);
    }
  }
}
