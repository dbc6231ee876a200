/*
 * Holds one song record as a mutable bean: package-private fields, three constructors that fill
 * more or fewer of them, and a public getter/setter pair for every field. Nothing is validated,
 * copied or derived, so each setter stores its argument as given and each getter returns the
 * stored value. The public no-argument constructor plus matching get/set names is the shape that
 * reflection-based mappers, such as Firestore's, which pairs with the Firebase Timestamp imported
 * here, need to build instances. Boxed Boolean fields can be null while int fields default to
 * zero, so readers can tell unset from false but not unset from zero.
 */
package com.ixreria.songofsongs.Models;

import com.google.firebase.Timestamp;

import java.util.ArrayList;

public class Songs {
    /**
     * Fields carry no access modifier, so any class in this package can read or write them
     * directly without going through the setters.
     */
    String copyright, id, language, link, name, primaryLyrics, secondaryLyrics, smallcase, tag, writer;
    /**
     * Boxed, so each flag has three states; unboxing a null one, for example in an if test, throws
     * NullPointerException.
     */
    Boolean newBool, verified;
    /**
     * Primitive, so it reads 0 when never set; the eleven-argument constructor leaves it at 0.
     */
    int version;
    /**
     * tags is a list kept apart from the single String tag, and writerID apart from writer;
     * setting one never updates its partner.
     */
    ArrayList<String> artistID, playlists, writerID, tags;
    String artistName;
    /**
     * Stays null unless set by the full constructor or setRelease.
     */
    Timestamp release;
    Boolean featured;
    String lyricsInfo;
    String karaoke;
    String applemusic;
    String spotify;
    String image;
    Boolean availableOnMain;
    String albumID;
    int views;
    /**
     * Declared as ID, Sec, Pri, but the full constructor takes syncPri before syncSec as its last
     * two arguments.
     */
    String syncID, syncSec, syncPri;

    /**
     * Leaves every object field null and both int fields 0; callers then populate it through the
     * setters.
     */
    public Songs() {
    }

    /**
     * Sets the thirteen core fields; artist, release, link, playlist, sync and list fields stay
     * null and views stays 0.
     */
    public Songs(String copyright, String id, String language, String link, String name, Boolean newBool, String primaryLyrics, String secondaryLyrics, String smallcase, String tag, Boolean verified, int version, String writer) {
        this.copyright = copyright;
        this.id = id;
        this.language = language;
        this.link = link;
        this.name = name;
        this.newBool = newBool;
        this.primaryLyrics = primaryLyrics;
        this.secondaryLyrics = secondaryLyrics;
        this.smallcase = smallcase;
        this.tag = tag;
        this.verified = verified;
        this.version = version;
        this.writer = writer;
    }

    /**
     * Same as the thirteen-argument form minus version and writer, so version stays 0 and writer
     * stays null.
     */
    public Songs(String copyright, String id, String language, String link, String name, Boolean newBool, String primaryLyrics, String secondaryLyrics, String smallcase, String tag, Boolean verified) {
        this.copyright = copyright;
        this.id = id;
        this.language = language;
        this.link = link;
        this.name = name;
        this.newBool = newBool;
        this.primaryLyrics = primaryLyrics;
        this.secondaryLyrics = secondaryLyrics;
        this.smallcase = smallcase;
        this.tag = tag;
        this.verified = verified;
    }

