/*
 * Holds one rating record that joins an entity, the app it belongs to, a rating with feedback and
 * timestamp, and the rating user, all in public fields. Each constructor fills a different slice
 * of those groups, setters fill the rest, and the map-building methods export chosen slices under
 * snake_case keys. Every export builds a new HashMap, boxes entityId, entityRating and anonymous,
 * and stores unset strings as null values.
 */
package com.seltavik.ed.model;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {

    /**
     * Exported as a boxed Integer; 0 means neither a constructor nor setEntityId has set it.
     */
    public int entityId;
    public String entityName;
    public String entityTableName;
    public String entityImage;
    /**
     * Defaults to 0.0 when neither a constructor nor setEntityRating sets it.
     */
    public double entityRating;  //   entity info
    public String entityFeedback;
    /**
     * Stored as a String exactly as passed; nothing here parses or formats it.
     */
    public String entityRateTimeStamp;    // rating Info
    public String appId;
    public String appName;
    public String userName;
    /**
     * Kept as a String, unlike the int entityId, so user_id exports as text.
     */
    public String userId;
    public String userEmail;
    public String userImageUrl;    // user Info
    /**
     * Set only through setAnonymous and exported only by toFullMap, under is_anonymous.
     */
    public int anonymous;

    public UserProfile() {
    }

    /**
     * Fills entity and app fields only; rating stays 0.0 and every user field null.
     */
    public UserProfile(int entity_id, String entity_name, String entity_introTableName, String entity_image, String app_id, String app_name) {
        this.entityId = entity_id;
        this.entityName = entity_name;
        this.entityImage = entity_image;
        this.entityTableName = entity_introTableName;
        this.appId = app_id;
        this.appName = app_name;
    }

    /**
     * Fills entity, rating and app fields plus userImageUrl from image_url; userId, userName and
     * userEmail stay null.
     */
    public UserProfile(int entity_id, String entity_name, String entity_introTableName, String entity_image, double entity_rating, String entity_feedback, String entity_rate_timeStamp, String app_id, String app_name, String image_url) {
        // entity info
        this.entityId = entity_id;
        this.entityName = entity_name;
        this.entityTableName = entity_introTableName;
        this.entityImage = entity_image;
        this.entityRating = entity_rating;
        // rating_info
        this.entityFeedback = entity_feedback;
        this.entityRateTimeStamp = entity_rate_timeStamp;
        // app info
        this.appId = app_id;
        this.appName = app_name;
        // user info
        this.userImageUrl = image_url;
    }

    /**
     * Fills rating, app and user fields but no entity ones, so entityId stays 0 and entityName,
     * entityTableName and entityImage stay null.
     */
    public UserProfile(double entity_rating, String entity_feedback, String entity_rate_timeStamp, String app_id, String app_name, String userId, String userName, String userImageUrl) {
        // entity info
        this.entityRating = entity_rating;
        // rating_info
        this.entityFeedback = entity_feedback;
        this.entityRateTimeStamp = entity_rate_timeStamp;
        // app info
        this.appId = app_id;
        this.appName = app_name;
        // user info
        this.userId = userId;
        this.userName = userName;
        this.userImageUrl = userImageUrl;
    }

    /**
     * Fills only userId, userName, userEmail and userImageUrl, exactly the fields toUserMap
     * exports.
     */
    public UserProfile(String uid, String userName, String email, String photoUrl) {
        // user info
        this.userId = uid;
        this.userName = userName;
        this.userEmail = email;
        this.userImageUrl = photoUrl;
    }

    /**
     * Exports rating, app and user identity fields but no entity fields or email; entity_rating is
     * a boxed Double, 0.0 when unset.
     */
    public Map<String, Object> toRatingMap() {
        HashMap<String, Object> result_map = new HashMap<>();
        // rating_info
        result_map.put("entity_rating", entityRating);
        result_map.put("entity_feedback", entityFeedback);
        result_map.put("entity_rate_timeStamp", entityRateTimeStamp);
        // app info
        result_map.put("app_id", appId);
        result_map.put("app_name", appName);
        // user info
        result_map.put("user_id", userId);
        result_map.put("user_name", userName);
        result_map.put("user_image_url", userImageUrl);
        return result_map;
    }

    /**
     * Exports entity, rating and app fields with user_image_url and is_anonymous, leaving out
     * user_id, user_name and user_email.
     */
    public Map<String, Object> toFullMap() {
        HashMap<String, Object> result_map = new HashMap<>();
        // entity info
        result_map.put("entity_id", entityId);
        result_map.put("entity_name", entityName);
        // The mixed-case keys entity_tableName and entity_rate_timeStamp must be matched exactly
        // by whatever reads this map.
        result_map.put("entity_tableName", entityTableName);
        result_map.put("entity_image", entityImage);
        // rating_info
        result_map.put("entity_rating", entityRating);
        result_map.put("entity_feedback", entityFeedback);
        result_map.put("entity_rate_timeStamp", entityRateTimeStamp);
        // app info
        result_map.put("app_id", appId);
        result_map.put("app_name", appName);
        // user info
        result_map.put("user_image_url", userImageUrl);
        result_map.put("is_anonymous", anonymous);
        return result_map;
    }

    /**
     * Exports the four user fields; anything not set appears as a null value rather than a missing
     * key.
     */
    public Map<String, Object> toUserMap() {
        HashMap<String, Object> result = new HashMap<>();
        // user info
        result.put("user_id", userId);
        result.put("user_name", userName);
        result.put("user_email", userEmail);
        result.put("user_image_url", userImageUrl);
        return result;
    }

    /**
     * Exports entity identity and app fields only, with entity_id as a boxed Integer that is 0
     * when unset.
     */
    public Map<String, Object> toEntityMap() {
        HashMap<String, Object> result = new HashMap<>();
        // entity info
        result.put("entity_id", entityId);
        result.put("entity_tableName", entityTableName);
        result.put("entity_name", entityName);
        result.put("entity_image", entityImage);
        // app info
        result.put("app_id", appId);
        result.put("app_name", appName);
        return result;
    }

    public int getEntityId() {
        return entityId;
    }

    public String getEntityFeedback() {
        return entityFeedback;
    }

    public double getEntityRating() {
        return entityRating;
    }

    public String getEntityTableName() {
        return entityTableName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    /**
     * Holds the same keys as toFullMap except is_anonymous, inserted in a different order; HashMap
     * iteration order doesn't follow insertion anyway.
     */
    public Map<String, Object> toFeedbackMap() {
        HashMap<String, Object> feedback_map = new HashMap<>();
        // app info
        feedback_map.put("app_id", appId);
        feedback_map.put("app_name", appName);
        // entity info
        feedback_map.put("entity_feedback", entityFeedback);
        feedback_map.put("entity_id", entityId);
        feedback_map.put("entity_image", entityImage);
        feedback_map.put("entity_name", entityName);
        feedback_map.put("entity_rate_timeStamp", entityRateTimeStamp);
        feedback_map.put("entity_rating", entityRating);
        feedback_map.put("entity_tableName", entityTableName);
        // user info
        feedback_map.put("user_image_url", userImageUrl);
        return feedback_map;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setEntityImage(String entityImage) {
        this.entityImage = entityImage;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityFeedback(String entityFeedback) {
        this.entityFeedback = entityFeedback;
    }

    /**
     * No check limits the value, so any int reaches is_anonymous as given.
     */
    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setEntityRating(double entityRating) {
        this.entityRating = entityRating;
    }

    public void setEntityTableName(String entityTableName) {
        this.entityTableName = entityTableName;
    }

    public void setEntityRateTimeStamp(String entityRateTimeStamp) {
        this.entityRateTimeStamp = entityRateTimeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
