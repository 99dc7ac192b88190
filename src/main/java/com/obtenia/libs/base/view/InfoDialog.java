package com.obtenia.libs.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.miogo.data.ConfigData;
import com.renvolix.android.miogo.R;

import java.util.Locale;

/**
 * The toasts and dialogs of the screens. What a dialog hands back to its OnDialogClickListener:
 * the first argument is the pressed button (0 the positive one, 1 the negative one, 2 the third)
 * or the picked value, the second the caller's which value or the picked position, the third the
 * picked value as text; each method says which.
 */
public class InfoDialog extends AlertDialog {

    /**
     * Button counts for showDialogFloat and showPermissionDialog.
     */
    public static final int DIALOG_BUTTON_TWO = 2;
    public static final int DIALOG_BUTTON_THREE = 3;

    /**
     * Opened by class name: the web view is a screen of the app, not of this library.
     */
    private static final String HELP_WEB_VIEW = "com.obtenia.miogo.HelpWebViewActivity";
    private static final int MAX_FEET = 8;
    private static final int RECOVERY_MINUTES = 60;
    private static final int INPUT_TEXT_SIZE = 20;
    /**
     * Preset activity types 1 to 16 of R.array.workout_activities, in the order of their icon
     * types; 17 is R.id.others.
     */
    private static final int[] ACTIVITY_IDS = {R.id.running, R.id.biking, R.id.walking, R.id.mbiking,
            R.id.climbing, R.id.swimming, R.id.rowing, R.id.hiking, R.id.aerobics, R.id.cardio,
            R.id.crossTraining, R.id.indoorCycling, R.id.intervalTraining, R.id.trailRunning,
            R.id.weightTraining, R.id.yoga};

    protected InfoDialog(Context context) {
        super(context);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A one-button dialog, not shown yet.
     */
    public static Dialog creatDialogOne(Activity activity, String title, String msg, String button,
                                        DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(button, listener).create();
    }

    /**
     * A two-button dialog, not shown yet: button1 is the positive button, button2 the negative one.
     */
    public static Dialog creatDialogTwo(Activity activity, String title, String msg, String button1,
                                        DialogInterface.OnClickListener listener1, String button2,
                                        DialogInterface.OnClickListener listener2) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(button1, listener1).setNegativeButton(button2, listener2).create();
    }

