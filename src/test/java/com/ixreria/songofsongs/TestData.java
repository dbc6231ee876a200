/*
 * Shared helpers for the Robolectric tests. reset empties the auth and document singletons between
 * tests, and song and put write song documents. The remaining helpers read back what was stored or
 * what the screen shows, including dialogs and list rows. documents and chooseInLatestDialog idle
 * the main looper themselves, so callers get settled results.
 */
package com.ixreria.songofsongs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixreria.songofsongs.Models.Songs;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Songs for the Firestore stand-in, and the steps the tests share. */
final class TestData {

    private TestData() {
    }

    /** Empties the stand-ins, which live as long as the test process. */
    static FirebaseFirestore reset() {
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.getInstance().clearPersistence();
        // Returns the same default instance that put and documents use, so a test can keep it as
        // db and write through it directly.
        return FirebaseFirestore.getInstance();
    }

    /** A Songs document with every field the app reads, released the given number of days ago. */
    static Map<String, Object> song(String id, String name, String language, int daysAgo) {
        Map<String, Object> song = new HashMap<>();
        song.put("id", id);
        song.put("name", name);
        song.put("language", language);
        // The link is "vid" + id, so song("c1", ...) gives vidc1, which SongAdapterTest expects in
        // the intent.
        song.put("link", "vid" + id);
        // The Java escapes \\n put a backslash and the letter n into the text, not line breaks, so
        // the lyrics hold literal \n sequences.
        song.put("primaryLyrics", "P1\\nP2\\n\\nP3");
        song.put("secondaryLyrics", "S1\\nS2\\n\\nS3");
        song.put("copyright", "Copyright " + id);
        song.put("verified", true);
        song.put("tag", "tag");
        song.put("new", false);
        // toLowerCase() uses the default locale; for example, "Bless" gives "bless".
        song.put("smallcase", name.toLowerCase());
        song.put("version", 2);
        song.put("artistID", Arrays.asList("a1"));
        song.put("artistName", "Artist " + id);
        // daysAgo is multiplied by a long constant, so the product is a long and cannot overflow
        // an int; daysAgo 1 gives now minus 86,400,000 ms.
        song.put("release", new Timestamp(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        song.put("featured", false);
        song.put("lyricsInfo", "");
        song.put("karaoke", "");
        song.put("applemusic", "");
        song.put("spotify", "");
        song.put("image", "");
        song.put("availableOnMain", true);
        song.put("albumID", "al1");
        song.put("playlists", Arrays.asList("pl1"));
        song.put("views", 0);
        song.put("syncID", "");
        song.put("writer", "Writer " + id);
        song.put("writerID", Arrays.asList("w1"));
        song.put("tags", Arrays.asList("t1"));
        song.put("syncPri", "");
        song.put("syncSec", "");
        return song;
    }

    static void put(Map<String, Object> song) {
        // Writes under the song's own id with a full replace, so putting the same id again
        // overwrites the old fields instead of adding a second document.
        FirebaseFirestore.getInstance().collection("Songs").document((String) song.get("id")).set(song);
    }

    /** The text of the latest dialog's title. */
    static String dialogTitle() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog, and
        // NullPointerException if it has no title view.
        TextView title = latestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** Whether a view under root shows the text. */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView) {
            // contentEquals compares characters only, so styled or Spannable text still matches
            // its plain string.
            return text.contentEquals(((TextView) root).getText());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The collection's documents by id, as a get() delivers them. */
    static Map<String, QueryDocumentSnapshot> documents(String collection) {
        // idle() runs before getResult, so the get() task has been given the chance to complete
        // when it is read.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collection).get();
        idle();
        // LinkedHashMap keeps the documents in the order the result delivered them.
        Map<String, QueryDocumentSnapshot> documents = new LinkedHashMap<>();
        for (QueryDocumentSnapshot document : task.getResult()) {
            documents.put(document.getId(), document);
        }
        return documents;
    }

    /** The names of the songs, in their order. */
    static List<String> songNames(List<Songs> songs) {
        List<String> names = new ArrayList<>();
        for (Songs song : songs) {
            names.add(song.getName());
        }
        return names;
    }

    /** The song names that a list's rows of simple_list_cell show. */
    static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out as children are counted, so songs scrolled out of view are
            // missing; a row with no songname TextView throws NullPointerException.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.songname)).getText().toString());
        }
        return names;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses an item of the latest list dialog, as a tap on it does. */
    static void chooseInLatestDialog(int position) {
        ListView list = latestDialog().getListView();
        // Builds the item's view through the adapter and passes position as both the position and
        // the id, then idles so the click's effects have run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
