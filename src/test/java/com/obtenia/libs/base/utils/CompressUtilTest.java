/*
 * Checks CompressUtil.unzip against archives built on the fly in a JUnit temporary folder. A real
 * zip must come back as its files only, in entry order, each written under the destination with
 * its bytes intact. A file that is not a zip must raise zip4j's ZipException. Each test builds its
 * own input under the rule's root and shares nothing with the other.
 */
package com.obtenia.libs.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The firmware zip is unpacked into the app's folder and the .bin is looked up among the files
 * unzip returns.
 */
public class CompressUtilTest {

    /**
     * TemporaryFolder makes a fresh directory for each test, so both tests can create a file
     * called fw.zip without clashing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipExtractsEveryFileAndReturnsThemWithoutFolders() throws Exception {
        File zip = tmp.newFile("fw.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            out.write("v2.1".getBytes(StandardCharsets.UTF_8));
            // The directory entry "fuse/" carries no data, and the count of two files below shows
            // that unzip leaves it out of the returned array.
            out.putNextEntry(new ZipEntry("fuse/"));
            out.putNextEntry(new ZipEntry("fuse/app.bin"));
            out.write(new byte[]{1, 2, 3});
        }
        String dest = new File(tmp.getRoot(), "out").getAbsolutePath();

        File[] files = CompressUtil.unzip(zip, dest, "unused");

        assertEquals(2, files.length);
        // The expected order follows the entry order, notes.txt then fuse/app.bin, with the
        // subfolder resolved under dest.
        assertEquals(new File(dest, "notes.txt"), files[0]);
        assertEquals(new File(dest, "fuse/app.bin"), files[1]);
        assertEquals("v2.1", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(files[1].toPath()));
    }

    @Test(expected = ZipException.class)
    public void aFileThatIsNoZipThrowsZipException() throws Exception {
        File notZip = tmp.newFile("fw.zip");
        // A short HTML text has no zip structure, so unzip has to throw instead of returning an
        // empty array.
        Files.write(notZip.toPath(), "<html>404</html>".getBytes(StandardCharsets.UTF_8));

        CompressUtil.unzip(notZip, tmp.getRoot().getAbsolutePath(), "unused");
    }
}
