/*
 * Mutable record of a promoted app the user has already seen. It is either built empty and filled
 * through setters, or built whole from id, name and store URL.
 */
package com.seltavik.ed.model;

/**
 * A row of table cross_app_used: a promoted app the user has already been shown.
 */
public class FactRecord {

    private int appId;
    private String appName;
    private String appStoreUrl;

    /**
     * Leaves appId at 0 and both strings null until the setters run.
     */
    public FactRecord() {
    }

    public FactRecord(int appId, String appName, String appStoreUrl) {
        this.appId = appId;
        this.appName = appName;
        this.appStoreUrl = appStoreUrl;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }
}
