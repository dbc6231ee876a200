/*
 * Shows a list of Songs as large cards with name, artist name and a cover image, and opens
 * LyricsActivity for the tapped song. RecyclerView calls onCreateViewHolder to inflate a card, and
 * ViewHolder looks up its three views once. onBindViewHolder then fills those views from songsList
 * and installs a click listener that copies the song's fields into Intent extras. The favourites
 * list, when taken from the application object, is read only at click time to set the isFav extra.
 */
package com.ixreria.songofsongs.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixreria.songofsongs.LyricsActivity;
import com.ixreria.songofsongs.Models.Songs;
import com.ixreria.songofsongs.R;
import com.ixreria.songofsongs.SongOfSongs;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder>{

    /**
     * Backing data for every bind and for getItemCount; a caller that changes it has to notify the
     * adapter so RecyclerView redraws.
     */
    public List<Songs> songsList;
    /**
     * Ids of favourite songs, held as the same list object the SongOfSongs application holds, so
     * changes made there are seen at click time; stays null when the one-argument constructor is
     * used.
     */
    public List<String> favlist;

    String TAG = "CardAdapter";

    public CardAdapter(Context context, List<Songs> songs) {
        songsList = songs;
        // The cast needs the application class to be SongOfSongs; any other Application subclass
        // makes it throw ClassCastException.
        SongOfSongs songOfSongs = (SongOfSongs) context.getApplicationContext();
        favlist = songOfSongs.favlist;
    }

    /**
     * Leaves favlist null, so every card opened through an adapter built this way gets isFav
     * false.
     */
    public CardAdapter(List<Songs> songs) {
        songsList = songs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title,subtitle;
        public ImageView image;
        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            image = view.findViewById(R.id.image);


        }
    }

    @NonNull
    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.large_card_cell,parent,false);
        return new CardAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull CardAdapter.ViewHolder holder, final int position) {
      holder.title.setText(songsList.get(position).getName());
      holder.subtitle.setText(songsList.get(position).getArtistName());
        // A non-null link is placed between the image host's vi/ path and /sddefault.jpg to form a
        // thumbnail address; only when link is null is the song's own image value loaded instead.
        if(songsList.get(position).getLink() != null){
        Glide.with(holder.image.getContext())
                .load("https://img.youtube.com/vi/" + songsList.get(position).getLink() + "/sddefault.jpg")
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC )
                .into(holder.image);
        }else {
            Glide.with(holder.image.getContext())
                    .load(songsList.get(position).getImage())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC )
                    .into(holder.image);
        }

      // The listener reads songsList at click time using the position captured at bind; rebinding
      // a recycled card replaces this listener with a new one.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
              // Each field travels as its own extra under a plain string key, so a misspelt key is
              // not caught at compile time.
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

              // isFav is true only when a favourites list exists and contains this song's id; with
              // a null list the extra is always false.
              if (favlist != null && favlist.contains(songsList.get(position).getId())) {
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
        // An empty songsList gives zero rows, so onBindViewHolder is never called for it.
        return songsList.size();
    }

}
