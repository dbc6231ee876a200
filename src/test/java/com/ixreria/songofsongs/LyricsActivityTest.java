/*
 * Robolectric tests of LyricsActivity, opened directly with the extras the song adapters send,
 * with preferences written beforehand to the Pref file. They cover how lyrics split into stanza
 * rows for one or both languages, the video panel and its icon, the two share choices, the timed
 * view count written to Views and Songs, and the report choice that leads to
 * ReportProblemActivity. Lyrics in the extras hold literal backslash-n sequences, which the screen
 * turns into real line breaks, as the expected rows show.
 */
package com.ixreria.songofsongs;

import static com.ixreria.songofsongs.TestData.chooseInLatestDialog;
import static com.ixreria.songofsongs.TestData.dialogTitle;
import static com.ixreria.songofsongs.TestData.documents;
import static com.ixreria.songofsongs.TestData.idle;
import static com.ixreria.songofsongs.TestData.put;
import static com.ixreria.songofsongs.TestData.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.ixreria.songofsongs.Adapters.LyricsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LyricsActivityTest {

    @Before
    public void setUp() {
        TestData.reset();
    }

    /** The extras the adapters put that the screen reads. */
    private static Intent intent(String primary, String secondary, int version, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricsActivity.class);
        intent.putExtra("id", "s1");
        intent.putExtra("songname", "Song One");
        intent.putExtra("primaryLyrics", primary);
        intent.putExtra("secondaryLyrics", secondary);
        intent.putExtra("version", version);
        intent.putExtra("writer", "The Writer");
        intent.putExtra("copyright", "The Copyright");
        intent.putExtra("link", link);
        return intent;
    }

    private static LyricsActivity open(Intent intent) {
        // setup runs create, start and resume, so the activity has read its extras and preferences
        // before idle lets pending work finish.
        LyricsActivity activity = Robolectric.buildActivity(LyricsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void prefs(String key, int value) {
        // commit writes synchronously, so the value is in place before the next activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private static List<String> rows(LyricsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.lyricsdata);
        LyricsAdapter adapter = (LyricsAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position, bound by hand, so every row is read even if the
            // RecyclerView laid out only some.
            LyricsAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.lyrics.getText().toString());
        }
        return rows;
    }

    @Test
    public void showsBothLanguagesOrTheOneThatThePreferenceAndTheTextsAllow() {
        prefs("fontsize", 26);
        // Before any translation preference is written and with version 2, both languages are
        // shown.
        LyricsActivity both = open(intent("P1\\nP2\\n\\nP3", "S1\\n\\nS2", 2, "vid"));
        assertEquals("Song One", ((Toolbar) both.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Writer(s): The Writer", ((TextView) both.findViewById(R.id.info)).getText().toString());
        // Stanzas split on blank lines and interleave: primary P1 and P2 together, then S1, then
        // P3, then S2; each secondary stanza gains a trailing line break.
        assertEquals(List.of("P1\nP2", "S1\n", "P3", "S2\n"), rows(both));
        RecyclerView list = both.findViewById(R.id.lyricsdata);
        LyricsAdapter.ViewHolder holder = ((LyricsAdapter) list.getAdapter()).onCreateViewHolder(list, 0);
        // Text size in pixels divided by scaledDensity gives back the 26 sp stored as fontsize.
        assertEquals(26f, holder.lyrics.getTextSize() / both.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // attachAdapter(2) rebuilds the list with the secondary language only.
        both.attachAdapter(2);
        assertEquals(List.of("S1\n", "S2\n"), rows(both));
        // Two primary stanzas against one secondary: the missing secondary row is just a line
        // break.
        assertEquals(List.of("P1", "S1\n", "P2", "\n"), rows(open(intent("P1\\n\\nP2", "S1", 2, "vid"))));
        // One primary stanza against two secondary: the missing primary row is empty.
        assertEquals(List.of("P1", "S1\n", "", "S2\n"), rows(open(intent("P1", "S1\\n\\nS2", 2, "vid"))));

        prefs("translation", 1);
        // With translation 1 and version 1, only the primary stanzas are shown, each with a
        // trailing break.
        LyricsActivity primary = open(intent("P1\\n\\nP2", "S1\\n\\nS2", 1, "vid"));
        assertEquals("Writer(s): The Copyright", ((TextView) primary.findViewById(R.id.info)).getText().toString());
        assertEquals(List.of("P1\n", "P2\n"), rows(primary));

        prefs("translation", 2);
        // With translation 2, an empty secondary text yields the primary stanza, while a present
        // one yields only the secondary.
        assertEquals(List.of("P1\n"), rows(open(intent("P1", "", 2, "vid"))));
        assertEquals(List.of("S1\n"), rows(open(intent("P1", "S1", 2, "vid"))));
        prefs("translation", 0);
        // With translation 0, an empty primary text still yields the secondary stanza.
        assertEquals(List.of("S1\n"), rows(open(intent("", "S1", 2, "vid"))));
    }

    @Test
    public void theVideoPanelTogglesAndKeepsItsStateOnRecreation() {
        ActivityController<LyricsActivity> controller = Robolectric.buildActivity(LyricsActivity.class, intent("P1", "S1", 2, "vid")).setup();
        LyricsActivity activity = controller.get();
        // With a link and no videoMode preference the panel starts visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.youtubepanel).getVisibility());
        assertEquals(R.drawable.ic_video_fill, videoIcon(activity));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_video, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.youtubepanel).getVisibility());
        assertEquals(R.drawable.ic_video, videoIcon(activity));

        // recreate destroys and rebuilds the activity; the hidden panel and its icon must come
        // back through saved state.
        activity = controller.recreate().get();
        assertEquals(View.GONE, activity.findViewById(R.id.youtubepanel).getVisibility());
        assertEquals(R.drawable.ic_video, videoIcon(activity));

        // videoMode true starts the panel hidden, and an empty link gives the video-off icon.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref", 0).edit().putBoolean("videoMode", true).commit();
        assertEquals(View.GONE, open(intent("P1", "S1", 2, "vid")).findViewById(R.id.youtubepanel).getVisibility());
        assertEquals(R.drawable.ic_video_off, videoIcon(open(intent("P1", "S1", 2, ""))));
    }

    private static int videoIcon(LyricsActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId();
    }

    private static Intent share(LyricsActivity activity, int which) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // action_share opens a choice dialog; which is the index picked, and the returned intent
        // is null if nothing was started.
        idle();
        chooseInLatestDialog(which);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesTheLyricsWithTheVideoLink() {
        // Choice 1 shares the full text: primary lyrics, secondary lyrics, a watch address built
        // from the link extra and a credit line, separated by blank lines.
        Intent sent = share(open(intent("P1\\nP2", "S1", 2, "vid")), 1);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("P1\nP2\n\nS1\n\nhttp://youtube.com/watch?v=vid\n\nLyrics provided by Song of Songs",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesAShortLinkOnlineAndRefusesOffline() {
        Intent sent = share(open(intent("P1", "S1", 2, "vid")), 0);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("Check out Song One lyrics on Song of Songs. \nhttps://lyrics\\.app\\.example/view/\\w+"));
        // Sharing the same song again must give exactly the same short link.
        assertEquals(text, share(open(intent("P1", "S1", 2, "vid")), 0).getStringExtra(Intent.EXTRA_TEXT));

        LyricsActivity offline = open(intent("P1", "S1", 2, "vid"));
        shadowOf(offline.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Offline, choice 0 starts nothing and shows the no-connection dialog instead.
        assertNull(share(offline, 0));
        assertEquals("No Internet Connection", dialogTitle());
    }

    @Test
    public void countsAViewAfterThirtySecondsButNotWhenLeftBefore() {
        Map<String, Object> song = song("s1", "Song One", "Malayalam", 1);
        song.put("views", 5);
        put(song);
        // Month key: the two-digit month followed by the four-digit year.
        String month = new SimpleDateFormat("MM").format(new Date()) + new SimpleDateFormat("yyyy").format(new Date());

        LyricsActivity left = open(intent("P1", "S1", 2, "vid"));
        // Leaving after 20 seconds and then waiting 20 more must not count, even though 40 seconds
        // pass in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(documents("Views").isEmpty());
        // Firestore returns whole numbers as Long, hence 5L.
        assertEquals(5L, documents("Songs").get("s1").get("views"));

        open(intent("P1", "S1", 2, "vid"));
        // Staying 30 seconds counts one view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Views documents are keyed by the song id followed by the month key.
        QueryDocumentSnapshot views = documents("Views").get("s1" + month);
        assertEquals(1L, views.get("views"));
        assertEquals(1L, views.get("android"));
        assertEquals("s1", views.get("songid"));
        assertEquals(month, views.get("month") + "" + views.get("year"));
        // The song's own total goes from 5 to 6.
        assertEquals(6L, documents("Songs").get("s1").get("views"));
    }

    @Test
    public void aReportChoiceOpensTheReportScreen() {
        LyricsActivity activity = open(intent("P1", "S1", 2, "vid"));
        activity.findViewById(R.id.reportBtn).performClick();
        idle();
        // Report choice 2 is Video Not Working, which ReportProblemActivity receives as
        // problemtype along with the id and song name.
        chooseInLatestDialog(2);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportProblemActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Song One", report.getStringExtra("songname"));
        assertEquals("s1", report.getStringExtra("id"));
        assertEquals("Video Not Working", report.getStringExtra("problemtype"));
    }
}
