/*
 * Prints what the launched app shows rather than asserting anything. It prints the toolbar title,
 * the letter text and each song row on Home, then each row of the four Discover lists. fill turns
 * the JSON array into Songs documents before launch. texts and firstText walk each row's views
 * depth-first, so every row is reported by its first TextView.
 */
package com.ixreria.songofsongs;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): fills the Firestore stand-in from stubs/songs.json, signs in the user
 * given by -Duser=ID through the Auth stand-in, launches MainActivity under Robolectric and prints
 * what Home and Discover show. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Songs are stored before the activity is built, so whatever it reads at start already
        // finds them.
        fill(FirebaseFirestore.getInstance(), "stubs/songs.json");
        // With no -Duser property, no sign-in is made here.
        if (System.getProperty("user") != null) {
            FirebaseAuth.getInstance().signInAs(System.getProperty("user"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so that work posted during setup has run before anything is read
        // or printed.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Home: " + toolbar.getTitle());
        System.out.println("  letter: " + ((TextView) activity.findViewById(R.id.letterText)).getText());
        System.out.println("  songs: " + texts(activity.findViewById(R.id.songRecyclerView)));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_discover);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Discover:");
        // Each id names a list on the Discover screen; getResourceEntryName prints it by name, for
        // example popular_in_tamil.
        for (int row : new int[]{R.id.featured, R.id.popular_in_malayalam, R.id.popular_in_tamil, R.id.popular_in_hindi}) {
            System.out.println("  " + activity.getResources().getResourceEntryName(row) + ": " + texts(activity.findViewById(row)));
        }
    }

    /** Stores each song of the file as Songs/<id>; releaseDaysAgo becomes release, that many days before now. */
    static void fill(FirebaseFirestore db, String file) throws Exception {
        // The path is resolved against the working directory. The file must hold a JSON array of
        // objects, each with a string id; a missing file, malformed JSON or a missing id throws
        // and fails the run.
        JSONArray songs = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            Map<String, Object> data = new HashMap<>();
            for (Iterator<String> keys = song.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = song.get(key);
                // JSON arrays become Java Lists one level deep only: elements that are themselves
                // arrays or objects keep their JSON types.
                if (value instanceof JSONArray) {
                    List<Object> list = new ArrayList<>();
                    for (int j = 0; j < ((JSONArray) value).length(); j++) {
                        list.add(((JSONArray) value).get(j));
                    }
                    value = list;
                }
                data.put(key, value);
            }
            // Example: releaseDaysAgo 3 is removed and replaced by release = now minus 3 ×
            // 86,400,000 ms, so the dates stay relative to whenever the file is loaded.
            if (data.containsKey("releaseDaysAgo")) {
                long days = ((Number) data.remove("releaseDaysAgo")).longValue();
                data.put("release", new Timestamp(new Date(System.currentTimeMillis() - days * 86400000L)));
            }
            // set replaces any document already stored under that id, so running fill twice still
            // leaves one document per song.
            db.collection("Songs").document(song.getString("id")).set(data);
        }
    }

    /** The first text of each row that a list shows. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Searches depth-first in child order and returns null when the subtree holds no TextView;
     * texts then adds that null to its list as is.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
