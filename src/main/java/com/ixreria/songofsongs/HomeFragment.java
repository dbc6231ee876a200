/*
 * Lists the verified songs of one language whose names start with a chosen letter, reading the
 * Firestore Songs collection. getAlphabets collects the sorted first letters of the language in
 * choice, selects the first one and calls getSongs. getSongs fills songsList with the matching
 * songs flagged availableOnMain and shows noresult when there are none. The toolbar language menu
 * sets choice and reruns getAlphabets, and the letter dialog sets selectedLetter and reruns
 * getSongs, so these two fields are the state both queries read. Each method removes its earlier
 * listener before adding a new one, and onDestroy removes both.
 */
package com.ixreria.songofsongs;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ixreria.songofsongs.Adapters.SimpleListAdapter;
import com.ixreria.songofsongs.Models.Songs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Lets the user browse verified songs by language and first letter. lettersRegistration watches
 * the set of first letters, and songsRegistration watches the songs that start with the selected
 * letter.
 */
public class HomeFragment extends Fragment {

    View root;
    RecyclerView songRecyclerView;
    private SimpleListAdapter simpleListAdapter;
    FirebaseFirestore db;
    private List<Songs> songsList;
    LinearLayout noresult;

    Spinner alphabet;
    /**
     * First letters offered in the letter dialog. arrayAdapter was built over this list, so it is
     * refilled in place rather than replaced.
     */
    private ArrayList<String> letters;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Collects each first letter once while a letters snapshot is read, and it is cleared at the
     * start of every snapshot.
     */
    HashSet<String> hashSet;
    TextView letterTextView;

    ListenerRegistration songsRegistration, lettersRegistration;

    /**
     * Language that both queries filter on. It starts as Malayalam and is changed only by the
     * language menu and by the error dialog's dismiss handler.
     */
    String choice = "Malayalam";
    /**
     * Name prefix for the songs query. It is overwritten with the first sorted letter whenever a
     * letters snapshot yields any letters.
     */
    String selectedLetter = "A";

