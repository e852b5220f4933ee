/*
 * Read-only holder for one fact, set once by the constructor. The id has no getter, so other code
 * can read only text, country and color.
 */
package com.seltavik.ed.model;

/**
 * A row of table fact; text may end with "*" (volatile fact), color is the background strip.
 */
public class Fact {

    private int id;
    private String text;
    private String country;
    /**
     * Stored as the int passed in, with no range check.
     */
    private int color;

    public Fact(int id, String text, String country, int color) {
        this.id = id;
        this.text = text;
        this.country = country;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public String getCountry() {
        return country;
    }

    public int getColor() {
        return color;
    }
}
