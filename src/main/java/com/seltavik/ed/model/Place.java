/*
 * Mutable holder for one place, filled by one of many overloaded constructors or by setters
 * afterwards. Each constructor sets only its own subset of fields, so which getters return null
 * depends on the constructor used. Fields a constructor skips keep the Java defaults of null, 0 or
 * false, apart from label and level. The getters for label, latitude, longitude and location never
 * return null, but the others can.
 */
package com.seltavik.ed.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Place model; latitude and longitude are kept as strings and parsed only when read.
 */
public class Place{

 private String address;

    /**
     * No constructor sets photos or tags, so getPhotos and getTags return null until the setters
     * run. The setters store the list reference they are given.
     */
    private  ArrayList<String> photos;
    private ArrayList<String> tags;
    /**
     * category has no setter, and only the constructor taking category, address and website fills
     * it.
     */
    private String category;
    /**
     * phone has no setter, and only the seven-argument constructor that also takes address,
     * website and open fills it.
     */
    private String phone;
    private String name;
    private String website;
    /**
     * verified, featured, imageUrl and count are reachable only through their setters.
     */
    private boolean verified;
    private boolean open;
    /**
     * Defaults: label is "" and level is 1, unless a constructor overrides them.
     */
    private boolean featured = false;
    private String imageUrl;
    /**
     * postalCode has no setter, and only the first nine-argument constructor fills it.
     */
    private String postalCode;
    private String openingHours;
    private int count;
    private int rank;
    private String label = "";
    private String longitude;
    private String latitude;
    private String city;
    private String note;
    private int level  = 1;

    /**
     * Leaves every field at its default, so name, coordinates and openingHours stay null until
     * set.
     */
    public Place(){
    }

    /**
     * In every constructor, open is true only when the int is exactly 1.
     */
    public Place(int rank, String city, String name, String label, int open, String address, String postalCode, String website, String openingHours) {
        this.rank = rank;
        this.city = city;
        this.name         = name;
        this.label        = label;
        this.address      = address;
        this.postalCode   = postalCode;
        this.website      = website;
        this.openingHours = openingHours;
        if(open == 1)  this.open = true;
        else            this.open = false;
    }

    /**
     * level comes from the caller and replaces the default of 1. openingHours stays null here,
     * unlike in the constructors that blank it.
     */
    public Place(int rank, String name, int open, String latitude, String longitude, String address, int level) {
        this.rank   = rank;
        this.latitude  = latitude;
        this.longitude = longitude;
        this.level    = level;
        this.name     = name;
        this.address = address;
        if(open == 1)  this.open = true;
        else            this.open = false;
    }

    /**
     * count_view is accepted but not stored.
     */
    public Place(int rank, String name, int open, String latitude, String longitude, String openingHours, String address, int count_view, int level) {
        this.rank   = rank;
        this.latitude  = latitude;
        this.longitude = longitude;
        this.level    = level;
        this.name     = name;
        // Stored as given, so a null argument leaves getOpeningHours returning null.
        this.openingHours = openingHours;
        this.address = address;
        if(open == 1)  this.open = true;
        else            this.open = false;
    }

    /**
     * openingHours is set to "" so getOpeningHours returns a non-null value for places built here.
     */
    public Place(int rank, String name, String label, String latitude, String longitude, int open, String note) {
        this.rank   = rank;
        this.name         = name;
        this.label        = label;
        this.openingHours = "";
        this.latitude  = latitude;
        this.longitude = longitude;
        if(open == 1)  this.open = true;
        else           this.open = false;
        this.note      = note;
    }

    /**
     * Only name, label and a blank openingHours are set; rank stays 0 and the coordinates stay
     * null.
     */
    public Place(String topic_name,  String tipName) {
        this.name = topic_name;
        this.label = tipName;
        this.openingHours  ="";
    }

    /**
     * The only constructor that fills phone. openingHours stays null here.
     */
    public Place(int rank, String name, String label, String address, String phone, String website, int open) {
        this.rank  = rank;
        this.name  = name;
        this.label = label;
        this.address = address;
        this.phone = phone;
        this.website = website;
        if(open == 1)  this.open = true;
        else          this.open  = false;
    }

    /**
     * Blanks openingHours like the note constructor, but leaves the coordinates null, so
     * getLocation gives (0, 0).
     */
    public Place(int rank, String name, String label, int open) {
        this.rank  = rank;
        this.name  = name;
        this.label = label;
        this.openingHours  = "";
        if(open == 1)  this.open = true;
        else          this.open  = false;
    }

    /**
     * open is not a parameter here, so it stays false.
     */
    public Place(int rank, String name, String label, String city, String website) {
        this.rank = rank;
        this.name = name;
        this.label = label;
        this.city = city;
        this.website = website;
    }

    /**
     * name stays null here, so callers of getName must allow for null.
     */
    public Place(int rank, String address, String website) {
        this.rank = rank;
        this.address = address;
        this.website = website;
    }

    /**
     * Has the same shape as the (int, String, String) constructor, so the first argument's type
     * picks the overload. For example, Place(3, a, w) sets rank to 3, while Place("cafe", a, w)
     * sets category.
     */
    public Place(String category, String address, String website) {
        this.category = category;
        this.address  = address;
        this.website  = website;
    }

    /**
     * Only the coordinates are kept; tip_name and type are ignored.
     */
    public Place(String lat_user, String longi_user, String tip_name, String type) {
        this.latitude = lat_user;
        this.longitude = longi_user;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVerified(boolean verified) { this.verified = verified; }

    /**
     * The ids are discarded.
     */
    public void setIds(ArrayList<Integer> ids) {
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setOpen(boolean open) { this.open = open; }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The type is discarded.
     */
    public void setType(int type) {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getNote() {
        return note;
    }

    public int getLevel() {
        return level;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getCategory() {
        return category;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Replaces a null label with "" when read, so callers never get null.
     */
    public String getLabel() {
        if (label == null) {
            // The empty value is written back, so the first read of a null label changes the
            // object and later reads skip this branch.
            label = "";
        }
        return label;
    }

    /**
     * A null or unparsable value gives 0.0; for example, "12.5x" becomes 0.0, the same as a real
     * zero.
     */
    public double getLatitude() {
        double lat = 0.0;
        if(latitude != null) {
            try {
                // parseDouble trims surrounding whitespace, so " 12.5 " parses to 12.5, while an
                // empty string throws and falls back to 0.0.
                lat = Double.parseDouble(latitude);
            } catch (NumberFormatException e) {
                lat = 0.0;
            }
        }
        return lat;
    }

    /**
     * Same fallback as getLatitude, but the result is boxed in a Double.
     */
    public Double getLongitude() {
        double lng = 0.0;
        if(longitude != null) {
            try {
                lng = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                lng = 0.0;
            }
        }
        // The primitive is autoboxed, so this getter never returns null even though its type
        // allows it.
        return lng;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Missing or bad coordinates give the point (0, 0), not null.
     */
    public LatLng getLocation() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public String getPostalCode() {
        return postalCode;
    }

    public int getCount() {
        return count;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLevel(int level) {
        this.level = level;
    }


}
