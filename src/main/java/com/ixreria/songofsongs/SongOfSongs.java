/*
 * Lives as long as the process, so the single favlist outlasts every activity; final stops any
 * code from assigning it a new list.
 */
package com.ixreria.songofsongs;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. favlist holds the song ids of the signed-in user's favorites; MainActivity keeps
 * it live, and the adapters keep this same list object, so it is only changed in place.
 */
public class SongOfSongs extends Application {

    public final List<String> favlist = new ArrayList<>();
}
