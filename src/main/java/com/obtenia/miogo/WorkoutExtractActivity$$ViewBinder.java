/*
 * Connects a WorkoutExtractActivity to its layout. bind looks up each required view by id, stores
 * the two date text views in the target's fields, and makes the two buttons call extractAll or
 * extractRange. The returned unbinder keeps both button views so that unbind can clear the fields
 * and detach the listeners, and a second unbind throws.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class WorkoutExtractActivity$$ViewBinder<T extends WorkoutExtractActivity> implements ViewBinder<T> {
  @Override public  Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.fromTxt, "field 'mTVFrom'");
    target.mTVFrom = finder.castView(view, R.id.fromTxt, "field 'mTVFrom'");
    view = finder.findRequiredView(source, R.id.toTxt, "field 'mTVTo'");
    target.mTVTo = finder.castView(view, R.id.toTxt, "field 'mTVTo'");
    view = finder.findRequiredView(source, R.id.extractAllBtn, "method 'extractAll'");
    unbinder.extractAllView = view;
    // DebouncingOnClickListener sends clicks to doClick and drops repeats that come before the
    // previous click is handled, so a double tap does not start two extracts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.extractAll();
      }
    });
    view = finder.findRequiredView(source, R.id.extractRangeBtn, "method 'extractRange'");
    unbinder.extractRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.extractRange();
      }
    });
    return unbinder;
	}

  /**
   * This is an overridable hook, so a subclass can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WorkoutExtractActivity> implements Unbinder {
    private T target;

    View extractAllView;
    View extractRangeView;


    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);

      // Setting target to null marks the bindings as cleared, which is what the check above uses
      // to reject a second unbind.
      this.target = null;
    }

    protected void unbind(T target) {
      target.mTVFrom = null;
      target.mTVTo = null;

      extractAllView.setOnClickListener(null);
      extractRangeView.setOnClickListener(null);
    }
  }
}
