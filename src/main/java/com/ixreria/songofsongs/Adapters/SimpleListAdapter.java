/*
 * Lists songs as single-line name rows and opens LyricsActivity for the tapped song, passing the
 * song's fields as Intent extras. Three constructors decide how favourite status is worked out:
 * from the application-wide favourites list, from a flag covering the whole list, or not at all.
 * onBindViewHolder sets the name and installs a click listener that builds the Intent when tapped.
 */
package com.ixreria.songofsongs.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.songofsongs.LyricsActivity;
import com.ixreria.songofsongs.Models.Songs;
import com.ixreria.songofsongs.R;
import com.ixreria.songofsongs.SongOfSongs;

import java.util.List;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.ViewHolder> {

    public List<Songs> songsList;
    /**
     * Same list object as SongOfSongs' favourites ids; null unless the Context constructor ran.
     */
    public List<String> favlist;
    /**
     * When true, every row opens with isFav true whatever favlist holds.
     */
    boolean isFav = false;

    String TAG = "SimpleListAdapter";

    public SimpleListAdapter(Context context, List<Songs> songs) {
        songsList = songs;
        // The cast needs the application class to be SongOfSongs, otherwise it throws
        // ClassCastException.
        SongOfSongs songOfSongs = (SongOfSongs) context.getApplicationContext();
        favlist = songOfSongs.favlist;
    }

    /**
     * favlist stays null here, so isFav on click depends only on this flag.
     */
    public SimpleListAdapter(List<Songs> songs, boolean isFav) {
        songsList = songs;
        this.isFav = isFav;
    }

    /**
     * Neither favlist nor the flag is set, so every row opens with isFav false.
     */
    public SimpleListAdapter(List<Songs> songs) {
        songsList = songs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView songname;

        public ViewHolder(View view) {
            super(view);
            songname = view.findViewById(R.id.songname);
        }
    }

    @NonNull
    @Override
    public SimpleListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // simple_list_cell must contain a view with id songname, or the holder's field is null and
        // binding throws NullPointerException.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_cell,parent,false);
        return new SimpleListAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull SimpleListAdapter.ViewHolder holder, final int position) {
      holder.songname.setText(songsList.get(position).getName());
      // The listener reads songsList at click time with the position captured at bind; rebinding a
      // recycled row replaces it.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
              // Keys are plain strings, so a misspelt key is not caught at compile time; artistID
              // is among the extras here.
              Intent intent = new Intent(v.getContext(), LyricsActivity.class);
              intent.putExtra("id",songsList.get(position).getId());
              intent.putExtra("songname",songsList.get(position).getName());
              intent.putExtra("language",songsList.get(position).getLanguage());
              intent.putExtra("link",songsList.get(position).getLink());
              intent.putExtra("copyright",songsList.get(position).getCopyright());
              intent.putExtra("primaryLyrics",songsList.get(position).getPrimaryLyrics());
              intent.putExtra("secondaryLyrics",songsList.get(position).getSecondaryLyrics());
              intent.putExtra("smallcase",songsList.get(position).getSmallcase());
              intent.putExtra("tag",songsList.get(position).getTag());
              intent.putExtra("version",songsList.get(position).getVersion());
              intent.putExtra("artistID",songsList.get(position).getArtistID());
              intent.putExtra("artistName",songsList.get(position).getArtistName());
              intent.putExtra("release",songsList.get(position).getRelease());
              intent.putExtra("featured",songsList.get(position).getFeatured());
              intent.putExtra("lyricsInfo",songsList.get(position).getLyricsInfo());
              intent.putExtra("karaoke",songsList.get(position).getKaraoke());
              intent.putExtra("applemusic",songsList.get(position).getApplemusic());
              intent.putExtra("spotify",songsList.get(position).getSpotify());
              intent.putExtra("image",songsList.get(position).getImage());
              intent.putExtra("availableOnMain",songsList.get(position).getAvailableOnMain());
              intent.putExtra("albumID",songsList.get(position).getAlbumID());
              intent.putExtra("playlists",songsList.get(position).getPlaylists());
              intent.putExtra("views",songsList.get(position).getViews());
              intent.putExtra("syncID",songsList.get(position).getSyncID());
              intent.putExtra("writer",songsList.get(position).getWriter());
              intent.putExtra("writerID",songsList.get(position).getWriterID());
              intent.putExtra("tags",songsList.get(position).getTags());

              // True when either the favourites list holds this id or the constructor flag was
              // set; e.g. favlist null with the flag true still gives true.
              if ((favlist != null && favlist.contains(songsList.get(position).getId())) || isFav) {
                  intent.putExtra("isFav", true);
              }else {
                  intent.putExtra("isFav", false);
              }

              v.getContext().startActivity(intent);
          }
      });

    }

    @Override
    public int getItemCount() {
        // An empty songsList shows no rows.
        return songsList.size();
    }

}