    /**
     * A spinner with msg, not shown yet; back closes it only when cancelable.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * OK and Cancel: doThing(0, which, null) for OK, doThing(1, which, null) for Cancel.
     */
    public static void showExitDialog(Activity activity, String title, String msg,
                                      OnDialogClickListener listener, int which) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, ExitDialogClickListener.lambdaFactory$(listener, which))
                .setNegativeButton(android.R.string.cancel, ExitDialogClickListener2.lambdaFactory$(listener, which))
                .show();
    }

    static void _lambda$showExitDialog$0(OnDialogClickListener listener, int which, DialogInterface dialog, int button) {
        listener.doThing(0, which, null);
    }

    static void _lambda$showExitDialog$1(OnDialogClickListener listener, int which, DialogInterface dialog, int button) {
        listener.doThing(1, which, null);
    }

    /**
     * ok names the positive button, which calls doThing(0, which, null); Cancel only closes.
     */
    public static void showDialogWithCustomOK(Activity activity, String title, String msg, String ok,
                                              OnDialogClickListener listener, int which) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, CustomOkDialogClickListener.lambdaFactory$(listener, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static void _lambda$showDialogWithCustomOK$2(OnDialogClickListener listener, int which, DialogInterface dialog, int button) {
        listener.doThing(0, which, null);
    }

    /**
     * OK calls doThing(0, which, null); Cancel only closes.
     */
    public static void showUpdateDialogEx(Activity activity, String title, String msg,
                                          OnDialogClickListener listener, int which) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, UpdateDialogClickListener.lambdaFactory$(listener, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static void _lambda$showUpdateDialogEx$9(OnDialogClickListener listener, int which, DialogInterface dialog, int button) {
        listener.doThing(0, which, null);
    }

    /**
     * Tells that a band's firmware update is done. When url is a web address, a third button named
     * webTitle opens it in the app's web view; otherwise url is plain text and follows msg. OK
     * calls doThing(0, which, null).
     */
    public static void showDeviceUpdateComplete(final Activity activity, String title, String msg,
                                                final String url, final String webTitle,
                                                OnDialogClickListener listener, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setPositiveButton(android.R.string.ok, DeviceUpdateCompleteClickListener.lambdaFactory$(listener, which));
        if (url.startsWith("http")) {
            builder.setMessage(msg).setNeutralButton(webTitle, (dialog, button) -> {
                Intent intent = new Intent().setClassName(activity, HELP_WEB_VIEW);
                intent.putExtra("url", url);
                intent.putExtra("name", webTitle);
                activity.startActivity(intent);
            });
        } else {
            builder.setMessage(msg + "\n" + url);
        }
        builder.show();
    }

    static void _lambda$showDeviceUpdateComplete$10(OnDialogClickListener listener, int which, DialogInterface dialog, int button) {
        listener.doThing(0, which, null);
    }

    /**
     * A note with an info icon and OK; an empty msg gives the screen lock note.
     */
    public static void infoViewDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(msg.isEmpty() ? activity.getString(R.string.infoDialog_msg_screen_lock) : msg)
                .setPositiveButton(android.R.string.ok, InfoViewDialogClickListener.lambdaFactory$())
                .show();
    }

    static void _lambda$infoViewDialog$11(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * msg with OK, which runs listener (null only closes).
     */
    public static void showInfoDialog(Activity activity, DialogInterface.OnClickListener listener, String msg) {
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static InfoDialog showDialogNew(Activity activity, DialogInterface.OnClickListener listener, String msg) {
        return showDialogNew(activity, listener, msg, null, activity.getString(android.R.string.ok));
    }

    /**
     * Shows msg under title with one button named button, and returns the dialog so the caller
     * can make it modal.
     */
    public static InfoDialog showDialogNew(Activity activity, DialogInterface.OnClickListener listener,
                                           String msg, String title, String button) {
        InfoDialog dialog = new InfoDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(BUTTON_POSITIVE, button, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Tells that the band's connection failed; listener runs when the dialog closes, however it
     * closes.
     */
    public static void showErrorReconnectDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_error_reconnect_title)
                .setMessage(R.string.dialog_error_reconnect_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Asks before the app requests a permission. The positive button (okText) stores true under
     * prefKey in the default preferences, so the caller knows the user agreed, then calls
     * doThingByView(0, buttons, null); the negative one (noText) calls doThingByView(1, buttons,
     * null). With DIALOG_BUTTON_THREE a Cancel button calls doThingByView(2, buttons, null).
     */
    public static void showPermissionDialog(final Activity activity, String title, String msg, final String prefKey,
                                            final OnDialogClickListener listener, final int buttons,
                                            String okText, String noText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(okText, (dialog, button) -> {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean(prefKey, true).commit();
                    listener.doThingByView(0, buttons, null);
                })
                .setNegativeButton(noText, (dialog, button) -> listener.doThingByView(1, buttons, null));
        if (buttons == DIALOG_BUTTON_THREE) {
            builder.setNeutralButton(android.R.string.cancel, (dialog, button) -> listener.doThingByView(2, buttons, null));
        }
        builder.show();
    }

    /**
     * Two buttons, text1 (positive) and text2 (negative), calling doThing(0, buttons, null) and
     * doThing(1, buttons, null); with DIALOG_BUTTON_THREE a Cancel button calls doThing(2,
     * buttons, null).
     */
    public static void showDialogFloat(Activity activity, String title, String msg,
                                       final OnDialogClickListener listener, final int buttons,
                                       String text1, String text2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(text1, (dialog, button) -> listener.doThing(0, buttons, null))
                .setNegativeButton(text2, (dialog, button) -> listener.doThing(1, buttons, null));
        if (buttons == DIALOG_BUTTON_THREE) {
            builder.setNeutralButton(android.R.string.cancel, (dialog, button) -> listener.doThing(2, buttons, null));
        }
        builder.show();
    }

    /**
     * Picks a number from min to max, starting at value (kept within the range). OK calls
     * doThing(0, number, "" + number).
     */
    public static void SelectNumberDialog(Activity activity, String title, final OnDialogClickListener listener,
                                          int min, int max, int value) {
        final NumberPicker picker = new NumberPicker(activity);
        setRange(picker, min, max, value);
        new AlertDialog.Builder(activity).setTitle(title).setView(centered(activity, picker))
                .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    picker.clearFocus();
                    listener.doThing(0, picker.getValue(), String.valueOf(picker.getValue()));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Picks a height in feet and inches. Both pickers count from base: feet run from base to 8,
     * the inches picker holds base to base + 11 and shows 0" to 11", so inches + base is passed
     * in and comes back. OK calls doThing(feet, inches + base, "5'7\"").
     */
    public static void SelectNumberDialogEx(Activity activity, String title, OnDialogClickListener listener,
                                            int feet, int inches, int base) {
        NumberPicker feetPicker = new NumberPicker(activity);
        setRange(feetPicker, base, MAX_FEET, feet);
        String[] feetLabels = new String[MAX_FEET - base + 1];
        for (int i = 0; i < feetLabels.length; i++) {
            feetLabels[i] = (base + i) + "'";
        }
        feetPicker.setDisplayedValues(feetLabels);

        NumberPicker inchPicker = new NumberPicker(activity);
        setRange(inchPicker, base, base + 11, inches);
        inchPicker.setDisplayedValues(labels(12, "%d\""));

        new AlertDialog.Builder(activity).setTitle(title).setView(centered(activity, feetPicker, inchPicker))
                .setPositiveButton(android.R.string.ok, NumberClickListener.lambdaFactory$(listener, feetPicker, inchPicker))
                .setNegativeButton(android.R.string.cancel, NumberCancelClickListener.lambdaFactory$())
                .show();
    }

    static void _lambda$SelectNumberDialogEx$20(OnDialogClickListener listener, NumberPicker feetPicker,
                                                NumberPicker inchPicker, DialogInterface dialog, int button) {
        feetPicker.clearFocus();
        inchPicker.clearFocus();
        listener.doThing(feetPicker.getValue(), inchPicker.getValue(),
                feetPicker.getValue() + "'" + (inchPicker.getValue() - inchPicker.getMinValue()) + "\"");
    }

    static void _lambda$SelectNumberDialogEx$21(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * Picks one of start, start + step, ... up to end; it opens at the entry nearest below value.
     * OK calls doThing(0, position, "" + number).
     */
    public static void SelectNumberDialogWithStep(Activity activity, String title, final OnDialogClickListener listener,
                                                  int start, int end, int value, int step) {
        final String[] numbers = new String[(end - start) / step + 1];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(start + i * step);
        }
        final NumberPicker picker = new NumberPicker(activity);
        setRange(picker, 0, numbers.length - 1, (value - start) / step);
        picker.setDisplayedValues(numbers);
        new AlertDialog.Builder(activity).setTitle(title).setView(centered(activity, picker))
                .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    picker.clearFocus();
                    listener.doThing(0, picker.getValue(), numbers[picker.getValue()]);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Lists items with the one at checked marked; picking one closes the list and calls
     * doThing(position, position, item).
     */
    public static void ListDialog(Activity activity, String title, final OnDialogClickListener listener,
                                  int checked, final String[] items) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setSingleChoiceItems(items, checked, (dialog, position) -> {
                    dialog.dismiss();
                    listener.doThing(position, position, items[position]);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Picks a date on wheels (#month, #day, #year), starting at year, month (0-based, as in
     * Calendar) and day. OK calls doThing(0, 1, "yyyy-MM-dd").
     */
    public static void DateDialog(Activity activity, String title, final OnDialogClickListener listener,
                                  int year, int month, int day) {
        final DatePicker picker = new DatePicker(activity);
        picker.init(year, month, day, null);
        picker.setCalendarViewShown(false);
        new AlertDialog.Builder(activity).setTitle(title).setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, button) -> {
                    picker.clearFocus();
                    listener.doThing(0, 1, String.format(Locale.US, "%04d-%02d-%02d",
                            picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Types a number of at most maxLength digits into a field of lines lines that starts with
     * value. OK calls doThing(0, which, text), text as typed (maybe "").
     */
    public static void InputNumberDialog(Activity activity, String title, OnDialogClickListener listener,
                                         int which, String value, int lines, int maxLength) {
        EditText edit = ViewFactory.getEditText(activity, value, INPUT_TEXT_SIZE);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setLines(lines);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.setOnEditorActionListener(InputNumberEditorActionListener.lambdaFactory$());
        new AlertDialog.Builder(activity).setTitle(title).setView(edit)
                .setPositiveButton(android.R.string.ok, InputNumberClickListener.lambdaFactory$(listener, which, edit))
                .setNegativeButton(android.R.string.cancel, InputNumberCancelClickListener.lambdaFactory$())
                .show();
    }

    /**
     * Done on the keyboard hides it; the number is taken with OK.
     */
    static boolean _lambda$InputNumberDialog$15(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        hideKeyboard(view);
        return true;
    }

    static void _lambda$InputNumberDialog$16(OnDialogClickListener listener, int which, EditText edit,
                                             DialogInterface dialog, int button) {
        listener.doThing(0, which, edit.getText().toString());
    }

    static void _lambda$InputNumberDialog$17(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * Picks a zone's lower and upper limit in the pickers R.id.num1 (low to lowMax) and R.id.num2
     * (high to highMax). OK calls doThingByView(0, 0, view); the caller reads both pickers from
     * view. which is the caller's request code; the limits come back through the view alone.
     */
    public static void SelectZoneLimitDialog(Activity activity, String title, int low, int high,
                                             int lowMax, int lowMin, int highMax, int highMin,
                                             OnDialogClickListener listener, int which) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zone_limit, null);
        NumberPicker lowPicker = (NumberPicker) view.findViewById(R.id.num1);
        NumberPicker highPicker = (NumberPicker) view.findViewById(R.id.num2);
        setRange(lowPicker, lowMin, lowMax, low);
        setRange(highPicker, highMin, highMax, high);
        new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(android.R.string.ok, ZoneLimitClickListener.lambdaFactory$(listener, lowPicker, highPicker, view))
                .setNegativeButton(android.R.string.cancel, ZoneLimitCancelClickListener.lambdaFactory$())
                .show();
    }

    static void _lambda$SelectZoneLimitDialog$22(OnDialogClickListener listener, NumberPicker lowPicker,
                                                 NumberPicker highPicker, View view, DialogInterface dialog, int button) {
        lowPicker.clearFocus();
        highPicker.clearFocus();
        listener.doThingByView(0, 0, view);
    }

    static void _lambda$SelectZoneLimitDialog$23(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * Picks a time of hours and minutes, shown as "00" to "23" and "00" to "59". Both pickers count
     * from base, so hour + base and minute + base go in and come back. Minutes rolling over carry
     * into the hours, and no turn of a picker leaves the time at 00:00. OK calls doThing(hour + base,
     * minute + base, "hh:mm").
     */
    public static void SelectTimerDialogEx(Activity activity, String title, OnDialogClickListener listener,
                                           int hour, int minute, int base) {
        NumberPicker hourPicker = new NumberPicker(activity);
        setRange(hourPicker, base, base + 23, hour);
        hourPicker.setDisplayedValues(labels(24, "%02d"));
        NumberPicker minutePicker = new NumberPicker(activity);
        setRange(minutePicker, base, base + 59, minute);
        minutePicker.setDisplayedValues(labels(60, "%02d"));
        minutePicker.setOnValueChangedListener(TimerValueChangeListener.lambdaFactory$(hourPicker));
        hourPicker.setOnValueChangedListener(TimerValueChangeListener2.lambdaFactory$(hourPicker, minutePicker));

        new AlertDialog.Builder(activity).setTitle(title).setView(centered(activity, hourPicker, minutePicker))
                .setPositiveButton(android.R.string.ok, TimerClickListener.lambdaFactory$(listener, hourPicker, minutePicker))
                .setNegativeButton(android.R.string.cancel, TimerCancelClickListener.lambdaFactory$())
                .show();
    }

    static void _lambda$SelectTimerDialogEx$24(NumberPicker hourPicker, NumberPicker minutePicker, int oldVal, int newVal) {
        int min = minutePicker.getMinValue();
        int max = minutePicker.getMaxValue();
        if (oldVal == max && newVal == min && hourPicker.getValue() < hourPicker.getMaxValue()) {
            hourPicker.setValue(hourPicker.getValue() + 1);
        } else if (oldVal == min && newVal == max && hourPicker.getValue() > hourPicker.getMinValue()) {
            hourPicker.setValue(hourPicker.getValue() - 1);
        }
        keepAboveZero(hourPicker, minutePicker);
    }

    static void _lambda$SelectTimerDialogEx$25(NumberPicker hourPicker, NumberPicker minutePicker,
                                               NumberPicker changed, int oldVal, int newVal) {
        keepAboveZero(hourPicker, minutePicker);
    }

    static void _lambda$SelectTimerDialogEx$26(OnDialogClickListener listener, NumberPicker hourPicker,
                                               NumberPicker minutePicker, DialogInterface dialog, int button) {
        hourPicker.clearFocus();
        minutePicker.clearFocus();
        listener.doThing(hourPicker.getValue(), minutePicker.getValue(),
                shown(hourPicker) + ":" + shown(minutePicker));
    }

    static void _lambda$SelectTimerDialogEx$27(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * Picks a recovery time of 0 to 59 minutes. Like the timer the picker counts from 1, so
     * minutes + 1 goes in and comes back; unused1 and unused2 keep the timer's shape and are not
     * read. OK calls doThing(minutes + 1, 0, "minutes").
     */
    public static void SelectRecoveryTimeDialogEx(Activity activity, String title, OnDialogClickListener listener,
                                                  int minutes, int unused1, int unused2) {
        NumberPicker picker = new NumberPicker(activity);
        setRange(picker, 1, RECOVERY_MINUTES, minutes);
        picker.setDisplayedValues(labels(RECOVERY_MINUTES, "%d"));
        new AlertDialog.Builder(activity).setTitle(title).setView(centered(activity, picker))
                .setPositiveButton(android.R.string.ok, RecoveryTimeClickListener.lambdaFactory$(listener, picker))
                .setNegativeButton(android.R.string.cancel, RecoveryTimeCancelClickListener.lambdaFactory$())
                .show();
    }

    static void _lambda$SelectRecoveryTimeDialogEx$18(OnDialogClickListener listener, NumberPicker picker,
                                                      DialogInterface dialog, int button) {
        picker.clearFocus();
        listener.doThing(picker.getValue(), 0, shown(picker));
    }

    static void _lambda$SelectRecoveryTimeDialogEx$19(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    /**
     * Picks a bike wheel from ConfigData.whellShowText; position counts from 1. The picked
     * wheel's full label shows above the picker. OK calls doThing(circumference in mm, position,
     * label).
     */
    public static void SelectWheelDialogEx(Activity activity, String title, OnDialogClickListener listener, int position) {
        NumberPicker picker = new NumberPicker(activity);
        setRange(picker, 1, ConfigData.whellShowText.length, position);
        picker.setDisplayedValues(ConfigData.whellShowText);
        picker.setOnValueChangedListener(WheelValueChangeListener.lambdaFactory$());
        TextView label = new TextView(activity);
        label.setGravity(Gravity.CENTER);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(label);
        layout.addView(picker);
        _lambda$SelectWheelDialogEx$28(picker, picker.getValue(), picker.getValue());

        new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                .setPositiveButton(android.R.string.ok, WheelClickListener.lambdaFactory$(listener, picker))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    static void _lambda$SelectWheelDialogEx$28(NumberPicker picker, int oldVal, int newVal) {
        TextView label = (TextView) ((ViewGroup) picker.getParent()).getChildAt(0);
        label.setText(ConfigData.whellShowText[newVal - 1]);
    }

    static void _lambda$SelectWheelDialogEx$29(OnDialogClickListener listener, NumberPicker picker,
                                               DialogInterface dialog, int button) {
        picker.clearFocus();
        int position = picker.getValue();
        listener.doThing(ConfigData.whellVlue[position - 1], position, ConfigData.whellShowText[position - 1]);
    }

    /**
     * The workout's activity type: each preset type and the cancel button are views of the
     * dialog, and a tap on a preset goes straight to listener. "Other" first opens its text
     * field; tapped again with a name typed, it goes to listener too (listener finds the field
     * as R.id.otherEdittext under the tapped view). The listener closes the dialog.
     */
    public static AlertDialog confirmViewDialog(Activity activity, String title, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_activity_type, null);
        String[] activities = activity.getResources().getStringArray(R.array.workout_activities);
        for (int i = 0; i < ACTIVITY_IDS.length; i++) {
            TextView item = (TextView) view.findViewById(ACTIVITY_IDS[i]);
            item.setText(activities[i + 1]);
            item.setOnClickListener(listener);
        }
        LinearLayout otherLayout = (LinearLayout) view.findViewById(R.id.dialog_other_layout);
        view.findViewById(R.id.otherEdittext).setOnClickListener(ConfirmViewClickListener.lambdaFactory$(activity));
        view.findViewById(R.id.others).setOnClickListener(
                ConfirmViewLayoutClickListener.lambdaFactory$(otherLayout, activity, listener));

        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).create();
        view.findViewById(R.id.dialog_activity_cancel).setOnClickListener(ConfirmDialogClickListener.lambdaFactory$(dialog));
        dialog.show();
        return dialog;
    }

    /**
     * A tap on the other-activity field brings up the keyboard.
     */
    static void _lambda$confirmViewDialog$12(Activity activity, View view) {
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    static void _lambda$confirmViewDialog$13(LinearLayout otherLayout, Activity activity,
                                             View.OnClickListener listener, View view) {
        EditText edit = (EditText) otherLayout.findViewById(R.id.otherEdittext);
        if (otherLayout.getVisibility() != View.VISIBLE) {
            otherLayout.setVisibility(View.VISIBLE);
            _lambda$confirmViewDialog$12(activity, edit);
        } else if (edit.getText().toString().trim().length() > 0) {
            hideKeyboard(edit);
            listener.onClick(view);
        }
    }

    static void _lambda$confirmViewDialog$14(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Sets the range before the value, and keeps the value inside it, since NumberPicker wraps an
     * outside value around instead.
     */
    private static void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * count labels for the numbers 0 to count - 1, as format makes them.
     */
    private static String[] labels(int count, String format) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.US, format, i);
        }
        return labels;
    }

    private static String shown(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()];
    }

    private static void keepAboveZero(NumberPicker hourPicker, NumberPicker minutePicker) {
        if (hourPicker.getValue() == hourPicker.getMinValue() && minutePicker.getValue() == minutePicker.getMinValue()) {
            minutePicker.setValue(minutePicker.getMinValue() + 1);
        }
    }

    private static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The pickers side by side, centred.
     */
    private static View centered(Context context, View... pickers) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        for (View picker : pickers) {
            layout.addView(picker);
        }
        return layout;
    }
}
