/*
 * Shows a discover screen with four horizontal rows of song cards: featured songs, then popular
 * Malayalam, Tamil and Hindi songs. onCreateView finds the views, calls getData() and builds a
 * list, a CardAdapter and a horizontal layout manager for each row. getData() sends four Firestore
 * queries on the Songs collection. Each completion listener turns the returned documents into
 * Songs objects, appends them to its row's list and notifies that row's adapter. The three
 * language rows are then cut by keepMostViewed to their ten most viewed songs, and four shared
 * completion flags let the last listener to finish hide the loading view.
 */
package com.ixreria.songofsongs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixreria.songofsongs.Adapters.CardAdapter;
import com.ixreria.songofsongs.Models.Songs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Holds one RecyclerView, one list and one CardAdapter per row. The listeners in getData() fill
 * the lists and notify the matching adapter after each change.
 */
public class DiscoverFragment extends Fragment {

    /**
     * Set in onCreateView before getData() runs, since getData() builds every query from it.
     */
    FirebaseFirestore db;
    private RecyclerView featured_recyclerview;
    private RecyclerView popular_tamil_recyclerview, popular_hindi_recyclerview;
    private RecyclerView popular_ml_recyclerview;
    /**
     * Made new on every onCreateView, so a recreated view starts with empty rows; changed only by
     * the listeners in getData() and by keepMostViewed.
     */
    private ArrayList<Songs> featuredList;
    private ArrayList<Songs> popular_tamil_list, popular_hindi_list;
    private ArrayList<Songs> popular_ml_list;
    private CardAdapter featuredCardAdapter;
    private CardAdapter popular_tamil_adapter, popular_hindi_adapter;
    private CardAdapter popular_ml_adapter;
    /**
     * Made visible at the start of getData() and hidden by whichever of the four listeners
     * finishes last.
     */
    LinearLayout loading;

    /**
     * There is one completion flag per query in getData(). Each is set whether its query succeeded
     * or failed, so the loading view still hides when every query errors.
     */
    boolean featuredDone = false;
    boolean malayalamDone = false;
    boolean tamilDone = false;
    boolean hindiDone = false;

