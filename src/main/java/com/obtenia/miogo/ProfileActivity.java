/*
 * Runs the profile setup screen, where the user edits name, unit system, height, weight, birthday,
 * gender and newsletter email, and links or signs out of a Mio cloud account. Edits go straight
 * into the application's shared profile object; Cancel puts back a copy freshly loaded from
 * storage. On create the views are filled either from local data or from a Couchbase profile found
 * by the profile email, and the refresh helpers rebuild them the same way after login or logout.
 * Save first validates the form, then stores locally, may push user info to a connected device,
 * and updates the cloud profile, after an anonymous login when cloud consent is given without a
 * Mio account. Terms and consent checkboxes persist to shared preferences and start or stop
 * Couchbase replicators.
 */
package com.obtenia.miogo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.renvolix.android.miogo.R;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.obtenia.libs.base.BaseActivity;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.model.ProfileModel;
import com.obtenia.miogo.network.request.AnonymLoginRequest;
import com.obtenia.miogo.network.request.AnonymLoginSpiceRequest;
import com.obtenia.miogo.network.request.LogoutRequest;
import com.obtenia.miogo.network.request.LogoutSpiceRequest;
import com.obtenia.miogo.network.response.AnonymLoginResponse;
import com.obtenia.miogo.network.response.LogoutResponse;
import com.obtenia.miogo.ui.LoginActivity;
import com.obtenia.miogo.utils.NetworkUtils;
import com.obtenia.miogo.utils.TermsUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ProfileActivity extends BaseActivity {

	/**
	 * The same object as the application's pModel.profileData, not a copy, so every edit on this
	 * screen changes application state at once; logout rebinds it to the freshly reset object.
	 */
	ProfileData profileData;
	/**
	 * Profile as last saved, loaded separately in onCreate; Cancel puts it back into the
	 * application model.
	 */
	private ProfileData mBackupProfileData;

	@BindString(R.string.height_unit_cm) String mHeightUnitCm;

	@BindString(R.string.weight_unit_kilos_format) String mKilosFormat;

	@BindString(R.string.weight_unit_pounds_format) String mPoundsFormat;

	@BindView(R.id.firstNameEdt) EditText mEditTextFirstName;

	@BindView(R.id.lastNameEdt) EditText mEditTextLastName;

	@BindView(R.id.genderTxt) TextView mTextViewGender;

	@BindView(R.id.heightTxt) TextView mTextViewHeight;

	@BindView(R.id.weightTxt) TextView mTextViewWeight;

	@BindView(R.id.birthdayTxt) TextView mTextViewBirthday;

	@BindView(R.id.emailEdt) EditText mEditTextEmail;

	@BindView(R.id.imgGender) ImageView mImageViewGender;

	@BindView(R.id.imgHeight) ImageView mImageViewHeight;

	@BindView(R.id.imgWeight) ImageView mImageViewWeight;

	@BindView(R.id.imgBirthday) ImageView mImageViewBirthday;

	@BindView(R.id.imgFirstName) ImageView mImageViewFirstName;

	@BindView(R.id.imgEmail) ImageView mImageViewEmail;

	@BindView(R.id.unitTxt) TextView mUnitTxt;

	@BindString(R.string.loadingDialog_msg_please_wait) String mPleaseWait;

	@BindString(R.string.header_sync_action) String mHeaderSyncAction;

	@BindString(R.string.sign_out_account_link) String mSignOutAccountLink;

	@BindString(R.string.profile_error_message_invalid_first_name)
	String mErrorMessageInvalidFirstName;

	@BindString(R.string.profile_error_message_invalid_last_name)
	String mErrorMessageInvalidLastName;

	@BindView(R.id.emailLayout) LinearLayout mNewsLetterEmailContainerLayout;

	@BindView(R.id.mioAccountInfo) TextView mTVMioAccountInfo;

	@BindView(R.id.mioAccountAction) TextView mTVMioAccountAction;

	@BindView(R.id.newsletterSignUpOfferCheck) CheckBox mEmailNewsletterSignUpCheckbox;

	@BindView(R.id.cloudSyncTermsText) TextView syncTermsText;

	@BindView(R.id.cloudSyncTermsCheck) CheckBox syncTermsCheckbox;

	@BindView(R.id.cloudSyncConsentCheck) CheckBox syncConsentCheckbox;

	private Dialog progressDialog;

	@BindString(R.string.spice_no_network) String mSpiceNoNetwork;

	@BindString(R.string.spice_request_canceled) String mSpiceRequestCanceled;

	@BindString(R.string.spice_error_network) String mSpiceErrorNetwork;

	@BindString(R.string.spice_unknown_error) String mSpiceUnknownError;

	private SharedPreferences mPreferences;
	/**
	 * Set by a type 1 birthday dialog callback and checked by a later type 0 one; reset each time
	 * the dialog opens.
	 */
	private boolean tempBirthday = false;

	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	private CbProfile mCbProfile;

	/**
	 * True while a Mio account is linked: a cloud profile whose email contains "@", or a
	 * successful login result. It decides whether the account row signs out or starts login,
	 * whether the email row is shown and which replicators consent starts.
	 */
	private boolean mIsMioSync = false;

	/**
	 * Request code used to match the LoginActivity result in onActivityResult.
	 */
	public static final int REQUEST_CODE_LOGIN_ACTIVITY = 123;

	/**
	 * Also applied as an InputFilter.LengthFilter, so typing past 26 characters is blocked rather
	 * than rejected on save.
	 */
	private final static int FIRST_NAME_MAX_LENGTH = 26;

	private final static int LAST_NAME_MAX_LENGTH = 26;

	/**
	 * Discards this screen's edits by handing the stored backup back to the application model,
	 * then closes without saving.
	 */
	@OnClick(R.id.cancelBtn)
	void cancel() {
		MiogoApplication.getIntence().pModel.profileData =mBackupProfileData ;
		this.finish();
	}

	/**
	 * Signs out when a Mio account is synced, otherwise starts the new account
	 * Activity (the Mio account sign up page).
	 */
	@OnClick(R.id.mioAccountLayout)
	void mioAccountLayoutClicked() {
		if (mIsMioSync) {
			// Signout
			performLogout();
		} else {
			// start for result
			Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
			// Extra read by LoginActivity; the result returns through onActivityResult with
			// REQUEST_CODE_LOGIN_ACTIVITY.
			loginIntent.putExtra("NEW_ACCOUNT", true);
			startActivityForResult(loginIntent, REQUEST_CODE_LOGIN_ACTIVITY);
		}
	}

	/**
	 * Toggles between unit 0 (pounds, feet and inches) and unit 1 (kilograms, centimetres). Height
	 * stays stored in centimetres and only its text changes.
	 */
	@OnClick(R.id.unitLayout)
	void unitLayoutClicked() {
		if (profileData.unit == 0) {
			mUnitTxt.setText(ConfigData.unit[1]);
			profileData.setUnit(1);
		}
		else {
			mUnitTxt.setText(ConfigData.unit[0]);
			profileData.setUnit(0);
		}

		if (profileData.unit == 0) {

			try {
				mTextViewWeight.setText(Utils.getFormatedWeight(true) + " lbs");
				// Height text in imperial is whole inches split into feet and inches: if
				// getCmToInch gives 67, the text is 67 / 12 = 5 and 67 % 12 = 7, shown as 5'7". An
				// empty or non-numeric height is caught here, leaving the old height text.
				int temp =ConfigData.getCmToInch( Integer.parseInt(profileData.height));
				mTextViewHeight.setText(temp / 12 + "'" + (temp % 12) + "\"");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		else {
			mTextViewWeight.setText(Utils.getFormatedWeight(false) + " kg");
			mTextViewHeight.setText(profileData.height + " cm");
		}
	}

	/**
	 * Opens a height picker in the current unit; any chosen value is first converted to
	 * centimetres and must lie in 69 to 231 cm before it is stored in profileData.height.
	 */
	@OnClick(R.id.height_layout)
	void heightLayoutClicked() {
		String title = getString(R.string.info_title_your_height_cm);
		int tempHeight = 0;

		if (profileData.unit == 0) {

			title = getString(R.string.info_title_your_height_inch);

			if (!TextUtils.isEmpty(profileData.height)) {
				try {
					tempHeight = ConfigData.getCmToInch(Integer.parseInt(profileData.height));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Default 5 feet 7 inches when no height is stored. The picker gets the inch value
			// plus one, and the callback subtracts one again.
			int num1 = 5, num2 = 7;
			if (tempHeight != 0) {
				num1 = tempHeight / 12;
				num2 = tempHeight % 12;
			}
			InfoDialog.SelectNumberDialogEx(ProfileActivity.this, title, new OnDialogClickListener() {
				@Override public void doThing(int index, int type, String parm) {

					// The callback receives feet as index and inches plus one as type: for 5 feet
					// 7 inches, index 5 and type 8 give 8 - 1 + 5 * 12 = 67 inches, then converted
					// to centimetres. The text shows the picked feet and inches, not a round trip
					// through centimetres.
					int tempH = ConfigData.getInchToCm(type - 1 + index * 12);
					if (tempH >= 69 && tempH <= 231) {
						mImageViewHeight.setVisibility(View.GONE);
						mTextViewHeight.setVisibility(View.VISIBLE);
						mTextViewHeight.setText(index + "'" + ((type - 1) + "\""));
						profileData.height = "" + tempH;
					}
					else {
						InfoDialog.showToast(ProfileActivity.this,
								getString(R.string.mgs_profile_height_value_out_of_range));
					}
				}

				@Override public void doThingByView(int index, int type, View parm) {

				}
			}, num1, num2 + 1, 1);
		}
		else if (profileData.unit == 1) {
			// Metric picker spans 69 to 231 cm; tempHeight stays 0 when no valid height is stored,
			// and that becomes the initial selection.
			if (!TextUtils.isEmpty(profileData.height)) {
				try {

					tempHeight = Integer.parseInt(profileData.height);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			InfoDialog.SelectNumberDialog(ProfileActivity.this, title, new OnDialogClickListener() {

				@Override public void doThing(int index, int type, String parm) {
					LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), index, type, parm);

					// Input must be a non-empty integer; anything else is silently ignored and the
					// height stays as it was.
					if (!StringUtils.isEmpty(parm) && StringUtils.isInteger(parm)) {
						int temp = Integer.parseInt(parm);
						if (profileData.unit == 1) {
							if (temp < 69 || temp > 231) {
								InfoDialog.showToast(ProfileActivity.this,
										getString(R.string.msg_profile_height_value_out_of_range_cm));
								return;
							}
						}
						else {
							if (ConfigData.getInchToCm(temp) < 69
									|| ConfigData.getInchToCm(temp) > 231) {
								InfoDialog.showToast(ProfileActivity.this,
										getString(R.string.mgs_profile_height_value_out_of_range));
								return;
							}
						}

						mImageViewHeight.setVisibility(View.GONE);
						mTextViewHeight.setVisibility(View.VISIBLE);
						if (profileData.unit == 0) {

							try {
								profileData.height = ""
										+ ConfigData.getInchToCm(Integer.parseInt(parm));
								int tempHeight = ConfigData.getCmToInch(Integer.parseInt(profileData.height));
								mTextViewHeight.setText(tempHeight / 12 + "'" + (tempHeight % 12)
										+ "\"");
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						else {
							// In metric the picked string is stored as is, e.g. "175" shows as
							// "175 cm".
							profileData.height = parm;
							mTextViewHeight.setText(profileData.height + " cm");
						}
					}
				}

				@Override public void doThingByView(int index, int type, View parm) {}
			}, 69, 231, tempHeight);
		}
	}

	/**
	 * Opens a weight picker in the current unit. profileData.weight is always stored in kilograms;
	 * a pound pick is converted with getBangToKg before storing.
	 */
	@OnClick(R.id.weight_layout)
	void weightLayoutClicked() {
		String title = getString(R.string.info_title_your_weight_kg);
		String parm = Utils.getFormatedWeight(false);

		if (profileData.unit == 0) {
			title = getString(R.string.info_title_your_weight_lbs);
			try {
				parm = Utils.getFormatedWeight(true);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Initial selection comes from the formatted current weight, or -1 when that text is
		// empty. Picker limits are 20 to 200 in kilograms and 44 to 440 in pounds.
		int selectedWeight = -1;
		int lowLimit = 20;
		int highLimit = 200;

		if (!parm.isEmpty()) {
			selectedWeight = Integer.parseInt(parm);
		}

		if (profileData.unit != 1) {
			lowLimit = 44;
			highLimit = 440;
		}
		InfoDialog.SelectNumberDialog(ProfileActivity.this, title, new OnDialogClickListener() {
			@Override public void doThing(int index, int type, String parm) {
				if (!StringUtils.isEmpty(parm)) {
					// Both units are checked against the same kilogram range: in pounds the value
					// is converted first, so 44 lbs passes only if getBangToKg(44) is at least
					// 20.0.
					double temp = Double.parseDouble(parm);
					if (profileData.unit == 1) {
						if (temp < 20.0 || temp > 200.0) {
							InfoDialog.showToast(ProfileActivity.this,
									getString(R.string.msg_profile_weight_value_out_of_range_kg));
							return;
						}
					}
					else {
						if (ConfigData.getBangToKg(temp) < 20.0
								|| ConfigData.getBangToKg(temp) > 200.0) {
							InfoDialog.showToast(ProfileActivity.this,
									getString(R.string.msg_profile_weight_value_out_of_range_lbs));
							return;
						}
					}

					mImageViewWeight.setVisibility(View.GONE);
					mTextViewWeight.setVisibility(View.VISIBLE);
					if (profileData.unit == 0) {

						try {
							// Pounds are parsed as an integer here; a decimal string throws
							// NumberFormatException, which is caught, so profileData.weight keeps
							// its old value.
							profileData.weight = ""
									+ ConfigData.getBangToKg(Integer.parseInt(parm));

							mTextViewWeight.setText(
									Utils.getFormatedWeight(profileData.weight, true) + " lbs");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					else {
						profileData.weight = parm;
						mTextViewWeight.setText(Utils.getFormatedWeight(false) + " kg");
					}
				}
			}

			@Override public void doThingByView(int index, int type, View parm) {}
		}, lowLimit, highLimit, selectedWeight);
	}

	/**
	 * Opens a date picker preset from the stored birthday, or to today's month and day forty years
	 * ago when none is stored.
	 */
	@OnClick(R.id.birthday_layout)
	void birthdayLayoutClicked() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		tempBirthday = false;
		int y = (Calendar.getInstance().get(Calendar.YEAR)) - 40;
		int m = Calendar.getInstance().get(Calendar.MONTH);
		int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		if (!StringUtils.isEmpty(profileData.birthday)) {
			// The stored birthday is split on "-" as year-month-day; the month is turned from
			// 1-based to Calendar's 0-based form, so "1980-03-15" presets year 1980, month 2, day
			// 15.
			String[] yy = StringUtils.StringToArray("-", profileData.birthday, "");
			y = Integer.parseInt(yy[0]);
			m = Integer.parseInt(yy[1]) - 1;
			d = Integer.parseInt(yy[2]);
		}

		InfoDialog.DateDialog(ProfileActivity.this, getString(R.string.info_title_your_birthday),
				new OnDialogClickListener() {

					@Override public void doThing(int index, int type, String parm) {

						LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), index, type,
								parm);

						// A type 0 callback stores the date only if a type 1 callback ran since
						// the dialog opened, and it clears the flag so a second type 0 is ignored.
						// A type 1 callback arms the flag and stores any non-empty date.
						if (type == 0) {
							if (tempBirthday) {
								tempBirthday = false;
								profileData.birthday = parm;
								mImageViewBirthday.setVisibility(View.GONE);
								mTextViewBirthday.setVisibility(View.VISIBLE);
								mTextViewBirthday.setText(
										DateUtils.getStringDateFormat(profileData.birthday));
							}
						}
						else if (type == 1) {
							tempBirthday = true;
							if (!StringUtils.isEmpty(parm)) {
								profileData.birthday = parm;
								mImageViewBirthday.setVisibility(View.GONE);
								mTextViewBirthday.setVisibility(View.VISIBLE);
								mTextViewBirthday.setText(
										DateUtils.getStringDateFormat(profileData.birthday));
							}
						}
					}

					@Override public void doThingByView(int index, int type, View parm) {}
				}, y, m, d);
	}

	/**
	 * Toggles gender between ConfigData.sex[0] and sex[1]; any value other than sex[1], including
	 * an unrecognised string, becomes sex[1].
	 */
	@OnClick(R.id.gender_layout)
	void genderLayoutClicked() {
		int sex = 0;
		Timber.e(profileData.gender);
		if (profileData.gender.equals(ConfigData.sex[1])) {
			sex = 1;
		}

		if (sex == 0) {
			profileData.gender = ConfigData.sex[1];
		}
		else {
			profileData.gender = ConfigData.sex[0];
		}
		mImageViewGender.setVisibility(View.GONE);
		mTextViewGender.setVisibility(View.VISIBLE);
		mTextViewGender.setText(profileData.gender);
	}

	@OnClick(R.id.saveBtn)
	void saveClicked() {
		performSaveAction();
	}

	/**
	 * Nothing happens unless validateForm passes, so every field used below is non-empty and in
	 * profileData.
	 */
	private void performSaveAction() {
		if (validateForm()) {
			//Save data to profileData
			boolean isSync = false;
			// The 10-second progress dialog and the sync flag to saveData apply only when the
			// device connection is up and the linked device's show type is 1, 2 or 3; the device
			// callback closes the dialog when the device answers.
			if (MiogoApplication.getIntence().deviceConnection != null
					&& MiogoApplication.getIntence().deviceConnection.isConnected() && (MiogoApplication.getIntence().dModel.linkDevice != null
					&& (MiogoApplication.getIntence().dModel.linkDevice.getShowType() > 0
					&& MiogoApplication.getIntence().dModel.linkDevice.getShowType() < 4))) {
				showProgress(false, 10);
				isSync = true;
			}
			MiogoApplication.getIntence().pModel.profileData = profileData;
			MiogoApplication.getIntence().pModel.saveData(this, isSync);

			// A linked Mio account, or no cloud consent, saves to the existing cloud profile
			// (skipped when there is none) and moves on at once. Consent without a Mio account
			// first needs an anonymous login, handled below.
			if (mIsMioSync || !syncConsentCheckbox.isChecked()) {
				saveProfileToCouchBase();
				Intent intentAct = new Intent(ProfileActivity.this, DeviceDataActivity.class);
				startActivity(intentAct);
				this.finish();
			} else {
				// Authenticate the anonymous user account.
				final AnonymLoginRequest anonymousLoginRequest = new AnonymLoginRequest(mPreferences);
				getSpiceManager().execute(new AnonymLoginSpiceRequest(anonymousLoginRequest), anonymousLoginRequest, -1L,
						new RequestListener<AnonymLoginResponse>() {
							@Override
							public void onRequestFailure(SpiceException spiceException) {
								// Failure maps the exception to a message: no network and
								// cancelled have their own strings, everything else gets the
								// unknown error; the screen stays open.
								String message = mSpiceUnknownError;
								if (spiceException instanceof NoNetworkException) {
									Timber.i(spiceException, "no network available for sharing.");
									message = mSpiceNoNetwork;
								} else if (spiceException instanceof RequestCancelledException) {
									Timber.d(spiceException, "sharing request cancelled");
									message = mSpiceRequestCanceled;
								} else {
									Timber.e(spiceException, "unknown error during sharing");
								}
								InfoDialog.showToast(ProfileActivity.this, message);
							}

							@Override
							public void onRequestSuccess(AnonymLoginResponse anonymLoginResponse) {
								// Status below 400 counts as success; 400 and above shows the
								// network error and the screen stays open.
								if (anonymLoginResponse.getStatus() < 400) {
									// The anonymous username becomes the profile email and the key
									// for the cloud profile, which is created if absent, so later
									// launches find it through profileData.eMail.
									mCbProfile = CbManager.getInstance().getOrCreateProfileModelForEmail(anonymousLoginRequest.username);
									profileData.seteMail(anonymousLoginRequest.username);
									String userId = "";
									AnonymLoginResponse.User user = anonymLoginResponse.getUser();
									if (user != null) {
										userId = user.getId();
									}
									// The user id is stored empty when the response has no user
									// object.
									mPreferences.edit().putString(getString(R.string.userId), userId).apply();
									// Reads the session stored under "SyncGatewaySession", empty
									// if absent, and gives it to the replicators with a
									// profile-and-workout push filter before the profile is saved.
									String syncCookie = mPreferences.getString("SyncGatewaySession", "");
									CbManager.getInstance().updateReplicatorCookie(
											syncCookie, CbManager.PushReplicationFilter.PROFILE_AND_WORKOUT);
									saveProfileToCouchBase();
									Intent intentAct = new Intent(ProfileActivity.this, DeviceDataActivity.class);
									startActivity(intentAct);
									ProfileActivity.this.finish();
								} else {
									InfoDialog.showToast(ProfileActivity.this, mSpiceErrorNetwork);
								}
							}
						});
			}
		}
	}

	/**
	 * The email warning icon shows only while the newsletter box is ticked and the email field is
	 * empty.
	 */
	@OnCheckedChanged(R.id.newsletterSignUpOfferCheck)
	void offerCheckChanged() {
		if (mEmailNewsletterSignUpCheckbox.isChecked()&&TextUtils.isEmpty(mEditTextEmail.getText())) {
			mImageViewEmail.setVisibility(View.VISIBLE);
		} else {
			mImageViewEmail.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the screen in order: views bound, then profile data chosen from local storage or the
	 * cloud profile, input filters and text watchers, then terms and consent checkboxes.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get rid of the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_setup);
		ButterKnife.bind(this);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		profileData = MiogoApplication.getIntence().pModel.profileData;
		// Cancel puts back the profile as saved, a copy apart from the one this screen edits.
		ProfileModel savedProfile = new ProfileModel();
		savedProfile.initData(this);
		mBackupProfileData = savedProfile.profileData;
		// Looks up the cloud profile by the locally stored email; with no match the screen is
		// filled from local data.
		mCbProfile = CbManager.getInstance().getProfileModelForEmail(profileData.eMail);

		if (mCbProfile == null || TextUtils.isEmpty(mCbProfile.email)) {
			// Use local data for Views.
			refreshAccountInfoViews();
			refreshUnitViews(ConfigData.unit[profileData.unit]);
			refreshFirstNameViews(profileData.firstName);
			refreshLastNameViews(profileData.lastName);
			refreshEmailViews(null);
			refreshHeightViews(profileData.unit,
					TextUtils.isEmpty(profileData.height) ? 0 : Integer.parseInt(profileData.height));
			refreshWeightViews(profileData.unit,
					TextUtils.isEmpty(profileData.weight) ? 0.0 : Double.parseDouble(profileData.weight));
			refreshBirthdayViews(profileData.birthday);
			refreshGenderViews(profileData.gender);
		} else {
			// Use Couchbase data for Views.
			mIsMioSync = mCbProfile.email.contains("@");
			useCloudProfile();
		}

		// Both name fields share the accepted-characters filter from Utils and a 26-character cap.
		InputFilter filter = Utils.getAcceptedCharactersRangeInputFilter(this);
		mEditTextFirstName.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(FIRST_NAME_MAX_LENGTH) });
		mEditTextLastName.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(LAST_NAME_MAX_LENGTH) });

		// Keeps the first-name warning icon in step with the text: shown while empty, hidden
		// otherwise. The subscription also fires once on subscribe with the current text.
		mCompositeSubscription.add(
				RxTextView.textChanges(mEditTextFirstName)
						.map(CharSequence::toString)
						.subscribe(new Action1<String>() {
							@Override
							public void call(String text) {
								if (TextUtils.isEmpty(text)) {
									mImageViewFirstName.setVisibility(View.VISIBLE);
								} else {
									mImageViewFirstName.setVisibility(View.GONE);
								}
							}
						}));

			// Email warning icon follows the same rule as offerCheckChanged: shown only for an
			// empty email while the newsletter box is ticked.
			mCompositeSubscription.add(RxTextView.textChanges(mEditTextEmail)
					.map(CharSequence::toString)
					.subscribe(new Action1<String>() {
						@Override
						public void call(String s) {
							if (TextUtils.isEmpty(s.toString())&&mEmailNewsletterSignUpCheckbox.isChecked()) {
								mImageViewEmail.setVisibility(View.VISIBLE);
							} else {
								mImageViewEmail.setVisibility(View.GONE);
							}
						}
					}));
		//firstLoad
		if (mEmailNewsletterSignUpCheckbox.isChecked()&&!TextUtils.isEmpty(mEditTextEmail.getText())) {
			mImageViewEmail.setVisibility(View.GONE);
		}

		final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);

		final String localizedTandCUrl = TermsUtils.getLocalizeTermsAndConditionsUrl(this);
		// Turns the terms text into a link that opens the localized terms page in
		// HelpWebViewActivity.
		com.obtenia.miogo.utils.StringUtils.attachLink(syncTermsText, getString(R.string.accept_terms_and_conditions), new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent webViewIntent = new Intent(ProfileActivity.this, HelpWebViewActivity.class);
				webViewIntent.putExtra("url", localizedTandCUrl);
				webViewIntent.putExtra("name", getString(R.string.accept_terms_and_conditions));
				startActivity(webViewIntent);
			}
		});
		// Restored before the listener is attached, so loading the saved state writes nothing
		// back.
		syncTermsCheckbox.setChecked(sPref.getBoolean(getString(R.string.key_tc_agreed), false));
		// Agreeing to terms persists the flag and ticks consent, which fires the consent listener
		// and starts replicators. Withdrawing clears both stored flags and unticks consent.
		// Consent can be changed only while terms are agreed.
		syncTermsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sPref.edit().putBoolean(getString(R.string.key_tc_agreed), isChecked).apply();
				if (isChecked) {
					Timber.v("Agreed to T&C, enabling cloud consent.");
					syncConsentCheckbox.setChecked(true);
				} else {
					Timber.v("Unchecked T&C, disabling cloud consent and removing consent preference.");
					sPref.edit().putBoolean(getString(R.string.key_cloud_consent), false).apply();
					syncConsentCheckbox.setChecked(false);
				}
				syncConsentCheckbox.setEnabled(isChecked);
			};
		});
		syncConsentCheckbox.setEnabled(syncTermsCheckbox.isChecked());
		// Set before its listener is attached, so restoring the saved consent starts no
		// replicators on create.
		syncConsentCheckbox.setChecked(sPref.getBoolean(getString(R.string.key_cloud_consent), false));
		// Persists consent and picks replicators: consent with a Mio account pushes profile and
		// workouts, consent without one pushes workouts only, no consent with an account keeps the
		// profile replicator only, and no consent without an account stops all of them.
		syncConsentCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sPref.edit().putBoolean(getString(R.string.key_cloud_consent), isChecked).apply();
				if (isChecked) {
					if (mIsMioSync) { // Use profile and workout push repls.
						CbManager.getInstance().startReplicators(CbManager.PushReplicationFilter.PROFILE_AND_WORKOUT);
					} else { // No Mio account, only push workouts without profile.
						CbManager.getInstance().startReplicators(CbManager.PushReplicationFilter.WORKOUT_ONLY);
					}
				} else {
					if (mIsMioSync) { // Only use profile replicator.
						CbManager.getInstance().startReplicators(CbManager.PushReplicationFilter.PROFILE_ONLY);
					} else { // No Mio account, so stop replicators.
						CbManager.getInstance().stopReplicators();
					}
				}
			}
		});
	}

	/**
	 * Returns true only when every check passes. Checks run in order: email, first name, last
	 * name, required fields, terms. The first failure shows its own dialog or toast. Names and the
	 * offer flag are written into profileData once both names pass, even if a later check fails;
	 * MHR and the zones only once every check passes.
	 */
	private boolean validateForm() {
		boolean validateOK = false;
		// The email format is checked only while the newsletter box is ticked and the email row
		// is shown.
		if (mEmailNewsletterSignUpCheckbox.isChecked()
				&& mNewsLetterEmailContainerLayout.getVisibility() == View.VISIBLE
				&& !StringUtils.isEmail(mEditTextEmail.getText().toString())) {
			InfoDialog.showInfoDialog(ProfileActivity.this, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {

				}
			}, getString(R.string.msg_profile_enter_correct_email));
		}

		else {
			// Names must be one or more ASCII letters only, so "Anne-Marie" or "Jo Ann" fails even
			// if the input filter lets them be typed.
			String firstName = mEditTextFirstName.getText().toString();
			if (!TextUtils.isEmpty(firstName) && firstName.matches("[a-zA-Z]+")) {

				String lastName = mEditTextLastName.getText().toString();
				if (!TextUtils.isEmpty(lastName) && lastName.matches("[a-zA-Z]+")) {

					profileData.firstName = mEditTextFirstName.getText().toString();
					profileData.lastName = mEditTextLastName.getText().toString();
					profileData.offerCheck = mEmailNewsletterSignUpCheckbox.isChecked() ? 1 : 0;

					//Validate for offer check (no email entered)
					boolean missingNecessaryEmail = false;
					// The typed email while the email row is shown, else the account's email.
					if (mEmailNewsletterSignUpCheckbox.isChecked()
							&& TextUtils.isEmpty(mNewsLetterEmailContainerLayout.getVisibility() == View.VISIBLE
									? mEditTextEmail.getText() : profileData.eMail)) {
						missingNecessaryEmail = true;
					}
					if (!StringUtils.isEmpty(profileData.firstName)
							&& !StringUtils.isEmpty(profileData.height)
							&& !StringUtils.isEmpty(profileData.weight)
							&& !StringUtils.isEmpty(profileData.birthday)
							&& !StringUtils.isEmpty(profileData.gender)
							&& !missingNecessaryEmail) {

						//Check for agreed T&C
						final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
						// Reads the stored terms flag rather than the checkbox; the checkbox
						// listener keeps them in step.
						boolean agreedToTerms = sPref.getBoolean(getString(R.string.key_tc_agreed), false);
						if(!agreedToTerms) {
							Timber.v("Can't save unless you agree to T&C.");
							InfoDialog.showToast(this, getString(R.string.msg_profile_agree_terms));
						}
						else {
							// Maximum heart rate is computed from the now complete profile before
							// checkLimit runs.
							profileData.mhr = profileData.getMHR();
							profileData.checkLimit();
							validateOK = true;
						}


					} else {
						InfoDialog.showToast(this, getString(
								R.string.msg_profile_complete_all_personal_information));
					}
				} else {
					InfoDialog.showInfoDialog(ProfileActivity.this, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {

						}
					}, mErrorMessageInvalidLastName);
				}
			} else {
				InfoDialog.showInfoDialog(ProfileActivity.this, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {

					}
				}, mErrorMessageInvalidFirstName);
			}
		}
		return validateOK;
	}

	private void saveProfileToCouchBase() {
		if (mCbProfile != null) {
			mCbProfile.email = profileData.eMail;
			mCbProfile.givenName = profileData.firstName;
			mCbProfile.familyName = profileData.lastName;
			// Height is parsed as a double and truncated, so "170.0" and "170" both give 170 cm.
			mCbProfile.heightCm = (int) Double.valueOf(profileData.height).doubleValue();
			mCbProfile.weightKg = Double.valueOf(profileData.weight);
			mCbProfile.dateOfBirth = profileData.birthday;
			mCbProfile.gender = profileData.gender;
			mCbProfile.displayUnits = profileData.unit;
			// Unit 0 maps to the imperial preference, anything else to metric; acceptTerms and
			// receiveOfferConsent come from the current checkboxes.
			mCbProfile.preferences.displayUnits = profileData.unit == 0 ? CbProfile.Preferences.UNIT_IMPERIAL : CbProfile.Preferences.UNIT_METRIC;
			mCbProfile.preferences.acceptTerms = syncTermsCheckbox.isChecked();
			mCbProfile.preferences.receiveOfferConsent = mEmailNewsletterSignUpCheckbox.isChecked();
			mCbProfile.toDocument();
		}
	}

	/**
	 * Takes the cloud profile's values into profileData, which validation and save read, and
	 * shows them.
	 */
	private void useCloudProfile() {
		profileData.setUnit(mCbProfile.displayUnits);
		profileData.setFirstName(mCbProfile.givenName);
		profileData.setLastName(mCbProfile.familyName);
		profileData.seteMail(mCbProfile.email);
		profileData.setHeight(String.valueOf(mCbProfile.heightCm));
		profileData.setWeight(String.valueOf(mCbProfile.weightKg));
		profileData.setBirthday(mCbProfile.dateOfBirth);
		profileData.setGender(mCbProfile.gender);
		refreshAccountInfoViews();
		// displayUnits indexes ConfigData.unit directly, so it must be 0 or 1.
		refreshUnitViews(ConfigData.unit[mCbProfile.displayUnits]);
		refreshFirstNameViews(mCbProfile.givenName);
		refreshLastNameViews(mCbProfile.familyName);
		refreshEmailViews(mCbProfile.email);
		refreshHeightViews(mCbProfile.displayUnits, mCbProfile.heightCm);
		refreshWeightViews(mCbProfile.displayUnits, mCbProfile.weightKg);
		refreshBirthdayViews(mCbProfile.dateOfBirth);
		refreshGenderViews(mCbProfile.gender);
	}

	/**
	 * Only a successful login result counts. It marks the account as linked and gets or creates
	 * the cloud profile for the current email; the views are switched to it only if that profile
	 * has an email.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN_ACTIVITY && resultCode == RESULT_OK) {
			mIsMioSync = true;
			mCbProfile = CbManager.getInstance().getOrCreateProfileModelForEmail(profileData.eMail);
			if (!TextUtils.isEmpty(mCbProfile.email)) {
				useCloudProfile();
			}
		}
	}

	/**
	 * Device callback active only between onResume and onPause. Both replies close the save
	 * progress dialog.
	 */
	class ProfileMioDeviceCallback extends BaseMioDeviceCallback {

		private ProfileMioDeviceCallback() {}

		@Override
		public void onSetDeviceName(byte value) {
			closeProgress(false);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					byte status = MiogoApplication.getIntence().mioInfo.getDeviceStatus();
					if(status==ConfigData.DEVICE_STATUS_ONLINE){
						MiogoApplication.getIntence().deviceConnection.setUserInfo();
					}else {
						InfoDialog.showToast(ProfileActivity.this, "Will sync your data later.");
					}
				}
			}, 200);
		}

		@Override
		public void onSetUserInfo(byte value) {

			System.out.println("onSetUserInfo=" + value);

			closeProgress(false);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
				}
			}, 100);
		}
	}

	/**
	 * Registers this screen's device callback, then sets the newsletter box from the stored offer
	 * flag, which also runs offerCheckChanged and updates the email icon.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (MiogoApplication.getIntence().deviceConnection != null)
			MiogoApplication.getIntence().deviceConnection
					.setMioDeviceCallBack(new ProfileMioDeviceCallback());

		if (profileData.offerCheck == 1) {
			mEmailNewsletterSignUpCheckbox.setChecked(true);
		}
		else {
			mEmailNewsletterSignUpCheckbox.setChecked(false);
		}
	}

	/**
	 * Closes any progress dialog and unregisters the device callback, so device replies after
	 * leaving the screen reach no dialog here.
	 */
	@Override
	public void onPause() {
		super.onPause();
		closeProgress(false);

		if (MiogoApplication.getIntence().deviceConnection != null)
			MiogoApplication.getIntence().deviceConnection.setMioDeviceCallBack(null);
	}

	private Handler conHandler = new Handler();
	/**
	 * Timeout task posted by showProgress; it closes the dialog on the UI thread if no device
	 * reply came first.
	 */
	private Runnable conRunnable = new Runnable() {

		@Override public void run() {
			ProfileActivity.this.runOnUiThread(new Runnable() {
				@Override public void run() {
					closeProgress(false);
				}
			});
		}
	};

	/**
	 * Close the process dialog
	 */
	private void closeProgress(boolean flag) {
		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			progressDialog = null;
		}
		if (flag) {
			InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
		}
	}

	/**
	 * Shows the loading dialog and closes it again after a timeout.
	 *
	 * @param m
	 * 		the number of seconds the progress dialog will last
	 */
	final void showProgress(final boolean flag, final int m) {
		// Closing first keeps only one dialog open and one timeout pending; the save path passes
		// 10, giving a 10000 ms timeout.
		closeProgress(false);
		try {
			conHandler.postDelayed(conRunnable, m * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = InfoDialog
				.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait), flag);
		progressDialog.show();
	}

	/**
	 * Signs out only when online. The token and user id are read from the first account of the
	 * app's account type, and that account is removed locally before the logout request is even
	 * sent.
	 */
	private void performLogout() {
		if (NetworkUtils.isOnline(this)) {
			AccountManager am = AccountManager.get(this);
			Account[] acc = am.getAccountsByType(getString(R.string.ACCOUNT_TYPE));
			LogoutRequest request = new LogoutRequest();
			// With no stored account the request is sent without a token or user id.
			if (acc.length > 0) {
				Account account = acc[0];
				request.token = am.getUserData(account, getString(R.string.AUTH_TOKEN_TYPE));
				request.user.id = am.getUserData(account, getString(R.string.userId));

				// The four-argument removeAccount exists from API 22 up; older devices use the
				// three-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					am.removeAccount(account, null, null, null);
				} else {
					am.removeAccount(account, null, null);
				}
			} else {
				Timber.d("No account found, Need to use Shared Preferences");
			}
			final LogoutSpiceRequest lRequest = new LogoutSpiceRequest(request);
			// This dialog is not created through showProgress, so it has no timeout; cancelling it
			// cancels the logout request instead.
			progressDialog = InfoDialog
					.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait),
							true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface dialogInterface) {
					getSpiceManager().cancel(lRequest);
				}
			});
			progressDialog.show();
			getSpiceManager().execute(lRequest, request, -1L,
					new LogoutRequestListener());
		} else {
			Toast.makeText(this, "You have to be connected to the internet to sign out",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the result of the logout request.
	 */
	class LogoutRequestListener implements RequestListener<LogoutResponse> {

		private LogoutRequestListener() {}

		/**
		 * Failure dismisses the dialog and toasts the mapped message; the screen stays in its
		 * linked state.
		 */
		@Override public void onRequestFailure(SpiceException spiceException) {
			progressDialog.dismiss();
			String message = mSpiceUnknownError;
			if (spiceException instanceof NoNetworkException) {
				message = mSpiceNoNetwork;
			} else if (spiceException instanceof RequestCancelledException) {
				message = mSpiceRequestCanceled;
			}
			InfoDialog.showToast(ProfileActivity.this, message);
			spiceException.printStackTrace();
		}

		@Override public void onRequestSuccess(LogoutResponse response) {

			// Remove the saved data in shared state etc.
			progressDialog.dismiss();
			// A status of 400 or more is only logged; the local account was already removed in
			// performLogout either way.
			if (response.getStatus() >= 400) {
				Timber.d("Error in performing logout action, with code %d", response.getStatus());
			} else {

				runOnUiThread(new Runnable() {
					@Override public void run() {
						// mIsMioSync is cleared first so the account row shows the unlinked texts
						// without reading mCbProfile, and so unticking consent below runs the
						// stop-replicators case.
						mIsMioSync = false;
						refreshAccountInfoViews();
						refreshUnitViews(ConfigData.unit[0]);
						refreshFirstNameViews(null);
						refreshLastNameViews(null);
						refreshEmailViews(null);
						refreshHeightViews(0, 0);
						refreshWeightViews(0, 0);
						refreshBirthdayViews(null);
						refreshGenderViews(null);
						syncConsentCheckbox.setChecked(false);
						// Unticking terms fires its listener, which clears both stored flags.
						syncTermsCheckbox.setChecked(false); // TODO: should keep it checked?
						// The Couchbase manager is destroyed and profileData is rebound to the
						// freshly reset application profile, so later edits go to the new object.
						CbManager.getInstance().destroyInstance();
						mCbProfile = null;
						MiogoApplication.getIntence().resetProfileData();
						profileData = MiogoApplication.getIntence().pModel.profileData;
					}
				});
			}
		}
	}

	/**
	 * In linked mode mCbProfile must be non-null, since its email is shown; an empty profile email
	 * is filled from it.
	 */
	private void refreshAccountInfoViews() {
		if (mIsMioSync) {
			mTVMioAccountInfo.setText(mCbProfile.email);
			mTVMioAccountAction.setText(mSignOutAccountLink);
			mTVMioAccountAction.setTextColor(getResources().getColor(R.color.text_green));

			// TODO: Put email back into Core Profile Data indicating it's a Mio account, could be improved.
			if (profileData.eMail == null || profileData.eMail.isEmpty()) {
				profileData.seteMail(mCbProfile.email);
			}
		} else {
			mTVMioAccountInfo.setText(R.string.header_sync_info);
			mTVMioAccountAction.setText(mHeaderSyncAction);
			mTVMioAccountAction.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void refreshUnitViews(String unitsTextToSet) {
		mUnitTxt.setText(unitsTextToSet);
	}

	/**
	 * A height of 0 or less shows the placeholder icon; otherwise text in feet and inches for unit
	 * 0, or in centimetres for any other unit.
	 */
	private void refreshHeightViews(int units, int heightInCm) {
		if (heightInCm <= 0) {
			mTextViewHeight.setVisibility(View.GONE);
			mImageViewHeight.setVisibility(View.VISIBLE);
		} else {
			mImageViewHeight.setVisibility(View.GONE);
			mTextViewHeight.setVisibility(View.VISIBLE);
			if (units == 0) { // CB data has the same unit text as Profile Data.
				try {
					int temp = ConfigData.getCmToInch(heightInCm);
					mTextViewHeight.setText(temp / 12 + "'" + (temp % 12) + "\"");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mTextViewHeight.setText(heightInCm + " " + mHeightUnitCm);
			}
		}
	}

	/**
	 * Weight is given in kilograms and rounded to a whole number for display: in metric 70.4 shows
	 * as 70 in the kilos format; in imperial it is converted with getKgToBang first, then rounded.
	 */
	private void refreshWeightViews(int units, double weightKg) {
		if (weightKg <= 0) {
			mTextViewWeight.setVisibility(View.GONE);
			mImageViewWeight.setVisibility(View.VISIBLE);
		} else {
			mImageViewWeight.setVisibility(View.GONE);
			mTextViewWeight.setVisibility(View.VISIBLE);
			if (units == 0) { // CB data has the same unit text as Profile Data.
				try {
					mTextViewWeight.setText(String.format(Locale.getDefault(), mPoundsFormat,
							(int)Math.round(ConfigData.getKgToBang(weightKg))));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				// Unit is Kg.
				mTextViewWeight.setText(String.format(Locale.getDefault(), mKilosFormat,
						(int)Math.round(weightKg)));
			}
		}
	}

	/**
	 * An empty birthday shows the placeholder icon; otherwise the stored string is reformatted by
	 * DateUtils for display.
	 */
	private void refreshBirthdayViews(String birthdayToSet) {
		if (StringUtils.isEmpty(birthdayToSet)) {
			mTextViewBirthday.setVisibility(View.GONE);
			mImageViewBirthday.setVisibility(View.VISIBLE);
		} else {
			mImageViewBirthday.setVisibility(View.GONE);
			mTextViewBirthday.setVisibility(View.VISIBLE);
			mTextViewBirthday.setText(DateUtils.getStringDateFormat(birthdayToSet));
		}
	}

	private void refreshGenderViews(@Nullable String genderToSet) {
		if (StringUtils.isEmpty(genderToSet)) {
			mTextViewGender.setVisibility(View.GONE);
			mImageViewGender.setVisibility(View.VISIBLE);
		} else {
			mImageViewGender.setVisibility(View.GONE);
			mTextViewGender.setVisibility(View.VISIBLE);
			mTextViewGender.setText(genderToSet);
		}
	}

	/**
	 * Sets the text, then shows the warning icon only when the field ended up empty, such as after
	 * a null name.
	 */
	private void refreshFirstNameViews(String firstNameToSet) {
		mEditTextFirstName.setText(firstNameToSet);
		if (TextUtils.isEmpty(mEditTextFirstName.getText().toString())) {
			mImageViewFirstName.setVisibility(View.VISIBLE);
		} else {
			mImageViewFirstName.setVisibility(View.GONE);
		}
	}

	private void refreshLastNameViews(String lastNameToSet) {
		mEditTextLastName.setText(lastNameToSet);
	}

	/**
	 * Linked Mio accounts hide the newsletter email row. Otherwise the row is shown and only a
	 * value containing "@" is written, so null or an anonymous username leaves the field as it
	 * was.
	 */
	private void refreshEmailViews(String emailToSet) {
		if (mIsMioSync) {
			mNewsLetterEmailContainerLayout.setVisibility(View.GONE);
		} else {
			mNewsLetterEmailContainerLayout.setVisibility(View.VISIBLE);
			if (emailToSet != null && emailToSet.contains("@")) {
				mEditTextEmail.setText(emailToSet);
			}
		}
	}
}
