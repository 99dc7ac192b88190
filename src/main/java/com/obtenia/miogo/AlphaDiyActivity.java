/*
 * Lets the user choose which data fields appear on two workout screens of a connected Mio device,
 * either from a running or cycling preset or from a custom list, and sends that choice to the
 * device. onCreate wires the layout and preset rows. initView loads the saved slot codes from the
 * shared profile into showType1 and showType2 and binds one toggle per code, and the toggle
 * listeners keep those arrays and the counters num1 and num2 in step. The save handler, which the
 * back key also runs, writes the choice into the profile and maps each code to an SDK screen type
 * while raising matching flags in sSettings, then calls SetUserScreen_MIO; onSetUserScreen reports
 * the device's answer. showProgress and closeProgress share a Handler timeout that reports failure
 * if nothing closes the dialog first.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Implements MioDeviceCallBack only to receive onSetUserScreen; every other callback in the class
 * has an empty body.
 */
public class AlphaDiyActivity extends Activity implements MioDeviceCallBack {
	/**
	 * Drives the screen-1 "n/6" label; initView resets it to 2 plus one per filled showType1 slot,
	 * so with four slots it ranges from 2 to 6 and this initial 6 is replaced before any use.
	 */
	private int num1 = 6;
	/**
	 * Counts filled showType2 slots, from 0 to 6; the save handler refuses to send while it is 0.
	 */
	private int num2 = 6;
	private TextView txtScreen1;
	private TextView txtScreen2;
	private ImageView img1, img2, img3, img4, img5, img6;
	private LinearLayout divLayout1, divLayout2;

	/**
	 * Chosen layout for each screen: 0 and 1 pick fixed presets and 2 uses the custom slots;
	 * changeView draws them and the save handler copies them into the profile.
	 */
	private int type1, type2;
	private ToggleButton tog13, tog14, tog15, tog16, tog17, tog113, tog18,
			tog19, tog110, tog111, tog112;
	private TextView txt13, txt14, txt15, txt16, txt17, txt113, txt18, txt19,
			txt110, txt111, txt112;
	/**
	 * Four screen-1 slots holding toggle codes 3 to 13, with 0 meaning empty; a new code goes into
	 * the first empty slot, so slot order follows the order in which toggles were checked.
	 */
	private int[] showType1 = new int[4];
	private ToggleButton tog21, tog22, tog23, tog24, tog25, tog26, tog27, tog28,
			tog29, tog210, tog211, tog212;
	private TextView txt21, txt22, txt23, txt24, txt25, txt26, txt27, txt28,
			txt29, txt210, txt211, txt212;

	/**
	 * Six screen-2 slots holding codes 1 to 12, with 0 again meaning empty.
	 */
	private int[] showType2 = new int[6];

	private ProfileData profileData;

	private Button save;
	private MioDeviceConnection mMIODeviceConnection;

	/**
	 * Stays true while initView calls changeTag, whose setChecked fires the toggle listeners; the
	 * listeners skip their work in that case, so restoring saved state neither adds codes twice
	 * nor moves the counters.
	 */
	private boolean isInit = true;
	private Dialog progressDialog;

	CbProfile cbProfile = CbProfile.factory();
	CbProfile.ScreenSettings sSettings = cbProfile.screenSettings;

