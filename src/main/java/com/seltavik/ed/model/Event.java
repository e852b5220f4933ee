/*
 * Pairs a label with a display date built from separate day, month and year strings.
 */
package com.seltavik.ed.model;

import java.util.ArrayList;
import java.util.Arrays;

public class Event {

    private String label;
    private String date;
    private ArrayList<String> months = new ArrayList<>(Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"));

    public Event(String d, String year, String month, String day, String label) {

        this.label = label;

        // month must parse as an integer or parseInt throws; outside 1..12 no date is set and
        // getDate returns null. For month "3" the index is 2, giving day + " Mar " + year.
        if(Integer.parseInt(month) >= 1 && Integer.parseInt(month) <=12) {
            setDate(day + " " + months.get(Integer.parseInt(month)-1)+ " " + year);
        }
    }

    public String getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
