package com.samsung.android.voc.beta.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.samsung.android.voc.beta.MainActivity.ComposerFragmentOpenType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** The composer's attachment limits: a question takes less than a report, and a video less than the total. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComposerAttachmentRuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private String file(String name, long size) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file.getPath();
    }

    @Test
    public void questionAllowsFiveFilesOfNinePointFiveMegabytesInAll() throws Exception {
        ComposerAttachmentRule rule = new ComposerAttachmentRule(context, ComposerFragmentOpenType.ASK);
        assertEquals(5, rule.getMaxSubmitFileCount());
        assertEquals(9_500_000L, rule.getMaxSubmitFileSize());
        assertEquals(9_000_000L, rule.getMaxVideoFileSize());

        List<String> attached = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            String path = file("shot" + i + ".png", 1000);
            assertNull(AskAndReportFragment.checkAttachable(rule, attached, path));
            attached.add(path);
        }
        // a sixth file is one too many
        assertEquals(rule.getFileLimitMsg(), AskAndReportFragment.checkAttachable(rule, attached, file("shot5.png", 10)));
    }

    @Test
    public void totalSizeAndVideoSizeAreCheckedSeparately() throws Exception {
        ComposerAttachmentRule rule = new ComposerAttachmentRule(context, ComposerFragmentOpenType.ASK);
        List<String> attached = new ArrayList<>();
        attached.add(file("big.png", 9_000_000L));
        assertEquals(9_000_000L, rule.getCapacity(attached));
        // 9.0 MB + 0.6 MB is over 9.5 MB
        assertEquals(rule.getFileLimitMsg(), AskAndReportFragment.checkAttachable(rule, attached, file("more.png", 600_000L)));
        // a video over its own limit is refused with the video message even when the total would fit
        rule.setType(ComposerFragmentOpenType.REPORT);
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        assertEquals(rule.getVideoLimitMsg(), AskAndReportFragment.checkAttachable(rule, attached, file("clip.mp4", 24_000_001L)));
        assertNull(AskAndReportFragment.checkAttachable(rule, new ArrayList<String>(), file("clip2.mp4", 24_000_000L)));
    }

    @Test
    public void reportAllowsTenFilesOfTwentyFourPointFiveMegabytesAndResetsWhatRemains() {
        ComposerAttachmentRule rule = new ComposerAttachmentRule(context, ComposerFragmentOpenType.ASK);
        rule.setRemainAttachFileCount(1);
        rule.setRemainAttachFileSize(5L);
        rule.setType(ComposerFragmentOpenType.REPORT);
        assertEquals(10, rule.getMaxSubmitFileCount());
        assertEquals(24_500_000L, rule.getMaxSubmitFileSize());
        assertEquals(24_000_000L, rule.getMaxVideoFileSize());
        assertEquals(10, rule.getRemainAttachFileCount());
        assertEquals(24_500_000L, rule.getRemainAttachFileSize());
    }
}
