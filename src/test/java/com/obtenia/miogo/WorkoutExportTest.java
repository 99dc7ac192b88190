/*
 * Checks the workout CSV export from end to end. Each test stores workouts through the app's data
 * model, with start times relative to the current clock so the default range either covers or
 * misses them. It then opens the export screen through the dashboard menu and taps an export
 * button. The CSV rows are read from the file carried by the last share intent the phone sent out
 * of the app. store fixes every value except the start and the activity, so row can build each
 * expected line exactly.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.obtenia.miogo.data.WorkoutData;
import com.obtenia.miogo.launcher.Phone;
import com.obtenia.miogo.model.DataModel;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import static com.obtenia.miogo.Dashboard.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The workout export (WorkoutExtractActivity), opened from the help menu's Export Workouts group,
 * with workouts stored as the app stores them (DataModel.insertWorkoutData).
 */
@RunWith(AppTestRunner.class)
public class WorkoutExportTest {

    /**
     * The first line of every exported file: fourteen columns, in the same order as the values row
     * appends.
     */
    private static final String HEADER = "Date,Start,Duration,Activity,Distance (m),Steps,Calories,Average HR,Max HR,"
            + "Zone 1 (s),Zone 2 (s),Zone 3 (s),Zone 4 (s),Zone 5 (s)";

    /** A workout of 45 minutes starting then, of activity icon (other: its own text). */
    private static void store(LocalDateTime start, int icon, String other) {
        // Only the start and the activity vary between stored workouts; every other value matches
        // the constants in row.
        WorkoutData w = new WorkoutData();
        w.year = start.getYear();
        w.month = start.getMonthOfYear();
        w.day = start.getDayOfMonth();
        w.hour = start.getHourOfDay();
        w.minute = start.getMinuteOfHour();
        w.second = start.getSecondOfMinute();
        // Exported as the Duration column "00:45:00".
        w.exerciseMinute = 45;
        w.icontype = icon;
        w.otherActivityDesc = other;
        w.dist = 8000;
        w.step = 9000;
        w.calorie = 500;
        w.aHR = 150;
        w.maxhrs = 182;
        w.timeInZone1 = 60;
        w.timeInZone2 = 600;
        w.timeInZone3 = 900;
        w.timeInZone4 = 600;
        w.timeInZone5 = 300;
        // Goes through the same store that the export screen reads, so a workout stored here is
        // one the export can find.
        new DataModel().insertWorkoutData(MiogoApplication.getIntence(), w);
    }

    /** From the start with a complete profile: the dashboard's menu, Help, Export Workouts. */
    private static Phone openExport() throws Exception {
        Dashboard.profile();
        // Menu entry 2, then entry 5 of "androidlist", are picked by position, so reordering the
        // menu or the help list breaks this path.
        Phone phone = Dashboard.menu(Dashboard.start(), 2).pick("androidlist", 5);
        // Fails here, rather than at a later tap, when the picks land on some other screen.
        assertTrue(phone.top() instanceof WorkoutExtractActivity);
        return phone;
    }

    /** The lines of the CSV file the share intent carries. */
    private static List<String> shared(Phone phone) throws Exception {
        // The export hands its file to other apps, so the share is the last intent that left the
        // app.
        Intent share = phone.lastOutside();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/csv", share.getType());
        Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Assumes the stream URI is a plain file path it can read back as UTF-8.
        return Files.readAllLines(new File(csv.getPath()).toPath(), StandardCharsets.UTF_8);
    }

    /**
     * For the early workout below, at 06:05:09, this gives its date then
     * ",06:05:09,00:45:00,Running,8000,9000,500,150,182,60,600,900,600,300".
     */
    private static String row(LocalDateTime start, String activity) {
        return start.toString("yyyy-MM-dd,HH:mm:ss") + ",00:45:00," + activity + ",8000,9000,500,150,182,60,600,900,600,300";
    }

