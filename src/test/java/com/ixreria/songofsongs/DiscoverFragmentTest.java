/*
 * Robolectric tests of the Discover tab. Setup seeds songs into the test Firestore, signs in a
 * user who has one favourite, opens MainActivity and switches to Discover. The tests then read the
 * song list held by each row's CardAdapter. They check the order of the featured row and of each
 * per-language popular row, the ten-song limit, that a song without version reads as 0, and that a
 * tapped card starts LyricsActivity with isFav taken from the favourites MainActivity loaded.
 */
package com.ixreria.songofsongs;

import static com.ixreria.songofsongs.TestData.idle;
import static com.ixreria.songofsongs.TestData.put;
import static com.ixreria.songofsongs.TestData.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixreria.songofsongs.Adapters.CardAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        FirebaseFirestore db = TestData.reset();
        Map<String, Object> oldFeatured = song("f1", "Old Featured", "Malayalam", 200);
        oldFeatured.put("featured", true);
        put(oldFeatured);
        Map<String, Object> newFeatured = song("f2", "New Featured", "Tamil", 5);
        newFeatured.put("featured", true);
        put(newFeatured);
        Map<String, Object> lessViewed = song("m1", "Less Viewed", "Malayalam", 20);
        lessViewed.put("views", 10);
        put(lessViewed);
        Map<String, Object> moreViewed = song("m2", "More Viewed", "Malayalam", 20);
        moreViewed.put("views", 30);
        // Copying the release value makes m1 and m2 equal on it, so only views (10 against 30) can
        // put More Viewed first.
        moreViewed.put("release", lessViewed.get("release"));
        put(moreViewed);
        Map<String, Object> noVersion = song("m3", "No Version", "Malayalam", 10);
        // With version removed, the third Malayalam song must report version 0.
        noVersion.remove("version");
        put(noVersion);
        put(song("t1", "Tamil Recent", "Tamil", 3));

        // Signed in before MainActivity is built, because MainActivity attaches its favourites
        // listener only when a user is present at creation.
        FirebaseAuth.getInstance().signInAs("user1");
        Map<String, Object> favourite = song("f2", "New Featured", "Tamil", 5);
        favourite.put("userid", "user1");
        // The favourite reuses f2's song fields; MainActivity reads its id field, so f2 lands in
        // favlist.
        db.collection("Favorites").add(favourite);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_discover);
        idle();
    }

    @Test
    public void rowsHoldTheirSongsInOrderAndTheLoadingViewHides() {
        assertEquals(List.of("New Featured", "Old Featured"), names(R.id.featured));
        assertEquals(List.of("More Viewed", "Less Viewed", "No Version"), names(R.id.popular_in_malayalam));
        // f2 shows in both the featured row and the Tamil row, while no Hindi song exists and that
        // row stays empty.
        assertEquals(List.of("New Featured", "Tamil Recent"), names(R.id.popular_in_tamil));
        assertEquals(List.of(), names(R.id.popular_in_hindi));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(0, adapter(R.id.popular_in_malayalam).songsList.get(2).getVersion());
    }

    @Test
    public void popularRowsKeepTheTenMostViewedSongsOfTheWindow() {
        int[] rows = {R.id.popular_in_malayalam, R.id.popular_in_tamil, R.id.popular_in_hindi};
        String[] languages = {"Malayalam", "Tamil", "Hindi"};
        for (String language : languages) {
            // Views run from 100 down to 90, so the song with index 10 has the fewest and must
            // fall out of each row; the setup songs drop out as well.
            for (int i = 0; i < 11; i++) {
                Map<String, Object> song = song(language + i, language + " " + i, language, i + 1);
                song.put("views", 100 - i);
                put(song);
            }
        }
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Switching away and back builds a new DiscoverFragment, which loads again and sees the
        // added songs.
        navigation.setSelectedItemId(R.id.navigation_home);
        navigation.setSelectedItemId(R.id.navigation_discover);
        idle();
        for (int row = 0; row < rows.length; row++) {
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                expected.add(languages[row] + " " + i);
            }
            assertEquals(expected, names(rows[row]));
        }
    }

    @Test
    public void aTappedCardOpensTheSongWithItsFavouriteState() {
        RecyclerView featured = activity.findViewById(R.id.featured);
        // Child 0 of the featured row is New Featured (f2), the song stored as user1's favourite.
        featured.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("f2", intent.getStringExtra("id"));
        assertEquals("New Featured", intent.getStringExtra("songname"));
        assertEquals("vidf2", intent.getStringExtra("link"));
        assertEquals("Writer f2", intent.getStringExtra("writer"));
        assertTrue(intent.getBooleanExtra("isFav", false));

        featured.getChildAt(1).performClick();
        // Old Featured is not a favourite; the default of true makes sure the false comes from the
        // extra itself.
        assertEquals(false, shadowOf(activity).getNextStartedActivity().getBooleanExtra("isFav", true));
    }

    private CardAdapter adapter(int row) {
        return (CardAdapter) ((RecyclerView) activity.findViewById(row)).getAdapter();
    }

    /**
     * Reads the adapter's list rather than the laid-out rows, so songs off screen still count.
     */
    private List<String> names(int row) {
        return TestData.songNames(adapter(row).songsList);
    }
}