    /**
     * Takes all 31 fields in an order that differs from their declarations, for example writer
     * arrives as the 27th argument after syncID. Since most parameters are String, swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public Songs(String copyright, String id, String language, String link, String name, Boolean newBool, String primaryLyrics, String secondaryLyrics, String smallcase, String tag, Boolean verified, int version, ArrayList<String> artistID, String artistName, Timestamp release, Boolean featured, String lyricsInfo, String karaoke, String applemusic, String spotify, String image, Boolean availableOnMain, String albumID, ArrayList<String> playlists, int views, String syncID, String writer, ArrayList<String> writerID, ArrayList<String> tags, String syncPri, String syncSec) {
        this.copyright = copyright;
        this.id = id;
        this.language = language;
        this.link = link;
        this.name = name;
        this.newBool = newBool;
        this.primaryLyrics = primaryLyrics;
        this.secondaryLyrics = secondaryLyrics;
        this.smallcase = smallcase;
        this.tag = tag;
        this.verified = verified;
        this.version = version;
        // Stores the caller's list reference itself, so later changes to that list show through
        // getArtistID, and the same holds for playlists, writerID and tags.
        this.artistID = artistID;
        this.artistName = artistName;
        this.release = release;
        this.featured = featured;
        this.lyricsInfo = lyricsInfo;
        this.karaoke = karaoke;
        this.applemusic = applemusic;
        this.spotify = spotify;
        this.image = image;
        this.availableOnMain = availableOnMain;
        this.albumID = albumID;
        this.playlists = playlists;
        this.views = views;
        this.syncID = syncID;
        this.writer = writer;
        this.writerID = writerID;
        this.tags = tags;
        this.syncPri = syncPri;
        this.syncSec = syncSec;
    }

    public String getSyncPri() {
        return syncPri;
    }

    public void setSyncPri(String syncPri) {
        this.syncPri = syncPri;
    }

    public String getSyncSec() {
        return syncSec;
    }

    public void setSyncSec(String syncSec) {
        this.syncSec = syncSec;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named getNewBool, so bean-style mappers see the property as newBool.
     */
    public Boolean getNewBool() {
        return newBool;
    }

    public void setNewBool(Boolean newBool) {
        this.newBool = newBool;
    }

    public String getPrimaryLyrics() {
        return primaryLyrics;
    }

    public void setPrimaryLyrics(String primaryLyrics) {
        this.primaryLyrics = primaryLyrics;
    }

    public String getSecondaryLyrics() {
        return secondaryLyrics;
    }

    public void setSecondaryLyrics(String secondaryLyrics) {
        this.secondaryLyrics = secondaryLyrics;
    }

    public String getSmallcase() {
        return smallcase;
    }

    public void setSmallcase(String smallcase) {
        this.smallcase = smallcase;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    /**
     * Returns 0 both for an explicit version 0 and for a version that was never set.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<String> getArtistID() {
        return artistID;
    }

    public void setArtistID(ArrayList<String> artistID) {
        this.artistID = artistID;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * May return null; callers must check before converting it to a date.
     */
    public Timestamp getRelease() {
        return release;
    }

    public void setRelease(Timestamp release) {
        this.release = release;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public String getLyricsInfo() {
        return lyricsInfo;
    }

    public void setLyricsInfo(String lyricsInfo) {
        this.lyricsInfo = lyricsInfo;
    }

    public String getKaraoke() {
        return karaoke;
    }

    public void setKaraoke(String karaoke) {
        this.karaoke = karaoke;
    }

    public String getApplemusic() {
        return applemusic;
    }

    public void setApplemusic(String applemusic) {
        this.applemusic = applemusic;
    }

    public String getSpotify() {
        return spotify;
    }

    public void setSpotify(String spotify) {
        this.spotify = spotify;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * May return null, so compare with Boolean.TRUE.equals rather than unboxing it.
     */
    public Boolean getAvailableOnMain() {
        return availableOnMain;
    }

    public void setAvailableOnMain(Boolean availableOnMain) {
        this.availableOnMain = availableOnMain;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public ArrayList<String> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<String> playlists) {
        this.playlists = playlists;
    }

    public int getViews() {
        return views;
    }

    /**
     * Stores any int, including negatives; nothing here counts or increments views.
     */
    public void setViews(int views) {
        this.views = views;
    }

    public String getSyncID() {
        return syncID;
    }

    public void setSyncID(String syncID) {
        this.syncID = syncID;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    /**
     * Returns the live list held by this object, which may be null when a shorter constructor was
     * used.
     */
    public ArrayList<String> getWriterID() {
        return writerID;
    }

    public void setWriterID(ArrayList<String> writerID) {
        this.writerID = writerID;
    }
}
