package com.ixreria.songofsongs;

/**
 * Package-private, so only classes in com.ixreria.songofsongs can read the key.
 */
public class Config {

    // Replace below with your own YouTube Developer API key
    // Visit https://console.developers.google.com
    static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
}
