/*
 * Plain public-field record of an application's id, name and Android and iOS package names,
 * convertible to a key-value map.
 */
package com.seltavik.ed.model;

import java.util.HashMap;
import java.util.Map;

public class ContributionRecord {

    public String applicationId;
    public String applicationName;
    public String androidPackageName;
    public String iosPackageName;

    public ContributionRecord(String id, String name, String androidPackageName, String iosPackageName) {
        this.applicationId = id;
        this.applicationName = name;
        this.androidPackageName = androidPackageName;
        this.iosPackageName = iosPackageName;
    }

    /**
     * Returns a fresh HashMap keyed by the field names, so edits to it leave the record untouched;
     * null fields are stored as null values.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("applicationId", applicationId);
        result.put("applicationName", applicationName);
        result.put("androidPackageName", androidPackageName);
        result.put("iosPackageName", iosPackageName);
        return result;
    }
}
