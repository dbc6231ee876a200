/*
 * Binds a SongAdapter to a query of Songs ordered by name and checks that the shown rows follow
 * the query as songs are added, deleted and renamed. It then taps a row and checks the
 * LyricsActivity intent that the tap starts, with its extras.
 */
package com.ixreria.songofsongs;

import static com.ixreria.songofsongs.TestData.idle;
import static com.ixreria.songofsongs.TestData.put;
import static com.ixreria.songofsongs.TestData.rowNames;
import static com.ixreria.songofsongs.TestData.song;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixreria.songofsongs.Adapters.SongAdapter;
import com.ixreria.songofsongs.Models.Songs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongAdapterTest {

    @Test
    public void rowsFollowTheQueryAndATapOpensTheSong() {
        FirebaseFirestore db = TestData.reset();
        put(song("b1", "Bless", "Malayalam", 1));
        // MainActivity only hosts the list here: the list replaces its content view so that rows
        // get laid out and can be read back.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SongAdapter adapter = new SongAdapter(new FirestoreRecyclerOptions.Builder<Songs>()
                .setQuery(db.collection("Songs").orderBy("name"), Songs.class).build());
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Rows appear only after startListening; idling then lets the query result and the layout
        // pass run.
        adapter.startListening();
        idle();
        assertEquals(List.of("Bless"), rowNames(list));

        put(song("a1", "Abide", "Malayalam", 1));
        put(song("c1", "Comfort", "Malayalam", 1));
        idle();
        assertEquals(List.of("Abide", "Bless", "Comfort"), rowNames(list));

        db.collection("Songs").document("b1").delete();
        // b1 is deleted, which drops Bless, and a1 is rewritten with the name Amen, which still
        // sorts first, so two rows remain: Amen, then Comfort.
        put(song("a1", "Amen", "Malayalam", 1));
        idle();
        assertEquals(List.of("Amen", "Comfort"), rowNames(list));

        // Row 1 is Comfort, so the expected extras follow from song("c1", ...) in TestData: the
        // link is "vid" + id, giving vidc1, and the version is 2.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("id"));
        assertEquals("Comfort", intent.getStringExtra("songname"));
        assertEquals("vidc1", intent.getStringExtra("link"));
        assertEquals(2, intent.getIntExtra("version", 0));
    }
}
