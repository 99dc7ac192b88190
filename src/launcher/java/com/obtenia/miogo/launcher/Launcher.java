package com.obtenia.miogo.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenia.miogo.server.SpiceServiceBinding;
import com.obtenia.miogo.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here, so this plays the phone. It starts the stub server,
 * creates the app with its real manifest, launches the MAIN/LAUNCHER activity, then reads commands
 * from standard input (see README or `help`) and does the activity manager's part: activities that
 * the app starts are launched, results are delivered, finished ones are closed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) throws Exception {
        System.out.println("Stub server at " + StubServer.start());
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.out.println("CRASH: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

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

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SpiceServiceBinding.install(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(main, null, -1);
        pump();
        System.out.println("Started " + top().activity.getClass().getName() + ". Type `help` for the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (IllegalArgumentException e) {
                System.out.println("? " + e.getMessage());
            }
            pump();
        }
        System.out.println(stack.isEmpty() ? "(the app has closed)" : "(quit)");
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "help":
                System.out.println("screen | tap ID|\"text\" | longtap ID|\"text\" | type ID TEXT | pick ID POSITION"
                        + " | dialog positive|negative|neutral|POSITION | back | wait SECONDS"
                        + " | fix LAT LON [ALT] | allow | deny | start CLASS | shot FILE.png | quit");
                break;
            case "screen":
                printScreen();
                break;
            case "tap":
                find(line.substring(4)).performClick();
                break;
            case "longtap":
                find(line.substring(8)).performLongClick();
                break;
            case "type":
                View field = find(arg);
                ((EditText) field).setText(w.length > 2 ? w[2] : "");
                break;
            case "pick":
                pick(find(arg), Integer.parseInt(w[2]));
                break;
            case "dialog":
                pressDialog(arg);
                break;
            case "back":
                Dialog dialog = openDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().activity.onBackPressed();
                }
                break;
            case "wait":
                waitFor(Double.parseDouble(arg));
                break;
            case "fix":
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                String[] p = line.substring(4).trim().split("\\s+");
                fix.setLatitude(Double.parseDouble(p[0]));
                fix.setLongitude(Double.parseDouble(p[1]));
                fix.setAltitude(p.length > 2 ? Double.parseDouble(p[2]) : 0);
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
                break;
            case "allow":
            case "deny":
                answerPermissions(w[0].equals("allow"));
                break;
            case "start":
                String name = arg.contains(".") ? arg : "com.obtenia.miogo." + arg;
                launch(new Intent().setComponent(new ComponentName(app, Class.forName(name))), null, -1);
                break;
            case "shot":
                View root = openDialog() != null ? openDialog().getWindow().getDecorView() : top().activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            default:
                throw new IllegalArgumentException("unknown command, try `help`");
        }
    }

    // ----- the activity manager's part -----

    private Entry top() {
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
        if (!stack.isEmpty() && !top().activity.isFinishing()) {
            top().controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), caller, requestCode);
        stack.add(entry);
        entry.controller.setup();
        if (stack.size() > 1 && !stack.get(stack.size() - 2).activity.isFinishing()) {
            stack.get(stack.size() - 2).controller.stop();
        }
        System.out.println("[opened " + type.getSimpleName() + "]");
    }

    /** Intents for other apps: the phone's own screens answer the ones the code waits for. */
    private void outside(Intent intent, Entry caller, int requestCode) {
        Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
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
    private void pump() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top().activity).getNextStartedActivityForResult()) != null) {
                launch(started.intent, top(), started.requestCode);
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
        System.out.println("[closed " + entry.activity.getClass().getSimpleName() + "]");
        ShadowActivity shadow = shadowOf(entry.activity);
        deliver(entry.caller, entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        if (wasTop && !stack.isEmpty() && !top().activity.isFinishing()) {
            top().controller.restart().resume();
        }
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity shadow = shadowOf(top().activity);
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
        top().activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void waitFor(double seconds) throws Exception {
        for (long step = 0; step < Math.round(seconds * 10); step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
            if (stack.isEmpty()) {
                return;
            }
        }
    }

    // ----- what the screen shows, and finding what to touch -----

    private Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void printScreen() {
        Activity activity = top().activity;
        System.out.println("== " + activity.getClass().getSimpleName()
                + (stack.size() > 1 ? "  (below: " + stack.get(stack.size() - 2).activity.getClass().getSimpleName() + ")" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("== dialog");
            if (dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                CharSequence title = shadowOf(alert).getTitle();
                CharSequence message = shadowOf(alert).getMessage();
                if (title != null && title.length() > 0) System.out.println("  title: " + title);
                if (message != null && message.length() > 0) System.out.println("  message: " + message);
            }
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (lastToast != null) {
            System.out.println("== last toast: " + lastToast);
        }
    }

    private void print(View view, String indent) {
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
        }
        if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? "[on] " : "[off] ");
        if (!view.isEnabled()) line.append("[disabled] ");
        if (view instanceof AdapterView) {
            line.append(view.getClass().getSimpleName()).append(' ');
            AdapterView<?> list = (AdapterView<?>) view;
            if (!(list instanceof ListView)) line.append("selected=").append(list.getSelectedItemPosition()).append(' ');
            System.out.println(indent + line);
            printItems(list, indent + "  ");
            return;
        }
        if (line.length() > 0 || !(view instanceof ViewGroup)) {
            if (line.length() == 0) line.append(view.getClass().getSimpleName());
            System.out.println(indent + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), line.length() > 0 ? indent + "  " : indent);
            }
        }
    }

    private void printItems(AdapterView<?> list, String indent) {
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collectTexts(item, texts);
            System.out.println(indent + i + ": " + String.join(" | ", texts));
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
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A view by id name or by "text", in the open dialog first, then in the top activity. */
    private View find(String what) {
        what = what.trim();
        Dialog dialog = openDialog();
        View found = null;
        if (dialog != null) {
            found = find(dialog.getWindow().getDecorView(), what);
        }
        if (found == null) {
            found = find(top().activity.getWindow().getDecorView(), what);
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

    private void pick(View view, int position) {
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
