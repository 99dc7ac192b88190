/*
 * Binds ForgotPasswordActivity's annotated members. bind looks up the email field and the reset
 * and cancel buttons in the source and fails if any of them is missing. It wires the buttons'
 * debounced clicks to sendResetPassword and cancel, loads the confirmation string, and returns an
 * unbinder that remembers both button views. The unbinder works once: it clears the email field
 * reference and removes both click listeners, and a second unbind throws IllegalStateException.
 */
package com.obtenia.miogo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

// Generated code from Butter Knife. Do not modify!
public class ForgotPasswordActivity$$ViewBinder<T extends com.obtenia.miogo.ui.ForgotPasswordActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field or method being bound, for the error message.
    view = finder.findRequiredView(source, R.id.emailEdt, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.emailEdt, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.resetAccountBtn, "method 'sendResetPassword'");
    // The unbinder keeps the button view because the activity holds no field for it, and unbind
    // needs it to remove the listener.
    unbinder.resetButton = view;
    // Debounced so that a quick second tap does not run sendResetPassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendResetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    unbinder.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    // The string is read through the source's context during bind, so it is already set before any
    // click can use it.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mErrorMessagePasswordReset = res.getString(R.string.errorMessage_passwordReset);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.obtenia.miogo.ui.ForgotPasswordActivity> implements Unbinder  {
    private T target;

    View resetButton;

    View cancelButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    protected void unbind(T target) {
      // Only the view field is cleared; mErrorMessagePasswordReset keeps its string after
      // unbinding.
      target.mEditTextEmail = null;

      resetButton.setOnClickListener(null);
      cancelButton.setOnClickListener(null);
    }
  }
}
