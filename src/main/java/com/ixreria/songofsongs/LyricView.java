package com.ixreria.songofsongs;

/**
 * A view of synchronised lyrics. LyricsActivity only declares a field of this type.
 */
public class LyricView {
}
