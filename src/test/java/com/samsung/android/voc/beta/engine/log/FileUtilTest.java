/*
 * Checks that FileUtil.zip stores each file under its path relative to the zipped folder, so two
 * files both named log.txt in different subfolders survive as separate entries next to a top-level
 * file.
 */
package com.samsung.android.voc.beta.engine.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDumpKeepsFilesOfTheSameNameFromTwoFolders() throws Exception {
        File dump = folder.newFolder("dump");
        // Each subfolder gets a log.txt whose content is the folder's own name, so the two files
        // share a name and differ only by their folder.
        for (String log : new String[]{"anr", "tombstones"}) {
            File dir = new File(dump, log);
            assertTrue(dir.mkdir());
            Files.write(new File(dir, "log.txt").toPath(), log.getBytes());
        }
        Files.write(new File(dump, "main.txt").toPath(), "main".getBytes());
        File zip = new File(folder.getRoot(), "dump.zip");

        assertTrue(FileUtil.zip(dump, zip));
        // Entry names are sorted before comparing, so the test does not depend on the order of
        // entries in the archive; the expected list has exactly three file entries and no entries
        // for the folders themselves.
        List<String> names = new ArrayList<>();
        try (ZipFile archive = new ZipFile(zip)) {
            archive.stream().forEach(entry -> names.add(entry.getName()));
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("anr/log.txt", "main.txt", "tombstones/log.txt"), names);
    }
}
