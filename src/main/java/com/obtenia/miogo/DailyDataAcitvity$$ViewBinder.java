/*
 * Connects a DailyDataAcitvity's view fields and its two button handlers to the views of a source,
 * and returns an unbinder that undoes this. bind looks up each required view by ID through the
 * Finder, casts it and stores it on the target. For the back and delete buttons it instead
 * installs debouncing click listeners that call the target's handler methods, and it keeps those
 * two views on the unbinder. unbind must follow bind and may run only once, because it clears its
 * target reference and throws on a second call.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.RoundProgressBar;
import com.obtenia.libs.base.view.ScrollLayout;

public class DailyDataAcitvity$$ViewBinder<T extends DailyDataAcitvity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so the two click-source views can be recorded on it as they
    // are found.
    DailyDataAcitvity$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field or method that needs the view, for use in the
    // lookup's error message.
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = (TextView) finder.castView(view, R.id.txtTime, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.barFrame, "field 'barFrame'");
    target.barFrame = (FrameLayout) finder.castView(view, R.id.barFrame, "field 'barFrame'");
    // The barView ID is bound to the lst_views field, so the description names the field rather
    // than the ID.
    view = finder.findRequiredView(source, R.id.barView, "field 'lst_views'");
    target.lst_views = (ScrollLayout) finder.castView(view, R.id.barView, "field 'lst_views'");
    view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'mRoundProgressBar'");
    target.mRoundProgressBar = (RoundProgressBar) finder.castView(view, R.id.roundProgressBar, "field 'mRoundProgressBar'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'txt1'");
    target.txt1 = (TextView) finder.castView(view, R.id.textView1, "field 'txt1'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'txt2'");
    target.txt2 = (TextView) finder.castView(view, R.id.textView2, "field 'txt2'");
    view = finder.findRequiredView(source, R.id.textView3, "field 'txt3'");
    target.txt3 = (TextView) finder.castView(view, R.id.textView3, "field 'txt3'");
    view = finder.findRequiredView(source, R.id.titleTxt, "field 'titleTxt'");
    target.titleTxt = (TextView) finder.castView(view, R.id.titleTxt, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.backBtn, "method 'backButtonClicked'");
    unbinder.backBtnView = view;
    // The handler runs through doClick. Both target handlers take no arguments, so the clicked
    // view p0 is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_button, "method 'deleteButtonClicked'");
    unbinder.deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteButtonClicked();
      }
    });
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can override it and return its own unbinder.
   */
  protected DailyDataAcitvity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new DailyDataAcitvity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DailyDataAcitvity> implements Unbinder {
    private T target;

    /**
     * Kept only so unbind can detach the click listener, since the button is not a field on the
     * target.
     */
    View backBtnView;

    View deleteButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call, after the reference below is cleared, fails here instead of touching
      // the target again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field and detaches both listeners, so the views no longer call back into
     * the activity.
     */
    protected void unbind(T target) {
      target.txtTime = null;
      target.barFrame = null;
      target.lst_views = null;
      target.mRoundProgressBar = null;
      target.txt1 = null;
      target.txt2 = null;
      target.txt3 = null;
      target.titleTxt = null;

      backBtnView.setOnClickListener(null);

      deleteButtonView.setOnClickListener(null);
    }
  }
}
