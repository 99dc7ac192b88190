/*
 * Binds the registration screen to its layout: each required view is looked up by id, cast and
 * stored on the activity, and listeners are attached that forward the terms checkbox change and
 * the create-account and cancel clicks to activity methods. Four activity string fields are then
 * filled from resources. The returned unbinder records the views that got listeners so that unbind
 * can detach them and null the activity's view fields. bind must run before unbind, and unbind may
 * run only once per binding.
 */
package com.obtenia.miogo.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    RegisterActivity$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // Each required lookup fails with the quoted description if the id is missing from the layout,
    // so a renamed layout id breaks here rather than later as a null field.
    view = finder.findRequiredView(source, R.id.emailEdt, "field 'mEditTextEmail'");
    target.mEditTextEmail = (EditText) finder.castView(view, R.id.emailEdt, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.passwordEdt, "field 'mEditTextPassword'");
    target.mEditTextPassword = (EditText) finder.castView(view, R.id.passwordEdt, "field 'mEditTextPassword'");
    view = finder.findRequiredView(source, R.id.confirmPasswordEdit, "field 'mEditTextPasswordConfirm'");
    target.mEditTextPasswordConfirm = (EditText) finder.castView(view, R.id.confirmPasswordEdit, "field 'mEditTextPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.cloudSyncTermsText, "field 'syncTermsText'");
    target.syncTermsText = (TextView) finder.castView(view, R.id.cloudSyncTermsText, "field 'syncTermsText'");
    view = finder.findRequiredView(source, R.id.cloudSyncTermsCheck, "field 'syncTermsCheckbox' and method 'termsCheckboxClicked'");
    target.syncTermsCheckbox = (CheckBox) finder.castView(view, R.id.cloudSyncTermsCheck, "field 'syncTermsCheckbox'");
    // The checkbox view is kept on the unbinder so its listener can be removed during unbind.
    viewBinding.syncTermsCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Fires on every change of checked state, whether it comes from the user or from code, and
        // hands off to the activity, which enables the create-account button only while the box is
        // checked.
        target.termsCheckboxClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.createAccountBtn, "field 'createAccountBtn' and method 'register'");
    target.createAccountBtn = (Button) finder.castView(view, R.id.createAccountBtn, "field 'createAccountBtn'");
    viewBinding.createAccountView = view;
    // The debouncing listener drops rapid repeat clicks, which keeps a double tap from starting
    // two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    // The cancel button has no field on the activity, so only its view is stored, and only to
    // clear its listener later.
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    viewBinding.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // Strings come from the resources of the context behind source, so they follow that context's
    // locale and configuration.
    Resources res = finder.getContext(source).getResources();
    target.mOk = res.getString(R.string.ok);
    target.mLoadingPleaseWait = res.getString(R.string.loadingDialog_msg_please_wait);
    target.mRegistrationSuccessMessage = res.getString(R.string.message_registration_success);
    target.mTermsAndConditionsText = res.getString(R.string.accept_terms_and_conditions);
    return viewBinding;
  }

  /**
   * Kept as a separate protected step so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    /**
     * Set to null after the first unbind, and unbind uses that to detect a repeated call.
     */
    private T target;

    View syncTermsCheckView;

    View createAccountView;

    View cancelView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of silently doing nothing.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbind(target);
      target = null;
    }

    /**
     * Listeners are cleared before the fields are nulled. Only view fields and listeners are reset
     * here; the bound strings keep their values.
     */
    protected void unbind(T target) {
      target.mEditTextEmail = null;
      target.mEditTextPassword = null;
      target.mEditTextPasswordConfirm = null;
      target.syncTermsText = null;
      ((CompoundButton) syncTermsCheckView).setOnCheckedChangeListener(null);
      target.syncTermsCheckbox = null;
      createAccountView.setOnClickListener(null);
      target.createAccountBtn = null;
      cancelView.setOnClickListener(null);
    }
  }
}
