/*
 * Immutable description of one promoted app and its three display formats: fact file, featured and
 * flyer. Each format has its own URL, on/off flag and interval, which are kept side by side and
 * read only through getters.
 */
package com.seltavik.ed.model;

/**
 * A row of table cross_app: a promoted app with its fact, featured and flyer images.
 */
public class FactItem {

    private int appId;
    private String appName;
    private String appLogoUrl;
    private String factfileUrl;
    private String featuredUrl;
    private String flyerUrl;
    private String appStoreUrl;
    /**
     * Each flag is independent of its URL, so a format can be switched off while its URL is still
     * set; this class never compares the two.
     */
    private boolean factfile;
    private boolean featured;
    private boolean flyer;
    /**
     * Intervals are plain ints as passed, and this class sets neither their unit nor a valid
     * range.
     */
    private int factfileInterval;
    private int featuredInterval;
    private int flyerInterval;

    /**
     * The three flags and the three intervals use the same fact file, featured, flyer order as the
     * URLs, so mixing up two arguments of the same type compiles silently.
     */
    public FactItem(int appId, String appName, String appLogoUrl, String factfileUrl, String featuredUrl, String flyerUrl, String appStoreUrl,
                    boolean isFactfile, boolean isFeatured, boolean isFlyer, int factfileInterval, int featuredInterval, int flyerInterval) {
        this.appId = appId;
        this.appName = appName;
        this.appLogoUrl = appLogoUrl;
        this.factfileUrl = factfileUrl;
        this.featuredUrl = featuredUrl;
        this.flyerUrl = flyerUrl;
        this.appStoreUrl = appStoreUrl;
        this.factfile = isFactfile;
        this.featured = isFeatured;
        this.flyer = isFlyer;
        this.factfileInterval = factfileInterval;
        this.featuredInterval = featuredInterval;
        this.flyerInterval = flyerInterval;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    /** Fact image/GIF URLs, several separated by "|". */
    public String getFactfileUrl() {
        return factfileUrl;
    }

    public String getFeaturedUrl() {
        return featuredUrl;
    }

    public String getFlyerUrl() {
        return flyerUrl;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public boolean isFactfile() {
        return factfile;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isFlyer() {
        return flyer;
    }

    public int getFactfileInterval() {
        return factfileInterval;
    }

    public int getFeaturedInterval() {
        return featuredInterval;
    }

    public int getFlyerInterval() {
        return flyerInterval;
    }
}
