/*
 * Builds a small zip in the cache directory and unzips it with ZipUtils.UnZipFolder into a game
 * folder. The zip holds one folder entry, a file inside that folder and a top-level file. The
 * unzip is expected to emit one unZipComplete script per file entry, with count rising to
 * max_count 2. It must also create the folder and write both files with their contents.
 */
package com.teltevan.renjuworld.utils;

import static com.teltevan.renjuworld.TestSupport.*;
import static org.junit.Assert.*;

import com.teltevan.renjuworld.ShadowTamperChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTamperChecker.class)
public class ZipUtilsTest {
    @Test
    public void unzipWritesFilesAndFoldersAndReportsProgress() throws Exception {
        launch();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A name ending in / makes a directory entry with no data. The expected max_count of 2
            // leaves it out of the count.
            out.putNextEntry(new ZipEntry("levels/"));
            out.putNextEntry(new ZipEntry("levels/1.json"));
            out.write("{\"level\":1}".getBytes());
            out.putNextEntry(new ZipEntry("main.js"));
            out.write("cc.game.run()".getBytes());
        }
        File target = new File(dir, "game");
        ZipUtils.UnZipFolder(zip.getPath(), target.getPath());
        // await polls until both progress scripts appear, so the file checks below run only after
        // the unzip has reported completion.
        await(() -> scripts().size() == 2);
        assertEquals(List.of("cc.director.emit('unZipComplete',{count:1,max_count:2})",
                "cc.director.emit('unZipComplete',{count:2,max_count:2})"), scripts());
        assertTrue(new File(target, "levels").isDirectory());
        assertEquals("{\"level\":1}", Files.readString(new File(target, "levels/1.json").toPath()));
        assertEquals("cc.game.run()", Files.readString(new File(target, "main.js").toPath()));
    }
}
