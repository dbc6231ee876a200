/*
 * Opens ReportProblemActivity with the extras a song report carries and checks that they are
 * shown. It types a description, taps send, then reads the Reports collection back. It expects
 * exactly one stored report with those fields and a Timestamp, a toast mentioning the report, and
 * the activity finishing.
 */
package com.ixreria.songofsongs;

import static com.ixreria.songofsongs.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemActivityTest {

    @Test
    public void aSentReportIsStoredAndTheScreenCloses() {
        // Clears stored documents and signs out first, so the single Reports document read below
        // can only be the one this test sent.
        TestData.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportProblemActivity.class);
        intent.putExtra("songname", "Song One");
        intent.putExtra("id", "s1");
        intent.putExtra("problemtype", "Wrong Lyrics");
        ReportProblemActivity activity = Robolectric.buildActivity(ReportProblemActivity.class, intent).setup().get();
        assertEquals("Song One", ((TextView) activity.findViewById(R.id.songname)).getText().toString());
        assertEquals("Wrong Lyrics", ((TextView) activity.findViewById(R.id.problemtype)).getText().toString());

        ((EditText) activity.findViewById(R.id.description)).setText("The second verse is missing");
        activity.findViewById(R.id.sendBtn).performClick();
        // Lets everything the click posted to the main looper run before the stored data, the
        // toast and the finishing state are checked.
        idle();

        List<QueryDocumentSnapshot> documents = new ArrayList<>(TestData.documents("Reports").values());
        assertEquals(1, documents.size());
        assertEquals("s1", documents.get(0).get("id"));
        assertEquals("Song One", documents.get(0).get("songname"));
        assertEquals("Wrong Lyrics", documents.get(0).get("problemtype"));
        assertEquals("The second verse is missing", documents.get(0).get("description"));
        assertTrue(documents.get(0).get("timestamp") instanceof Timestamp);
        // Only checks that the latest toast contains the word "report", so the message can be
        // reworded as long as that word stays.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("report"));
        assertTrue(activity.isFinishing());
    }
}
