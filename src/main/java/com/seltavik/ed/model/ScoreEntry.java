/*
 * Pairs a name with a numeric score and keeps one process-wide list of such entries, loaded once
 * from NutritionDatabase units by getInstance.
 */
package com.seltavik.ed.model;

import android.content.Context;

import com.seltavik.ed.database.NutritionDatabase;

import java.util.List;

public class ScoreEntry {

    private String name;
    private float score;
    /**
     * Static and shared by every ScoreEntry; stays null until getInstance runs, so getItems and
     * getScoreByName need that call first.
     */
    private static List<ScoreEntry> items;
    private static ScoreEntry instance;

    public ScoreEntry() {
    }

    public ScoreEntry(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public static ScoreEntry getInstance(Context context) {

        if (items == null) {
            items = NutritionDatabase.getInstance(context).getUnits();
        }

        if (instance == null) {
            instance = new ScoreEntry();
        }

        return instance;
    }

    public float getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public List<ScoreEntry> getItems() {
        return items;
    }

    /**
     * Linear, case-insensitive search returning the first matching entry's score, or 0 when
     * nothing matches.
     */
    public float getScoreByName(String name) {
        for (ScoreEntry entry : items) {
            if (entry.getName().equalsIgnoreCase(name)) {
                return entry.getScore();
            }
        }
        return 0;
    }
}