	/**
	 * Schedules conRunnable as the progress timeout; closeProgress removes it.
	 */
	private Handler conHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alphadiyscreen);

		// Connection and profile come from the application object, so edits to profileData here
		// are visible to other screens that read the same object.
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		profileData = MiogoApplication.getIntence().pModel.profileData;
		type1 = profileData.alphaCustomizeType1;
		type2 = profileData.alphaCustomizeType2;
		txtScreen1 = (TextView) findViewById(R.id.txtScreen1);
		txtScreen2 = (TextView) findViewById(R.id.txtScreen2);
		divLayout1 = (LinearLayout) findViewById(R.id.divLayout1);
		divLayout2 = (LinearLayout) findViewById(R.id.divLayout2);

		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Review mode only swaps which layout section is visible; save and back handling are the
		// same in both modes.
		boolean isReview = getIntent().getBooleanExtra(
				AlphaActivity.INTENT_EXTRA_ISREVIEW, false);
		if (isReview) {
			findViewById(R.id.workoutCustomizeLayout)
					.setVisibility(View.GONE);
			findViewById(R.id.workoutReviewLayout).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.workoutCustomizeLayout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.workoutReviewLayout).setVisibility(View.GONE);
		}
		save = (Button) findViewById(R.id.saveBtn);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Profile fields are updated before num2 is checked, so the in-memory profile
				// holds the new choice even when the save is refused further down.
				profileData.alphaCustomizeType1 = type1;
				profileData.alphaCustomizeType2 = type2;
				// conRunnable fires after 15000 ms and shows the failure toast unless a
				// closeProgress call removes it first.
				showProgress(false, 15);

				MioUserSetting.UserScreenData userScreenEx = new MioUserSetting.UserScreenData();
				// Reflection sets every public boolean field of sSettings to false, so afterwards
				// only the flags raised by the setUserScreen calls below are true.
				try {
					// 去掉所有选择项
					for (Field f : sSettings.getClass().getFields())
						if (f.getType().isAssignableFrom(boolean.class))
							f.setBoolean(sSettings, false);

					profileData.usercreen11 = showType1[0];
					profileData.usercreen12 = showType1[1];
					profileData.usercreen13 = showType1[2];
					profileData.usercreen14 = showType1[3];
					profileData.usercreen21 = showType2[0];
					profileData.usercreen22 = showType2[1];
					profileData.usercreen23 = showType2[2];
					profileData.usercreen24 = showType2[3];
					profileData.usercreen25 = showType2[4];
					profileData.usercreen26 = showType2[5];
					// Presets ignore the custom slots: preset 0 sends codes 5, 4, 7, 3 and preset
					// 1 sends 5, 6, 7, 3, which setUserScreen1Type turns into total kcal, pace or
					// speed, total distance and clock.
					switch (profileData.alphaCustomizeType1) {
					case 0:
						userScreenEx.us1_1 = setUserScreen1Type(5);
						userScreenEx.us1_2 = setUserScreen1Type(4);
						userScreenEx.us1_3 = setUserScreen1Type(7);
						userScreenEx.us1_4 = setUserScreen1Type(3);

						break;
					case 1:
						userScreenEx.us1_1 = setUserScreen1Type(5);
						userScreenEx.us1_2 = setUserScreen1Type(6);
						userScreenEx.us1_3 = setUserScreen1Type(7);
						userScreenEx.us1_4 = setUserScreen1Type(3);

						break;
					case 2:
						// Custom mode sends the slots in stored order; an empty slot (0) becomes
						// SCREEN1_EMPTY.
						userScreenEx.us1_1 = setUserScreen1Type(showType1[0]);
						userScreenEx.us1_2 = setUserScreen1Type(showType1[1]);
						userScreenEx.us1_3 = setUserScreen1Type(showType1[2]);
						userScreenEx.us1_4 = setUserScreen1Type(showType1[3]);
						break;

					default:
						break;
					}
					// The two screen-2 presets differ only in the fifth field, code 2 (average
					// pace) for preset 0 and code 3 (average speed) for preset 1; the other fields
					// are codes 1, 4, 11, 7 and 5.
					switch (profileData.alphaCustomizeType2) {
					case 0:
						userScreenEx.us2_1 = setUserScreen2Type(1);
						userScreenEx.us2_2 = setUserScreen2Type(4);
						userScreenEx.us2_3 = setUserScreen2Type(11);
						userScreenEx.us2_4 = setUserScreen2Type(7);
						userScreenEx.us2_5 = setUserScreen2Type(2);
						userScreenEx.us2_6 = setUserScreen2Type(5);
						break;
					case 1:
						userScreenEx.us2_1 = setUserScreen2Type(1);
						userScreenEx.us2_2 = setUserScreen2Type(4);
						userScreenEx.us2_3 = setUserScreen2Type(11);
						userScreenEx.us2_4 = setUserScreen2Type(7);
						userScreenEx.us2_5 = setUserScreen2Type(3);
						userScreenEx.us2_6 = setUserScreen2Type(5);
						break;
					case 2:
						userScreenEx.us2_1 = setUserScreen2Type(showType2[0]);
						userScreenEx.us2_2 = setUserScreen2Type(showType2[1]);
						userScreenEx.us2_3 = setUserScreen2Type(showType2[2]);
						userScreenEx.us2_4 = setUserScreen2Type(showType2[3]);
						userScreenEx.us2_5 = setUserScreen2Type(showType2[4]);
						userScreenEx.us2_6 = setUserScreen2Type(showType2[5]);
						break;

					default:
						break;
					}

					// Only the custom screen-2 count gates the save, even when a preset is chosen;
					// with num2 at 0 the dialog closes, a toast asks for more screens and the
					// activity stays open, and because back runs this handler, back stays put too.
					if (num2 != 0) {

						// The profile is written to storage before any device call, so the choice
						// is kept locally even when sending fails or no device is connected.
						MiogoApplication.getIntence().pModel.saveData(
								getApplicationContext(), false);
						if (mMIODeviceConnection != null
								&& mMIODeviceConnection.isConnected()) {

							// Registers this activity so the SDK delivers onSetUserScreen here.
							mMIODeviceConnection
									.setMioDeviceCallBack(AlphaDiyActivity.this);
							LoggingHelper.loggEvent(Thread.currentThread()
									.getStackTrace(), userScreenEx);
							// A false return closes the dialog with the failure toast, and a true
							// return closes it quietly; both paths finish the activity at once,
							// and any later device answer comes through onSetUserScreen.
							if (!mMIODeviceConnection
									.SetUserScreen_MIO(userScreenEx)) {

								closeProgress(true);
								AlphaDiyActivity.this.finish();
							} else {
								closeProgress(false);
								AlphaDiyActivity.this.finish();
							}
						} else {
							// With no connected device the choice stays saved locally, but the
							// user sees the failure toast.
							closeProgress(true);
							AlphaDiyActivity.this.finish();
						}
					} else {
						closeProgress(false);
						InfoDialog
								.showLongToast(
										AlphaDiyActivity.this,
										getString(R.string.toast_please_select_more_screens));
					}
				} catch (Exception e) {
					// Exceptions from reflection or the SDK are only printed; the progress dialog
					// then stays until the 15-second timeout closes it with the failure toast.
					e.printStackTrace();
				}

			}
		});
		// initView must run before changeScreen, because it sets the num1 and num2 values that
		// changeScreen prints.
		initView();
		changeScreen();

		LinearLayout runLayout1 = (LinearLayout) findViewById(R.id.runLayout1);
		LinearLayout bikeLayout1 = (LinearLayout) findViewById(R.id.bikeLayout1);
		LinearLayout customizeLayout1 = (LinearLayout) findViewById(R.id.customizeLayout1);
		LinearLayout runLayout2 = (LinearLayout) findViewById(R.id.runLayout2);
		LinearLayout bikeLayout2 = (LinearLayout) findViewById(R.id.bikeLayout2);
		LinearLayout customizeLayout2 = (LinearLayout) findViewById(R.id.customizeLayout2);

		// Each row only changes type1 or type2 and redraws; nothing is stored until the save
		// handler runs.
		runLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type1 = 0;
				changeView();
			}
		});
		bikeLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type1 = 1;
				changeView();
			}
		});
		customizeLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type1 = 2;
				changeView();
			}
		});
		runLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type2 = 0;
				changeView();
			}
		});
		bikeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type2 = 1;
				changeView();
			}
		});
		customizeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type2 = 2;
				changeView();
			}
		});
	}

	/**
	 * Loads the saved slots from the profile, finds the views, binds the toggles and restores
	 * their checked state, then highlights the saved layouts. Listeners are attached before
	 * changeTag runs, and isInit stays true until the end so those setChecked calls pass through
	 * the listeners without effect.
	 */
	private void initView() {
		showType1[0] = profileData.usercreen11;
		showType1[1] = profileData.usercreen12;
		showType1[2] = profileData.usercreen13;
		showType1[3] = profileData.usercreen14;
		// The count starts at 2 and adds each filled slot; for example, saved slots 5, 7, 0, 0
		// give num1 = 4 and the label "4/6".
		num1 = 2;
		for (int i = 0; i < showType1.length; i++) {
			if (showType1[i] > 0) {
				num1++;
			}
		}
		showType2[0] = profileData.usercreen21;
		showType2[1] = profileData.usercreen22;
		showType2[2] = profileData.usercreen23;
		showType2[3] = profileData.usercreen24;
		showType2[4] = profileData.usercreen25;
		showType2[5] = profileData.usercreen26;
		num2 = 0;
		for (int i = 0; i < showType2.length; i++) {
			if (showType2[i] > 0) {
				num2++;
			}
		}

		img1 = (ImageView) findViewById(R.id.runImg1);
		img2 = (ImageView) findViewById(R.id.bikeImg1);
		img3 = (ImageView) findViewById(R.id.diyImg1);
		img4 = (ImageView) findViewById(R.id.runImg2);
		img5 = (ImageView) findViewById(R.id.bikeImg2);
		img6 = (ImageView) findViewById(R.id.diyImg2);
		txt13 = (TextView) findViewById(R.id.txt13);
		txt14 = (TextView) findViewById(R.id.txt14);
		txt15 = (TextView) findViewById(R.id.txt15);
		txt16 = (TextView) findViewById(R.id.txt16);
		txt17 = (TextView) findViewById(R.id.txt17);
		txt113 = (TextView) findViewById(R.id.txt113);
		txt18 = (TextView) findViewById(R.id.txt18);
		txt19 = (TextView) findViewById(R.id.txt19);
		txt110 = (TextView) findViewById(R.id.txt110);
		txt111 = (TextView) findViewById(R.id.txt111);
		txt112 = (TextView) findViewById(R.id.txt112);

		// timerType 0 labels the lap-based fields as laps and any other value labels them as
		// cycles; the codes bound to these toggles do not change.
		if (profileData.timerType == 0) {
			txt18.setText(R.string.text_calories_lap);
			txt19.setText(R.string.text_distance_lap);
			txt110.setText(R.string.text_time_lap);
			txt111.setText(R.string.text_total_laps);
			txt112.setText(R.string.text_steps_lap);
		} else {
			txt18.setText(R.string.text_calories_cycle);
			txt19.setText(R.string.text_distance_cycle);
			txt110.setText(R.string.text_total_time);
			txt111.setText(R.string.text_total_cycles);
			txt112.setText(R.string.text_steps_cycle);
		}

		tog13 = (ToggleButton) findViewById(R.id.tog13);
		tog14 = (ToggleButton) findViewById(R.id.tog14);
		tog15 = (ToggleButton) findViewById(R.id.tog15);
		tog16 = (ToggleButton) findViewById(R.id.tog16);
		tog17 = (ToggleButton) findViewById(R.id.tog17);
		tog113 = (ToggleButton) findViewById(R.id.tog113);
		tog18 = (ToggleButton) findViewById(R.id.tog18);
		tog19 = (ToggleButton) findViewById(R.id.tog19);
		tog110 = (ToggleButton) findViewById(R.id.tog110);
		tog111 = (ToggleButton) findViewById(R.id.tog111);
		tog112 = (ToggleButton) findViewById(R.id.tog112);
		// setId gives each toggle its screen code, which its listener stores in showType1; codes 3
		// to 13 match the cases of setUserScreen1Type.
		addTogClick1(txt13, tog13, 3);
		addTogClick1(txt14, tog14, 4);
		addTogClick1(txt15, tog15, 5);
		addTogClick1(txt16, tog16, 6);
		addTogClick1(txt17, tog17, 7);
		addTogClick1(txt113, tog113, 13);
		addTogClick1(txt18, tog18, 8);
		addTogClick1(txt19, tog19, 9);
		addTogClick1(txt110, tog110, 10);
		addTogClick1(txt111, tog111, 11);
		addTogClick1(txt112, tog112, 12);

		// getDiyTog1 reads the saved profile fields, which match showType1 at this point because
		// both were just loaded from them.
		changeTag(tog13, txt13, getDiyTog1(3));
		changeTag(tog14, txt14, getDiyTog1(4));
		changeTag(tog15, txt15, getDiyTog1(5));
		changeTag(tog16, txt16, getDiyTog1(6));
		changeTag(tog17, txt17, getDiyTog1(7));
		changeTag(tog113, txt113, getDiyTog1(13));
		changeTag(tog18, txt18, getDiyTog1(8));
		changeTag(tog19, txt19, getDiyTog1(9));
		changeTag(tog110, txt110, getDiyTog1(10));
		changeTag(tog111, txt111, getDiyTog1(11));
		changeTag(tog112, txt112, getDiyTog1(12));

		txt21 = (TextView) findViewById(R.id.txt21);
		txt22 = (TextView) findViewById(R.id.txt22);
		txt23 = (TextView) findViewById(R.id.txt23);
		txt24 = (TextView) findViewById(R.id.txt24);
		txt25 = (TextView) findViewById(R.id.txt25);
		txt26 = (TextView) findViewById(R.id.txt26);
		txt27 = (TextView) findViewById(R.id.txt27);
		txt28 = (TextView) findViewById(R.id.txt28);
		txt29 = (TextView) findViewById(R.id.txt29);
		txt210 = (TextView) findViewById(R.id.txt210);
		txt211 = (TextView) findViewById(R.id.txt211);
		txt212 = (TextView) findViewById(R.id.txt212);

		if (profileData.timerType == 0) {
			txt27.setText(R.string.text_total_laps);
		} else {
			txt27.setText(R.string.text_total_cycles);
		}

		tog21 = (ToggleButton) findViewById(R.id.tog21);
		tog22 = (ToggleButton) findViewById(R.id.tog22);
		tog23 = (ToggleButton) findViewById(R.id.tog23);
		tog24 = (ToggleButton) findViewById(R.id.tog24);
		tog25 = (ToggleButton) findViewById(R.id.tog25);
		tog26 = (ToggleButton) findViewById(R.id.tog26);
		tog27 = (ToggleButton) findViewById(R.id.tog27);
		tog28 = (ToggleButton) findViewById(R.id.tog28);
		tog29 = (ToggleButton) findViewById(R.id.tog29);
		tog210 = (ToggleButton) findViewById(R.id.tog210);
		tog211 = (ToggleButton) findViewById(R.id.tog211);
		tog212 = (ToggleButton) findViewById(R.id.tog212);
		// Codes 1 to 12 match the cases of setUserScreen2Type.
		addTogClick2(txt21, tog21, 1);
		addTogClick2(txt22, tog22, 2);
		addTogClick2(txt23, tog23, 3);
		addTogClick2(txt24, tog24, 4);
		addTogClick2(txt25, tog25, 5);
		addTogClick2(txt26, tog26, 6);
		addTogClick2(txt27, tog27, 7);
		addTogClick2(txt28, tog28, 8);
		addTogClick2(txt29, tog29, 9);
		addTogClick2(txt210, tog210, 10);
		addTogClick2(txt211, tog211, 11);
		addTogClick2(txt212, tog212, 12);

		changeTag(tog21, txt21, getDiyTog2(1));
		changeTag(tog22, txt22, getDiyTog2(2));
		changeTag(tog23, txt23, getDiyTog2(3));
		changeTag(tog24, txt24, getDiyTog2(4));
		changeTag(tog25, txt25, getDiyTog2(5));
		changeTag(tog26, txt26, getDiyTog2(6));
		changeTag(tog27, txt27, getDiyTog2(7));
		changeTag(tog28, txt28, getDiyTog2(8));
		changeTag(tog29, txt29, getDiyTog2(9));
		changeTag(tog210, txt210, getDiyTog2(10));
		changeTag(tog211, txt211, getDiyTog2(11));
		changeTag(tog212, txt212, getDiyTog2(12));

		// Highlights the image of each saved layout; the two switches set the visibility of the
		// custom sections in turn, with the type2 switch running last.
		switch (profileData.alphaCustomizeType1) {
		case 0:
			img1.setImageResource(R.drawable.run_round_g);
			divLayout1.setVisibility(View.GONE);
			divLayout2.setVisibility(View.GONE);
			break;
		case 1:
			img2.setImageResource(R.drawable.bike_round_g);
			divLayout1.setVisibility(View.GONE);
			divLayout2.setVisibility(View.GONE);
			break;
		case 2:
			img3.setImageResource(R.drawable.diy_g);
			divLayout1.setVisibility(View.VISIBLE);
			divLayout2.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		switch (profileData.alphaCustomizeType2) {
		case 0:
			img4.setImageResource(R.drawable.run_round_g);
			divLayout1.setVisibility(View.GONE);
			divLayout2.setVisibility(View.GONE);
			break;
		case 1:
			img5.setImageResource(R.drawable.bike_round_g);
			divLayout1.setVisibility(View.GONE);
			divLayout2.setVisibility(View.GONE);
			break;
		case 2:
			img6.setImageResource(R.drawable.diy_g);
			divLayout2.setVisibility(View.VISIBLE);
			divLayout1.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// From here on, toggle changes update the slots and counters.
		isInit = false;
	}

	/**
	 * Checking a toggle while num1 is already 6 shows a toast and unchecks it. That uncheck
	 * re-enters the listener with false, restyles the toggle off and finds no slot holding its
	 * code, so num1 is unchanged. Otherwise a check puts the code in the first 0 slot and raises
	 * num1, and an uncheck clears the matching slot and lowers num1, never below 2.
	 */
	private void addTogClick1(final TextView txtView, final ToggleButton tog,
			int id) {
		tog.setId(id);
		tog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isInit) {
					if (isChecked) {
						if (num1 >= 6) {
							InfoDialog
									.showLongToast(
											AlphaDiyActivity.this,
											getString(R.string.toast_msg_selected_maximum_workout_screens));
							tog.setChecked(!isChecked);
							return;
						} else {
							tog.setBackgroundResource(R.drawable.on);
							txtView.setTextColor(getResources().getColor(
									R.color.green));

							for (int i = 0; i < showType1.length; i++) {
								if (showType1[i] == 0) {
									showType1[i] = tog.getId();
									num1++;
									break;
								}
							}
						}
					} else {
						tog.setBackgroundResource(R.drawable.off);
						txtView.setTextColor(getResources().getColor(
								R.color.text_gray));
						for (int i = 0; i < showType1.length; i++) {
							if (showType1[i] == tog.getId()) {
								showType1[i] = 0;
								if (num1 > 2) {
									num1--;
								}
								break;
							}
						}
					}
					changeScreen();
				}
			}
		});
	}

	/**
	 * Same as addTogClick1 but for showType2, with six slots, a cap of 6 and a floor of 0, so num2
	 * matches the number of filled slots.
	 */
	private void addTogClick2(final TextView txtView, final ToggleButton tog,
			int id) {
		tog.setId(id);
		tog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isInit) {
					if (isChecked) {
						if (num2 >= 6) {
							InfoDialog
									.showLongToast(
											AlphaDiyActivity.this,
											getString(R.string.toast_msg_selected_maximum_workout_screens));
							tog.setChecked(!isChecked);
							return;
						} else {
							tog.setBackgroundResource(R.drawable.on);
							txtView.setTextColor(getResources().getColor(
									R.color.green));

							for (int i = 0; i < showType2.length; i++) {
								if (showType2[i] == 0) {
									showType2[i] = tog.getId();
									num2++;
									break;
								}
							}
						}
					} else {
						tog.setBackgroundResource(R.drawable.off);
						txtView.setTextColor(getResources().getColor(
								R.color.text_gray));
						for (int i = 0; i < showType2.length; i++) {
							if (showType2[i] == tog.getId()) {
								showType2[i] = 0;
								if (num2 > 0) {
									num2--;
								}
								break;
							}
						}
					}
					changeScreen();
				}
			}
		});
	}

	/**
	 * Sets a toggle's checked state, its on/off background and its label colour together. It is
	 * called only from initView while isInit is true, because at any later time its setChecked
	 * would also run the listener logic.
	 */
	private void changeTag(ToggleButton tog, TextView txt, boolean flag) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), flag);
		if (tog != null) {
			tog.setChecked(flag);
			if (flag) {
				tog.setBackgroundResource(R.drawable.on);
				txt.setTextColor(getResources().getColor(R.color.green));
			} else {
				tog.setBackgroundResource(R.drawable.off);
				txt.setTextColor(getResources().getColor(R.color.text_gray));
			}
		}

	}

	/**
	 * Resets all six images to unselected and hides both custom sections, then highlights the
	 * current type1 and type2 and shows the custom section of any screen set to 2, so the result
	 * does not depend on the previous choice.
	 */
	private void changeView() {
		divLayout1.setVisibility(View.GONE);
		divLayout2.setVisibility(View.GONE);
		img1.setImageResource(R.drawable.run_round);
		img2.setImageResource(R.drawable.bike_round);
		img3.setImageResource(R.drawable.diy);
		img4.setImageResource(R.drawable.run_round);
		img5.setImageResource(R.drawable.bike_round);
		img6.setImageResource(R.drawable.diy);
		switch (type1) {
		case 0:
			img1.setImageResource(R.drawable.run_round_g);
			break;
		case 1:
			img2.setImageResource(R.drawable.bike_round_g);
			break;
		case 2:
			img3.setImageResource(R.drawable.diy_g);
			divLayout1.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		switch (type2) {
		case 0:
			img4.setImageResource(R.drawable.run_round_g);
			break;
		case 1:
			img5.setImageResource(R.drawable.bike_round_g);
			break;
		case 2:
			img6.setImageResource(R.drawable.diy_g);
			divLayout2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * This and the following callbacks are part of the SDK interface and are ignored by this
	 * screen.
	 */
	@Override
	public void onGetDeviceName(String deviceName, byte status) {
	}

	@Override
	public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord,
			short totalRecords, short recordIndex, byte status) {
	}

	@Override
	public void onGetUserScreen(MioUserSetting.UserScreenData userScreenData,
			byte status) {
	}

	/**
	 * The answer is handled through runOnUiThread. Status 0 closes the dialog, shows the success
	 * toast, persists cbProfile so the sSettings flags raised during save are stored, and
	 * finishes; any other status closes the dialog and only shows the failure toast.
	 */
	@Override
	public void onSetUserScreen(byte status) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), status);
		// Copied into a final local so that the Runnable can read it.
		final byte stus = status;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				closeProgress(false);
				if (stus == 0) {
					InfoDialog.showToast(AlphaDiyActivity.this,
							getString(R.string.toast_set_success));
					cbProfile.toDocument();
					AlphaDiyActivity.this.finish();
				} else {
					InfoDialog.showToast(AlphaDiyActivity.this,
							getString(R.string.toast_set_failed));
				}
			}
		});
	}

	@Override
	public void onSetUserInfo(byte status) {
	}

	@Override
	public void onDeleteRecord(MioUserSetting.RType rType,
			MioUserSetting.DelOPType delOperation, byte status) {
	}

	@Override
	public void onGetExerciseSetting(
			MioUserSetting.ExerciseSetting exerciseSetting, byte status) {
	}

	@Override
	public void onSetExerciseSetting(byte status) {
	}

	@Override
	public void onSyncRecordTimeOut(int worlkoutCount) {
	}

	@Override
	public void onDeleteAlpha2Record(MioUserSetting.DelOPType delOperation,
			byte status) {
	}

	@Override
	public void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte status) {
	}

	@Override
	public void onGetDailyGoal(MioUserSetting.GoalSetting goalSet, byte status) {
	}

	@Override
	public void onSetDailyGoal(byte status) {
	}

	@Override
	public void onGetAlpha2Record(MioUserSetting.ExerciseRecord exerciseRecord,
			short totalRecords, short recordIndex, byte status) {
	}

	@Override
	public void onSetDisplay(byte status) {
	}

	@Override
	public void onSetRTCTime(byte status) {
	}

	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short totalRecord, byte status) {
	}

	@Override
	public void onGetDeviceStatus(byte status,
			MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {
	}

	@Override
	public void onGetRTCTime(MioUserSetting.RTCSetting rtcSetting, byte status) {
	}

	@Override
	public void onGetDisplay(MioUserSetting.FuseDisplay fuseDisplay, byte status) {
	}

	@Override
	public void onGetTodayADLRecord(MioUserSetting.ADLTodayData fuseTodayData,
			byte status) {
	}

	@Override
	public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData fuseADLData,
			short totalRecords, short recordIndex, byte status) {
	}

	@Override
	public void onSendRunCmd_MIO(byte status) {
	}

	@Override
	public void onSendGpsData(byte status) {
	}

	@Override
	public void onResetTodayADLRecord(byte status) {
	}

	@Override
	public void onAirplaneModeEnable(byte status) {
	}

	@Override
	public void onResumeDownLoadTask() {
	}

	/**
	 * Cancels the pending timeout, then dismisses and drops the dialog if it is showing; when flag
	 * is true it also shows the failure toast. With no dialog open it only cancels the timeout
	 * and, if flag is true, shows the toast.
	 */
	public void closeProgress(boolean flag) {
		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (flag) {
				InfoDialog.showToast(getApplicationContext(),
						getString(R.string.toast_set_failed));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes any earlier dialog and timeout first, so at most one of each is pending. It then
	 * schedules conRunnable after seconds * 1000 ms and shows a new loading dialog, passing
	 * timeOutDismiss to InfoDialog.
	 */
	public void showProgress(boolean timeOutDismiss, int seconds) {
		closeProgress(false);
		try {
			conHandler.postDelayed(conRunnable, seconds * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = InfoDialog.createLoadingDialog(AlphaDiyActivity.this,
				getString(R.string.loadingDialog_msg_please_wait),
				timeOutDismiss);

		progressDialog.show();
	}

	// Runs when the progress dialog times out and reports the failure
	private Runnable conRunnable = new Runnable() {
		@Override
		public void run() {
			// closeProgress touches the dialog and shows a toast, so it is routed through
			// runOnUiThread.
			AlphaDiyActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					closeProgress(true);
				}
			});
		}
	};

	/**
	 * After initView, num1 never drops below 2, so screen 1 shows at least "2/6", while screen 2
	 * can show "0/6".
	 */
	private void changeScreen() {
		txtScreen1.setText(num1 + "" + "/6");
		txtScreen2.setText(num2 + "" + "/6");
	}

	// Leaving the screen always goes through the save logic
	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; it closes only through the finish calls in
		// the save handler or in onSetUserScreen.
		save.performClick();
	}

	/**
	 * Maps a screen-1 code to its SDK type and also sets the matching sSettings flag. Code 0 and
	 * any code without a case, such as 1 or 2, give SCREEN1_EMPTY and set no flag. Flags build up
	 * across calls, which is why the save handler clears them all first.
	 */
	public MioUserSetting.UserScreen1Type setUserScreen1Type(int locCode) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), locCode);

		MioUserSetting.UserScreen1Type type = MioUserSetting.UserScreen1Type.SCREEN1_EMPTY;

		switch (locCode) {
		case 0:
			type = MioUserSetting.UserScreen1Type.SCREEN1_EMPTY;
			break;
		case 3:
			type = MioUserSetting.UserScreen1Type.CLOCK;
			sSettings.US1Clock = true;
			break;
		case 4:
			type = MioUserSetting.UserScreen1Type.RUNNING_PACE;
			sSettings.US1RunPace = true;
			break;
		case 5:
			type = MioUserSetting.UserScreen1Type.RUNNING_TOTAL_KCAL;
			sSettings.US1RunCals = true;
			break;
		case 6:
			type = MioUserSetting.UserScreen1Type.RUNNING_SPEED;
			sSettings.US1RunSpeed = true;
			break;
		case 7:
			type = MioUserSetting.UserScreen1Type.RUNNING_TOTAL_DISTANCE;
			sSettings.US1RunDist = true;
			break;
		case 8:
			type = MioUserSetting.UserScreen1Type.LAP_KCAL;
			sSettings.US1LapCals = true;
			break;
		case 9:
			type = MioUserSetting.UserScreen1Type.LAP_DISTANCE;
			sSettings.US1LapDist = true;
			break;
		case 10:
			type = MioUserSetting.UserScreen1Type.LAP_TIME;
			sSettings.US1LapTime = true;
			break;
		case 11:
			type = MioUserSetting.UserScreen1Type.TOTAL_LAPS;
			sSettings.US1TotalLaps = true;
			break;
		case 12:
			type = MioUserSetting.UserScreen1Type.LAP_STEPS;
			sSettings.US1LapStep = true;
			break;
		case 13:
			type = MioUserSetting.UserScreen1Type.RUNNING_TOTAL_STEPS;
			sSettings.US1RunSteps = true;
			break;
		}

		return type;
	}

	/**
	 * Same as setUserScreen1Type, for screen 2 with codes 1 to 12; 0 and unmatched codes give
	 * SCREEN2_EMPTY and set no flag.
	 */
	public MioUserSetting.UserScreen2Type setUserScreen2Type(int locCode) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), locCode);

		MioUserSetting.UserScreen2Type type = MioUserSetting.UserScreen2Type.SCREEN2_EMPTY;
		switch (locCode) {
		case 0:
			type = MioUserSetting.UserScreen2Type.SCREEN2_EMPTY;
			break;
		case 1:
			type = MioUserSetting.UserScreen2Type.AVERAGE_HR;
			sSettings.US2AvgHR = true;
			break;
		case 2:
			type = MioUserSetting.UserScreen2Type.AVERAGE_PACE;
			sSettings.US2AvgPace = true;
			break;
		case 3:
			type = MioUserSetting.UserScreen2Type.AVERAGE_SPEED;
			sSettings.US2AvgSpeed = true;
			break;
		case 4:
			type = MioUserSetting.UserScreen2Type.TOTAL_TIME;
			sSettings.US2TotalTime = true;
			break;
		case 5:
			type = MioUserSetting.UserScreen2Type.TOTAL_KCAL;
			sSettings.US2TotalCals = true;
			break;
		case 6:
			type = MioUserSetting.UserScreen2Type.TOTAL_DISTANCE;
			sSettings.US2TotalDist = true;
			break;
		case 7:
			type = MioUserSetting.UserScreen2Type.TOTAL_LAP_CYCLE;
			sSettings.US2TotalLap = true;
			break;
		case 8:
			type = MioUserSetting.UserScreen2Type.BEST_LAP_TIME;
			sSettings.US2BestLapTime = true;
			break;
		case 9:
			type = MioUserSetting.UserScreen2Type.BEST_PACE;
			sSettings.US2BestPace = true;
			break;
		case 10:
			type = MioUserSetting.UserScreen2Type.BEST_SPEED;
			sSettings.US2BestSpeed = true;
			break;
		case 11:
			type = MioUserSetting.UserScreen2Type.IN_ZONE_TIME;
			sSettings.US2InZoneTime = true;
			break;
		case 12:
			type = MioUserSetting.UserScreen2Type.TOTAL_STEPS;
			sSettings.US2TotalSteps = true;
			break;
		}

		return type;
	}

	/**
	 * True if any of the four saved screen-1 fields holds value; for example, saved 5, 7, 0, 0
	 * makes getDiyTog1(7) true and getDiyTog1(4) false. It reads profileData, not showType1.
	 */
	public boolean getDiyTog1(int value) {
		return (profileData.usercreen11 == value
				|| profileData.usercreen12 == value
				|| profileData.usercreen13 == value || profileData.usercreen14 == value);
	}

	/**
	 * True if any of the six saved screen-2 fields holds value; like getDiyTog1, it reads
	 * profileData rather than showType2.
	 */
	public boolean getDiyTog2(int value) {
		return (profileData.usercreen21 == value
				|| profileData.usercreen22 == value
				|| profileData.usercreen23 == value
				|| profileData.usercreen24 == value
				|| profileData.usercreen25 == value || profileData.usercreen26 == value);
	}

	/**
	 * This and the remaining callbacks are SDK hooks that this screen does not use.
	 */
	@Override
	public void onGetStrideCali(byte arg0, MioUserSetting.StridCaliData arg1) {
	}

	@Override
	public void onGetVeloDeviceStatus(byte arg0,
			MioUserSetting.VeloDeviceStatus arg1) {
	}

	@Override
	public void onGetVeloRecord(MioUserSetting.VeloRecordData arg0, short arg1,
			short arg2, byte arg3) {
	}

	@Override
	public void onDeleteVeloRecord(MioUserSetting.RType rType,
			MioUserSetting.DelOPType delOperation, byte status) {
	}

	@Override
	public void onSetStrideCali(byte responseCode) {
	}

	@Override
	public void DidGetSleepTrackList_MIO(
			List<MioUserSetting.OneHourSleepTracking> arg0, byte arg1) {
	}

	@Override
	public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType rType,
			MioUserSetting.DelOPType delOperation, byte status) {
	}

	@Override
	public void DidSetDeviceOption_MIO(byte status) {
	}

	@Override
	public void DidGetDeviceOption_MIO(byte arg0, byte arg1) {
	}

	@Override
	public void DidSendCMDTimeOut_MIO() {
	}

	@Override
	public void DidEndSYNC(byte status) {
	}

	@Override
	public void onSendCMD(MioDeviceInterface.CMD_TYPE type, byte status) {
	}

	@Override
	public void DidSetMisc1_MIO(byte arg0) {
	}

	@Override
	public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data arg0, byte arg1) {
	}

	@Override
	public void onSyscTimerSenserData_MIO(int type,
			MioUserSetting.ExerciseTimerSyncData sensorData) {
	}

	@Override
	public void OnSyscDeviceSensorData_MIO(int cmd,
			MioUserSetting.ExerciseTimerSyncData sensorData) {
	}
}
