package com.obtenia.libs.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the downloads and the log files. Paths are joined as path + fileName, so a
 * folder path ends with "/".
 */
public class FileUtils {

    /**
     * Deletes the file at path; a missing file is left alone.
     */
    public static void delFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /**
     * Copies input into path + fileName, creating the folder when needed. Returns the file, or
     * null when the copy fails (a null or broken stream); a half-written file is then deleted.
     * The caller closes input.
     */
    public static File write2SDFromInput(String path, String fileName, InputStream input) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path + fileName);
        OutputStream output = null;
        boolean written = false;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
        }
        if (!written) {
            file.delete();
            return null;
        }
        return file;
    }

    private static void closeQuietly(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
