/*
 * Writes timestamped lines to a per-day log file in a directory on external storage, through one
 * shared instance. initLogging must run before any logging. It marks the instance initialized,
 * names the file from the date captured when the instance was built, creates the directory when
 * missing and deletes files there older than five days. logMsg then prefixes each message with the
 * time and appends it through writeLoggingFile, which opens and closes a FileWriter on each call;
 * I/O errors are only printed.
 */
package com.obtenia.libs.base.utils;

import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging Helper
 */
public class LoggingHelper {

    private Gson mGson;
    private File mFile;
    private SimpleDateFormat mFormat;
    private SimpleDateFormat todayFormat;
    private Date mLastDateTag;
    private static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/MioLogs/";

    private boolean isInitialized;

    /**
     * The holder class is initialized on the first getInstance call, so the shared instance is
     * created lazily and exactly once.
     */
    private static class LoggerHolder {
        private static final LoggingHelper instance = new LoggingHelper();
    }

    public static LoggingHelper getInstance() {
        return LoggerHolder.instance;
    }

    public LoggingHelper() {
        super();

        isInitialized = false;
        mGson = new Gson();
        mFormat = new SimpleDateFormat("'['dd.MM.yyyy 'at' HH:mm:ss zzz']'", Locale.getDefault());
        todayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Set only here, so the file name and the five-day cutoff use the construction time, not
        // the time initLogging runs.
        mLastDateTag = new Date();
    }

    public static void initLogging() {
        try {

            LoggingHelper instance = LoggingHelper.getInstance();
            instance.isInitialized = true;
            String fileName = instance.todayFormat.format(instance.mLastDateTag) + ".log";

            File logDir = new File(LoggingHelper.LOG_PATH);

            if(!logDir.exists()) {
                logDir.mkdirs();
                // The empty file is created only when the directory was just made; otherwise
                // FileWriter creates a missing file on the first write.
                LoggingHelper.getInstance().mFile = new File(LoggingHelper.LOG_PATH + fileName);
                LoggingHelper.getInstance().mFile.createNewFile();
            } else {
                LoggingHelper.getInstance().mFile = new File(LoggingHelper.LOG_PATH + fileName);
            }

            // Delete out of date files
            LoggingHelper.getInstance().deleteOutdatedFiles();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    // Delete out of date files
    private void deleteOutdatedFiles() {
        File logFiles = new File(LoggingHelper.LOG_PATH);
        // Delete files last modified more than 5 days ago
        final long DEATLINE = 5 * 24 * 60 * 60 * 1000L;
        // Five days is 432,000,000 ms; any file last modified more than that before the
        // construction time is deleted.
        long earliest = mLastDateTag.getTime() - DEATLINE;

        File[] files = logFiles.listFiles();
        if(files != null) {
            for(int i = 0; i < files.length; i ++) {
                if(files[i].lastModified() < earliest) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Appends msg, after the time, as a line of the log file once initLogging has run.
     */
    public static void logMsg(String msg) {
        LoggingHelper instance = getInstance();
        // Messages logged before initLogging are dropped, not buffered.
        if (instance.isInitialized && instance.mFile != null) {
            instance.writeLoggingFile(instance.mFormat.format(new Date()) + " " + msg + "\n", true);
        }
    }

    // Log events
    public static void loggEvent(StackTraceElement[] stackTrace, Object ... arguments) {
    }

    /**
     * @param info: String describes info of event.
     * @param append: Whether to append to mFile instead of overwriting it.
     */
    private void writeLoggingFile(String info, boolean append) {
        try {

            FileWriter writer = new FileWriter(mFile, append);
            writer.write(info);
            writer.close();
        }
        catch (FileNotFoundException fne) {
            fne.printStackTrace();
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
    }
}