    @Test
    public void exportAllSharesEveryStoredWorkout() throws Exception {
        // Milliseconds are zeroed because a stored workout keeps only whole seconds.
        LocalDateTime now = LocalDateTime.now().withMillisOfSecond(0);
        store(now.minusDays(40), 1, "");
        store(now.minusDays(1), 2, "");
        Phone phone = openExport();
        phone.tap("extractAllBtn");
        List<String> csv = shared(phone);
        // The header plus both rows: export-all ignores the date range, so even the 40-day-old
        // workout is included.
        assertEquals(3, csv.size());
        assertEquals(HEADER, csv.get(0));
    }

    @Test
    public void exportRangeSharesTheLastSevenDaysByDefault() throws Exception {
        LocalDateTime now = LocalDateTime.now().withMillisOfSecond(0);
        // Two days ago falls inside the default seven-day range; twenty days ago falls outside it.
        store(now.minusDays(2), 1, "");
        store(now.minusDays(20), 1, "");
        Phone phone = openExport();
        // The From date defaults to seven days back, shown as full month name, two-digit day and
        // year.
        assertEquals(now.minusDays(7).toString("MMMM dd, yyyy", Locale.US), ((TextView) phone.find("fromTxt")).getText().toString());
        assertEquals(now.toString("MMMM dd, yyyy", Locale.US), ((TextView) phone.find("toTxt")).getText().toString());
        phone.tap("extractRangeBtn");
        List<String> csv = shared(phone);
        // The header plus the two-day-old workout only.
        assertEquals(2, csv.size());
        assertTrue(csv.get(1).startsWith(now.minusDays(2).toString("yyyy-MM-dd,")));
    }

    @Test
    public void csvRowsInStartOrderWithActivityNamesQuotedWhenTheyHoldACommaAndARangeWithoutWorkoutsSharesNothing() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDateTime early = today.minusDays(5).toLocalDateTime(new LocalTime(6, 5, 9));
        LocalDateTime late = today.minusDays(3).toLocalDateTime(new LocalTime(18, 30, 0));
        // The later workout is stored first, which shows that rows follow start time and not
        // insertion order. Its name holds both a comma and quotes.
        store(late, 17, "Row, \"erg\"");
        store(early, 1, "");
        // Nine days ago lies outside the default range, so this workout must not appear.
        store(today.minusDays(9).toLocalDateTime(new LocalTime(7, 0, 0)), 0, "");
        Phone phone = openExport();
        phone.tap("extractRangeBtn");
        List<String> csv = shared(phone);
        assertEquals(3, csv.size());
        assertEquals(HEADER, csv.get(0));
        // Activity icon 1 is exported as "Running".
        assertEquals(row(early, "Running"), csv.get(1));
        // CSV quoting: the field is wrapped in quotes and each inner quote is doubled, so Row,
        // "erg" becomes "Row, ""erg""".
        assertEquals(row(late, "\"Row, \"\"erg\"\"\""), csv.get(2));

        // Moving the To date back to the year 2000 leaves the range with no stored workout.
        phone.tap("toLayout").type("year", "2000").dialog("positive");
        assertEquals(today.withYear(2000).toString("MMMM dd, yyyy", Locale.US), ((TextView) phone.find("toTxt")).getText().toString());
        Intent before = phone.lastOutside();
        phone.tap("extractRangeBtn");
        assertEquals("No workouts were found in this date range.", message(phone));
        // The very same intent object is still the last one, which proves no new share was sent.
        assertTrue(before == phone.lastOutside());
        phone.dialog("positive");
        // Confirming the message closes it and leaves no dialog open.
        assertNull(phone.openDialog());
    }

    @Test
    public void exportAllWithNoWorkoutsSaysSoAndSharesNothing() throws Exception {
        Phone phone = openExport();
        phone.tap("extractAllBtn");
        assertEquals("No workouts could be exported.", message(phone));
        // Nothing was stored, so no intent ever left the app.
        assertNull(phone.lastOutside());
    }
}
