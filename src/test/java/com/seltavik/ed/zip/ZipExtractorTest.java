/*
 * Extracts an archive built in memory into a scratch data folder and checks two outcomes: the
 * archive's top folder is written as a folder named after the archive file, and an entry whose
 * path climbs out with .. is not written at all.
 */
package com.seltavik.ed.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extractsUnderThePackageFolderAndSkipsEntriesThatEscapeIt() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("anything/inner/a.txt"));
            zip.write("kept".getBytes());
            // With pack in place of anything, this path leads from data/pack up two levels to the
            // scratch root, beside the data folder.
            zip.putNextEntry(new ZipEntry("anything/../../evil.txt"));
            zip.write("escaped".getBytes());
        }
        File dest = folder.newFolder("data");
        new ZipExtractor(new ByteArrayInputStream(bytes.toByteArray()), dest + "/", "pack.zip").extract();
        // The top folder anything is expected to come out as pack, the archive file name without
        // .zip.
        assertEquals("kept", new String(Files.readAllBytes(new File(dest, "pack/inner/a.txt").toPath())));
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        assertFalse(new File(dest, "evil.txt").exists());
    }
}