    /**
     * Finds the views before calling getData(), which uses loading and db at once. The lists and
     * adapters built after that call are still ready in time: Task listeners added without an
     * executor run on the main thread, which stays busy with this method until it returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it itself.
        View rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        // Must be found before getData(), which makes it visible first.
        loading = rootView.findViewById(R.id.loading);
        db = FirebaseFirestore.getInstance();
        // Each of these IDs must exist in fragment_discover, since the setup below calls methods
        // on every row.
        featured_recyclerview = rootView.findViewById(R.id.featured);
        popular_tamil_recyclerview = rootView.findViewById(R.id.popular_in_tamil);
        popular_hindi_recyclerview = rootView.findViewById(R.id.popular_in_hindi);
        popular_ml_recyclerview = rootView.findViewById(R.id.popular_in_malayalam);

        //Populating array list
        getData();

        //Featured
        featuredList = new ArrayList<>();
        // The featured listener appends to featuredList, the same list passed here, and then calls
        // notifyDataSetChanged on this adapter; that is how fetched songs reach the row.
        featuredCardAdapter = new CardAdapter(getContext(), featuredList);
        // The row's own size does not depend on its items, so RecyclerView can skip a full
        // relayout each time the adapter is notified.
        featured_recyclerview.setHasFixedSize(true);
        // Horizontal and not reversed, so the row scrolls sideways with its first song at the
        // start.
        featured_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        featured_recyclerview.setAdapter(featuredCardAdapter);

        //Popular ML
        popular_ml_list = new ArrayList<>();
        // Sorted and trimmed by keepMostViewed once its query completes, so this row shows at most
        // ten songs.
        popular_ml_adapter = new CardAdapter(getContext(), popular_ml_list);
        popular_ml_recyclerview.setHasFixedSize(true);
        popular_ml_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        popular_ml_recyclerview.setAdapter(popular_ml_adapter);

        //Popular Tamil
        popular_tamil_list = new ArrayList<>();
        popular_tamil_adapter = new CardAdapter(getContext(), popular_tamil_list);
        popular_tamil_recyclerview.setHasFixedSize(true);
        popular_tamil_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        popular_tamil_recyclerview.setAdapter(popular_tamil_adapter);

        //Popular Hindi
        popular_hindi_list = new ArrayList<>();
        popular_hindi_adapter = new CardAdapter(getContext(), popular_hindi_list);
        popular_hindi_recyclerview.setHasFixedSize(true);
        popular_hindi_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        popular_hindi_recyclerview.setAdapter(popular_hindi_adapter);



        return rootView;
    }

    /**
     * Sends four independent queries and returns at once; results arrive later through the
     * listeners, in any order. Each call resets the four flags and shows loading, but appends to
     * the lists without clearing them, so a second call on the same view appends the same songs
     * again.
     */
    public void getData() {
        //Start of the month, three months back
        Calendar calendar = Calendar.getInstance();
        // Worked example: on 15 May at 14:30 these steps give 1 May 00:00:00.000 and then 1
        // February 00:00:00.000, in the device's time zone. Every language query keeps songs
        // released at or after that instant.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        // The day is set to 1 before the months are subtracted, so the result is always the first
        // of a month. In the other order, 31 May minus three months would be clamped to the end of
        // February.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.add(Calendar.MONTH,-3);  // subtract 3 month

        // Tag for every Log.d call in the four listeners.
        String TAG = "FIRData";
        // A view made again starts a new load, which hides the loading view only when all four
        // queries are done.
        featuredDone = malayalamDone = tamilDone = hindiDone = false;

        //FEATURED
        loading.setVisibility(View.VISIBLE);
        // Featured row: the ten featured songs with the latest release values, newest first.
        // Unlike the language rows, it is not cut by views.
        db.collection("Songs")
                .whereEqualTo("featured",true)
                .orderBy("release", Query.Direction.DESCENDING)
                .limit(10)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    // Runs on the main thread, so it can touch the adapter and the loading view
                    // directly.
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On failure the list stays empty and only a debug log records it.
                        // featuredDone below is still set.
                        if (task.isSuccessful()) {
                            // Documents come in the query's order, newest release first, and are
                            // appended in that order.
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                // Each string field is read by calling toString() on the raw
                                // value, so every one of these fields must exist on every returned
                                // document. A missing field throws NullPointerException here,
                                // ending the loop before featuredDone is set and leaving the
                                // loading view visible.
                                String id = document.get("id").toString();
                                String name = document.get("name").toString();
                                String link = document.get("link").toString();
                                String primaryLyrics = document.get("primaryLyrics").toString();
                                String secondaryLyrics = document.get("secondaryLyrics").toString();
                                String copyright = document.get("copyright").toString();
                                String language = document.get("language").toString();
                                // A cast, not toString(), so a missing verified or new field gives
                                // null instead of an exception.
                                Boolean verified = (Boolean) document.get("verified");
                                String tag = document.get("tag").toString();
                                Boolean latest = (Boolean) document.get("new");
                                String smallcase = document.get("smallcase").toString();
                                // Whether version is present picks the constructor. A document
                                // without it is built from the eleven values above, and no other
                                // field is read, so the rest may be absent. A document with
                                // version must have every field below that is read through
                                // toString() or intValue().
                                if(document.get("version") != null) {

                                    // Firestore returns whole numbers as Long; intValue() keeps
                                    // only the low 32 bits, so a value above Integer.MAX_VALUE
                                    // would wrap.
                                    int version = ((Long) document.get("version")).intValue();
                                    ArrayList<String> artistID = (ArrayList<String>) document.get("artistID");
                                    String artistName = document.get("artistName").toString();
                                    Timestamp release = (Timestamp) document.get("release");
                                    Boolean featured = (Boolean) document.get("featured");
                                    String lyricsInfo = document.get("lyricsInfo").toString();
                                    String karaoke = document.get("karaoke").toString();
                                    String applemusic = document.get("applemusic").toString();
                                    String spotify = document.get("spotify").toString();
                                    String image = document.get("image").toString();
                                    Boolean availableOnMain = (Boolean) document.get("availableOnMain");
                                    String albumID = document.get("albumID").toString();
                                    ArrayList<String> playlists = (ArrayList<String>) document.get("playlists");
                                    // views drives keepMostViewed in the language rows; in this
                                    // featured row it is only stored.
                                    int views = ((Long) document.get("views")).intValue();
                                    String syncID = document.get("syncID").toString();
                                    String writer = document.get("writer").toString();
                                    ArrayList<String> writerID = (ArrayList<String>) document.get("writerID");
                                    ArrayList<String> tags = (ArrayList<String>) document.get("tags");
                                    String syncPri = document.get("syncPri").toString();
                                    String syncSec = document.get("syncSec").toString();

                                    featuredList.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified, version, artistID, artistName, release, featured, lyricsInfo, karaoke, applemusic, spotify, image, availableOnMain, albumID, playlists, views, syncID, writer, writerID, tags, syncPri, syncSec));
                                }
                                else{
                                    // Short constructor for documents without version; the fields
                                    // it lacks keep whatever values Songs gives them by default.
                                    featuredList.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified));
                                }
                                // Notifies after each document, so the adapter has been told of
                                // every song added so far, even if a later document throws and
                                // ends the loop.
                                featuredCardAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                        featuredDone = true;
                        // Each listener sets its own flag and then checks all four, so only the
                        // last one to finish hides the view. All of them run on the main thread,
                        // so no two can interleave between the set and the check.
                        if(featuredDone && malayalamDone && tamilDone && hindiDone){
                            loading.setVisibility(View.GONE);
                        }

                    }
                });

        //MALAYALAM
        db.collection("Songs")
                .whereEqualTo("language", "Malayalam")
                .whereGreaterThanOrEqualTo("release",calendar.getTime())
                .orderBy("release")
                .orderBy("views", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    // Serves the Malayalam query above, which keeps songs released on or after the
                    // calendar cutoff. Firestore requires the first orderBy to be the
                    // range-filtered field, so results sort by release ascending and the whole
                    // window is fetched; keepMostViewed then keeps its ten most viewed songs. The
                    // equality, range and two orderBy clauses together need a composite index.
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Documents are appended in release order; views play no part until
                            // keepMostViewed runs after the loop.
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                String id = document.get("id").toString();
                                String name = document.get("name").toString();
                                String link = document.get("link").toString();
                                String primaryLyrics = document.get("primaryLyrics").toString();
                                String secondaryLyrics = document.get("secondaryLyrics").toString();
                                String copyright = document.get("copyright").toString();
                                String language = document.get("language").toString();
                                Boolean verified = (Boolean) document.get("verified");
                                String tag = document.get("tag").toString();
                                Boolean latest = (Boolean) document.get("new");
                                String smallcase = document.get("smallcase").toString();
                                // Reads fields and picks the constructor exactly as the featured
                                // listener does.
                                if(document.get("version") != null) {

                                    int version = ((Long) document.get("version")).intValue();
                                    ArrayList<String> artistID = (ArrayList<String>) document.get("artistID");
                                    String artistName = document.get("artistName").toString();
                                    Timestamp release = (Timestamp) document.get("release");
                                    Boolean featured = (Boolean) document.get("featured");
                                    String lyricsInfo = document.get("lyricsInfo").toString();
                                    String karaoke = document.get("karaoke").toString();
                                    String applemusic = document.get("applemusic").toString();
                                    String spotify = document.get("spotify").toString();
                                    String image = document.get("image").toString();
                                    Boolean availableOnMain = (Boolean) document.get("availableOnMain");
                                    String albumID = document.get("albumID").toString();
                                    ArrayList<String> playlists = (ArrayList<String>) document.get("playlists");
                                    int views = ((Long) document.get("views")).intValue();
                                    String syncID = document.get("syncID").toString();
                                    String writer = document.get("writer").toString();
                                    ArrayList<String> writerID = (ArrayList<String>) document.get("writerID");
                                    ArrayList<String> tags = (ArrayList<String>) document.get("tags");
                                    String syncPri = document.get("syncPri").toString();
                                    String syncSec = document.get("syncSec").toString();

                                    popular_ml_list.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified, version, artistID, artistName, release, featured, lyricsInfo, karaoke, applemusic, spotify, image, availableOnMain, albumID, playlists, views, syncID, writer, writerID, tags, syncPri, syncSec));
                                }
                                else{
                                    popular_ml_list.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified));
                                }
                                // Called per document while the list is still in release order;
                                // the notify after keepMostViewed is the one that shows the final
                                // order.
                                popular_ml_adapter.notifyDataSetChanged();
                            }
                            // Example: 25 Malayalam songs in the window are appended in release
                            // order, sorted by views, and the 15 least viewed are removed, leaving
                            // ten.
                            keepMostViewed(popular_ml_list);
                            // Needed because keepMostViewed reorders and shortens the list without
                            // telling the adapter.
                            popular_ml_adapter.notifyDataSetChanged();
                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }

                        malayalamDone = true;
                        if(featuredDone && malayalamDone && tamilDone && hindiDone){
                            loading.setVisibility(View.GONE);
                        }
                    }
                });


        //TAMIL
        db.collection("Songs")
                .whereEqualTo("language", "Tamil")
                .whereGreaterThanOrEqualTo("release",calendar.getTime())
                .orderBy("release")
                .orderBy("views", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    // Serves the Tamil query, which uses the same filters, ordering and ten most
                    // viewed songs as the Malayalam one with only the language changed.
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failure leaves the Tamil row empty and logs the exception; tamilDone
                        // is still set below.
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                String id = document.get("id").toString();
                                String name = document.get("name").toString();
                                String link = document.get("link").toString();
                                String primaryLyrics = document.get("primaryLyrics").toString();
                                String secondaryLyrics = document.get("secondaryLyrics").toString();
                                String copyright = document.get("copyright").toString();
                                String language = document.get("language").toString();
                                Boolean verified = (Boolean) document.get("verified");
                                String tag = document.get("tag").toString();
                                Boolean latest = (Boolean) document.get("new");
                                String smallcase = document.get("smallcase").toString();
                                if(document.get("version") != null) {

                                    int version = ((Long) document.get("version")).intValue();
                                    ArrayList<String> artistID = (ArrayList<String>) document.get("artistID");
                                    String artistName = document.get("artistName").toString();
                                    Timestamp release = (Timestamp) document.get("release");
                                    Boolean featured = (Boolean) document.get("featured");
                                    String lyricsInfo = document.get("lyricsInfo").toString();
                                    String karaoke = document.get("karaoke").toString();
                                    String applemusic = document.get("applemusic").toString();
                                    String spotify = document.get("spotify").toString();
                                    String image = document.get("image").toString();
                                    Boolean availableOnMain = (Boolean) document.get("availableOnMain");
                                    String albumID = document.get("albumID").toString();
                                    ArrayList<String> playlists = (ArrayList<String>) document.get("playlists");
                                    int views = ((Long) document.get("views")).intValue();
                                    String syncID = document.get("syncID").toString();
                                    String writer = document.get("writer").toString();
                                    ArrayList<String> writerID = (ArrayList<String>) document.get("writerID");
                                    ArrayList<String> tags = (ArrayList<String>) document.get("tags");
                                    String syncPri = document.get("syncPri").toString();
                                    String syncSec = document.get("syncSec").toString();

                                    popular_tamil_list.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified, version, artistID, artistName, release, featured, lyricsInfo, karaoke, applemusic, spotify, image, availableOnMain, albumID, playlists, views, syncID, writer, writerID, tags, syncPri, syncSec));
                                }
                                else{
                                    popular_tamil_list.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified));
                                }
                                popular_tamil_adapter.notifyDataSetChanged();
                            }
                            // Same trim as the Malayalam row. With fewer than ten songs in the
                            // window nothing is removed; they are only reordered by views.
                            keepMostViewed(popular_tamil_list);
                            popular_tamil_adapter.notifyDataSetChanged();
                        } else {
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }

                        tamilDone = true;
                        if(featuredDone && malayalamDone && tamilDone && hindiDone){
                            loading.setVisibility(View.GONE);
                        }
                    }
                });

        //HINDI
        db.collection("Songs")
                .whereEqualTo("language", "Hindi")
                .whereGreaterThanOrEqualTo("release",calendar.getTime())
                .orderBy("release")
                .orderBy("views", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    // Differs from the other two language listeners only in its condition: the
                    // results are also mapped to Songs objects, and a successful but empty result
                    // takes the logging branch instead of the loop.
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // toObjects maps every document to a Songs object only to test for
                        // emptiness; the loop below still reads each field by hand.
                        if (task.isSuccessful() && !task.getResult().toObjects(Songs.class).isEmpty()) {
                            // The logged value is always false here, since this branch is entered
                            // only with a non-empty result.
                            Log.d(TAG, "Success documents: " + task.getResult().toObjects(Songs.class).isEmpty());
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                String id = document.get("id").toString();
                                String name = document.get("name").toString();
                                String link = document.get("link").toString();
                                String primaryLyrics = document.get("primaryLyrics").toString();
                                String secondaryLyrics = document.get("secondaryLyrics").toString();
                                String copyright = document.get("copyright").toString();
                                String language = document.get("language").toString();
                                Boolean verified = (Boolean) document.get("verified");
                                String tag = document.get("tag").toString();
                                Boolean latest = (Boolean) document.get("new");
                                String smallcase = document.get("smallcase").toString();
                                if(document.get("version") != null) {

                                    int version = ((Long) document.get("version")).intValue();
                                    ArrayList<String> artistID = (ArrayList<String>) document.get("artistID");
                                    String artistName = document.get("artistName").toString();
                                    Timestamp release = (Timestamp) document.get("release");
                                    Boolean featured = (Boolean) document.get("featured");
                                    String lyricsInfo = document.get("lyricsInfo").toString();
                                    String karaoke = document.get("karaoke").toString();
                                    String applemusic = document.get("applemusic").toString();
                                    String spotify = document.get("spotify").toString();
                                    String image = document.get("image").toString();
                                    Boolean availableOnMain = (Boolean) document.get("availableOnMain");
                                    String albumID = document.get("albumID").toString();
                                    ArrayList<String> playlists = (ArrayList<String>) document.get("playlists");
                                    int views = ((Long) document.get("views")).intValue();
                                    String syncID = document.get("syncID").toString();
                                    String writer = document.get("writer").toString();
                                    ArrayList<String> writerID = (ArrayList<String>) document.get("writerID");
                                    ArrayList<String> tags = (ArrayList<String>) document.get("tags");
                                    String syncPri = document.get("syncPri").toString();
                                    String syncSec = document.get("syncSec").toString();

                                    popular_hindi_list.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified, version, artistID, artistName, release, featured, lyricsInfo, karaoke, applemusic, spotify, image, availableOnMain, albumID, playlists, views, syncID, writer, writerID, tags, syncPri, syncSec));
                                }
                                else{
                                    popular_hindi_list.add(new Songs(copyright, id, language, link, name, latest, primaryLyrics, secondaryLyrics, smallcase, tag, verified));
                                }
                                popular_hindi_adapter.notifyDataSetChanged();
                            }
                            // Reached only with a non-empty result, so there is always at least
                            // one song to sort.
                            keepMostViewed(popular_hindi_list);
                            popular_hindi_adapter.notifyDataSetChanged();
                        } else {
                            // Reached on failure and on an empty successful result; in the second
                            // case getException() returns null.
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }

                        // Set in both branches, so an empty Hindi window does not keep the loading
                        // view visible.
                        hindiDone = true;
                        if(featuredDone && malayalamDone && tamilDone && hindiDone){
                            loading.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Keeps the ten most viewed songs of a popular row, most viewed first; songs with equal views
     * keep their release order.
     */
    private static void keepMostViewed(ArrayList<Songs> list) {
        // Integer.compare(b, a) gives descending order without the overflow that subtracting two
        // view counts could cause. Collections.sort is stable, which is why equal counts keep
        // their release order.
        Collections.sort(list, (a, b) -> Integer.compare(b.getViews(), a.getViews()));
        // Clearing the subList view removes the tail from the list itself. Math.min keeps the
        // start index in range: a list of 14 removes indices 10 to 13, a list of 7 gives the empty
        // range 7 to 7 and loses nothing, and an empty list stays empty.
        list.subList(Math.min(10, list.size()), list.size()).clear();
    }
}
