/*
 * Shows one song's lyrics, taken from Intent extras, beside an optional YouTube player and a
 * toolbar for favouriting, sharing and toggling the video. onCreate splits the two lyric texts
 * into stanzas and picks a LyricsAdapter mode from which texts are non-empty and the saved
 * "translation" preference. It sets the video panel from the "videoMode" preference, then from any
 * saved state, and the videoShown field carries the toggle's state into onSaveInstanceState. A
 * delayed Runnable on the shared handler writes view counts to Firestore after 30 seconds unless
 * onBackPressed or onDestroy clears it first, while initFav and alert handle favourites and
 * dialogs.
 */
package com.ixreria.songofsongs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.ixreria.songofsongs.Adapters.LyricsAdapter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LyricsActivity extends AppCompatActivity {

    private RecyclerView lyrics;
    /**
     * Stays null until the YouTubePlayerView callback in onCreate delivers the player, so the
     * video toggle checks it before pausing.
     */
    private YouTubePlayer player;
    /**
     * Replaced wholesale by onCreate and attachAdapter. In onCreate's branches the last
     * constructor argument is 1 when only the primary text exists, 2 when only the secondary
     * exists, and 0 only when both texts are present and no single language is preferred.
     */
    private LyricsAdapter lyricsAdapter;
    private NestedScrollView scrollView;
    private CardView youtubePanel;
    Toolbar toolbar;
    TextView songname;
    TextView info;
    FirebaseFirestore db;
    /**
     * primary and secondary hold stanzas split on blank lines, and both holds their interleaving;
     * all three are handed to every LyricsAdapter built here.
     */
    ArrayList<String> primary;
    ArrayList<String> secondary;
    ArrayList<String> both;
    private YouTubePlayerView youTubeView;
    /**
     * Set on every path through onCreate and flipped by the video toggle, so it is non-null by the
     * time onSaveInstanceState unboxes it.
     */
    Boolean videoShown;
    private static final String TAG = "LyricsActivity";
    /**
     * Created with the activity and shared by the delayed view count;
     * removeCallbacksAndMessages(null) in onBackPressed and onDestroy empties it.
     */
    Handler handler = new Handler();
    private Button reportButton;
    private LyricView lrcView;
    /**
     * Starts from the "isFav" extra and turns true only after a favourite write succeeds; initFav
     * reads it to refuse a second add from this screen.
     */
    Boolean isFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);

        db = FirebaseFirestore.getInstance();
        // The "Pref" file supplies both videoMode, which decides the starting panel state, and
        // translation, which decides the adapter mode.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("Pref",Context.MODE_PRIVATE);
        Boolean videoMode = pref.getBoolean("videoMode",false);
        String primaryWithNL = getIntent().getStringExtra("primaryLyrics");
        String secondaryWithNL = getIntent().getStringExtra("secondaryLyrics");
        // The extras carry line breaks as the two characters backslash and n. Turning them into
        // real newlines lets the split find blank lines: "A\\nB\\n\\nC" becomes "A\nB\n\nC" and
        // splits into ["A\nB", "C"].
        String primaryFix = primaryWithNL.replace("\\n", "\n");
        String secondaryFix = secondaryWithNL.replace("\\n", "\n");
        // Stanzas are separated by a blank line. An empty text splits into a one-element list
        // holding "", so primary and secondary are never empty lists.
        primary = new ArrayList<>(Arrays.asList(primaryFix.split("\n\n")));
        secondary = new ArrayList<>(Arrays.asList(secondaryFix.split("\n\n")));
        both = new ArrayList<>();
        // both interleaves the two languages stanza by stanza: [p0, s0, p1, s1, ...]. It is filled
        // only when both texts are non-empty and stays empty otherwise. Stanza i of primary is
        // paired with stanza i of secondary; the text with fewer stanzas pairs "" with the rest.
        if (!primaryWithNL.isEmpty() && !secondaryWithNL.isEmpty() ){
            // For example, with 3 primary and 2 secondary stanzas the loop runs 3 times and both
            // ends as [p0, s0, p1, s1, p2, ""].
            for (int i = 0; i < Math.max(primary.size(), secondary.size()); i++){
                both.add(i < primary.size() ? primary.get(i) : "");
                both.add(i < secondary.size() ? secondary.get(i) : "");
            }
        }


        toolbar = findViewById(R.id.toolbar);
        // The navigation arrow goes through onBackPressed, so leaving this way also clears the
        // pending view count.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // id, name, writer and link are read once and captured by the listeners below. link is
        // compared with equals further down, so a song must always carry a "link" extra.
        String id = getIntent().getExtras().getString("id");
        String name =  getIntent().getExtras().getString("songname");
        String writer  = getIntent().getExtras().getString("writer");
        String link  = getIntent().getExtras().getString("link");
        // Every branch returns true, and so does an unmatched item, so each menu click counts as
        // handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_fav:
                        initFav();
                        return true;
                    case R.id.action_video:
                        // The panel's current visibility decides which way the toggle goes; menu
                        // item 0 carries the video icon, filled while the panel shows.
                        if (youtubePanel.getVisibility() == View.GONE) {
                            youtubePanel.setVisibility(View.VISIBLE);
                            toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video_fill);
                            videoShown = true;

                        } else {
                            youtubePanel.setVisibility(View.GONE);
                            toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video);
                            // Pausing on hide stops playback that would otherwise go on out of
                            // sight. The player may not exist yet if its callback has not fired.
                            if (player != null){
                            player.pause();}
                            videoShown = false;

                        }
                        return true;
                    case R.id.action_share:
                        // Choice 0 shares a short dynamic link and choice 1 shares the lyrics text
                        // itself; only the link path needs a network.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LyricsActivity.this);


                        String items[] = new String[]{"Share Link","Share Lyrics"};
                        builder.setTitle("Share this Lyrics");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        // Connectivity is checked first because shortening the
                                        // link needs a network round trip. Without a connection
                                        // the user gets an explanatory dialog instead.
                                        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                        boolean isConnected = activeNetwork != null &&
                                                activeNetwork.getState() == NetworkInfo.State.CONNECTED;
                                        if (isConnected) {
                                            // The long link is built locally. Its deep link
                                            // carries the song id as the id query parameter, and
                                            // the social preview uses the song name, the writer
                                            // and the YouTube thumbnail for the video id in link.
                                            // Appending "" turns a null name or writer into the
                                            // text "null".
                                            Uri dlink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                                                    .setLink(Uri.parse("https://lyrics.app.example/view?id=" + id))
                                                    .setDomainUriPrefix("https://lyrics.app.example/view")
                                                    .setAndroidParameters(
                                                            new DynamicLink.AndroidParameters.Builder("com.ixreria.songofsongs")
                                                                    .setMinimumVersion(9)
                                                                    .build())
                                                    .setIosParameters(
                                                            new DynamicLink.IosParameters.Builder("com.ixreria.songofsongs")
                                                                    .setAppStoreId("YOUR_APP_STORE_ID")
                                                                    .setMinimumVersion("2.1")
                                                                    .build())
                                                    .setSocialMetaTagParameters(
                                                            new DynamicLink.SocialMetaTagParameters.Builder()
                                                                    .setTitle(name + "")
                                                                    .setDescription(writer + "")
                                                                    .setImageUrl(Uri.parse("http://img.youtube.com/vi/" + link + "/sddefault.jpg"))
                                                                    .build())
                                                    .buildDynamicLink()
                                                    .getUri();


                                            // A second request shortens the long link. The result
                                            // comes back asynchronously, so the share intent is
                                            // started only inside the completion callback.
                                            FirebaseDynamicLinks.getInstance().createDynamicLink()
                                                    .setLongLink(dlink)
                                                    .buildShortDynamicLink()
                                                    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {

                                                            // On failure the exception message is shown and
                                                            // nothing is shared.
                                                            if (!task.isSuccessful()) {
                                                                alert("Error", task.getException().getLocalizedMessage() + "");
                                                                return;
                                                            }
                                                            Uri shortLink = task.getResult().getShortLink();

                                                            Intent sendIntent = new Intent();
                                                            sendIntent.setAction(Intent.ACTION_SEND);
                                                            // The shared text is one fixed sentence with the
                                                            // song name, then the short link on its own line.
                                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + name + " lyrics on Song of Songs. " + "\n" + shortLink);
                                                            sendIntent.setType("text/plain");
                                                            startActivity(sendIntent);
                                                        }
                                                    });
                                        } else {
                                            AlertDialog alertDialog = new AlertDialog.Builder(LyricsActivity.this).create();
                                            alertDialog.setTitle("No Internet Connection");
                                            alertDialog.setMessage("You are currently not connected to any of the network, which can cause some of the features not to work.");
                                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog.show();
                                        }
                                        break;

                                    case 1:
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        // Joins both converted texts with blank lines, then the
                                        // watch URL for the link extra and a credit line. When one
                                        // text is empty the blank-line separators still appear.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, primaryFix + "\n\n" + secondaryFix +
                                                "\n\n" + "http://youtube.com/watch?v=" + getIntent().getExtras().getString("link") + "\n\n" + "Lyrics provided by Song of Songs");
                                        sendIntent.setType("text/plain");
                                        startActivity(sendIntent);
                                        break;
                                }
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        return true;
                }
                return true;
            }
        });
        int version = getIntent().getIntExtra("version",0);
        toolbar.setTitle(getIntent().getStringExtra("songname") + "");
        info = findViewById(R.id.info);
        if(version==2){
            info.setText("Writer(s): " + getIntent().getStringExtra("writer"));
        }
            else{
            info.setText("Writer(s): " + getIntent().getStringExtra("copyright"));
            }

        // Menu item 1 is the favourite icon; it starts filled when the caller says the song is
        // already a favourite.
        isFav = getIntent().getBooleanExtra("isFav",false);
        if (isFav){
            toolbar.getMenu().getItem(1).setIcon(R.drawable.ic_favorites_fill);
        }

        youTubeView = findViewById(R.id.youtube_video);
        // Registering the view as a lifecycle observer lets the player view follow the activity's
        // lifecycle events.
        getLifecycle().addObserver(youTubeView);
        youTubeView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                String videoId = getIntent().getStringExtra("link");

                // cueVideo loads the video at 0 seconds without starting it. player is assigned
                // only here, after the player view is ready.
                youTubePlayer.cueVideo(videoId, 0);
                player = youTubePlayer;
            }
        });

        lyrics = findViewById(R.id.lyricsdata);
        // Defaults to 0; the values 1 and 2 ask for a single language.
        int translation = pref.getInt("translation",0);
        Log.d("Translation","" + translation);

        // The branches are tried in order. A preferred language of 1 or 2 is used when its text
        // exists, the other language when only that text exists, and 0 only when translation is
        // neither 1 nor 2 and both texts are non-empty. Example: translation 1 with an empty
        // primary text fails the first four tests, reaches the primaryWithNL.isEmpty() branch and
        // uses 2.
        if (secondaryWithNL.isEmpty() && translation == 1){
            lyricsAdapter = new LyricsAdapter(both,primary,secondary, 1);
        }
        else if (primaryWithNL.isEmpty()  && translation ==2){
            lyricsAdapter = new LyricsAdapter(both,primary,secondary, 2);
        }
        else if(!primaryWithNL.isEmpty()  && translation ==1) {
            lyricsAdapter = new LyricsAdapter(both,primary,secondary, 1);
        }
        else if(!secondaryWithNL.isEmpty()  && translation ==2) {
            lyricsAdapter = new LyricsAdapter(both,primary,secondary, 2);
        }
        else if(primaryWithNL.isEmpty()) {
            lyricsAdapter = new LyricsAdapter(both,primary,secondary, 2);
        }
        else if(secondaryWithNL.isEmpty()) {
            lyricsAdapter = new LyricsAdapter(both,primary,secondary, 1);
        }
        else {
            lyricsAdapter = new LyricsAdapter(both,primary,secondary,0);
        }


        lyrics.setHasFixedSize(true);
        lyrics.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        lyrics.setAdapter(lyricsAdapter);

        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener(){

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        youtubePanel = findViewById(R.id.youtubepanel);
        // A true videoMode starts with the panel hidden and the outline icon; false starts with it
        // shown.
        if(videoMode){
            youtubePanel.setVisibility(View.GONE);
            toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video);
            videoShown = false;

        }
        else{
            youtubePanel.setVisibility(View.VISIBLE);
            toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video_fill);
            videoShown = true;
        }

        // Saved state overrides the preference, so a screen made again keeps whatever the user
        // last chose with the toggle.
        if(savedInstanceState != null){
            if(savedInstanceState.getBoolean("videoShown")){
                youtubePanel.setVisibility(View.VISIBLE);
                toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video_fill);
                videoShown = true;
            }
            else{
                youtubePanel.setVisibility(View.GONE);
                toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video);
                videoShown = false;
            }
        }

        // A song without a video shows the video-off icon, whatever the panel state set above.
        if (link.equals("")) {
            toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_video_off);
        }

        // Count a view for the monthly charts after 30 seconds on the page
        final String mon = new SimpleDateFormat("MM").format(new Date());
        final String yr = new SimpleDateFormat("yyyy").format(new Date());

        // Runs once after 30000 ms (30 seconds). onBackPressed and onDestroy remove it, so leaving
        // by back, or a screen made again, before then records nothing here.
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                // Merge-writes the per-month document whose id is the song id followed by the
                // two-digit month and four-digit year. FieldValue.increment adds to the stored
                // views and android counts on the server, merge keeps the fields not written here,
                // and the timestamp is server time.
                final Map<String, Object> data = new HashMap<>();
                data.put("timestamp",FieldValue.serverTimestamp());
                data.put("views", FieldValue.increment(1));
                data.put("android", FieldValue.increment(1));
                data.put("year",yr);
                data.put("month",mon);
                data.put("songid",getIntent().getStringExtra("id"));
                db.collection("Views").document(getIntent().getStringExtra("id") + mon + yr).set(data,SetOptions.merge());
                // The song's running total is bumped separately. Unlike set, update needs the
                // Songs document to exist already.
                db.collection("Songs").document(getIntent().getStringExtra("id") + "").update("views",FieldValue.increment(1));

            }
        }, 30000);
        reportButton = findViewById(R.id.reportBtn);


        // The four report choices differ only in problemtype, which matches the label at that
        // index; each one opens ReportProblemActivity with the song name and id.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LyricsActivity.this);

                String items[] = new String[]{"Wrong Lyrics","Wrong Information","Video Not Working","Other"};
                builder.setTitle("Report a Problem");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                Intent in0 = new Intent(LyricsActivity.this, ReportProblemActivity.class);
                                in0.putExtra("songname", name);
                                in0.putExtra("id", id);
                                in0.putExtra("problemtype", "Wrong Lyrics");
                                startActivity(in0);
                                break;
                            case 1:
                                Intent in1 = new Intent(LyricsActivity.this, ReportProblemActivity.class);
                                in1.putExtra("songname", name);
                                in1.putExtra("id", id);
                                in1.putExtra("problemtype", "Wrong Information");
                                startActivity(in1);
                                break;
                            case 2:
                                Intent in2 = new Intent(LyricsActivity.this, ReportProblemActivity.class);
                                in2.putExtra("songname", name);
                                in2.putExtra("id", id);
                                in2.putExtra("problemtype", "Video Not Working");
                                startActivity(in2);


                                break;
                            case 3:
                                Intent in3 = new Intent(LyricsActivity.this, ReportProblemActivity.class);
                                in3.putExtra("songname", name);
                                in3.putExtra("id", id);
                                in3.putExtra("problemtype", "Other");
                                startActivity(in3);
                                break;

                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }

        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the savedInstanceState branch in onCreate restore the panel's visibility and icon.
        outState.putBoolean("videoShown",videoShown);

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen. Clearing the handler drops the pending view
        // count, since a null token removes every callback and message on it.
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers finishes that bypass the back key, and recreation, so the delayed runnable
        // never runs for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Checks the network first, then the signed-in user, then isFav, and shows a message at each
     * gate that fails. Only when all pass does it add a new Favorites document. The write is
     * asynchronous, and isFav turns true only in its success callback.
     */
    private void initFav(){
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.getState() == NetworkInfo.State.CONNECTED;
        if (isConnected) {
            if (currentUser != null) {
                if(isFav){
                    Snackbar.make(findViewById(android.R.id.content), "Already Added to Favourites", Snackbar.LENGTH_SHORT).show();

                }
                else {
                    Snackbar.make(findViewById(android.R.id.content), "Adding to Favorites. Please Wait", Snackbar.LENGTH_LONG).show();
                    // The document copies the song's fields from the extras. String extras that
                    // are absent are stored as null, version defaults to 2 and views to 0, release
                    // is the device's current time, and syncPri and syncSec are empty.
                    Map<String, Object> favourite = new HashMap<>();
                    favourite.put("copyright", getIntent().getStringExtra("copyright"));
                    favourite.put("id", getIntent().getStringExtra("id"));
                    favourite.put("language", getIntent().getStringExtra("language"));
                    favourite.put("link", getIntent().getStringExtra("link"));
                    favourite.put("name", getIntent().getStringExtra("songname"));
                    favourite.put("primaryLyrics", getIntent().getStringExtra("primaryLyrics"));
                    favourite.put("secondaryLyrics", getIntent().getStringExtra("secondaryLyrics"));
                    // tags, artistID, playlists and writerID are stored as a list holding one empty
                    // string.
                    favourite.put("tags", Arrays.asList(""));
                    favourite.put("version", getIntent().getIntExtra("version", 2));
                    favourite.put("artistID", Arrays.asList(""));
                    favourite.put("artistName", getIntent().getStringExtra("artistName"));
                    favourite.put("release", new Timestamp(new Date()));
                    favourite.put("lyricsInfo", getIntent().getStringExtra("lyricsInfo"));
                    favourite.put("karaoke", getIntent().getStringExtra("karaoke"));
                    favourite.put("applemusic", getIntent().getStringExtra("applemusic"));
                    favourite.put("spotify", getIntent().getStringExtra("spotify"));
                    favourite.put("image", getIntent().getStringExtra("image"));
                    favourite.put("albumID", getIntent().getStringExtra("albumID"));
                    favourite.put("playlists", Arrays.asList(""));
                    favourite.put("views", getIntent().getIntExtra("views", 0));
                    favourite.put("syncID", getIntent().getStringExtra("syncID"));
                    favourite.put("writer", getIntent().getStringExtra("writer"));
                    favourite.put("writerID", Arrays.asList(""));
                    favourite.put("syncPri", "");
                    favourite.put("syncSec", "");
                    favourite.put("timestamp", FieldValue.serverTimestamp());
                    // userid ties the favourite to the signed-in account; appending "" stores the
                    // uid as a string.
                    favourite.put("userid", currentUser.getUid() + "");
                    db.collection("Favorites")
                            .add(favourite)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    // On success the icon on menu item 1 is filled, and isFav
                                    // blocks repeat adds for the rest of this screen's life.
                                    alert("Added to Favourites", null);
                                    toolbar.getMenu().getItem(1).setIcon(R.drawable.ic_favorites_fill);
                                    isFav = true;
                                    Log.d(TAG, "DocumentSnapshot written with ID: " + documentReference.getId());
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // On failure the exception's message is shown and isFav stays
                                    // false, so the user can try again.
                                    alert("Error", e.getLocalizedMessage()+"");
                                    Log.w(TAG, "Error adding document", e);
                                }
                            });

                }
            }
            else{
                alert("Sign In to Save Your Favorites","If you Sign In to Song of Songs, you can make your favorites available on all your devices when you’re signed in with this Account.");
            }

        }else { alert("No Internet Connection", "You are currently not connected to any of the network, which can cause some of the features not to work.");

        }
    }


    /**
     * Builds a one-button dialog that dismisses itself. initFav passes null as the message when
     * only a title is needed.
     */
    private void alert(String title, String message){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
    /**
     * Builds a new adapter over the same three lists with the given mode and attaches it, along
     * with a fresh vertical layout manager, replacing the one chosen in onCreate.
     */
    public void attachAdapter(int position){
        lyricsAdapter = new LyricsAdapter(both,primary,secondary,position);
        lyrics.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        lyrics.setAdapter(lyricsAdapter);
    }
}
