/*
 * Immutable value holder for one cross-promoted app. All ten fields are set once by the
 * constructor, and only getters follow, so an instance never changes after it is built.
 */
package com.seltavik.ed.model;

/**
 * A row of table cross_promotion: another app of the publisher shown in the carousel and list.
 */
public class CrossPromoApp {

    private String appName;
    private String imageUrl;
    private String storeUrl;
    private String description;
    /**
     * Kept as an int exactly as passed; nothing in this class turns it into a boolean or checks
     * its range, and kidsFlag is handled the same way.
     */
    private int featuredApp;
    /**
     * Downloads and ratings stay as text, so any number parsing or formatting is left to the
     * caller.
     */
    private String downloads;
    private String ratings;
    private String productLine;
    private String appCategory;
    private int kidsFlag;

    /**
     * Arguments follow the field order, and many neighbours are Strings, so swapping two of them,
     * such as storeUrl and imageUrl, still compiles.
     */
    public CrossPromoApp(String appName, String imageUrl, String storeUrl, String description, int featuredApp, String downloads,
                         String ratings, String productLine, String appCategory, int kidsFlag) {
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.storeUrl = storeUrl;
        this.description = description;
        this.featuredApp = featuredApp;
        this.downloads = downloads;
        this.ratings = ratings;
        this.productLine = productLine;
        this.appCategory = appCategory;
        this.kidsFlag = kidsFlag;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getFeaturedApp() {
        return featuredApp;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getRatings() {
        return ratings;
    }

    public String getProductLine() {
        return productLine;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public int getKidsFlag() {
        return kidsFlag;
    }
}
