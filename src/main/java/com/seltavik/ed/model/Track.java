/*
 * Describes one playable track with its metadata, image URI, duration and favourite flag. Two
 * constructors fill different field sets and setters fill most of the rest later; url, summary and
 * album are set only through setters, and imageUri only through the five-argument constructor.
 */
package com.seltavik.ed.model;

import android.net.Uri;

public class Track {

    private int kind;
    private String subtitle;
    private String artist;
    private String title;
    private String owner;
    private String genre;
    private int position;
    private String url;
    /**
     * Only the five-argument constructor sets this; no setter exists.
     */
    private Uri imageUri;
    private String summary;
    private String album;
    private String label;
    private long duration;
    /**
     * No setter exists, so only the ten-argument constructor can make it true.
     */
    private boolean favorite;

    /**
     * Leaves kind, position and duration at 0, favorite false and the other strings null.
     */
    public Track(String title, Uri imageUri, String owner, String genre, String label) {
        this.title = title;
        this.imageUri = imageUri;
        this.owner = owner;
        this.genre = genre;
        this.label = label;
    }

    /**
     * favorite arrives as an int and maps to true only for 1, so 0 or 2 both give false; imageUri
     * stays null.
     */
    public Track(int kind, String subtitle, String artist, String title, String owner, String genre, String label, long duration, int position, int favorite) {
        this.kind = kind;
        this.subtitle = subtitle;
        this.artist = artist;
        this.title = title;
        this.owner = owner;
        this.genre = genre;
        this.label = label;
        this.duration = duration;
        this.position = position;
        this.favorite = favorite==1;
    }

    /**
     * Creates an empty track to be filled through the setters; favorite stays false and duration 0
     * since neither has a setter.
     */
    public Track() {
    }

    public String getSummary() {
        return summary;
    }

    public int getKind() {
        return kind;
    }

    public String getAlbum() {
        return album;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getGenre() {
        return genre;
    }

    public String getOwner() {
        return owner;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public long getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    // Accepts a value and intentionally does nothing with it.
    public void ignoreValue(String s) {
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
