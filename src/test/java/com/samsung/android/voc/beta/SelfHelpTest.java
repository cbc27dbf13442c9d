/*
 * Drives the self-help screens (FAQ, step-by-step guide, search) inside a MainActivity that talks
 * to a local VocServer loaded with its default data. Each test starts the server, builds the
 * activity and takes the application's VocEngine, so documents fetched by a screen can be checked
 * in the engine. Documents arrive asynchronously, so tests poll the engine with waitFor before
 * reading views. The server is stopped after every test.
 */
package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.StepByStepHistory;
import com.samsung.android.voc.beta.engine.StepDocument;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Self-help screens against the VOC stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class SelfHelpTest {
    /**
     * Recreated for each test in setUp; the engine is the application's own, so it holds whatever
     * the pushed fragments have loaded.
     */
    VocServer server;
    MainActivity activity;
    VocEngine engine;

    /**
     * Polls the condition for up to 10 seconds of wall-clock time and fails with "timed out" once
     * that passes, idling the main looper and sleeping 20 ms between checks.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The Robolectric main looper is paused, so results posted back to the main thread
            // only run when it is idled here; without this the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A fragment whose id argument stands under the code's hidden key, blank at run time. */
    static <T extends FragmentBase> T withId(T fragment, int id) {
        Bundle args = new Bundle();
        args.putInt("", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built so the requests the activity makes at creation find
        // it listening.
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = ((VocApplication) activity.getApplication()).getEngine();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFaqShowsItsAnswerAndTheCategoriesStopAtTheBlankInflaterName() throws Exception {
        FAQFragment faq = withId(new FAQFragment(), 11);
        activity.pushFragment(faq);
        // The FAQ's header is only filled once document 11 has reached the engine, so the title
        // check must wait for it.
        waitFor(() -> engine.getDocument(11) != null);
        assertEquals("Why does the battery drain?", ((TextView) faq.getView().findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(View.GONE, faq.getView().findViewById(R.id.emptyTextView).getVisibility());

        // CategoryFragment lays out one row per category, so the list is awaited before the
        // fragment is pushed.
        waitFor(() -> !engine.getCategoryList().isEmpty());
        // each category row is inflated with getSystemService(hidden name), null at run time
        assertThrows(NullPointerException.class, () -> activity.pushFragment(new CategoryFragment()));
    }

    @Test
    public void anAnswerIsRecordedInTheStepHistoryAndItsLinkLeadsOn() throws Exception {
        // Guide 12's first step is document 121, which is what the wait below looks for.
        StepByStepFragment fragment = withId(new StepByStepFragment(), 12);
        activity.pushFragment(fragment);
        waitFor(() -> engine.getDocument(121) != null);
        assertEquals("Find what drains the battery", ((TextView) fragment.getView().findViewById(R.id.headerTitle)).getText().toString());

        // a step as addStep lays it out (addStep itself stops at the blank inflater name)
        StepDocument step = (StepDocument) engine.getDocument(121);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with attachToRoot false, so the step view stays off _stepsLayout; two answer
        // buttons are added so one can be clicked and the other checked afterwards.
        ViewGroup stepView = (ViewGroup) inflater.inflate(R.layout.listitem_step, fragment._stepsLayout, false);
        ViewGroup buttons = (ViewGroup) stepView.findViewById(R.id.buttonLayout);
        for (int i = 0; i < 2; i++) {
            buttons.addView(inflater.inflate(R.layout.view_answer_button, buttons, false));
        }
        // Answer 0 on step 121 of guide 12: the listener records the pair (121, 0) under document
        // 12 in the engine's history and disables the step's other buttons, as the asserts below
        // read back.
        new StepByStepFragment.AnswerClickListener(fragment, stepView, 0, step.getAnswerList().get(0), step).onClick(buttons.getChildAt(0));

        StepByStepHistory history = engine.getStepByStepHistory();
        assertEquals(12, history.getStepByStepDocumentId());
        assertEquals(121, history.getStepHistoryItemList().get(0).getStepId());
        assertEquals(0, history.getStepHistoryItemList().get(0).getAnswerIndex());
        assertFalse(((Button) buttons.getChildAt(1)).isEnabled());
        // the next step's link is not the hidden step link, so the activity opens it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("step:122"));
    }

    @Test
    public void searchFindsTheCategorysDocumentsAndOpensOne() throws Exception {
        // Category 2's documents are looked up through the category list, so it must be loaded
        // first.
        waitFor(() -> !engine.getCategoryList().isEmpty());
        SearchFragment search = new SearchFragment();
        Bundle args = new Bundle();
        // Limits the search to category 2, which holds documents 11 and 12.
        args.putInt(SearchFragment.ARG_CATEGORY_ID, 2);
        search.setArguments(args);
        activity.pushFragment(search);
        // Both documents must be loaded before typing, otherwise fewer results would appear than
        // the counts asserted below.
        waitFor(() -> engine.getDocument(11) != null && engine.getDocument(12) != null);

        EditText query = (EditText) search.getView().findViewById(R.id.searchEditText);
        // Each text change re-runs the search: "DRAIN" matches both documents regardless of case,
        // "background" one, "printer" none.
        query.setText("DRAIN");
        assertEquals(2, search._resultLayout.getChildCount());
        query.setText("background");
        assertEquals(1, search._resultLayout.getChildCount());
        // The only result for "background" is the FAQ, so clicking it pushes an FAQFragment to the
        // top.
        search._resultLayout.getChildAt(0).performClick();
        assertTrue(activity.getTopFragment() instanceof FAQFragment);

        // With no match the result list is emptied and the empty-text view is shown instead.
        query.setText("printer");
        assertEquals(0, search._resultLayout.getChildCount());
        assertEquals(View.VISIBLE, search._emptyTextView.getVisibility());
    }
}
