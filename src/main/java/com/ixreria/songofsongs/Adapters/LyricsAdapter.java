/*
 * Displays lyrics one line per row, choosing among a primary list, a secondary list and a combined
 * list according to which lists have content and a layout mode. getItemCount and onBindViewHolder
 * apply the same branch test, so the row count always matches the list that binding indexes into.
 */
package com.ixreria.songofsongs.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.songofsongs.R;

import java.util.ArrayList;

public class LyricsAdapter extends RecyclerView.Adapter<LyricsAdapter.ViewHolder> {

    public ArrayList<String> primary;
    public ArrayList<String> secondary;
    public ArrayList<String> both;
    /**
     * Mode 1 restricts to primary and mode 2 to secondary; any other value shows the combined list
     * when both lists are non-empty.
     */
    int mode = 0;

    public LyricsAdapter(ArrayList<String> both, ArrayList<String> primary, ArrayList<String> secondary, int layoutMode) {
        this.primary = primary;
        this.secondary = secondary;
        mode = layoutMode;
        this.both = both;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView lyrics;

        public ViewHolder(View view) {
            super(view);
            // Font size comes from the fontsize preference, default 20, and is read once when the
            // holder is created, so recycled rows keep the size they were made with.
            SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("Pref", Context.MODE_PRIVATE);
            lyrics = view.findViewById(R.id.lyrics);
            lyrics.setTextSize(sharedPreferences.getInt("fontsize", 20));
        }
    }

    @NonNull
    @Override
    public LyricsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyrics_cell,parent,false);
        return new LyricsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LyricsAdapter.ViewHolder holder, int i) {
    // Mode 2 or an empty primary list always falls to secondary; otherwise the combined list is
    // used only when secondary is also non-empty and mode is not 1. E.g. mode 0 with both filled
    // shows both, mode 1 shows primary.
    if (!primary.isEmpty() && mode != 2) {
        if (!secondary.isEmpty() && mode != 1) {
        // In the combined list even rows get textColor and odd rows colorPrimary plus a newline,
        // so index 3 is drawn in colorPrimary followed by a blank gap.
        if(i % 2 == 0) {
            holder.lyrics.setTextColor(holder.itemView.getResources().getColor(R.color.textColor));
            holder.lyrics.setText(both.get(i));
        }else {
            holder.lyrics.setTextColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
            holder.lyrics.setText(both.get(i)+"\n");

        }
    } else
        holder.lyrics.setText(primary.get(i)+"\n");
    } else{
        holder.lyrics.setText(secondary.get(i)+"\n");
    }

    }

    @Override
    public int getItemCount() {
        // Same test as in onBindViewHolder; changing one without the other would index past the
        // end of the chosen list.
        if (!primary.isEmpty() && mode != 2) {
            if (!secondary.isEmpty() && mode != 1) {
                return both.size();
            } else
                return primary.size();
        } else{
            return secondary.size();
        }
    }

}
