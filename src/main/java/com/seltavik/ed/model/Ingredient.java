/*
 * Describes an ingredient by rank, name, category, description, unit, source, level and weight,
 * with an attached list of readings, and passes it between Android components as a Parcelable.
 * writeToParcel writes seven values in a fixed order and the Parcel constructor reads them back in
 * that same order, so both must change together.
 */
package com.seltavik.ed.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Ingredient implements Parcelable {

    private String name;
    /**
     * Starts as an empty list; setReadings replaces it with the caller's list object, so later
     * edits to that list show through getReadings.
     */
    private List<Reading> readings = new ArrayList<Reading>();
    private String category;
    private int rank;
    private String description;
    private String unit;
    private String source;
    private float weight;
    private int level;

    /**
     * Raw creator used by Android to rebuild instances from a Parcel and to allocate arrays of
     * them.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Ingredient createFromParcel(Parcel in) {
            return new Ingredient(in);
        }

        public Ingredient[] newArray(int size) {
            return new Ingredient[size];
        }
    };

    public Ingredient() {
    }

    public Ingredient(int rank, String name, String category, String description, String unit, String source, int level, float weight) {
        this.name = name;
        this.rank = rank;
        this.category = category;
        this.description = description;
        this.unit = unit;
        this.source = source;
        this.level = level;
        this.weight = weight;
    }

    /**
     * Reads name, rank, category, description, unit, source and level in write order.
     */
    public Ingredient(Parcel in) {
        this.name = in.readString();
        this.rank = in.readInt();
        this.category = in.readString();
        this.description = in.readString();
        this.unit = in.readString();
        this.source = in.readString();
        this.level = in.readInt();
    }

    public int getLevel() {
        return level;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public List<Reading> getReadings() {
        return readings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public float getWeight() {
        return weight;
    }

    public String getUnit(){
        return unit;
    }

    public void setReadings(List<Reading> readings) {
        this.readings = readings;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {

        // Null strings are written as a single space, so after a round trip a null field comes
        // back as " " rather than null.
        if (name != null) {
            dest.writeString(this.name);
        } else {
            dest.writeString(" ");
        }
        dest.writeInt(this.rank);

        if (category != null) {
            dest.writeString(this.category);
        } else {
            dest.writeString(" ");
        }

        if (description != null) {
            // Trims, then strips carriage returns and line feeds: " a\r\nb " becomes "a\r\nb",
            // then "a\nb", then "ab".
            dest.writeString(description.trim().replace("\r", "").replace("\n", ""));
        } else {
            dest.writeString(" ");
        }

        if (unit != null) {
            dest.writeString(this.unit);
        } else {
            dest.writeString(" ");
        }

        if(source != null) {
            dest.writeString(source);
        } else {
            dest.writeString(" ");
        }
        dest.writeInt(level);
    }
}
