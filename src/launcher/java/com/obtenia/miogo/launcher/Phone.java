package com.obtenia.miogo.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obtenia.miogo.server.SpiceServiceBinding;
import com.renvolix.android.ble.sdk.MioDeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the app under Robolectric (its host here), for the launcher and the tests:
 * launches the app's MAIN/LAUNCHER activity, does what a user does on its screens, and does the
 * activity manager's part: activities that the app starts are launched, results are delivered,
 * finished ones are closed. Messages go to standard output.
 */
public class Phone {

    /** One activity on the back stack. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private String lastToast;
    private Intent lastOutside;
    private Bitmap frame;

    /** Creates the phone around the app that Robolectric has created, with Bluetooth (LE) on. */
    public Phone() {
        app = RuntimeEnvironment.getApplication();
        SpiceServiceBinding.install(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** Taps the app's icon: launches its MAIN/LAUNCHER activity. */
    public Phone startApp() throws Exception {
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        pump();
        return this;
    }

    /** Opens one of the app's activities by intent, as Android can. */
    public Phone start(Intent intent) throws Exception {
        launch(intent, null, -1);
        pump();
        return this;
    }

    /** The activity on top, or null once the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    public String lastToast() {
        return lastToast;
    }

    /** The last intent for another app (a chooser's own intent), or null. */
    public Intent lastOutside() {
        return lastOutside;
    }

    /** Clicks a view; on a text with a link, clicks its first link, as a touch on it does. */
    public Phone tap(String what) throws Exception {
        View view = find(what);
        ClickableSpan[] links = view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                ? ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class)
                : new ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(view);
        } else {
            view.performClick();
        }
        pump();
        return this;
    }

    public Phone longTap(String what) throws Exception {
        find(what).performLongClick();
        pump();
        return this;
    }

    /** Drags a finger across a view by dx, dy pixels: a swipe sideways, a pull down. */
    public Phone drag(String what, float dx, float dy) throws Exception {
        View view = find(what);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        pump();
        return this;
    }

