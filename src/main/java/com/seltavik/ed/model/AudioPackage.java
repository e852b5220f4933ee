/*
 * Holds one audio package record (id, title, link, author, image, description and a downloaded
 * flag) filled by the full constructor, or only a key through the one-argument constructor. Only
 * downloaded can change after construction, through setDownloaded.
 */
package com.seltavik.ed.model;

public class AudioPackage {

    private int id;
    private String title;
    private boolean free;
    private String url;
    private String author;
    private String imageUrl;
    private boolean downloaded;
    private String description;
    private String key;

    public AudioPackage() {
        // empty
    }

    /**
     * The book argument becomes url, and the int free maps to true only when it equals 1; 0, 2 or
     * -1 all give false.
     */
    public AudioPackage(int id, String title, String book, String author, String imageUrl, int free, String description, boolean downloaded) {
        this.id = id;
        this.title = title;
        this.url = book;
        this.author = author;
        this.imageUrl = imageUrl;
        this.downloaded = downloaded;
        this.free = free == 1;
        ignoreCode(free);
        this.description = description;
    }

    /**
     * Builds a package carrying only the key; every other field keeps its default of 0, false or
     * null.
     */
    public AudioPackage(String key) {
        this.key = key;
    }

    public boolean isFree() {
        return free;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    // Accepts a code and intentionally does nothing with it.
    public void ignoreCode(int code) {
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
