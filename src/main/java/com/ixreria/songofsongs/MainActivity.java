/*
 * Hosts the three tab fragments in one container and, when a user is signed in at creation,
 * mirrors that user's Favorites documents into the application's shared list. Each
 * bottom-navigation selection builds a fresh fragment and replaces the container's content, so
 * going back to a tab reloads it instead of reusing an old instance. The Firestore listener is
 * registered once in onCreate and kept in favRegistration, so that onDestroy can remove it.
 */
package com.ixreria.songofsongs;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * The start: opens on Home, and the bottom navigation switches between Home, Discover and
 * Favourites. With a user signed in, it keeps SongOfSongs.favlist filled with the song ids of that
 * user's favorites.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null when no user was signed in during onCreate, which is why onDestroy checks it before
     * removing.
     */
    ListenerRegistration favRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_discover) {
                    show(new DiscoverFragment());
                } else if (id == R.id.navigation_fav) {
                    show(new FavFragment());
                } else {
                    show(new HomeFragment());
                }
                return true;
            }
        });
        // Only on a first start: after recreation the fragment manager restores the fragment that
        // was showing, and adding Home here would replace it.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The listener is attached only if a user is signed in at this moment; signing in later
        // attaches none until the activity is created again.
        if (user != null) {
            // The adapters keep this list object, so it is refilled in place.
            final List<String> favlist = ((SongOfSongs) getApplication()).favlist;
            favRegistration = FirebaseFirestore.getInstance().collection("Favorites")
                    .whereEqualTo("userid", user.getUid())
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot value,
                                            @Nullable FirebaseFirestoreException e) {
                            // On an error the list keeps whatever it held before.
                            if (e != null) {
                                Log.w("MAIN", "Listen failed.", e);
                                return;
                            }
                            // Each snapshot carries the whole result set, so the list is cleared
                            // and rebuilt rather than patched; a document deleted elsewhere simply
                            // drops out.
                            favlist.clear();
                            for (QueryDocumentSnapshot doc : value) {
                                // Concatenating with an empty string turns the field into text, so
                                // numeric ids become strings and a document without an id adds the
                                // text null.
                                favlist.add(doc.get("id") + "");
                            }
                        }
                    });
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment the container holds; commit schedules the transaction
        // instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favRegistration != null) {
            favRegistration.remove();
        }
    }
}