    Toolbar toolbar;
    Config config;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState
    ) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        db = FirebaseFirestore.getInstance();

         noresult = root.findViewById(R.id.noresult);
        alphabet = root.findViewById(R.id.alphabets);
        toolbar = root.findViewById(R.id.toolbar);

        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The alphabet list is loaded whether or not a network is connected
        if (activeNetwork!=null &&
                activeNetwork.getState()==NetworkInfo.State.CONNECTED){
            getAlphabets(choice);
        }else {
            getAlphabets(choice);
        }


        letters =  new ArrayList<>();
        hashSet = new HashSet<>();

        arrayAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.select_dialog_item, letters);



        // Any spinner selection reloads songs for choice. The selected item is not read, so
        // selectedLetter keeps its value.
        alphabet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getSongs(choice);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_lang) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Language");

                    // The switch maps each position to the same name as items[i]; for example, i =
                    // 2 sets choice to Hindi, and getAlphabets then reloads the letters and,
                    // through them, the songs.
                    final String[] items = {"Malayalam", "Tamil", "Hindi", "English"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // the user picked items[i]
                            switch (i){
                                case 0:
                                    choice = "Malayalam";
                                    getAlphabets(choice);
                                    break;
                                case 1:
                                    choice = "Tamil";
                                    getAlphabets(choice);
                                    break;
                                case 2:
                                    choice = "Hindi";
                                    getAlphabets(choice);
                                    break;
                                case 3:
                                    choice = "English";
                                    getAlphabets(choice);
                                    break;

                            }


                        }
                    });

                    builder.create().show();
                    return true;


                }
                return true;
            }
        });


        // This RelativeLayout inside the toolbar works as the letter button, and letterTextView on
        // it shows the current selectedLetter.
        RelativeLayout layout = toolbar.findViewById(R.id.yourcardid);
        letterTextView = toolbar.findViewById(R.id.letterText);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The dialog's rows come from arrayAdapter, which is backed by letters, so which
                // indexes letters directly.
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If letters.get throws, the error is logged and selectedLetter keeps its
                        // old value; the finally block still reruns getSongs with whichever letter
                        // is current.
                        try {
                            selectedLetter = letters.get(which);
                            letterTextView.setText(selectedLetter);

                        }catch (Exception e){
                            Log.d("HomeFragment", "builder single onClick: " + e.getLocalizedMessage());
                        }finally {
                            getSongs(choice);
                        }
                    }
                });
                builder.show();
            }
        });


        songRecyclerView =  root.findViewById(R.id.songRecyclerView);
        songsList = new ArrayList<>();

        simpleListAdapter = new SimpleListAdapter(getContext(), songsList);
        songRecyclerView.setHasFixedSize(true);
        songRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),  LinearLayoutManager.VERTICAL, false));
        songRecyclerView.setAdapter(simpleListAdapter);

        return root;
    }

    /**
     * Shows noresult when the last songs snapshot added nothing, for example when every song under
     * the letter has availableOnMain false, and hides it otherwise.
     */
    private void checkFetchOk() {
        if (songsList.size()>0){
            noresult.setVisibility(View.GONE);
        }else {
            noresult.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Listens to the verified songs of selectedLanguage ordered by name and derives the list of
     * available first letters from them.
     */
    private void getAlphabets(String selectedLanguage) {

        // Only the listener of the current language may refill the letters.
        if (lettersRegistration != null) {
            lettersRegistration.remove();
        }
        lettersRegistration = db.collection("Songs")
                .whereEqualTo("language", selectedLanguage)
                .whereEqualTo("verified", true)
                .orderBy("name", Query.Direction.ASCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value,
                                        @Nullable FirebaseFirestoreException error) {
                        if (error != null) {

                            Log.w("HOME", "Listen failed.", error);
                            return;
                        }


                        // Clearing per snapshot keeps letters from an earlier language, or from a
                        // song since removed, out of the new set.
                        hashSet.clear();
                            for (QueryDocumentSnapshot doc : value) {

                                String name =  doc.get("name").toString();
                                // Only songs flagged availableOnMain add a letter, the same filter
                                // getSongs applies, so a letter is offered only when at least one
                                // listable song starts with it.
                                boolean availableOnMain = (boolean) doc.get("availableOnMain");
                                if (availableOnMain) {
                                    // substring(0,1) takes the first char as it is, so 'apple' and
                                    // 'Apple' give the separate letters 'a' and 'A'; an empty name
                                    // throws StringIndexOutOfBoundsException here.
                                    hashSet.add(name.substring(0,1));
                                    letters.clear();
                                    letters.addAll(hashSet);
                                }
                            }
                            if (!hashSet.isEmpty()){
                                // The letters are offered in alphabetical order.
                                Collections.sort(letters);
                                arrayAdapter.notifyDataSetChanged();
                                // The lowest sorted letter becomes the selection, so every
                                // snapshot restarts at the start of the alphabet; for example,
                                // letters B, A and K sort to A, B, K, and A is selected.
                                selectedLetter = letters.get(0);
                                letterTextView.setText(selectedLetter);
                                // getSongs runs with the new letter and replaces any songs
                                // listener that is still registered.
                                getSongs(choice);

                            } else {
                                // An empty letter set leaves nothing to browse, so a dialog offers
                                // a retry instead of showing an empty list.
                                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                alertDialog.setTitle("An Error occurred while fetching Data");
                                alertDialog.setMessage("Can be caused due to incomplete download of data due to Internet Connectivity Issue. Try Connecting to the Internet and try again. If problem persists, please contact our support team.");
                                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Try Again",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The retry keeps the language it retries.
                                                alertDialog.setOnDismissListener(null);
                                                getAlphabets(choice);
                                                dialog.dismiss();
                                            }
                                        });
                                // This runs when the dialog is dismissed other than by Try Again:
                                // choice is reset to Malayalam and getAlphabets runs again.
                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        choice = "Malayalam";
                                        getAlphabets(choice);
                                    }
                                });
                                alertDialog.show();

                            }

                    }


                });
    }

    /**
     * Listens to the verified songs of selectedLanguage whose names start with selectedLetter, and
     * refills songsList with those flagged availableOnMain.
     */
    private void getSongs(String selectedLanguage) {

        // Only the listener of the current letter may refill the songs.
        if (songsRegistration != null) {
            songsRegistration.remove();
        }
        songsRegistration = db.collection("Songs")
                .whereEqualTo("language", selectedLanguage)
                .whereEqualTo("verified", true)
                .orderBy("name", Query.Direction.ASCENDING)
                .startAt(selectedLetter)
                .endAt(selectedLetter+"\uf8ff")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value,
                                        @Nullable FirebaseFirestoreException e) {


                        if (e != null) {
                            Log.w("HOME", "Listen failed.", e);
                            return;
                        }
                        // Clearing first makes each snapshot replace the list instead of adding to
                        // it, and the adapter is notified once after the loop.
                        songsList.clear();

                        for (QueryDocumentSnapshot doc : value) {

                            // Unlike FavFragment, the Songs id here comes from the stored id field
                            // rather than from the document id.
                            String id = doc.get("id").toString();
                            String name =  doc.get("name").toString();
                            String link = doc.get("link").toString();
                            String primaryLyrics = doc.get("primaryLyrics").toString();
                            String secondaryLyrics = doc.get("secondaryLyrics").toString();
                            String copyright = doc.get("copyright").toString();
                            String language =  doc.get("language").toString();
                            boolean verified = (boolean) doc.get("verified");
                            String tag = doc.get("tag").toString();
                            boolean bNew = (boolean) doc.get("new");
                            String smallcase = doc.get("smallcase").toString();
                            int version =  ((Long) doc.get("version")).intValue();
                            ArrayList<String> artistID = (ArrayList<String>) doc.get("artistID");
                            String artistName = doc.get("artistName").toString();
                            Timestamp release = (Timestamp) doc.get("release");
                            boolean featured = (boolean) doc.get("featured");
                            String lyricsInfo = doc.get("lyricsInfo").toString();
                            String karaoke = doc.get("karaoke").toString();
                            String applemusic = doc.get("applemusic").toString();
                            String spotify = doc.get("spotify").toString();
                            String image = doc.get("image").toString();
                            boolean availableOnMain = (boolean) doc.get("availableOnMain");
                            String albumID = doc.get("albumID").toString();
                            ArrayList<String> playlists = (ArrayList<String>)doc.get("playlists");
                            int views = ((Long) doc.get("views")).intValue();
                            String syncID = doc.get("syncID").toString();
                            String writer = doc.get("writer").toString();
                            ArrayList<String> writerID = (ArrayList<String>) doc.get("writerID");
                            ArrayList<String> tags = (ArrayList<String>) doc.get("tags");
                            String syncPri = doc.get("syncPri").toString();
                            String syncSec = doc.get("syncSec").toString();
                            // Verified songs that are not flagged availableOnMain are read in full
                            // but left out of the list.
                            if (availableOnMain){
                                songsList.add(new Songs(copyright, id, language, link, name, bNew, primaryLyrics,
                                        secondaryLyrics, smallcase, tag, verified, version, artistID, artistName,
                                        release, featured, lyricsInfo, karaoke, applemusic, spotify, image, availableOnMain,
                                        albumID, playlists,  views, syncID, writer, writerID, tags, syncPri, syncSec));
                            }

                        }
                        simpleListAdapter.notifyDataSetChanged();
                        // Runs after every snapshot, so the noresult view always matches the
                        // latest list.
                        checkFetchOk();


                    }

                });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are removed so that no later snapshot updates the views or lists of a
        // destroyed fragment.
        if (songsRegistration!=null) {
            songsRegistration.remove();
        }
        if (lettersRegistration!=null) {
            lettersRegistration.remove();
        }
    }
}
