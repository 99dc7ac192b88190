/*
 * Wires LoginActivity's views, click handlers and string resources from a view source, and returns
 * an unbinder that later undoes the view wiring. bind looks up each required view by id and casts
 * two of them into the email and password fields. It attaches debouncing click listeners that call
 * login, register, forgotPassword and cancel, and keeps those four views in the unbinder so their
 * listeners can be removed. It then copies thirteen strings from the source's Resources into the
 * activity's fields. The unbinder can be used once; a second unbind throws.
 */
package com.obtenia.miogo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the member that needs this id, for the error raised when the
    // view is missing from the layout.
    view = finder.findRequiredView(source, R.id.emailEdt, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.emailEdt, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.passwordEdt, "field 'mEditTextPassword'");
    target.mEditTextPassword = finder.castView(view, R.id.passwordEdt, "field 'mEditTextPassword'");
    view = finder.findRequiredView(source, R.id.loginAccountBtn, "method 'login'");
    // Kept on the unbinder so unbind can detach the listener, which holds a reference to the
    // activity.
    unbinder.loginButton = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.registerLink, "method 'register'");
    unbinder.registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.forgotPasswordLink, "method 'forgotPassword'");
    unbinder.forgotPasswordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgotPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    unbinder.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    // Strings are read once here; unbind does not clear them.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mPleaseWaitMessage = res.getString(R.string.loadingDialog_msg_please_wait);
    target.mSpiceErrorLoginTitle = res.getString(R.string.spice_error_login_title);
    target.mSpiceErrorLoginText = res.getString(R.string.spice_error_login_text);
    target.mOk = res.getString(R.string.ok);
    target.mAccountType = res.getString(R.string.ACCOUNT_TYPE);
    target.mSpiceUnknownError = res.getString(R.string.spice_unknown_error);
    target.mSpiceErrorNetwork = res.getString(R.string.spice_error_network);
    target.mSpiceNoNetwork = res.getString(R.string.spice_no_network);
    target.mSpiceRequestCanceled = res.getString(R.string.spice_request_canceled);
    target.mUserId = res.getString(R.string.userId);
    target.mSyncCookieType = res.getString(R.string.SYNC_COOKIE_TYPE);
    target.mAuthTokenType = res.getString(R.string.AUTH_TOKEN_TYPE);
    target.mAuthTokenExp = res.getString(R.string.AUTH_TOKEN_EXP);
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can supply an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View loginButton;

    View registerButton;

    View forgotPasswordButton;

    View cancelButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The null target marks bindings as already cleared, so repeated calls fail instead of
     * touching stale views.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the two view fields are nulled. The four button views are always non-null here because
     * bind assigns each before returning the unbinder.
     */
    protected void unbind(T target) {
      target.mEditTextEmail = null;
      target.mEditTextPassword = null;

      loginButton.setOnClickListener(null);
      registerButton.setOnClickListener(null);
      forgotPasswordButton.setOnClickListener(null);
      cancelButton.setOnClickListener(null);
    }
  }
}
