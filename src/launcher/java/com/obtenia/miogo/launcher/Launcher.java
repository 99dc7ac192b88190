/*
 * Reads commands from standard input and carries each out on a Phone, inside a JUnit test that
 * Robolectric hosts. main prints the stub server's address, then hands this class to JUnit so the
 * Robolectric runner sets up the app before run is called. run opens the app and loops until input
 * ends, `quit` is typed or the app's last activity closes. command maps a line's first word to one
 * Phone call.
 */
package com.obtenia.miogo.launcher;

import android.content.ComponentName;
import android.content.Intent;

import com.obtenia.miogo.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start (`mvn -q test-compile exec:java`): Robolectric is the app's host here. Starts the stub
 * server, has Robolectric create the app with its real manifest, launches the MAIN/LAUNCHER
 * activity, then does on the phone what each line of standard input says (`help` lists them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) throws Exception {
        // As the tests (surefire's argLine): the plain android-all jar, instrumented here, which runs on Arm too.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("Stub server at " + StubServer.start());
        // Going through JUnitCore rather than calling run directly is what applies the class's
        // runner annotations, so RuntimeEnvironment has an application when Phone is built.
        Result result = new JUnitCore().run(Launcher.class);
        // A failure includes any exception that escapes the loop, such as an index error from a
        // command given too few words; the process then exits with 1.
        result.getFailures().forEach(f -> System.out.println("CRASH: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone().startApp();
        System.out.println("Started " + phone.top().getClass().getName() + ". Type `help` for the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // top() is checked before reading, so a command that closes the last activity ends the
        // loop without waiting for another line.
        while (phone.top() != null && (line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped unechoed, so a script piped in can
            // carry notes.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            // NumberFormatException is an IllegalArgumentException, so `pick list x` prints `? For
            // input string: "x"` and the loop goes on; other exceptions end the test.
            try {
                command(phone, line);
            } catch (IllegalArgumentException e) {
                System.out.println("? " + e.getMessage());
            }
        }
        System.out.println(phone.top() == null ? "(the app has closed)" : "(quit)");
    }

    private void command(Phone phone, String line) throws Exception {
        // The limit of 3 keeps everything after the id in one piece, so `type name Jo Smith` gives
        // w = [type, name, "Jo Smith"].
        String[] w = line.split("\\s+", 3);
        // Everything after the command word, spaces kept, e.g. `tap "Sign in"` gives `"Sign in"`.
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "help":
                System.out.println("screen | tap ID|\"text\" | longtap ID|\"text\" | type ID TEXT | pick ID POSITION"
                        + " | longpick ID POSITION | tapin ID POSITION CHILD | pull ID"
                        + " | dialog positive|negative|neutral|POSITION | drag ID DX DY | back | wait SECONDS"
                        + " | slide ID"
                        + " | fix LAT LON [ALT] | away | near | allow | deny | start CLASS | shot FILE.png | quit");
                break;
            case "screen":
                System.out.print(phone.screen());
                break;
            case "tap":
                phone.tap(rest);
                break;
            case "longtap":
                phone.longTap(rest);
                break;
            case "slide":
                phone.slide(rest);
                break;
            case "type":
                // With no text given, the field is set to the empty string.
                phone.type(w[1], w.length > 2 ? w[2] : "");
                break;
            case "pick":
                phone.pick(w[1], Integer.parseInt(w[2]));
                break;
            case "longpick":
                phone.longPick(w[1], Integer.parseInt(w[2]));
                break;
            case "tapin":
                String[] r = rest.split("\\s+");
                phone.tapInRow(r[0], Integer.parseInt(r[1]), r[2]);
                break;
            case "pull":
                phone.pull(rest);
                break;
            case "dialog":
                phone.dialog(rest);
                break;
            case "drag":
                String[] d = rest.split("\\s+");
                phone.drag(d[0], Float.parseFloat(d[1]), Float.parseFloat(d[2]));
                break;
            case "back":
                phone.back();
                break;
            case "wait":
                phone.waitFor(Double.parseDouble(rest));
                break;
            case "fix":
                String[] p = rest.split("\\s+");
                // Altitude is 0 when only two numbers follow `fix`.
                phone.fix(Double.parseDouble(p[0]), Double.parseDouble(p[1]), p.length > 2 ? Double.parseDouble(p[2]) : 0);
                break;
            case "away":
                phone.away();
                break;
            case "near":
                phone.near();
                break;
            case "allow":
            case "deny":
                phone.answerPermissions(w[0].equals("allow"));
                break;
            case "start":
                // A name with no dot is taken as relative to the app's package: `start
                // MainActivity` opens com.obtenia.miogo.MainActivity.
                String name = rest.contains(".") ? rest : "com.obtenia.miogo." + rest;
                phone.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name)));
                break;
            case "shot":
                phone.screenshot(rest);
                // Printed only once screenshot has returned without an exception.
                System.out.println("saved " + rest);
                break;
            default:
                throw new IllegalArgumentException("unknown command, try `help`");
        }
    }
}
