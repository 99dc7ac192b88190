/*
 * Wires MainActivity's views to its fields and click handlers, and returns an unbinder that undoes
 * this. bind looks up each required view by id and casts it into the target's field. It hooks the
 * two clickable views to goToProfile and editProfile. The unbinder keeps those two views so unbind
 * can clear their listeners along with the fields.
 */
package com.obtenia.miogo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made first so the clickable views can be stored on it as they are found.
    MainActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the source.
    view = finder.findRequiredView(source, R.id.firstImg, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.firstImg, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.verTxt, "field 'mVersionText'");
    target.mVersionText = finder.castView(view, R.id.verTxt, "field 'mVersionText'");
    view = finder.findRequiredView(source, R.id.twoLayout, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.twoLayout, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.goBtn, "method 'goToProfile'");
    // The target has no field for this button, so the unbinder keeps it to detach the listener
    // later.
    unbinder.goBtnView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.setupProfileLayout, "method 'editProfile'");
    unbinder.setupProfileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editProfile();
      }
    });
    return unbinder;
  }

  protected MainActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new MainActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View goBtnView;

    View setupProfileLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first call, so a second unbind throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImageView = null;
      target.mVersionText = null;
      target.mLayout = null;

      goBtnView.setOnClickListener(null);
      setupProfileLayoutView.setOnClickListener(null);
    }
  }
}
