package com.seltavik.ed.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.Event;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.model.Track;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data-access helpers over two handles: static sharedDatabase serves category, word, city and
 * localization reads, while the instance field database holds rewarded_video, contribution,
 * user_feedback and cross_app.
 */
public class AppDataStore {
    private static SQLiteDatabase sharedDatabase;

    private SQLiteDatabase database;

    /**
     * Reads the comma-separated columns list of the last category row whose table_name matches
     * case-insensitively, and drops name, image, latitude and longitude. With no match, "" splits
     * to [""], so one title-cased empty string is returned.
     */
    public ArrayList<String> getColumnNamesForTable(
            String tableName) {
        String columns = "";
        ArrayList<String> items = new ArrayList<String>();

        String sql = "select columns from category where lower(table_name) = lower(?)";
        try {


            Cursor c = sharedDatabase.rawQuery(sql, new String[]{String.valueOf(tableName)});
            c.moveToFirst();

            // Only the final row survives when several categories share the table name.
            columns = "";
            while (!c.isAfterLast()) {
                columns = c.getString(0);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();


        // "`name`,`area`,`pop`" gives titles for area and pop; the backticks are stripped before
        // comparing.
        for (String column : columns.split(",")) {

            column = column.replaceAll("`", "");
            if (!column.equalsIgnoreCase("name")
                    && !column.equalsIgnoreCase("image")
                    && !column.equalsIgnoreCase("latitude")
                    && !column.equalsIgnoreCase("longitude")) {
                // This builder is filled but never read; only items is returned.
                stringBuilder.append("," + column);
                items.add(toTitleCase(column));
            }

        }


        return items;
    }

    /**
     * categoryID is used as the table name; the id goes straight into the where clause as an
     * integer.
     */
    public void clearNewFlag(String categoryID, int id) {
        String clause = " id = " + id;
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        try {
            sharedDatabase.update(categoryID, values, clause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FeedItem> getHomeCategories2() {
        ArrayList<FeedItem> data = new ArrayList<FeedItem>();
        String sql = "select name_to_show,table_name,flag_detail_view from category " +
                " where [show_on_home]=1 and flag_detail_view IS NOT NULL and  flag_detail_view Not Like 'route_view'" +
                " order by [sequence_id]";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                FeedItem place = new FeedItem(c.getString(0), c.getString(1));
                place.setDescription(c.getString(2));

                data.add(place);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }




    public ArrayList<InAppPackage> getInAppPackages() {
        ArrayList<InAppPackage> data = new ArrayList<>();
        String sql = "Select id, name, description, zip_name, " +
                "type, dataset, size, is_downloaded" +
                " from inapp_pkg " +
                " order by id";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                InAppPackage item = new InAppPackage(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getInt(7)
                );
                data.add(item);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Replaces the whole rewarded_video table: create if absent, delete every row, then insert one
     * row per item. A null list leaves the table empty. added_date is never set.
     */
    public void saveRewardedVideos(ArrayList<FeedItem> data) {
        try {
            String createSql = " CREATE TABLE if not exists [rewarded_video] ( " +
                    " [id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "  [table_name] NVARCHAR(100), " +
                    "  [data_line] NVARCHAR(100), " +
                    "  [name_to_show] NVARCHAR(100), " +
                    "  [flag_detail_view] VARCHAR(200), " +
                    "  [added_date] varchar(50));";
            database.execSQL(createSql);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        try {
            String deleteSql = "delete from [rewarded_video]";
            // Runs even when create failed, so an existing table is still cleared first.
            database.execSQL(deleteSql);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("table_name", data.get(i).getName());
                values.put("data_line", data.get(i).getUrl());
                values.put("name_to_show", data.get(i).getTitle());
                values.put("flag_detail_view", data.get(i).getCategory());


                try {
                    // insert reports failure through a -1 return value, not an exception, so a bad
                    // row is skipped silently and the loop goes on.
                    database.insert("rewarded_video", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns home-visible categories whose table_name is in the given list, compared in lower
     * case. An empty or null list returns an empty list without touching the database.
     */
    public ArrayList<FeedItem> getFavouriteCategories(ArrayList<String> categories) {
        ArrayList<FeedItem> data = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            StringBuilder catList = new StringBuilder("");
            for (int i = 0; i < categories.size(); i++) {
                // A null entry still gets its comma, so [a, null, b] gives "'a',,'b'", which is
                // invalid SQL; the catch then returns an empty list.
                if (i > 0) {
                    catList.append(",");
                }
                if (categories.get(i) != null) {
                    // Doubling quotes keeps a value such as o'k inside its SQL literal.
                    catList.append("'" + categories.get(i).replaceAll("'", "''") + "'");
                }
            }
            // 0       1             2      3                 4           5       6        7
            // cat_id  name_to_show  image  flag_detail_view  table_name  columns,is_free,data_line
            String sql = "select cat_id, name_to_show, image, flag_detail_view," +
                    "table_name, columns,is_free, data_line  from category " +
                    "where lower(table_name) in (" + catList.toString().toLowerCase() + ") and " +
                    "[show_on_home]=1 order by [sequence_id]";
            System.out.println("getCategoriesForFav : sql : " + sql);
            try {
                Cursor c = sharedDatabase.rawQuery(sql, null);
                c.moveToFirst();

                while (c.isAfterLast() == false) {

                    FeedItem item = new FeedItem(
                            c.getInt(0),
                            c.getString(1),
                            c.getString(2),
                            c.getString(3),
                            c.getString(4),
                            c.getString(5),
                            c.getInt(6),
                            c.getString(7),
                            CloudHelper.randomLightColor()
                    );

                    data.add(item);
                    c.moveToNext();
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("getCategoriesForFav : list size : " + data.size());
        return data;
    }

    /**
     * Plain CREATE TABLE, not "if not exists": on later calls each statement throws because the
     * table exists, and the exception is only logged.
     */
    public void createExtraTables() {
        try {
            String createSql = "CREATE TABLE [cross_promotion] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "[appName] varchar(255),[imageUrl] VARCHAR(255),[storeUrl] VARCHAR(255)," +
                    "[description] VARCHAR(255),[featuredApp] INTEGER,[downloads] VARCHAR(255)," +
                    "[ratings] VARCHAR(255), [productLine] VARCHAR(255),[status] INTEGER);";
            database.execSQL(createSql);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String createSql = "CREATE TABLE [contribution] ([c_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "[title] varchar(255),[imagePath] VARCHAR(255),[audioPath] VARCHAR(255)," +
                    "[post_details] VARCHAR(255),[c_date] VARCHAR(255),[product_line] VARCHAR(255)," +
                    "[cat_name] VARCHAR(255),[status] INTEGER);";
            database.execSQL(createSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * group by table_name keeps one row per table; which duplicate row supplies the other columns
     * is left to SQLite.
     */
    public ArrayList<FeedItem> getDistinctHomeCategories() {
        ArrayList<FeedItem> data = new ArrayList<>();
        // 0       1             2      3                 4           5       6        7
        // cat_id  name_to_show  image  flag_detail_view  table_name  columns,is_free,data_line
        String sql = "select cat_id, name_to_show, image, flag_detail_view," +
                "table_name, columns,is_free, data_line  from category " +
                "where [show_on_home]=1 " +
                "and flag_detail_view != \"\" " +
                "and flag_detail_view != \"map_view\" " +
                "group by table_name order by [sequence_id]";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                FeedItem item = new FeedItem(
                        c.getInt(0),
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getInt(6),
                        c.getString(7),
                        CloudHelper.randomLightColor()
                );

                data.add(item);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<AudioPackage> getWordsForCategory(String categoryName, String audioColumn,
                                                  ArrayList<Integer> setIdsList) {
        List<AudioPackage> data = new ArrayList<>();
        String englishTitle = null;
        String hindiTitle = null;
        String columnNameNew = null;
        String uid = null;
        // audioColumn is spliced into the SQL inside brackets, so it must be an existing ld_word
        // column name; only categoryName is bound as a parameter.
        String sql = "select a.set_id,a.[is_sample]," +
                "a.[" + audioColumn + "] , a.[hindi] ,a.[image] " +
                " from ld_word a" +
                " where lower(a.category) = ?" +
                " order by a.set_order";

        try {
            Cursor c = sharedDatabase.rawQuery(sql, new String[]{categoryName.toLowerCase()});
            c.moveToFirst();

            while (c.isAfterLast() == false) {

                // Word columns hold pipe-separated key=value entries
                if (c.getString(2).contains("|")) {
                    String[] titles = c.getString(2).split("\\|");
                    if (titles[0] != null) {
                        // Value after the first '='; "en=Cat|x|uid=7" gives "Cat". An entry with
                        // no '=' throws and ends the whole loop.
                        englishTitle = titles[0].split("=")[1];
                    }
                    if (titles[2] != null) {
                        String englishUid = titles[2].split("\\=")[1];
                    }
                }


                // A null hindi value throws NullPointerException here; the catch then returns only
                // the rows read so far.
                if (c.getString(3).contains("|")) {
                    String[] titles = c.getString(3).split("\\|");
                    if (titles[0] != null) {
                        hindiTitle = titles[0].split("\\=")[1];
                    }
                    if (titles[1] != null) {
                        columnNameNew = titles[1].split("\\=")[1];
                    }
                    if (titles[2] != null) {
                        uid = titles[2].split("\\=")[1];
                    }
                }
                // When a row has no pipe, the titles and uid keep the previous row's values
                // because they are declared outside the loop.
                boolean isFav = false;
                // setIdsList must be non-null; a null list throws and this method returns an empty
                // or partial list.
                if (setIdsList.contains(c.getInt(0))) {
                    isFav = true;
                }
                AudioPackage item = new AudioPackage(
                        c.getInt(0),
                        englishTitle,
                        hindiTitle,
                        columnNameNew,
                        uid,
                        c.getInt(1),
                        c.getString(4),
                        isFav
                );
                data.add(item);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * getKind is concatenated into the clause as the entity id; the user id is bound and compared
     * case-insensitively.
     */
    public void updateFeedback(Track feedback) {
        String clause = " entity_id = " + feedback.getKind()
                + " and lower(user_id) = lower(?)";

        ContentValues values = new ContentValues();
        values.put("rating", feedback.getOwner());
        values.put("feedback", feedback.getGenre() != null
                ? feedback.getGenre().replaceAll("'", "''") : "");
        values.put("status", feedback.getPosition());
        values.put("time", feedback.getLabel());

        try {
            database.update("user_feedback", values, clause,
                    new String[]{String.valueOf(feedback.getArtist())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * like without wildcards matches table_name case-insensitively for ASCII; the last matching
     * row wins and "" means none.
     */
    public String getCategoryImage(String categoryName) {
        String data = "";
        String sql = "select image from category where [table_name] like ?";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, new String[]{String.valueOf(categoryName)});
            c.moveToFirst();

            while (c.isAfterLast() == false) {

                data = c.getString(0);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }




    public List<AudioPackage> getWordsBySetIds(String columnName, String setIdsList) {
        List<AudioPackage> pack = new ArrayList<AudioPackage>();
        String englishTitle = null;
        String hindiTitle = null;
        String uid = null;
        String columnNameNew =null;
        // columnName and setIdsList are concatenated unbound; setIdsList must be a comma-separated
        // list such as "3,7,12", and an empty string gives "in ()", which is a syntax error in
        // SQLite.
        String sql = "select a.set_id,a.[is_sample]," +
                "a.[" + columnName + "] , a.[hindi] ,a.[image] " +
                " from ld_word a" +
                " where a.set_id in (" + setIdsList + ") order by a.set_order";

        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {


                // Word columns hold pipe-separated key=value entries
                if (c.getString(2).contains("|")) {
                    String[] titles = c.getString(2).split("\\|");
                    if (titles[0] != null) {
                        englishTitle = titles[0].split("=")[1];
                    }
                    if (titles[2] != null) {
                        String englishUid = titles[2].split("\\=")[1];
                    }
                }

                if (c.getString(3).contains("|")) {
                    String[] titles = c.getString(3).split("\\|");
                    if (titles[0] != null) {
                        hindiTitle = titles[0].split("\\=")[1];
                    }
                    if (titles[1] != null) {
                        columnNameNew = titles[1].split("\\=")[1];
                    }
                    if (titles[2] != null) {
                        uid = titles[2].split("\\=")[1];
                    }
                }


                // Every row comes back marked as a sample (1) and a favourite (true), whatever is
                // stored.
                AudioPackage item = new AudioPackage(
                        c.getInt(0),
                        englishTitle,
                        hindiTitle,
                        columnNameNew,
                        uid,
                        1,
                        c.getString(4),
                        true
                );
                pack.add(item);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLiteException sqlException) {
            sqlException.printStackTrace();
        }
        return pack;
    }




    /**
     * userId is concatenated unquoted, so it must be numeric; any other text is read as a column
     * name or is invalid.
     */
    public void updateUserName(String userId, String userName) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName);

        try {
            database.update("user_feedback", values, " user_id = "
                            + userId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCategoryDisplayName(String categoryName) {

        String sql = "select name_to_show from category where [table_name] like ?";
        String data = "";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, new String[]{String.valueOf(categoryName)});

            c.moveToFirst();

            while (c.isAfterLast() == false) {
                data = c.getString(0);
                c.moveToNext();
            }

            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Builds a title list from the ld_word columns setting, then always appends Hindi; nothing is
     * returned when the setting is missing.
     */
    public List<AudioPackage> getWordColumns() {
        List<AudioPackage> pack = new ArrayList<AudioPackage>();

        String columnName = null;
        //ld_word is word table name
        String sql = "select columns from [category] where lower(table_name) = '"
                + "ld_word".toLowerCase() + "'";
        try {
            Cursor cursor = sharedDatabase.rawQuery(sql, null);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    if (cursor.getString(0) != null) {
                        columnName = cursor.getString(0).toLowerCase();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (columnName != null) {
            columnName = columnName.replaceAll("`", "");
            String[] sp_cols = columnName.split(",");

            for (int i = 0; i < sp_cols.length; i++) {
                pack.add(new AudioPackage(toTitleCase(sp_cols[i])));
            }
            pack.add(new AudioPackage(toTitleCase("hindi")));
        }
        return pack;
    }


    public String getCategoryFlagDetailView(String tableName) {
        String data = "";
        String sql = "select flag_detail_view from category" +
                " where table_name = ? collate nocase ";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, new String[]{String.valueOf(tableName)});
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                data = c.getString(0);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }




    /**
     * A category whose columns text contains a key type name yields one row per matching category,
     * so names can repeat. Hindi is left out after trimming, ignoring case.
     */
    public ArrayList<String> getKeyTypeNames() {
        ArrayList<String> keysTypes = new ArrayList<>();
        ArrayList<String> keysTypeList = new ArrayList<>();
        String sql = "select key_type_name " +
                "from [category]a,[ctrl_language]b " +
                "where a.columns like '%'||b.key_type_name||'%' order by key_type_name";

        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {

                keysTypeList.add(c.getString(0));
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < keysTypeList.size(); i++) {
            if (!keysTypeList.get(i).trim().equalsIgnoreCase("hindi")) {
                // A null key_type_name throws here, outside the try, and reaches the caller.
                keysTypes.add(new String(keysTypeList.get(i)));
            }
        }

        return keysTypes;
    }



    public ArrayList<Event> getApprovedContributions() {
        ArrayList<Event> data = new ArrayList<>();
        String sql = "select * from contribution where status=1";
        try {
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                // Columns 1 to 7 of select * are mapped by position, so this depends on the
                // contribution table's column order from createExtraTables.
                Event event = new Event(
                        c.getString(1),
                        c.getString(2),
                        c.getString(3),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7)

                );
                data.add(event);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    public ArrayList<Place2> getWordCategories() {
        ArrayList<Place2> place = new ArrayList<>();
        String sql = "select distinct category from ld_word order by category";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                Place2 temp = new Place2(
                        c.getString(0),
                        "key_cat_" + c.getString(0) + ".png"
                );
                place.add(temp);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return place;
    }


    public ArrayList<FeedItem> getHomeCountries() {
        ArrayList<FeedItem> data = new ArrayList<FeedItem>();
        Cursor c = null;

        try {

            c = sharedDatabase.rawQuery(
                    "select id,name,image from Country where show_on_home=1" +
                            " order by lower(name)", null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                FeedItem place = new FeedItem(c.getInt(0), c.getString(1), c.getString(2));
                data.add(place);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (c != null) {
            c.close();
        }

        return data;
    }




    public ArrayList<Place2> getCityCoordinates() {
        ArrayList<Place2> data = new ArrayList<Place2>();
        Cursor c = null;
        try {
            // Matches a city when its name occurs anywhere within the lowercased capital, so
            // a.name must be stored in lower case to match.
            c = sharedDatabase.rawQuery(
                    "select latitude, longitude from [ed_city_master]a,[country_detail]b" +
                            " where lower(b.capital) like '%'||a.name||'%'", null);
            if (c != null) {
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    Place2 place = new Place2(c.getString(0), c.getString(1), "", "");
                    data.add(place);
                    c.moveToNext();
                }
            } else {
                c = sharedDatabase.rawQuery(
                        "select latitude, longitude from ed_city_master " +
                                "order by status desc limit(1)", null);
                if (c != null) {
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        Place2 place = new Place2(c.getString(0), c.getString(1), "", "");
                        data.add(place);
                        c.moveToNext();
                    }
                }
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to the top-ranked city when no capital matched
        if (c != null && data.size() == 0) {

            try {
                // The earlier cursor is replaced without being closed.
                c = sharedDatabase.rawQuery(
                        "select latitude, longitude from ed_city_master " +
                                "order by status desc limit(1)", null);
                if (c != null) {
                    c.moveToFirst();
                    while (c.isAfterLast() == false) {
                        Place2 place = new Place2(c.getString(0), c.getString(1), "", "");
                        data.add(place);
                        c.moveToNext();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Only the last cursor opened is closed.
        if (c != null)
            c.close();
        return data;
    }

    public ArrayList<FeedItem> getCityCountries() {
        ArrayList<FeedItem> data = new ArrayList<FeedItem>();
        Cursor c = null;

        String sql = "select distinct country collate nocase from ed_city_master " +
                "where status != 0 order by lower(country) ";

        try {

            c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {
                FeedItem place = new FeedItem(0, null, null, c.getString(0),
                        c.getString(0).toLowerCase() + ".jpg");
                data.add(place);
                c.moveToNext();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    /**
     * languageName is spliced in as a column name and must exist in message_localization. The
     * result always holds one map, empty on failure.
     */
    public ArrayList<HashMap<String, String>> getLocalizationMap(String languageName) {
        HashMap<String, String> map = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> map_list =
                new ArrayList<HashMap<String, String>>();
        String sql = "select key_name, " + languageName
                + " from `message_localization`";

        try {
            Cursor cursor = sharedDatabase.rawQuery(sql, null);
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                map.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
            map_list.add(map);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map_list;
    }


    /**
     * Reads select * by position, so cross_app must have at least 13 columns in the expected
     * order; columns 7 to 9 become booleans when greater than 0.
     */
    public ArrayList<FactItem> getCrossApps() {
        ArrayList<FactItem> products = new ArrayList<FactItem>();

        String sql = "select * from cross_app ";
        Cursor cursor = null;
        try {

            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            // This cursor is never closed.
            while (cursor.isAfterLast() == false) {
                FactItem item;
                item = new FactItem(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7) > 0,
                        cursor.getInt(8) > 0,
                        cursor.getInt(9) > 0,
                        cursor.getInt(10),
                        cursor.getInt(11),
                        cursor.getInt(12)
                );
                products.add(item);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    public String getWordCategoryValue(String columnName, String category) {
        String wordCategory = null;
        String sql = "select `" + columnName + "`" + " from `ld_word_category`" +
                " where lower(`type`) = lower('category') and `english` like ?";
        // Runs outside any try, so an unknown columnName throws to the caller.
        Cursor cursor = sharedDatabase.rawQuery(sql, new String[]{String.valueOf(category)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getString(0) != null) {
                    wordCategory = cursor.getString(0);
                }
            }
        }
        if (cursor != null)
            cursor.close();


        return wordCategory;
    }




    public ArrayList<FactItem> getFactfileCrossApps() {
        ArrayList<FactItem> products = new ArrayList<FactItem>();

        String sql = "select * from cross_app where isFactfile = 1";
        Cursor cursor = null;
        try {

            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                FactItem item;
                // Rows with no value in column 3 are skipped but still advance the cursor.
                if(cursor.getString(3)!=null && cursor.getString(3).length()>0) {
                    item = new FactItem(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getInt(7) > 0,
                            cursor.getInt(8) > 0,
                            cursor.getInt(9) > 0,
                            cursor.getInt(10),
                            cursor.getInt(11),
                            cursor.getInt(12)
                    );
                    products.add(item);
                }
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }


}
