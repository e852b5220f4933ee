/*
 * Carries one feed entry whose string fields default to empty strings and int fields to 0, so a
 * constructor that skips a null argument leaves "" rather than null. Each constructor fills a
 * different subset and maps its arguments onto shared fields, so parameter names don't always
 * match the field they feed. The item travels between Android components as a Parcelable:
 * writeToParcel flattens it and CREATOR rebuilds it through the Parcel constructor, which must
 * read the same fields in the same order.
 */
package com.seltavik.ed.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItem implements Parcelable {
    private String title = "";
    private String subtitle = "";
    private int typeId = 0;
    private String code = "";
    private String imageUrl = "";
    private String description = "";
    private int position = 0;
    private String name = "";
    private String slug = "";
    private String category = "";
    private int count;
    private String author = "";
    private String note = "";
    private String url = "";
    private boolean enabled;

    public FeedItem() {
    }

    /**
     * contact_title is stored as description, and any null argument leaves its field as "".
     */
    public FeedItem(String title, String name, String slug, String contact_title) {

        if (title != null) this.title = title;
        if (name != null)  this.name = name;
        if (slug != null)  this.slug = slug;
        if (contact_title != null)  this.description = contact_title;
        code = "";
    }

    /**
     * Assigns without null checks, so a null tip_name or tagName replaces the "" default with
     * null.
     */
    public FeedItem(String tip_name, String tagName) {
        this.title = tip_name;
        this.name = tagName;
        code = "";
    }

    /**
     * Argument names differ from their targets: tagName fills title, tagtagName fills code,
     * isInApp fills position, imageUrl fills url and update fills count. code and url take nulls
     * as given, while the checked strings keep "" on null.
     */
    public FeedItem(int tag_id, String tagName, String tagtagName, String category, String name, String slug, int isInApp, String imageUrl, int update) {
        this.typeId = tag_id;
        if (tagName        != null) this.title     = tagName;
        this.code = tagtagName;
        if (category       != null) this.category  = category;
        if (name           != null) this.name      = name;
        this.position = isInApp;
        if (slug           != null) this.slug      = slug;
        this.url = imageUrl;
        this.count = update;
    }

    /**
     * album fills title and title fills url; favorite becomes enabled, which only this constructor
     * sets.
     */
    public FeedItem(String album, String category, String title, String name, String summary, boolean favorite) {

        if (album != null)
            this.title = album;

        if (category != null)
            this.category = category;

        if (title != null)
            this.url = title;

        if (name != null)
            this.name = name;

        if (summary != null)
            summary.equals("");

        this.enabled = favorite;
    }

    /**
     * summary fills subtitle; code and imageUrl are stored even when null.
     */
    public FeedItem(int type_id, String title, String code, String summary, String imageUrl) {

        this.typeId = type_id;

        if (title != null)
            this.title = title;

        this.code = code;

        if (summary != null)
            this.subtitle = summary;

        this.imageUrl = imageUrl;
    }

    public FeedItem(int type_id, String title, String code) {
        this.typeId = type_id;

        if (title != null)
            this.title = title;

        this.code = code;
    }


    /**
     * Reads 13 values in the exact sequence writeToParcel writes them: title, subtitle, typeId,
     * code, imageUrl, description, position, name, slug, category, count, author, note. Adding or
     * reordering a field on one side only misaligns every later read.
     */
    protected FeedItem(Parcel in) {
        title       = in.readString();
        subtitle    = in.readString();
        typeId      = in.readInt();
        code        = in.readString();
        imageUrl    = in.readString();
        description = in.readString();
        position    = in.readInt();
        name        = in.readString();
        slug        = in.readString();
        category    = in.readString();
        count       = in.readInt();
        author      = in.readString();
        note        = in.readString();
    }

    /**
     * Any change here must be mirrored in the Parcel constructor, which reads the values back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(typeId);
        dest.writeString(code);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeString(category);
        dest.writeInt(count);
        dest.writeString(author);
        dest.writeString(note);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild items from a Parcel and to allocate typed arrays when unparceling
     * lists.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    public String getCode() {
        return code;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
