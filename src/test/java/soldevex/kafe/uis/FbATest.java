/*
 * Robolectric tests for FbA against a TestBackend whose server records each feedback body it
 * receives. setUp starts the backend before building the activity and tearDown stops it, so every
 * test talks to a fresh server. The tests fill the form, click submit and wait until the activity
 * finishes, then parse the recorded JSON to check the goal, status and description fields. They
 * also check the toasts on success and failure, retrying after a failure, and the chat button.
 */
package soldevex.kafe.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import backend.TestBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.livechatinc.inappchat.ChatWindowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import soldevex.kafe.R;

@RunWith(RobolectricTestRunner.class)
public class FbATest {
    private TestBackend backend;
    private FbA activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        activity = Robolectric.buildActivity(FbA.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void submitSendsTheChosenValues() {
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.rb_goal_idea);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) activity.findViewById(R.id.et_opinion)).setText("More servers");
        // The JSON carries the checked radio button's text as goal and the spinner item's text as
        // status; here, spinner index 2 gives "Not satisfied".
        activity.findViewById(R.id.tv_submit).performClick();
        // Submit completes asynchronously, and the activity finishing is the sign that the server
        // took the feedback.
        TestBackend.idleUntil(activity::isFinishing);

        assertEquals(1, backend.server.getFeedback().size());
        JsonObject sent = JsonParser.parseString(backend.server.getFeedback().get(0)).getAsJsonObject();
        assertEquals("Suggest an idea", sent.get("goal").getAsString());
        assertEquals("Not satisfied", sent.get("status").getAsString());
        assertEquals("More servers", sent.get("description").getAsString());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithNoGoalSendsItEmpty() {
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).clearCheck();
        activity.findViewById(R.id.tv_submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        // With no radio button checked, the goal field is still sent, as an empty string.
        assertEquals("", JsonParser.parseString(backend.server.getFeedback().get(0)).getAsJsonObject().get("goal").getAsString());
    }

    @Test
    public void failedSubmitAllowsAnother() throws Exception {
        // With the server stopped the request fails, the retry toast appears and the activity
        // stays open.
        backend.stop();
        activity.findViewById(R.id.tv_submit).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sending failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second click with a new server succeeds, and that server records exactly one body.
        backend = TestBackend.start();
        activity.findViewById(R.id.tv_submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(1, backend.server.getFeedback().size());
    }

    @Test
    public void liveChatOpensTheChatScreenWithItsSettings() {
        activity.findViewById(R.id.tvLiveChat).performClick();
        // The chat screen receives the licence number as an extra, and FbA finishes as it opens.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.hasExtra(ChatWindowActivity.KEY_LICENCE_NUMBER));
        assertTrue(activity.isFinishing());
    }
}
