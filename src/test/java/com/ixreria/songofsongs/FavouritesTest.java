/*
 * Robolectric tests of favourites across three screens: the Favourites tab, the favourite action
 * in LyricsActivity's toolbar, and the isFav extra that Home passes for a tapped row. Each test
 * starts from an emptied test Firestore that holds one Malayalam song. Sign-in and network state
 * are switched through FirebaseAuth.signInAs and the connectivity shadow. The Favorites collection
 * is then read back directly to see what was written or deleted.
 */
package com.ixreria.songofsongs;

import static com.ixreria.songofsongs.TestData.dialogTitle;
import static com.ixreria.songofsongs.TestData.documents;
import static com.ixreria.songofsongs.TestData.idle;
import static com.ixreria.songofsongs.TestData.put;
import static com.ixreria.songofsongs.TestData.showsText;
import static com.ixreria.songofsongs.TestData.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.ixreria.songofsongs.Adapters.SimpleListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private FirebaseFirestore db;
    private MainActivity main;

    @Before
    public void setUp() {
        db = TestData.reset();
        // Abide is the only song, so Home's first row is always a1.
        put(song("a1", "Abide", "Malayalam", 1));
    }

    @Test
    public void signedOutTheFavouritesAskForSignIn() {
        MainActivity activity = openFavourites();
        assertEquals("Sign In to Save Your Favorites", dialogTitle());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void signedInTheListFollowsTimestampsAndASwipeDeletes() {
        FirebaseAuth.getInstance().signInAs("user1");
        favourite("newer", "Newer", "user1", 2000);
        favourite("older", "Older", "user1", 1000);
        // Timestamps in seconds: newer 2000, older 1000; the user2 document must not show for
        // user1 even though it is the oldest.
        favourite("other", "Someone Else's", "user2", 500);
        MainActivity activity = openFavourites();
        // Oldest first: Older (1000) comes before Newer (2000).
        assertEquals(List.of("Older", "Newer"), names(activity));

        // Row 1 is Newer, so the started intent carries the id newer and isFav true.
        list(activity).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("newer", intent.getStringExtra("id"));
        assertTrue(intent.getBooleanExtra("isFav", false));

        // The swipe handler is reached by reflection: the ItemTouchHelper is the list's first item
        // decoration and keeps its callback in mCallback.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list(activity).getItemDecorationAt(0), "mCallback");
        // Swiping row 0 removes Older, so only the Favorites documents newer and other remain.
        swipe.onSwiped(list(activity).findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        idle();
        assertEquals(List.of("Newer"), names(activity));
        assertEquals(List.of("newer", "other"), new ArrayList<>(documents("Favorites").keySet()));

        // The last favourite deleted elsewhere leaves no row behind.
        db.collection("Favorites").document("newer").delete();
        idle();
        assertEquals(List.of(), TestData.rowNames(list(activity)));
    }

    @Test
    public void aSongAddedFromTheLyricsScreenIsAFavouriteOnHome() {
        // Signing in before Home opens lets MainActivity attach its favourites listener, which
        // later marks a1 as a favourite on Home.
        FirebaseAuth.getInstance().signInAs("user1");
        LyricsActivity lyrics = openFirstHomeSong();
        Toolbar toolbar = lyrics.findViewById(R.id.toolbar);
        tapFavourite(toolbar);
        assertEquals("Added to Favourites", dialogTitle());
        // Menu item 1 is the favourite action; its icon must switch to the filled drawable.
        assertEquals(R.drawable.ic_favorites_fill, shadowOf(toolbar.getMenu().getItem(1).getIcon()).getCreatedFromResId());
        assertEquals(List.of("a1"), values("id"));
        assertEquals(List.of("user1"), values("userid"));
        // The new document stores playlists as a list that holds one empty string.
        assertEquals(List.of(List.of("")), values("playlists"));

        tapFavourite(toolbar);
        // The repeated tap is answered with text found by searching the window's views, not with a
        // dialog title.
        assertTrue(showsText(lyrics.getWindow().getDecorView(), "Already Added to Favourites"));
        // MainActivity's snapshot listener has refilled favlist, so the same Home row now reports
        // isFav true.
        assertTrue(tapFirstHomeRow().getBooleanExtra("isFav", false));
    }

    @Test
    public void addingAFavouriteIsRefusedSignedOutAndOffline() {
        LyricsActivity lyrics = openFirstHomeSong();
        Toolbar toolbar = lyrics.findViewById(R.id.toolbar);
        tapFavourite(toolbar);
        assertEquals("Sign In to Save Your Favorites", dialogTitle());

        FirebaseAuth.getInstance().signInAs("user1");
        // With no active network the activity treats itself as offline.
        shadowOf(lyrics.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapFavourite(toolbar);
        assertEquals("No Internet Connection", dialogTitle());
        // Neither refusal may write a document.
        assertEquals(List.of(), new ArrayList<>(documents("Favorites").keySet()));
        // The default of true makes sure the false comes from the extra.
        assertFalse(tapFirstHomeRow().getBooleanExtra("isFav", true));
    }

    private LyricsActivity openFirstHomeSong() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Builds LyricsActivity from the very intent Home started, so it gets the extras a real
        // tap would give.
        return Robolectric.buildActivity(LyricsActivity.class, tapFirstHomeRow()).setup().get();
    }

    private static void tapFavourite(Toolbar toolbar) {
        toolbar.getMenu().performIdentifierAction(R.id.action_fav, 0);
        idle();
    }

    private Intent tapFirstHomeRow() {
        ((RecyclerView) main.findViewById(R.id.songRecyclerView)).getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Sets the document under a known id, unlike add, so the test can delete a named document and
     * compare ids.
     */
    private void favourite(String documentId, String name, String userid, long seconds) {
        Map<String, Object> favourite = song(documentId, name, "Malayalam", 1);
        favourite.put("userid", userid);
        favourite.put("timestamp", new Timestamp(seconds, 0));
        db.collection("Favorites").document(documentId).set(favourite);
    }

    private MainActivity openFavourites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_fav);
        idle();
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.songRecyclerView);
    }

    private static List<String> names(MainActivity activity) {
        return TestData.songNames(((SimpleListAdapter) list(activity).getAdapter()).songsList);
    }

    /**
     * Collects one field from every Favorites document, in the order documents returns them.
     */
    private static List<Object> values(String field) {
        List<Object> values = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents("Favorites").values()) {
            values.add(document.get(field));
        }
        return values;
    }

}
