/*
 * Shows the signed-in user's favorite songs from the Firestore Favorites collection in a vertical
 * list, and a left or right swipe deletes one. onCreateView checks the current Firebase user. With
 * a user it calls getSongs with that uid; without one it shows a sign-in dialog, and the list
 * stays empty. getSongs keeps a single snapshot listener in registration, and that listener
 * rebuilds songsList in timestamp order on every change. A swipe only deletes the Favorites
 * document, so the song leaves the screen through the listener's next snapshot. onDestroy removes
 * the listener.
 */
package com.ixreria.songofsongs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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
import java.util.List;

public class FavFragment extends Fragment {

    RecyclerView songRecyclerView;
    FirebaseFirestore db;
    /**
     * Handle of the active Favorites listener, null until getSongs first runs; getSongs keeps it
     * so it can replace the listener, and onDestroy keeps it so it can stop it.
     */
    ListenerRegistration registration;
    /**
     * Rows for the list, filled only by the snapshot listener in getSongs; the swipe handler reads
     * it by adapter position to find which document to delete.
     */
    private List<Songs> songsList;
    private SimpleListAdapter simpleListAdapter;
    LinearLayout loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav, container, false);
        db = FirebaseFirestore.getInstance();

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        loading = view.findViewById(R.id.loading);
        // Without a signed-in user no query is started, so nothing ever fills songsList and the
        // dialog explains that favorites need an account.
        if (user != null){
            getSongs(user.getUid());
        }else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Sign In to Save Your Favorites");
            alertDialog.setMessage("If you Sign In to Song of Songs, you can make your favorites available on all your devices when you\u2019re signed in with this Account.");
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }

        songRecyclerView =  view.findViewById(R.id.songRecyclerView);
        songsList = new ArrayList<>();
        simpleListAdapter = new SimpleListAdapter(songsList, true);
        songRecyclerView.setHasFixedSize(true);
        songRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),  LinearLayoutManager.VERTICAL, false));
        songRecyclerView.setAdapter(simpleListAdapter);
        // The drag flags are 0 and the swipe flags are LEFT and RIGHT, so rows can be swiped away
        // in either direction but never dragged to reorder, which is why onMove just returns
        // false.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // The adapter position indexes songsList, and the id of each Songs there is the
                // Favorites document id that getSongs took from doc.getId().
                int position =  viewHolder.getAdapterPosition();
                Log.d("Firebase", songsList.get(position).getId());

                // Only the Firestore document is deleted here; songsList is not edited, and the
                // snapshot listener rebuilds it without this song once the delete shows up in the
                // query.
                db.collection("Favorites").document(songsList.get(position).getId()+"")
                        .delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The refresh redraws the swiped row, which ItemTouchHelper has already
                        // moved off screen.
                        simpleListAdapter.notifyDataSetChanged();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // When the delete fails the document stays, so the listener never drops
                        // the song, and the error text is shown as a long toast.
                        Toast.makeText(getContext(), e.getLocalizedMessage()+"", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

        helper.attachToRecyclerView(songRecyclerView);
        return view;
    }



    /**
     * Listens to the Favorites documents whose userid equals uid, oldest timestamp first, and
     * stores the registration so it can be removed later.
     */
    public void getSongs(String uid) {

            // A view made again starts its own listener, so the earlier one stops here.
            if (registration != null) {
                registration.remove();
            }
            // addSnapshotListener delivers the current results once and then again on every change
            // to the query, including this fragment's own swipe deletes.
            registration= db.collection("Favorites")
                    .whereEqualTo("userid", uid)
                    .orderBy("timestamp", Query.Direction.ASCENDING)
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot value,
                                            @Nullable FirebaseFirestoreException e) {




                            // On a listener error the current list is left as it was, and only a
                            // warning is logged.
                            if (e != null) {
                                Log.w("HOME", "Listen failed.", e);
                                return;
                            }
                            // Clearing before the rebuild makes deleted favorites disappear from
                            // the list, also when none is left.
                            songsList.clear();
                            simpleListAdapter.notifyDataSetChanged();

                            // Each document becomes one Songs with its fields read by name;
                            // Firestore hands whole numbers back as Long and intValue narrows
                            // them, so a views count of 2,147,483,648 would become -2,147,483,648.
                            for (QueryDocumentSnapshot doc : value) {

                                    // The document id, not a stored id field, becomes the Songs
                                    // id, and this is what the swipe handler uses to delete the
                                    // matching Favorites document.
                                    String id = doc.getId();
                                    String name =  doc.get("name").toString();
                                    String link = doc.get("link").toString();
                                    String primaryLyrics = doc.get("primaryLyrics").toString();
                                    String secondaryLyrics = doc.get("secondaryLyrics").toString();
                                    String copyright = doc.get("copyright").toString();
                                    String language =  doc.get("language").toString();
                                    int version =  ((Long) doc.get("version")).intValue();
                                    ArrayList<String> artistID = (ArrayList<String>) doc.get("artistID");
                                    String artistName = doc.get("artistName").toString();
                                    Timestamp release = (Timestamp) doc.get("release");
                                    String lyricsInfo = doc.get("lyricsInfo").toString();
                                    String karaoke = doc.get("karaoke").toString();
                                    String applemusic = doc.get("applemusic").toString();
                                    String spotify = doc.get("spotify").toString();
                                    String image = doc.get("image").toString();
                                    String albumID = doc.get("albumID").toString();
                                    ArrayList<String> playlists = (ArrayList<String>)doc.get("playlists");
                                    int views = ((Long) doc.get("views")).intValue();
                                    String syncID = doc.get("syncID").toString();
                                    String writer = doc.get("writer").toString();
                                    ArrayList<String> writerID = (ArrayList<String>) doc.get("writerID");
                                    ArrayList<String> tags = (ArrayList<String>) doc.get("tags");
                                    String syncPri = doc.get("syncPri").toString();
                                    String syncSec = doc.get("syncSec").toString();

                                    // A favorite document carries no new, featured,
                                    // availableOnMain, smallcase, tag or verified field. These get
                                    // fixed values in the same argument order HomeFragment uses:
                                    // false for new, featured and availableOnMain, empty strings
                                    // for smallcase and tag, and true for verified.
                                    songsList.add(new Songs(copyright, id, language, link, name, false, primaryLyrics,
                                            secondaryLyrics, "", "", true, version, artistID, artistName,
                                            release, false, lyricsInfo, karaoke, applemusic, spotify, image, false,
                                            albumID, playlists, views, syncID, writer, writerID, tags, syncPri, syncSec));
                                    simpleListAdapter.notifyDataSetChanged();


                                }

                        }

                    });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops snapshot callbacks from touching songsList and the adapter
        // after the fragment is destroyed.
        if (registration!=null) {
            registration.remove();
        }

    }
}
