/*
 * Shows songs from a Firestore query as name rows and opens LyricsActivity with the tapped song's
 * fields. FirebaseUI's FirestoreRecyclerAdapter keeps its items in step with the query snapshot
 * and hands onBindViewHolder the parsed Songs model for each position, so this class holds no list
 * of its own. The options given to the constructor fix the query and how documents become Songs.
 * Updates arrive only while the adapter is listening, through startListening and stopListening
 * calls or a lifecycle owner set in the options.
 */
package com.ixreria.songofsongs.Adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.ixreria.songofsongs.LyricsActivity;
import com.ixreria.songofsongs.Models.Songs;
import com.ixreria.songofsongs.R;

public class SongAdapter extends FirestoreRecyclerAdapter<Songs,SongAdapter.SongHolder> {

    public SongAdapter(@NonNull FirestoreRecyclerOptions<Songs> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull SongHolder holder, int position, @NonNull final Songs model) {
        // model is the Songs object the base adapter parsed from the snapshot document at this
        // position.
        holder.songname.setText(model.getName());
        // The listener captures the model bound now, so a tap opens the song shown at bind time;
        // rebinding a recycled row replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // No isFav extra is put on this path, so the Intent carries no favourite flag.
                Intent intent = new Intent(v.getContext(), LyricsActivity.class);
                intent.putExtra("id",model.getId());
                intent.putExtra("songname",model.getName());
                intent.putExtra("language",model.getLanguage());
                intent.putExtra("link",model.getLink());
                intent.putExtra("copyright",model.getCopyright());
                intent.putExtra("primaryLyrics",model.getPrimaryLyrics());
                intent.putExtra("secondaryLyrics",model.getSecondaryLyrics());
                intent.putExtra("smallcase",model.getSmallcase());
                intent.putExtra("tag",model.getTag());
                intent.putExtra("version",model.getVersion());
                intent.putExtra("artistID",model.getArtistID());
                intent.putExtra("artistName",model.getArtistName());
                intent.putExtra("release",model.getRelease());
                intent.putExtra("featured",model.getFeatured());
                intent.putExtra("lyricsInfo",model.getLyricsInfo());
                intent.putExtra("karaoke",model.getKaraoke());
                intent.putExtra("applemusic",model.getApplemusic());
                intent.putExtra("spotify",model.getSpotify());
                intent.putExtra("image",model.getImage());
                intent.putExtra("availableOnMain",model.getAvailableOnMain());
                intent.putExtra("albumID",model.getAlbumID());
                intent.putExtra("playlists",model.getPlaylists());
                intent.putExtra("views",model.getViews());
                intent.putExtra("syncID",model.getSyncID());
                intent.putExtra("writer",model.getWriter());
                intent.putExtra("writerID",model.getWriterID());
                intent.putExtra("tags",model.getTags());
                v.getContext().startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares simple_list_cell with SimpleListAdapter, so the layout must keep a view with id
        // songname.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_cell,parent,false);
        return new SongHolder(view);
    }

    /**
     * Looks up songname once per inflated row so that each bind only sets text.
     */
    class SongHolder extends RecyclerView.ViewHolder {
        public TextView songname;

        public SongHolder(View view) {
            super(view);
            songname = view.findViewById(R.id.songname);

        }
    }


}
