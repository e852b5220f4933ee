package com.seltavik.ed.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.model.Placemark;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Reads from two handles: content queries use the static sharedDatabase, while translations and
 * user feedback go through the instance field database.
 */
public class AppDataStore {

    public static AppDataStore instance;

    private static SQLiteDatabase sharedDatabase;
    private SQLiteDatabase database;

    // Loads the entity with the given id together with its non-empty dynamic columns.
    public ArrayList<Place2> getEntities(int id) {
        final ArrayList<Place2> places = new ArrayList<Place2>();
        Cursor cursor = null;
        final ArrayList<String> columns = new ArrayList<String>();
        try {

            cursor = sharedDatabase.rawQuery("select columns from category ", null);

             // Build array of columns which are dynamic based on data from database...
            cursor.moveToFirst();
            // Only the last row's columns value is kept, so the dynamic column list is taken from
            // the final category row.
            String strSplit = "";
            while (!cursor.isAfterLast()) {
                strSplit = cursor.getString(0);
                cursor.moveToNext();
            }
            StringBuilder strColumns = new StringBuilder();

            String[] arrIds = strSplit.split(",");
            for (int i = 0; i < arrIds.length; i++) {
                if (!arrIds[i].equalsIgnoreCase("latitude") && !arrIds[i].equalsIgnoreCase("longitude") && !arrIds[i].equalsIgnoreCase("image")) {
                    strColumns.append("," + arrIds[i]);

                    columns.add(toTitleCase(arrIds[i]));
                } else {
                    ++i;
                }
            }


            // Unlike the dynamic columns, image, latitude and longitude are always selected at
            // fixed positions.
            String selectQuery = "select id, name, image,latitude,longitude,is_free"
                    + strColumns;

            selectQuery += " from " + AppConstants.tableName + " where id=" + id;
            Cursor entityCursor = null;
            try {

                entityCursor = sharedDatabase.rawQuery(selectQuery, null);
                entityCursor.moveToFirst();
                while (!entityCursor.isAfterLast()) {
                    Place2 place = new Place2();
                    place.setRank(entityCursor.getInt(0));
                    place.setName(entityCursor.getString(1));
                    place.setLabel(entityCursor.getString(2));
                    // Any "N" and "E" letters are removed from the stored coordinates, so a value
                    // like "12.5N" becomes "12.5".
                    place.setLatitude(entityCursor.getString(3).replace("N", "")
                            .replace("E", ""));
                    place.setLongitude(entityCursor.getString(4).replace("N", "")
                            .replace("E", ""));

                    // The first six selected columns (id, name, image, latitude, longitude,
                    // is_free) are fixed, so the dynamic columns start at cursor index 6, in the
                    // same order they were appended to strColumns.
                    int viewColumns = 6;

                    if (entityCursor.getInt(5) == 1) {
                        place.setOpen(true);
                    } else {
                        place.setOpen(false);
                    }
                    ArrayList<String> addresses = new ArrayList<String>();
                    ArrayList<String> columns1 = new ArrayList<String>();


                    // The index i into columns and viewColumns into the cursor advance together,
                    // so each value stays paired with its own title-cased column name.
                    for (int i = 0; i < columns.size(); i++) {
                        // Null, empty and one-character values are dropped. Photos and tags are
                        // filled together, so the two lists always have the same length and stay
                        // aligned.
                        if (entityCursor.getString(viewColumns) != null
                                && !entityCursor.getString(viewColumns).equalsIgnoreCase("")
                                && entityCursor.getString(viewColumns).length() > 1) {

                            // Stored text uses "~~" for a line break and "@#@" for a separator.
                            // For example "Main St~~Floor 2@#@Hall" becomes "Main St\nFloor 2,
                            // Hall", and double spaces are then collapsed.
                            addresses.add(entityCursor.getString(viewColumns)
                                    .replaceAll("~~", "\n")
                                    .replaceAll("@#@", ", ")
                                    .replaceAll("  ", " ").trim());
                            columns1.add(columns.get(i));
                        }
                        viewColumns += 1;
                    }
                    place.setPhotos(columns1);
                    place.setTags(addresses);
                    place.setAddress(AppConstants.tableName);
                    places.add(place);
                    entityCursor.moveToNext();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The entity cursor is closed outside its try block, so it is still released when
            // reading a row throws.
            if (entityCursor != null) {
                entityCursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The category cursor is closed here, after both try blocks, so it is released on every
        // path that opened it.
        if (cursor != null) {
            cursor.close();
        }


        return places;
    }


    public String getCategoryTableName() {
        Cursor cursor = null;
        String tableName = null;

        try {
            String query = "select table_name from category";
            cursor = sharedDatabase.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                tableName = cursor.getString(0);
                cursor.moveToNext();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }


        return tableName;
    }


    public boolean isFree(int id, String currentView) {
        Cursor cursor = null;
        boolean isFree = false;

        try {
            String query = "";
            // ld_word rows are keyed by set_id and flagged by is_sample. Every other table uses id
            // and is_free. If any matching row holds 1, the result is true.
            if ("ld_word".equalsIgnoreCase(currentView)) {
                query = "select is_sample from " + currentView + " where set_id = " + id;
            } else {
                query = "select is_free from " + currentView + " where id = " + id;
            }
            cursor = sharedDatabase.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(0) == 1) {
                        isFree = true;
                    }

                    cursor.moveToNext();
                }
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return isFree;
    }

    public String getPackageName() {
        String packageName = "";
        // Only the first row's package value is returned. The result is an empty string when the
        // table has no rows.
        String query = "select package from " + AppConstants.tableName + " limit 1";
        Cursor cursor = null;
        try {
            cursor = sharedDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                packageName = cursor.getString(0);
                cursor.moveToNext();


            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("Contri package name : " + packageName);
        return packageName;
    }

    public String getCategoryDisplayName2(String source_pack) {
        String displayName = "";
        // If several display names match the table, the last row read wins. The result is an empty
        // string when none match.
        String query = "select distinct name_to_show from category"
                + " where table_name  = ? ";
        Cursor cursor = null;
        try {
            cursor = sharedDatabase.rawQuery(query, new String[]{String.valueOf(source_pack)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                displayName = cursor.getString(0);
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return displayName;
    }


    /**
     * The item starts locked and stays locked when no row matches. It is unlocked when the row is
     * free, the all-premium flag is set, or the premium flag for the current view or language
     * table is set.
     */
    public boolean isLocked(Context context, int id, String tableName, String currentView) {
        SharedPreferences preferences = context.getSharedPreferences("myPref", 0);

        Cursor cursor = null;
        boolean isLocked = true;

        try {
            String query = "";
            // The column choice depends on tableName here, while isFree makes the same choice from
            // its currentView argument.
            if ("ld_word".equalsIgnoreCase(tableName)) {
                query = "select is_sample from " + tableName + " where set_id = " + id;
            } else {
                query = "select is_free from " + tableName + " where id = " + id;
            }
            cursor = sharedDatabase.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(0) == 1 || preferences.getBoolean("is_premium_all", false)
                            || ("food_view".equalsIgnoreCase(currentView) && preferences.getBoolean("is_premium_recipe", false))
                            || ("map_view".equalsIgnoreCase(currentView) && preferences.getBoolean("is_premium_place", false))
                            || ("ld_word".equalsIgnoreCase(tableName) && preferences.getBoolean("is_premium_language", false))) {
                        isLocked = false;
                    }

                    cursor.moveToNext();
                }
            }


            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isLocked;
    }

    public ArrayList<com.seltavik.ed.model.FeedItem> getCategories() {
        final ArrayList<com.seltavik.ed.model.FeedItem> entities = new ArrayList<com.seltavik.ed.model.FeedItem>();
        Cursor cursor = null;
        try {
            String selectQuery = "select distinct category from " + AppConstants.tableName + " order by category";

            cursor = sharedDatabase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                com.seltavik.ed.model.FeedItem entity = new com.seltavik.ed.model.FeedItem();
                entity.setTitle(cursor.getString(0));
                entity.setName(AppConstants.tableName);
                entities.add(entity);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return entities;

    }

    /**
     * The placemark fields carry the notification settings. The phone field is the delimiter, zip
     * is the column that holds the description, city is the message template, and state chooses
     * the home categories.
     */
    public Place2 getNotificationItem(Context context, String city) {
        Placemark placemark = getOfflineNotificationMessage(city);
        Place2 notificationEntity = null;

        if (placemark != null) {

            String delimeter = placemark.getPhone();
            ArrayList<com.seltavik.ed.model.FeedItem> homeCategories = getHomeCategories(context, placemark.getState());
            StringBuilder query = new StringBuilder("");
            if (delimeter != null) {
                // With a delimiter, the chosen column is trimmed of that character at both ends
                // before it is split below.
                query.append("select id, category, name, image, is_free, table_name, name_show, detail_view,  trim(entity_desc, '" + delimeter + "') from (");
            } else {
                query.append("select id, category, name, image, is_free, table_name, name_show, detail_view, entity_desc from (");

            }


            for (int i = 0; i < homeCategories.size(); i++) {
                if (i > 0)
                    query.append(" union ");

                // The zip value is put in backticks as a column name, so one query can read a
                // different column from every home category table. Quotes inside the names and
                // titles are doubled to keep the string literals intact.
                query.append("select id, category, name, image, is_free, '" + homeCategories.get(i).getName().replaceAll("'", "''") + "' as table_name, '" + homeCategories.get(i).getTitle().replaceAll("'", "''") + "' as name_show, '" + homeCategories.get(i).getDescription().replaceAll("'", "''") + "' as detail_view, `" + placemark.getZip().replaceAll("'", "''") + "` as entity_desc  from "
                        + homeCategories.get(i).getName()
                        + " where is_free = 1 and length(`" + placemark.getZip().replaceAll("'", "''") + "`) > 0 ");

            }

            // Each category table adds only rows that are free and have a non-empty description
            // column. RANDOM with LIMIT 1 picks one row across all of them, so the loop below runs
            // at most once.
            query.append(" ) aa ORDER BY RANDOM () LIMIT 1");
            System.out.println("Notification Query : " + query);
            try {
                System.out.println(query.toString());
                Cursor cursor = sharedDatabase.rawQuery(query.toString(), null);

                if (cursor != null) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        String description = cursor.getString(8);

                        if (delimeter != null) {
                            String[] descList = null;
                            // String.split takes a regular expression, so "|" has to be escaped
                            // here. Any other delimiter is passed to split as a regular expression
                            // just as it stands.
                            if (delimeter.equalsIgnoreCase("|"))
                                descList = description.split("\\|");
                            else
                                descList = description.split(placemark.getPhone());

                            // One delimited piece is chosen at random. For example "a|b|c" gives
                            // "a", "b" or "c".
                            description = descList[new Random().nextInt(descList.length)];

                            // For the ingredients column, the third "|"-separated field of the
                            // chosen piece is used. If it has fewer fields, the exception is
                            // caught below and no item is returned.
                            if (placemark.getZip().equalsIgnoreCase("ingredients"))
                                description = description.split("\\|")[2];
                        }

                        String mesage = placemark.getCity();
                        // Without a message template, no notification entity is built even when a
                        // row matched.
                        if (mesage != null) {
                            // The placeholders are matched without regard to case. @name becomes
                            // the entity name, @ followed by the zip value becomes the
                            // description, and @THEME becomes a fixed text.
                            mesage =
                                    mesage.replaceAll("(?i)\\@name", CloudHelper.capitalize(cursor.getString(2)))
                                            .replaceAll("(?i)\\@" + placemark.getZip(), CloudHelper.capitalize(description))
                                            .replaceAll("(?i)\\@THEME", "Art Galleries");
                            notificationEntity = new Place2(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                                    cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), mesage);
                        }

                        cursor.moveToNext();
                    }
                }


                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        return notificationEntity;
    }

    public void saveTranslations(String response) {
        try {
            // The table is created before any write, so the replace below always has a target
            // table. The key column is UNIQUE, which allows a key to be overwritten.
            database.execSQL("CREATE TABLE IF NOT EXISTS `translatedValues`(" +
                    "   `key` VARCHAR NOT NULL UNIQUE," +
                    "   `value` VARCHAR" +
                    ")"
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (response != null) {
            ArrayList<HashMap<String, String>> translations = new ArrayList<HashMap<String, String>>();
            translations = AppDataStore.getInstance().getLocalizationMap(response);
            // The parsed translations are written through a separate AppDataStore built with true,
            // not through this instance.
            AppDataStore ds = new AppDataStore(true);
            ds.replaceTranslations(translations);
        }
    }

    public String getCategoryNameById(int id) {
        String category = "";
        Cursor cursor = null;
        try {
            // Returns an empty string when no row has this id.
            String selectQuery = "select distinct category COLLATE NOCASE from " + AppConstants.tableName + " where id = " + id;

            cursor = sharedDatabase.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                category = cursor.getString(0);
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return category;

    }

    public HashMap<String, String> getTranslations(ArrayList<String> keys) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String query = "select key, value from translatedValues";
        Cursor cursor = null;

        // A null or empty key list selects every stored translation.
        if (keys != null && keys.size() > 0) {
            StringBuilder selectionCriteria = new StringBuilder("");

            for (int i = 0; i < keys.size(); i++) {
                if (i > 0)
                    selectionCriteria.append(", ");

                // Single quotes are doubled so that each key stays one SQL string literal.
                selectionCriteria.append("'" + keys.get(i).replaceAll("'", "''") + "'");
            }

            // Both sides are lowercased, so the lookup ignores case. The returned map keeps each
            // key exactly as it is stored.
            query = "select key, value from translatedValues where lower(key) in (" + selectionCriteria.toString().toLowerCase() + ")";
        }

        try {
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                hashMap.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (cursor != null) {
            cursor.close();
        }

        return hashMap;
    }

    public void createUserFeedbackTable() {
        try {
            String query =
                    "CREATE TABLE if not exists [user_feedback] (" +
                            "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                            "[entity_id] INTEGER NOT NULL, " +
                            " [user_id] INTEGER, " +

                            "[user_name] varchar(250), " +
                            "[rating] varchar(10), " +
                            "[feedback] text, " +
                            "[time] varchar(20), " +
                            "[status] INTEGER" +
                            ");";
            database.execSQL(query);
            System.out.println("Table Exists Exception : Try");
        } catch (SQLException ex) {
            System.out.println("Table Exists Exception : Catch");
            ex.printStackTrace();
        }
    }

    public ArrayList<Track> getFeedbackByUser(String user) {
        ArrayList<Track> result = new ArrayList<Track>();
        String query =
                "select DISTINCT a.entity_id, b.name, a.user_id, a.user_name, a.rating, a.feedback, a.time, a.status,  '1' as is_free , b.image " +
                        " from user_db.user_feedback a, " + AppConstants.tableName + " b " +
                        " where a.entity_id = b.id"
        ;
        String[] selectionArgs = null;

        // A null or empty user returns feedback from every user.
        if (user != null && !user.equalsIgnoreCase("")) {
            query += " and a.user_id = ?";
            selectionArgs = new String[]{user};
        }


        Cursor cursor = null;

        try {
            cursor = sharedDatabase.rawQuery(query, selectionArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Track track;


                // time stays 0 when the stored time is null or does not match yyyy-MM-dd HH:mm:ss.
                long time = 0;
                try {
                    if (cursor.getString(6) != null)
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(6)).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                track = new Track(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), time, cursor.getInt(7), cursor.getInt(8));
                track.setAlbum(cursor.getString(9));


                result.add(track);

                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public ArrayList<Track> getFeedbackByUserAndEntity(String userId, int entityId) {
        ArrayList<Track> result = new ArrayList<Track>();
        String query = "select entity_id, user_id, user_name, rating, feedback, time, status from user_feedback where user_id = ?";
        System.out.println(query);
        // An entityId of 0 means no entity filter, so all of that user's feedback is returned.
        if (entityId != 0) {
            query += " and entity_id = " + entityId;
        }
        System.out.println(query);
        Cursor cursor = null;
        try {

            cursor = database.rawQuery(query, new String[]{String.valueOf(userId)});
            cursor.moveToFirst();

            long time = 0;
            while (!cursor.isAfterLast()) {
                Track track;
                try {
                    if (cursor.getString(5) != null)
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(5)).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                track = new Track(cursor.getInt(0), "", cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), time, cursor.getInt(6), 1);
                System.out.println(track);
                result.add(track);

                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println(result.size());
        return result;
    }

    public void deleteContribution(String id) {
        // The id is used as a LIKE pattern against c_date, so any % or _ inside it acts as a
        // wildcard.
        database.delete("contribution", "c_date like ?", new String[]{String.valueOf(id)});
    }

    public ArrayList<Place2> getCategoryGroups(String table, String selectedCity) {
        final ArrayList<Place2> categories = new ArrayList<Place2>();
        Cursor cursor = null;
        String selectQuery =
                "select category," +
                        "group_concat(image, '##')as image," +
                        " count(*) as total_count," +
                        " sum(is_new) as new_count" +
                        " from (" +
                        " select category, image, is_new" +
                        " from " + table + " where category !='' and category is not null ";

        if (selectedCity != null && !selectedCity.equalsIgnoreCase("")) {
            // The city filter compares lowercase values, and quotes are doubled to keep the
            // literal intact.
            selectQuery += " and lower(city) = '" + selectedCity.toLowerCase().replaceAll("'", "''") + "'";
        }

        // The inner ordering puts rows with an image first, then higher rank, then name. That
        // makes group_concat list each category's best image first.
        selectQuery += " order by case when image is null then 1 else 0 end, cast(rank as interger) desc, name " +
                " ) a group by lower(category) order by category ";

        try {

            cursor = sharedDatabase.rawQuery(selectQuery, null);

            ArrayList<String> imgList = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String imgUrl = "";
                if (cursor.getString(1) != null && cursor.getString(1).trim().length() > 0) {
                    if (!cursor.getString(1).contains("##")) {
                        imgUrl = cursor.getString(1);
                    } else {
                        imgUrl = cursor.getString(1).substring(0, cursor.getString(1).indexOf("##"));
                    }

                    // Each category tries to use an image that no earlier category has taken. For
                    // example, if "x" is already used and the images are "x##y", then "y" is
                    // chosen. If every image is already used, the first one is kept.
                    if (imgList.contains(imgUrl)) {
                        String[] imgStringArray = cursor.getString(1).split("##");
                        for (int i = 0; i < imgStringArray.length; i++) {
                            if (!imgList.contains(imgStringArray[i])) {
                                imgUrl = imgStringArray[i];
                                break;
                            }
                        }
                    }

                    imgList.add(imgUrl);
                }


                Place2 entity = new Place2(cursor.getString(0), imgUrl);
                entity.setLevel(cursor.getInt(2));
                entity.setCount(cursor.getInt(3));
                // A category is marked featured when every row in it is new, that is, when
                // total_count equals new_count.
                if (cursor.getInt(2) == cursor.getInt(3))
                    entity.setFeatured(true);
                categories.add(entity);
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return categories;

    }

    public ArrayList<Track> getFeedbackByEntity(int entityId) {
        ArrayList<Track> result = new ArrayList<Track>();
        String query = "select entity_id, user_id, user_name, rating, feedback, time, status from user_feedback where entity_id = " + entityId;
        Cursor cursor = null;


        try {

            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();

            long time = 0;
            while (!cursor.isAfterLast()) {
                Track track;
                try {
                    if (cursor.getString(5) != null)
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cursor.getString(5)).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                track = new Track(cursor.getInt(0), "", cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), time, cursor.getInt(6), 1);
                result.add(track);

                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public void deleteFirebaseContribution(int firebase_c_id) {

        String updateQuery = "DELETE from firebase_contribution where c_id = " + firebase_c_id;

        try {
            database.execSQL(updateQuery);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<Place2> getHomePlaces(String state, String country) {
        ArrayList<String> tableNames = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> imagesUrl = new ArrayList<String>();
        Cursor tableCursor = null;
        try {


            // Only categories shown on the home screen whose data_line is "places", ignoring case,
            // are included. Each one adds one subquery below.
            tableCursor = sharedDatabase.rawQuery("SELECT distinct name_to_show,table_name,image from category "
                    + " where show_on_home=1 and lower(data_line) like lower('places') ORDER BY name_to_show", null);
            tableCursor.moveToFirst();
            while (!tableCursor.isAfterLast()) {

                names.add(tableCursor.getString(0));
                tableNames.add(tableCursor.getString(1));
                imagesUrl.add(tableCursor.getString(2));


                tableCursor.moveToNext();
            }

            if (tableCursor != null)
                tableCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder query = new StringBuilder("");
        for (int i = 0; i < tableNames.size(); i++) {
            if (i > 0)
                query.append(" union ");

            query.append(" select '" + names.get(i).replaceAll("'", "''") + "' as data_line, image, '" + tableNames.get(i).replaceAll("'", "''") + "' as table_name from ( select image from " + tableNames.get(i).replaceAll("'", "''"))
            ;
            // The state value is matched against the city column. Country only narrows the filter
            // when a state is also given.
            if (state != null && !state.equalsIgnoreCase("")) {
                query.append(" where lower(city) = '" + state.replaceAll("'", "''").toLowerCase() + "' ");

                if (country != null && !country.equalsIgnoreCase("")) {

                    query.append(" and lower(country) = '" + country.replaceAll("'", "''").toLowerCase() + "' ");
                }
            }

            // LIMIT 1 inside each subquery gives one image per table, preferring rows with an
            // image and a higher rank.
            query.append(" order by case when image is null then 1 else 0 end, cast(rank as interger) desc, name limit 1) ");


        }
        ArrayList<Place2> homePLaces = new ArrayList<Place2>();
        Cursor cursor = null;
        try {
            // When no home tables were found the query text is empty, so rawQuery throws. The
            // exception is caught and an empty list is returned.
            cursor = sharedDatabase.rawQuery(query.toString(), null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Place2 feedItem = new Place2(cursor.getString(0), cursor.getString(1));
                feedItem.setAddress(cursor.getString(2));
                homePLaces.add(feedItem);
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return homePLaces;
    }


}
