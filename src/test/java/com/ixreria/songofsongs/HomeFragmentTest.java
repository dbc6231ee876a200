/*
 * Robolectric tests of the Home tab, which lists the songs of one language under a chosen first
 * letter. Setup stores three visible Malayalam songs, one Malayalam song with availableOnMain
 * false and one Tamil song, then opens MainActivity on Home. The tests drive the letter card, the
 * language menu and the error dialog through the TestData dialog helpers, then read back the shown
 * letter and rows.
 */
package com.ixreria.songofsongs;

import static com.ixreria.songofsongs.TestData.chooseInLatestDialog;
import static com.ixreria.songofsongs.TestData.dialogTitle;
import static com.ixreria.songofsongs.TestData.idle;
import static com.ixreria.songofsongs.TestData.latestDialog;
import static com.ixreria.songofsongs.TestData.put;
import static com.ixreria.songofsongs.TestData.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestData.reset();
        put(song("p1", "Praise", "Malayalam", 1));
        put(song("a2", "Anthem", "Malayalam", 1));
        put(song("a1", "Abide", "Malayalam", 1));
        Map<String, Object> hidden = song("b1", "Bless", "Malayalam", 1);
        // With availableOnMain false, Bless is hidden from Home, so no B is offered among the
        // letters.
        hidden.put("availableOnMain", false);
        put(hidden);
        put(song("t1", "Tamil Song", "Tamil", 1));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void offersLettersInOrderAndListsTheFirstLettersSongs() {
        assertEquals("A", letter());
        // Abide comes before Anthem even though Anthem was stored first.
        assertEquals(List.of("Abide", "Anthem"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.noresult).getVisibility());

        activity.findViewById(R.id.yourcardid).performClick();
        idle();
        // Only A and P are offered: T belongs to Tamil and B to the hidden song.
        assertEquals(2, latestDialog().getListView().getAdapter().getCount());
        assertEquals("A", latestDialog().getListView().getAdapter().getItem(0));
        assertEquals("P", latestDialog().getListView().getAdapter().getItem(1));
    }

    @Test
    public void aLetterPickedInTheDialogListsItsSongs() {
        activity.findViewById(R.id.yourcardid).performClick();
        idle();
        // Index 1 of the letter dialog is P.
        chooseInLatestDialog(1);
        assertEquals("P", letter());
        assertEquals(List.of("Praise"), names());
    }

    @Test
    public void aLanguageChangeReloadsLettersAndSongs() {
        // Language choice 1 leads to Tamil, whose only song starts with T.
        chooseLanguage(1);
        assertEquals("T", letter());
        assertEquals(List.of("Tamil Song"), names());

        // Only the chosen language's listeners are left: a Malayalam change leaves the list alone.
        put(song("a3", "Amen", "Malayalam", 1));
        idle();
        assertEquals("T", letter());
        assertEquals(List.of("Tamil Song"), names());
    }

    @Test
    public void aLanguageWithoutSongsShowsTheErrorThatRetriesItOrGoesBackToMalayalam() {
        chooseLanguage(2);
        // No Hindi song exists yet, so loading fails and the error dialog opens.
        assertEquals("An Error occurred while fetching Data", dialogTitle());
        put(song("h1", "Hosanna", "Hindi", 1));
        idle();
        // The neutral button retries the same language, now finds Hosanna, and closes the dialog.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("H", letter());
        assertEquals(List.of("Hosanna"), names());
        assertFalse(latestDialog().isShowing());

        chooseLanguage(3);
        assertEquals("An Error occurred while fetching Data", dialogTitle());
        // Dismissing the error instead of retrying falls back to Malayalam, shown again with A and
        // its two songs.
        latestDialog().dismiss();
        idle();
        assertEquals("A", letter());
        assertEquals(List.of("Abide", "Anthem"), names());
    }

    @Test
    public void aTappedRowOpensTheSongsLyrics() {
        RecyclerView list = activity.findViewById(R.id.songRecyclerView);
        // Child 1 is Anthem (a2), since rows run Abide then Anthem.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a2", intent.getStringExtra("id"));
        assertEquals("Anthem", intent.getStringExtra("songname"));
        // The Java escape puts a literal backslash and n into the extra; LyricsActivity turns
        // these into line breaks.
        assertEquals("P1\\nP2\\n\\nP3", intent.getStringExtra("primaryLyrics"));
        assertEquals(2, intent.getIntExtra("version", 0));
        assertEquals(List.of("pl1"), intent.getSerializableExtra("playlists"));
        // No one is signed in, so favlist is empty; the default of true makes sure the false comes
        // from the extra.
        assertEquals(false, intent.getBooleanExtra("isFav", true));
    }

    /**
     * which is an index into the language dialog's items.
     */
    private void chooseLanguage(int which) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_lang, 0);
        idle();
        chooseInLatestDialog(which);
    }

    private String letter() {
        return ((TextView) activity.findViewById(R.id.letterText)).getText().toString();
    }

    private List<String> names() {
        return TestData.rowNames(activity.findViewById(R.id.songRecyclerView));
    }
}