    /** Types into a field (it takes the focus first), or into the field of a number wheel. */
    public Phone type(String id, String text) throws Exception {
        View view = find(id);
        for (int i = 0; view instanceof NumberPicker && i < ((NumberPicker) view).getChildCount(); i++) {
            if (((NumberPicker) view).getChildAt(i) instanceof EditText) view = ((NumberPicker) view).getChildAt(i);
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        pump();
        return this;
    }

    public Phone pick(String id, int position) throws Exception {
        pick(find(id), position);
        pump();
        return this;
    }

    public Phone dialog(String which) throws Exception {
        pressDialog(which);
        pump();
        return this;
    }

    public Phone back() throws Exception {
        Dialog dialog = openDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            // the key goes down and up, as on a phone, so an activity's onKeyDown hears it too
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        pump();
        return this;
    }

    /** Long-presses a row of a list. */
    public Phone longPick(String id, int position) throws Exception {
        AdapterView<?> list = list(id);
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getAdapter().getItemId(position));
        }
        pump();
        return this;
    }

    /** Taps a view (by id name) in a row of a list. */
    public Phone tapInRow(String id, int position, String child) throws Exception {
        View view = find(row(list(id), position), child);
        if (view == null) {
            throw new IllegalArgumentException("row " + position + " of " + id + " shows no " + child);
        }
        view.performClick();
        pump();
        return this;
    }

    /** Pulls a list down from its top, as a finger does to refresh it. */
    public Phone pull(String what) throws Exception {
        View view = find(what);
        if (!(view instanceof SwipeRefreshLayout)) {
            throw new IllegalArgumentException(what + " is no pull-to-refresh layout");
        }
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        boolean wasRefreshing = layout.isRefreshing();
        float x = view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 1 + 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 601, 0));
        // The layout calls its listener when its spinner's animation ends, which needs the screen
        // drawn; Robolectric doesn't draw it here, so the listener is called as that end would.
        if (!wasRefreshing && layout.isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
        pump();
        return this;
    }

    /**
     * Lets real time and Robolectric's clock run, with the main looper, for that many seconds; the
     * screen is drawn after each step, as frames are, so animations (a drawer, a page) go on.
     */
    public Phone waitFor(double seconds) throws Exception {
        for (long step = 0; step < Math.round(seconds * 10); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
            if (stack.isEmpty()) {
                break;
            }
            View root = top().getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
        return this;
    }

    /** Feeds a GPS fix to Android's LocationManager. */
    public Phone fix(double latitude, double longitude, double altitude) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        pump();
        return this;
    }

    /** Takes the connected band out of range: it loses its link. */
    public Phone away() throws Exception {
        if (!MioDeviceManager.GetMioDeviceManager_MIO().bandAway()) {
            throw new IllegalArgumentException("no band is connected");
        }
        pump();
        return this;
    }

    /** Brings the bands out of range back: one the SDK is reconnecting connects again. */
    public Phone near() throws Exception {
        if (!MioDeviceManager.GetMioDeviceManager_MIO().bandsNear()) {
            throw new IllegalArgumentException("no band is out of range");
        }
        pump();
        return this;
    }

    /**
     * Drags a finger across a view from its left end (a square of its height) to its right end: a
     * slide-to-act control. The view is drawn first, as the phone has shown it before it is touched.
     */
    public Phone slide(String what) throws Exception {
        View view = find(what);
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, y, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, view.getWidth() - 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, view.getWidth() - 1, y, 0));
        pump();
        return this;
    }

    /** Answers the permission request of the top activity. */
    public Phone answerPermissions(boolean allow) throws Exception {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null) {
            throw new IllegalArgumentException("no permission was asked for");
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        pump();
        return this;
    }

    /** Saves what the screen shows (the open dialog if any) as a PNG file. */
    public void screenshot(String file) throws Exception {
        View root = openDialog() != null ? openDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ----- the activity manager's part -----

    private Entry topEntry() {
        return stack.get(stack.size() - 1);
    }

    private void launch(Intent intent, Entry caller, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside(intent, caller, requestCode);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        // A singleTask activity that is open comes to the front with the intent: the ones above it finish.
        if (app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity.getClass() == type && !stack.get(i).activity.isFinishing()) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).activity.finish();
                    }
                    stack.get(i).controller.newIntent(intent);
                    System.out.println("[brought " + type.getSimpleName() + " to the front]");
                    return;
                }
            }
        }
        if (!stack.isEmpty() && !topEntry().activity.isFinishing()) {
            topEntry().controller.pause();
        }
        // An intent crosses to the new activity as a copy, as it does through Android's binder.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Entry entry = new Entry(Robolectric.buildActivity(type, copy), caller, requestCode);
        stack.add(entry);
        entry.controller.setup();
        if (!entry.activity.isFinishing()) {
            entry.activity.onWindowFocusChanged(true);
        }
        if (stack.size() > 1 && !stack.get(stack.size() - 2).activity.isFinishing()) {
            Entry below = stack.get(stack.size() - 2);
            below.controller.stop();
            // A noHistory activity that another one now covers finishes.
            if (!entry.activity.isFinishing() && (app.getPackageManager().getActivityInfo(
                    below.activity.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                below.activity.finish();
            }
        }
        System.out.println("[opened " + type.getSimpleName() + "]");
    }

    /** Intents for other apps: the phone's own screens answer the ones the code waits for. */
    private void outside(Intent intent, Entry caller, int requestCode) {
        Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        lastOutside = shown;
        System.out.println("[outside the app: " + shown + (shown.getExtras() != null ? " " + shown.getExtras() : "") + "]");
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            deliver(caller, requestCode, Activity.RESULT_OK, null);
        } else {
            deliver(caller, requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    private void deliver(Entry caller, int requestCode, int resultCode, Intent data) {
        if (caller != null && requestCode >= 0 && !caller.activity.isFinishing()) {
            shadowOf(caller.activity).callOnActivityResult(requestCode, resultCode, data);
        }
    }

    /** Runs the main looper, launches started activities and closes finished ones until nothing changes. */
    public void pump() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // The shadow hands out the latest start first: launch them in the order they were made.
            Entry caller = topEntry();
            List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(caller.activity).getNextStartedActivityForResult()) != null) {
                starts.add(0, started);
            }
            for (ShadowActivity.IntentForResult start : starts) {
                launch(start.intent, caller, start.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                if (entry.activity.isFinishing() || entry.activity.isDestroyed()) {
                    close(entry, i == stack.size() - 1);
                    changed = true;
                }
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[toast: " + toast + "]");
        }
        lastToast = toast;
    }

    private void close(Entry entry, boolean wasTop) {
        stack.remove(entry);
        if (!entry.activity.isDestroyed()) {
            if (wasTop) {
                entry.controller.pause();
            }
            entry.controller.stop().destroy();
        }
        ShadowActivity shadow = shadowOf(entry.activity);
        Intent result = shadow.getResultIntent();
        System.out.println("[closed " + entry.activity.getClass().getSimpleName()
                + (shadow.getResultCode() == Activity.RESULT_OK ? ", result OK" : "")
                + (result != null && result.getExtras() != null ? " " + result.getExtras() : "") + "]");
        deliver(entry.caller, entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        if (wasTop && !stack.isEmpty() && !topEntry().activity.isFinishing()) {
            topEntry().controller.restart().resume();
            topEntry().activity.onWindowFocusChanged(true);
        }
    }

    // ----- what the screen shows, and finding what to touch -----

    /** The dialog on top of the screen, if one is showing: the top activity's last shown that is still open. */
    public Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(context instanceof Activity) || context == top())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** What the screen shows: the top activity's visible views, an open dialog, the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(topEntry().activity.getClass().getSimpleName());
        if (stack.size() > 1) {
            out.append("  (below: ").append(stack.get(stack.size() - 2).activity.getClass().getSimpleName()).append(')');
        }
        out.append('\n');
        print(topEntry().activity.getWindow().getDecorView(), "  ", out);
        Dialog dialog = openDialog();
        if (dialog != null) {
            out.append("== dialog\n");
            if (dialog instanceof AlertDialog) {
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                if (title != null && title.length() > 0) out.append("  title: ").append(title).append('\n');
                if (message != null && message.length() > 0) out.append("  message: ").append(message).append('\n');
            }
            print(dialog.getWindow().getDecorView(), "  ", out);
        }
        if (lastToast != null) {
            out.append("== last toast: ").append(lastToast).append('\n');
        }
        return out.toString();
    }

    private void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        String id = idName(view);
        if (id != null) line.append('#').append(id).append(' ');
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) line.append('"').append(text.toString().replace("\n", "\\n")).append("\" ");
            CharSequence hint = ((TextView) view).getHint();
            if (view instanceof EditText && hint != null) line.append("(hint \"").append(hint).append("\") ");
            CharSequence error = ((TextView) view).getError();
            if (error != null) line.append("(error \"").append(error).append("\") ");
        }
        if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? "[on] " : "[off] ");
        if (!view.isEnabled()) line.append("[disabled] ");
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            line.append(view.getClass().getSimpleName()).append(' ');
            if (!(list instanceof ListView)) line.append("selected=").append(list.getSelectedItemPosition()).append(' ');
            out.append(indent).append(line.toString().trim()).append('\n');
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(adapter.getView(i, null, list), texts);
                out.append(indent).append("  ").append(i).append(": ").append(String.join(" | ", texts)).append('\n');
            }
            return;
        }
        if (line.length() == 0 && !(view instanceof ViewGroup)) line.append(view.getClass().getSimpleName());
        if (line.length() > 0) out.append(indent).append(line.toString().trim()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), line.length() > 0 ? indent + "  " : indent, out);
            }
        }
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = idName(view);
            texts.add((id != null ? "#" + id + " " : "") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        } else if (idName(view) != null) {
            texts.add("#" + idName(view));
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        if (view.getId() >>> 24 == 0) {
            // an id the code gave the view itself (e.g. a code number): shown and found as that number
            return String.valueOf(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A view by id name or by "text", in the open dialog first, then in the top activity. */
    public View find(String what) {
        what = what.trim();
        Dialog dialog = openDialog();
        View found = null;
        if (dialog != null) {
            found = find(dialog.getWindow().getDecorView(), what);
        }
        if (found == null) {
            found = find(topEntry().activity.getWindow().getDecorView(), what);
        }
        if (found == null) {
            throw new IllegalArgumentException("nothing visible is " + what);
        }
        return found;
    }

    private View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean byText = what.startsWith("\"");
        if (byText ? view instanceof TextView && ((TextView) view).getText().toString().equals(what.replace("\"", ""))
                : what.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AdapterView<?> list(String id) {
        View view = find(id);
        if (!(view instanceof AdapterView)) {
            throw new IllegalArgumentException(id + " is no list");
        }
        return (AdapterView<?>) view;
    }

    /** The row shown at position, or the one the adapter makes for it. */
    private View row(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    private void pick(View view, int position) {
        if (view.getParent() instanceof NumberPicker) {
            view = (View) view.getParent();
        }
        if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            int old = picker.getValue();
            picker.setValue(position);
            if (picker.getValue() != old && shadowOf(picker).getOnValueChangeListener() != null) {
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
            }
            return;
        }
        if (!(view instanceof AdapterView)) {
            throw new IllegalArgumentException(idName(view) + " is no list");
        }
        AdapterView<?> list = (AdapterView<?>) view;
        if (list instanceof ListView) {
            View item = list.getAdapter().getView(position, null, list);
            list.performItemClick(item, position, list.getAdapter().getItemId(position));
        } else {
            list.setSelection(position);
        }
    }

    private void pressDialog(String which) {
        Dialog dialog = openDialog();
        if (!(dialog instanceof AlertDialog)) {
            throw new IllegalArgumentException("no dialog with buttons is open");
        }
        AlertDialog alert = (AlertDialog) dialog;
        switch (which) {
            case "positive":
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            case "negative":
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "neutral":
                alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                break;
            default:
                shadowOf(alert).clickOnItem(Integer.parseInt(which));
        }
    }
}
