/*
 * Reads recipe, ingredient, unit and nutrition data from an existing SQLite file through one
 * static connection that every query method uses, so getInstance must be called first. getInstance
 * opens the file and records the caller's context, which ingredient parsing later hands to
 * ScoreEntry. Recipe lookups by id read table cc. getIngredients turns the comma- and
 * pipe-separated ingredient text into Ingredient objects and attaches per-ingredient base ids as
 * levels. Nutrition lookups build a column list from cc_nutrition_unit, read one base ingredient's
 * row of cc_nutrition, and pair each value with its unit and daily need.
 */
package com.seltavik.ed.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.ScoreEntry;
import com.seltavik.ed.model.Reading;
import com.seltavik.ed.model.Story;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NutritionDatabase {
    /**
     * Context from the most recent getInstance call; parseIngredients passes it to
     * ScoreEntry.getInstance to look up unit scores.
     */
    private static Context sContext;
    /**
     * Replaced by a new object whenever getInstance finds the connection null; older references
     * keep working because all state is static.
     */
    private static NutritionDatabase sInstance;
    /**
     * Stays null while the file cannot be opened, which makes getInstance retry on its next call.
     */
    private static SQLiteDatabase sSQLiteDatabase;

    /**
     * Returns the daily_need text for a nutrition name, or null when no row matches or the query
     * throws.
     */
    private String getDailyNeed(String nutrition) {
        String value = null;
        Cursor cursor = null;
        try {
            // Matches the whole name, with underscores and spaces comparing as equal; if several
            // rows match, the daily need of the last matching row is returned.
            cursor = sSQLiteDatabase.rawQuery("select daily_need from cc_nutrition_unit where replace(lower(nutrition_name),'_',' ') = replace(lower(?),'_',' ')", new String[]{nutrition});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                value = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }

    /**
     * The existence loop has no sleep or timeout, so a getInstance caller stays blocked, holding
     * the class lock, until the file appears.
     */
    private static void openDatabase(Context context) throws SQLException {
        File file;
        String dbpath = AppConstants.storagePath + "ed_variant/ed_variant.db";
        // Wait until the database file is present
        do {
            file = new File(dbpath);
        } while (!file.exists());
        try {
            // OPEN_READWRITE opens the file read-write and does not create it; a failure leaves
            // sSQLiteDatabase null, which makes the next getInstance try again.
            sSQLiteDatabase = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Converts an amount such as "1 1/2" or "3/4" into its decimal value
    private String parseAmount(String amt) {
        Float a = new Float(0.0f);
        amt = amt.trim();
        String oParenAmount = new String();
        Float b = new Float(0.0f);
        Float res = new Float(0.0f);
        // With a space, the first token is the whole part and the second a fraction, so "1 1/2"
        // gives a = 1 and b = 1, then b = 1 / 2 = 0.5, and the result is "1.5".
        if (amt.contains(" ")) {
            StringTokenizer tknzr = new StringTokenizer(amt, " ");
            while (tknzr.hasMoreElements()) {
                // A non-numeric token throws NumberFormatException; parseIngredients catches it
                // and drops that ingredient.
                a = Float.parseFloat(tknzr.nextElement().toString());
                StringTokenizer tknz = new StringTokenizer(tknzr.nextElement().toString(), "/");
                while (tknz.hasMoreElements()) {
                    if (b.floatValue() == 0.0f) {
                        b = Float.parseFloat(tknz.nextElement().toString());
                    } else {
                        b = b.floatValue() / Float.parseFloat(tknz.nextElement().toString());
                    }
                }
            }
            res = a + b.floatValue();
        } else {
            // Without a space the first number becomes b and each later one divides it, so "3/4"
            // gives 3 and then 0.75, returned as "0.75".
            StringTokenizer tknzr = new StringTokenizer(amt, "/");
            while (tknzr.hasMoreElements()) {
                if (b.floatValue() == 0.0f) {
                    b = Float.parseFloat(tknzr.nextElement().toString());
                } else {
                    b = b.floatValue() / Float.parseFloat(tknzr.nextElement().toString());
                }
            }
            res = b;
        }
        return res.toString();
    }

    /**
     * The static synchronized modifier and the inner block both lock NutritionDatabase.class, so
     * concurrent callers cannot open the file twice. Each call replaces sContext even when the
     * existing instance is returned.
     */
    public static synchronized NutritionDatabase getInstance(Context context) {
        NutritionDatabase nutritionDatabase;
        synchronized (NutritionDatabase.class) {
            sContext = context;
            if (sInstance == null || sSQLiteDatabase == null) {
                sInstance = new NutritionDatabase();
                openDatabase(sContext);
            }
            nutritionDatabase = sInstance;
        }
        return nutritionDatabase;
    }

    /**
     * Entries are split on commas and fields on pipes, in the order amount|unit|written text|name,
     * with an optional fifth field that is read and discarded. For "1 1/2|cup|1 1/2 cups
     * flour|flour" the amount becomes 1.5 and the last constructor argument is the score for "cup"
     * times 1.5.
     */
    public List<Ingredient> parseIngredients(String ingredients) {
        List<Ingredient> alist = new ArrayList();
        StringTokenizer tknzr = new StringTokenizer(ingredients, ",");
        while (tknzr.hasMoreElements()) {
            StringTokenizer writtenTknzr = new StringTokenizer(tknzr.nextElement().toString(), "|");
            String writtenIngred = null, amount = null, unit = null, name = null;
            try {
                // An entry with more than five fields goes round this loop again, so later fields
                // overwrite the earlier ones.
                while (writtenTknzr.hasMoreElements()) {
                    amount = writtenTknzr.nextElement().toString();
                    if (writtenTknzr.hasMoreElements()) {
                        unit = writtenTknzr.nextElement().toString();
                    }
                    if (writtenTknzr.hasMoreElements()) {
                        writtenIngred = writtenTknzr.nextElement().toString().trim();
                    }
                    if (writtenTknzr.hasMoreElements()) {
                        name = writtenTknzr.nextElement().toString().trim();
                    }
                    if (writtenTknzr.hasMoreElements()) {
                        writtenTknzr.nextElement().toString().trim();
                    }
                }
                // The cleaned text is kept as the displayed amount; only the parsed copy is used
                // for the arithmetic.
                String amt = amount.replace("\n", "").replace("\r", "");
                String parsedAmt = new String(amt);
                // Amounts without a slash, such as "2" or "0.5", go straight to Float.parseFloat
                // below.
                if (parsedAmt.contains("/")) {
                    parsedAmt = parseAmount(parsedAmt);
                }
                alist.add(new Ingredient(0, writtenIngred, name, amt, unit, null, 0, ScoreEntry.getInstance(sContext).getScoreByName(unit) * Float.parseFloat(parsedAmt)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return alist;
    }

    /**
     * Names come back sorted case-insensitively; a failing query leaves the list empty or holding
     * the rows read before the failure.
     */
    public List<String> getNutritionNames() {
        List<String> alist = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = sSQLiteDatabase.rawQuery("select name from [cc_nutrition] order by lower([name])", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    alist.add(cursor.getString(0));
                    if (!(cursor.moveToNext())) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return alist;
    }

    /**
     * Label and note come from the last matching row; with no match the Reading is returned as its
     * no-argument constructor left it.
     */
    public Reading getNutritionUnit(String ingredientID) {
        String query = "select nutrition_name,unit from cc_nutrition_unit where replace(lower(nutrition_name),'_',' ') = replace(lower(?),'_',' ') ";
        Reading reading = new Reading();
        Cursor cursor = null;
        try {
            cursor = sSQLiteDatabase.rawQuery(query, new String[]{ingredientID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                reading.setLabel(cursor.getString(0));
                reading.setNote(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return reading;
    }

    /**
     * The caller owns the returned cursor and must close it; null is returned if the second query
     * throws. Names from cc_nutrition_unit have spaces turned into underscores and are bracketed,
     * so "vitamin c" and "iron" with id 12 give "select [vitamin_c],[iron] from cc_nutrition where
     * base_ing_id='12'".
     */
    public Cursor queryNutritionColumns(int baseIngredientID) {
        StringBuilder allColumnNamesSeparated = new StringBuilder("");
        Cursor columnNameCursor = null;
        Cursor queryCursor = null;
        try {
            columnNameCursor = sSQLiteDatabase.rawQuery("select nutrition_name from cc_nutrition_unit", null);
            boolean comma = false;
            for (columnNameCursor.moveToFirst(); !columnNameCursor.isAfterLast(); columnNameCursor.moveToNext()) {
                if (comma) {
                    allColumnNamesSeparated.append(",");
                } else {
                    comma = true;
                }
                allColumnNamesSeparated.append("[");
                allColumnNamesSeparated.append(columnNameCursor.getString(0).replaceAll(" ", "_"));
                allColumnNamesSeparated.append("]");
            }
            if (columnNameCursor != null) {
                columnNameCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            queryCursor = sSQLiteDatabase.rawQuery("select " + allColumnNamesSeparated.toString() + " from cc_nutrition where base_ing_id='" + baseIngredientID + "'", null);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return queryCursor;
    }

    /**
     * Only the first cc_nutrition row is read. Each column's unit and daily need are looked up by
     * its column name, which matches because getNutritionUnit and getDailyNeed compare underscores
     * and spaces as equal. weightInGram must be non-null when withQuantity is true.
     */
    public List<Reading> getNutritionValues(Integer baseIngredientID, Float weightInGram, boolean withQuantity) {
        List<Reading> readingList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = queryNutritionColumns(baseIngredientID.intValue());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Reading reading = getNutritionUnit(cursor.getColumnName(i));
                String label = reading.getLabel();
                String value = "";
                if (withQuantity) {
                    String check = cursor.getString(i);
                    if (check == null || cursor.getString(i).trim().equalsIgnoreCase("") || cursor.getString(i).trim().equals("0")) {
                        value = "-";
                    } else {
                        try {
                            // Stored values are taken as amounts per 100 g: a stored "8" with
                            // weightInGram 50 gives 8 × 50 / 100 = 4.0, shown as "4.0". If parsing
                            // fails, value stays the empty string.
                            value = String.valueOf((Float.parseFloat(cursor.getString(i)) * weightInGram.floatValue()) / 100.0f);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // A product that formats as zero is shown as a dash, like a missing value.
                        if (value.equalsIgnoreCase("0.0")) {
                            value = "-";
                        }
                    }
                } else {
                    // Without quantity the raw text passes through, so an empty string is kept
                    // rather than turned into a dash.
                    String val = cursor.getString(i);
                    if (val == null || cursor.getString(i).trim().equals("0")) {
                        value = "-";
                    } else {
                        try {
                            value = cursor.getString(i);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                String note = reading.getNote();
                String dailyNeed = getDailyNeed(cursor.getColumnName(i));
                // A nutrient is left out only when both its value and its daily need are missing
                // or a dash; either one alone keeps the row.
                if ((value == null || value.trim().equalsIgnoreCase("-")) && (dailyNeed == null || dailyNeed.trim().equalsIgnoreCase("-"))) {
                    continue;
                } else {
                    readingList.add(new Reading(0, label, value, note, dailyNeed));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return readingList;
    }

    /**
     * Returns one Story per cc row with this id. SQLite's trim with a ',' argument strips commas
     * from both ends, so ",veg,spicy," becomes "veg,spicy".
     */
    public ArrayList<Story> getRecipeDetails(int id) {
        ArrayList<Story> al = new ArrayList();
        Cursor cursor = null;
        String query = "SELECT method, actual_time, servings, image,  trim(cooking_type,',') as cooking_type, trim(taste_buds,',') as taste_buds, rating, country  from cc where id = " + id;
        try {
            cursor = sSQLiteDatabase.rawQuery(query, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            al.add(new Story(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return al;
    }

    /**
     * Reads the ingredients text and base_ing_id of the last cc row with this id; no row, or a
     * null ingredients column, gives an empty list.
     */
    public List<Ingredient> getIngredients(int id) {
        Ingredient ingredient = new Ingredient();
        List<Ingredient> alist = null;
        Cursor cursor = null;
        String ingredients = null;
        String base_ing_id = null;
        String query = "select ingredients,base_ing_id from cc where id=" + id;
        try {
            cursor = sSQLiteDatabase.rawQuery(query, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ingredients = cursor.getString(cursor.getColumnIndex("ingredients"));
                        base_ing_id = cursor.getString(cursor.getColumnIndex("base_ing_id"));
                    } while (cursor.moveToNext());
                }
            }
            alist = ingredients != null ? parseIngredients(ingredients) : new ArrayList<Ingredient>();
            if (base_ing_id != null) {
                StringTokenizer base_ing_id_tokens = new StringTokenizer(base_ing_id, "|");
                // Base ids become levels, one per ingredient in order, only when their count
                // equals the number of parsed ingredients: "12|null|7" with three ingredients
                // gives levels 12, 0 and 7. StringTokenizer skips empty fields, so "12||7" yields
                // two tokens and, against three ingredients, sets no levels.
                if (base_ing_id_tokens.countTokens() == alist.size()) {
                    int i = 0;
                    while (base_ing_id_tokens.hasMoreElements()) {
                        String next = base_ing_id_tokens.nextElement().toString();
                        if (next == null || next.equalsIgnoreCase("") || next.equalsIgnoreCase("null")) {
                            alist.get(i).setLevel(0);
                        } else {
                            alist.get(i).setLevel(Integer.parseInt(next));
                        }
                        i++;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return alist;
    }

    /**
     * Returns the tips text of the last cc_nutrition row for this base ingredient, or null when
     * there is none.
     */
    public String getTips(int baseIngredientID) {
        Cursor cursor = null;
        try {
            cursor = sSQLiteDatabase.rawQuery("select tips from [cc_nutrition] where [base_ing_id]=" + baseIngredientID, null);
        } catch (Exception nutritionGetTipsException) {
            nutritionGetTipsException.printStackTrace();
        }
        cursor.moveToFirst();
        String tips = null;
        while (!cursor.isAfterLast()) {
            tips = cursor.getString(0);
            cursor.moveToNext();
        }
        if (tips != null) {
            String[] tipsSeparatedByStar = tips.split("~~");
            // Keep only the first three tips
            if (tipsSeparatedByStar.length > 3) {
                tips = "";
                // Tips are split on "~~" and the first three rejoined with it, so "a~~b~~c~~d"
                // becomes "a~~b~~c"; three or fewer are returned unchanged.
                for (int i = 0; i < tipsSeparatedByStar.length; i++) {
                    if (i == 0) {
                        tips = new StringBuilder(String.valueOf(tips)).append(tipsSeparatedByStar[i]).toString();
                    } else if (i < 3) {
                        tips = new StringBuilder(String.valueOf(tips)).append("~~").append(tipsSeparatedByStar[i]).toString();
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return tips;
    }

    /**
     * Maps each cc_units row to a ScoreEntry of unit name and gram equivalent; a non-numeric
     * gram_equivalent stops reading and returns the entries built before it.
     */
    public List<ScoreEntry> getUnits() {
        ArrayList<ScoreEntry> alist = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = sSQLiteDatabase.rawQuery("select cc_units.units,cc_units.gram_equivalent from cc_units", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    alist.add(new ScoreEntry(cursor.getString(cursor.getColumnIndex("units")), Float.parseFloat(cursor.getString(cursor.getColumnIndex("gram_equivalent")))));
                } while (cursor.moveToNext());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return alist;
    }
}
