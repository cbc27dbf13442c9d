package com.samsung.android.voc.beta.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.MainActivity.ComposerFragmentOpenType;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.engine.log.LogType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Which system logs the composer sends with each kind of feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VocApplication.class)
public class ComposerDataProviderTest {

    @After
    public void tearDown() {
        // undo what the app's onCreate enabled, for the tests that run after this one
        SamsungAccount.getInstance().disable();
    }

    private ComposerDataProvider provider(ComposerFragmentOpenType type) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        return new ComposerDataProvider(activity, type, new Bundle());
    }

    @Test
    public void betaAppAndInternalFeedbackTakeTheFullDumpWhileAQuestionTakesItsCategorysLogs() {
        for (ComposerFragmentOpenType type : new ComposerFragmentOpenType[]{
                ComposerFragmentOpenType.BETA_FEEDBACK, ComposerFragmentOpenType.APP_FEEDBACK, ComposerFragmentOpenType.INTERNAL_VOC}) {
            assertEquals(type.name(), Collections.singletonList(LogType.FULLDUMP.ordinal()), provider(type).getOrdinalLogTypes());
        }

        // a question without a chosen category has no category document, hence no logs, and offers none
        ComposerDataProvider ask = provider(ComposerFragmentOpenType.ASK);
        assertEquals(Collections.emptyList(), ask.getOrdinalLogTypes());
        assertFalse(ask.isLogSupported());
        // switching the same composer to an error report offers logs
        ask.setCurrentType(ComposerFragmentOpenType.REPORT);
        assertTrue(ask.isLogSupported());
    }
}
