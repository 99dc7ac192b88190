package com.obtenia.libs.base.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unpacks the firmware zips.
 */
public class CompressUtil {

    /**
     * Extracts every entry of zipFile into the folder dest (created when missing) and returns the
     * extracted files, folders left out, in the zip's order. passwd is used only when the zip is
     * encrypted. A file that is not a zip throws ZipException, as does a wrong password.
     */
    public static File[] unzip(File zipFile, String dest, String passwd) throws ZipException {
        ZipFile zFile = new ZipFile(zipFile);
        if (!zFile.isValidZipFile()) {
            throw new ZipException("not a valid zip file: " + zipFile);
        }
        File destDir = new File(dest);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (zFile.isEncrypted()) {
            zFile.setPassword(passwd.toCharArray());
        }
        zFile.extractAll(dest);

        List<File> extracted = new ArrayList<File>();
        for (Object header : zFile.getFileHeaders()) {
            FileHeader fileHeader = (FileHeader) header;
            if (!fileHeader.isDirectory()) {
                extracted.add(new File(destDir, fileHeader.getFileName()));
            }
        }
        return extracted.toArray(new File[extracted.size()]);
    }
}
