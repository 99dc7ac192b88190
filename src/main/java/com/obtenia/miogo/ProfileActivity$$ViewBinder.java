/*
 * Connects a ProfileActivity to its layout through Butter Knife. bind looks up each required view
 * by id and casts it into the matching activity field. It then wires click and checked-change
 * handlers that call back into the activity, and reads a set of string resources into activity
 * fields. The views that received listeners are recorded in an InnerUnbinder, which bind returns.
 * A later unbind on that object clears the view fields and detaches those listeners, and a second
 * unbind call throws. bind must run once the source holds the inflated layout, because a missing
 * id makes findRequiredView fail.
 */
package com.obtenia.miogo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

/**
 * Generic over T so a subclass of ProfileActivity can reuse the same bindings. Every write goes
 * through target.
 */
public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first, so each view that gets a listener can be stored in it as soon
    // as the view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails on a missing id rather than returning null. The quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.firstNameEdt, "field 'mEditTextFirstName'");
    // castView converts the view to the field's declared type and reports the same description if
    // the types do not match.
    target.mEditTextFirstName = finder.castView(view, R.id.firstNameEdt, "field 'mEditTextFirstName'");
    view = finder.findRequiredView(source, R.id.lastNameEdt, "field 'mEditTextLastName'");
    target.mEditTextLastName = finder.castView(view, R.id.lastNameEdt, "field 'mEditTextLastName'");
    view = finder.findRequiredView(source, R.id.emailEdt, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.emailEdt, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.heightTxt, "field 'mTextViewHeight'");
    target.mTextViewHeight = finder.castView(view, R.id.heightTxt, "field 'mTextViewHeight'");
    view = finder.findRequiredView(source, R.id.weightTxt, "field 'mTextViewWeight'");
    target.mTextViewWeight = finder.castView(view, R.id.weightTxt, "field 'mTextViewWeight'");
    view = finder.findRequiredView(source, R.id.birthdayTxt, "field 'mTextViewBirthday'");
    target.mTextViewBirthday = finder.castView(view, R.id.birthdayTxt, "field 'mTextViewBirthday'");
    view = finder.findRequiredView(source, R.id.genderTxt, "field 'mTextViewGender'");
    target.mTextViewGender = finder.castView(view, R.id.genderTxt, "field 'mTextViewGender'");
    view = finder.findRequiredView(source, R.id.unitTxt, "field 'mUnitTxt'");
    target.mUnitTxt = finder.castView(view, R.id.unitTxt, "field 'mUnitTxt'");
    // This view fills a field and also gets a listener, so its description names both.
    view = finder.findRequiredView(source, R.id.newsletterSignUpOfferCheck, "field 'mEmailNewsletterSignUpCheckbox' and method 'offerCheckChanged'");
    target.mEmailNewsletterSignUpCheckbox = finder.castView(view, R.id.newsletterSignUpOfferCheck, "field 'mEmailNewsletterSignUpCheckbox'");
    // Kept so that unbind can remove the checked-change listener from this exact view.
    unbinder.newsletterSignUpOfferCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new checked state p1 is not passed on, so offerCheckChanged must read the checkbox
        // itself if it needs the state.
        target.offerCheckChanged();
      }
    });
    // The two sync checkboxes and the terms text get fields only; this binder attaches no listener
    // to them.
    view = finder.findRequiredView(source, R.id.cloudSyncConsentCheck, "field 'syncConsentCheckbox'");
    target.syncConsentCheckbox = finder.castView(view, R.id.cloudSyncConsentCheck, "field 'syncConsentCheckbox'");
    view = finder.findRequiredView(source, R.id.cloudSyncTermsCheck, "field 'syncTermsCheckbox'");
    target.syncTermsCheckbox = finder.castView(view, R.id.cloudSyncTermsCheck, "field 'syncTermsCheckbox'");
    view = finder.findRequiredView(source, R.id.cloudSyncTermsText, "field 'syncTermsText'");
    target.syncTermsText = finder.castView(view, R.id.cloudSyncTermsText, "field 'syncTermsText'");
    view = finder.findRequiredView(source, R.id.mioAccountInfo, "field 'mTVMioAccountInfo'");
    target.mTVMioAccountInfo = finder.castView(view, R.id.mioAccountInfo, "field 'mTVMioAccountInfo'");
    view = finder.findRequiredView(source, R.id.mioAccountAction, "field 'mTVMioAccountAction'");
    target.mTVMioAccountAction = finder.castView(view, R.id.mioAccountAction, "field 'mTVMioAccountAction'");
    view = finder.findRequiredView(source, R.id.imgEmail, "field 'mImageViewEmail'");
    target.mImageViewEmail = finder.castView(view, R.id.imgEmail, "field 'mImageViewEmail'");
    view = finder.findRequiredView(source, R.id.imgFirstName, "field 'mImageViewFirstName'");
    target.mImageViewFirstName = finder.castView(view, R.id.imgFirstName, "field 'mImageViewFirstName'");
    view = finder.findRequiredView(source, R.id.imgHeight, "field 'mImageViewHeight'");
    target.mImageViewHeight = finder.castView(view, R.id.imgHeight, "field 'mImageViewHeight'");
    view = finder.findRequiredView(source, R.id.imgWeight, "field 'mImageViewWeight'");
    target.mImageViewWeight = finder.castView(view, R.id.imgWeight, "field 'mImageViewWeight'");
    view = finder.findRequiredView(source, R.id.imgBirthday, "field 'mImageViewBirthday'");
    target.mImageViewBirthday = finder.castView(view, R.id.imgBirthday, "field 'mImageViewBirthday'");
    view = finder.findRequiredView(source, R.id.imgGender, "field 'mImageViewGender'");
    target.mImageViewGender = finder.castView(view, R.id.imgGender, "field 'mImageViewGender'");
    view = finder.findRequiredView(source, R.id.emailLayout, "field 'mNewsLetterEmailContainerLayout'");
    target.mNewsLetterEmailContainerLayout = finder.castView(view, R.id.emailLayout, "field 'mNewsLetterEmailContainerLayout'");
    // Views bound only for a click method get no field on the activity. The unbinder holds the one
    // reference needed to remove their listener.
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    unbinder.cancelBtnView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // reset runs on the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is dropped, because cancel takes no arguments.
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.mioAccountLayout, "method 'mioAccountLayoutClicked'");
    unbinder.mioAccountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mioAccountLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.unitLayout, "method 'unitLayoutClicked'");
    unbinder.unitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unitLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.height_layout, "method 'heightLayoutClicked'");
    unbinder.heightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heightLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.weight_layout, "method 'weightLayoutClicked'");
    unbinder.weightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weightLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.birthday_layout, "method 'birthdayLayoutClicked'");
    unbinder.birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdayLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.gender_layout, "method 'genderLayoutClicked'");
    unbinder.genderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genderLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.saveBtn, "method 'saveClicked'");
    unbinder.saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClicked();
      }
    });
    // Strings are read from the source's context, so they follow that context's current
    // configuration, such as its locale.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // Each getString throws Resources.NotFoundException if the id has no value for the current
    // configuration.
    target.mHeightUnitCm = res.getString(R.string.height_unit_cm);
    target.mSpiceUnknownError = res.getString(R.string.spice_unknown_error);
    target.mSpiceErrorNetwork = res.getString(R.string.spice_error_network);
    target.mSpiceNoNetwork = res.getString(R.string.spice_no_network);
    target.mSpiceRequestCanceled = res.getString(R.string.spice_request_canceled);
    target.mHeaderSyncAction = res.getString(R.string.header_sync_action);
    target.mSignOutAccountLink = res.getString(R.string.sign_out_account_link);
    target.mPleaseWait = res.getString(R.string.loadingDialog_msg_please_wait);
    target.mKilosFormat = res.getString(R.string.weight_unit_kilos_format);
    target.mPoundsFormat = res.getString(R.string.weight_unit_pounds_format);
    target.mErrorMessageInvalidFirstName = res.getString(R.string.profile_error_message_invalid_first_name);
    target.mErrorMessageInvalidLastName = res.getString(R.string.profile_error_message_invalid_last_name);
    // The caller owns this unbinder and must call unbind on it exactly once, when the views are
    // torn down.
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return an InnerUnbinder subclass whose unbind(T) clears
   * extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the views that got listeners, so that bind can be undone. A null target
   * marks an unbinder that has already been used.
   */
  protected static class InnerUnbinder<T extends ProfileActivity> implements Unbinder {
    private T target;

    /**
     * Filled in by bind. unbind dereferences these view fields without null checks, so bind must
     * have completed first.
     */
    View newsletterSignUpOfferCheckView;

    View cancelBtnView;

    View mioAccountLayoutView;

    View unitLayoutView;

    View heightLayoutView;

    View weightLayoutView;

    View birthdayLayoutView;

    View genderLayoutView;

    View saveBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against repeat calls: target is nulled below, so a second call throws here instead
      // of failing later on a null dereference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Clearing runs before target is nulled, so the overridable unbind(T) still receives the
      // activity.
      unbind(target);
      target = null;
    }

    /**
     * Undoes bind by nulling each view field on the activity, so it keeps no view references, and
     * by detaching every listener bind attached. The string fields read from resources are left in
     * place.
     */
    protected void unbind(T target) {
      target.mEditTextFirstName = null;
      target.mEditTextLastName = null;
      target.mEditTextEmail = null;
      target.mTextViewHeight = null;
      target.mTextViewWeight = null;
      target.mTextViewBirthday = null;
      target.mTextViewGender = null;
      target.mUnitTxt = null;
      ((CompoundButton) newsletterSignUpOfferCheckView).setOnCheckedChangeListener(null);
      target.mEmailNewsletterSignUpCheckbox = null;
      target.syncConsentCheckbox = null;
      target.syncTermsCheckbox = null;
      target.syncTermsText = null;
      target.mTVMioAccountInfo = null;
      target.mTVMioAccountAction = null;
      target.mImageViewEmail = null;
      target.mImageViewFirstName = null;
      target.mImageViewHeight = null;
      target.mImageViewWeight = null;
      target.mImageViewBirthday = null;
      target.mImageViewGender = null;
      target.mNewsLetterEmailContainerLayout = null;

      // Removing the click listeners releases the anonymous handlers, each of which holds target,
      // from views that may outlive it.
      cancelBtnView.setOnClickListener(null);

      mioAccountLayoutView.setOnClickListener(null);

      unitLayoutView.setOnClickListener(null);

      heightLayoutView.setOnClickListener(null);

      weightLayoutView.setOnClickListener(null);

      birthdayLayoutView.setOnClickListener(null);

      genderLayoutView.setOnClickListener(null);

      saveBtnView.setOnClickListener(null);
    }
  }
}
