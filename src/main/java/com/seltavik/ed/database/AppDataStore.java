/*
 * Reads and writes the app's SQLite data through two handles: the static sharedDatabase, opened on
 * the content file at dbPath by getInstance or by the two-boolean constructor (which can also
 * attach user.db as user_db), and the per-instance database, opened on user.db only by the
 * one-boolean constructor. Almost every method builds its SQL as text, runs it, walks the cursor
 * from moveToFirst until isAfterLast, maps columns by position into model objects, and prints any
 * exception, returning an empty list, an empty string, null or false. The category table drives
 * much of the work: its columns, table_name, flag_detail_view and show_on_home fields decide which
 * tables are unioned, which extra columns are selected and how toTitleCase labels them. Favorites,
 * feedback, contributions, cross-app, rewarded-video and translation data live in the user
 * database, so those methods need an instance whose database field was set; the instance from
 * getInstance leaves it null.
 */
package com.seltavik.ed.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.model.Fact;
import com.seltavik.ed.model.Event;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.CrossPromoApp;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.RoutePoint;
import com.seltavik.ed.model.Placemark;
import com.seltavik.ed.model.Profile;
import com.seltavik.ed.model.TagBundle;
import com.seltavik.ed.utils.Soundex;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Data-access helpers over two handles: static sharedDatabase serves category, word, city and
 * localization reads, while the instance field database holds rewarded_video, contribution,
 * user_feedback and cross_app.
 */
// Database queries and table creation for categories, cross-promotion apps, contributions,
// favorites and city data.
public class AppDataStore {
    /**
     * User database handle for favorites, feedback, contributions, cross-app, rewarded-video and
     * translation tables. Only the one-boolean constructor and the reopen in
     * removeFavoriteWithRecovery assign it, so on instances made by getInstance or the no-argument
     * constructor it stays null, and every method that touches it fails with an exception that is
     * mostly caught and printed.
     */
    private SQLiteDatabase database;
    /**
     * Holds the object handed out by getInstance. It is rebuilt whenever getInstance finds it or
     * sharedDatabase null; an older reference keeps working for the methods that use
     * sharedDatabase, because every instance reads the same static handle.
     */
    public static AppDataStore instance = null;

    /**
     * File that openDatabase opens as the shared content database. The field is not final, so a
     * change takes effect the next time openDatabase runs; the two-boolean constructor builds the
     * same path on its own and does not read this field.
     */
    public static String dbPath = AppConstants.dataPath + "ed_variant/ed_variant.db";

    /**
     * Creates an object with no user database. getInstance uses this, so its instance serves only
     * the methods that query sharedDatabase; opening the content file is left to getInstance.
     */
    public AppDataStore(){
    }
    /**
     * Opens, or creates if absent, user.db under AppConstants.userDbPath as this instance's
     * database. The isUser value itself is never read; choosing this overload is what matters. If
     * opening fails the error is printed and database stays null.
     */
    public AppDataStore(boolean isUser){
        try {
            database =  SQLiteDatabase.openOrCreateDatabase(
                    new File(
                            AppConstants.userDbPath + "user.db")
                            ,null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Removes one user's review of one entity. entityId is written into the SQL as a number and
     * the user id is bound, so the user match is exact, unlike updateFeedback, which lower-cases
     * both sides before comparing.
     */
    public void deleteFeedbackByEntity(int entityId, String retrieveUserId2) {
        System.out.println("Review check : deleteUserFeedbackByEntity");
        String deleteUserFeedback = "delete from [user_feedback] where entity_id = "
                + entityId + " AND user_id = ?";
        try {
            database.execSQL(deleteUserFeedback, new Object[]{retrieveUserId2});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the detail view of one row: the category row for tableName supplies a comma-separated
     * column list, each usable column becomes an extra selected column and a title-cased label,
     * and the values are paired with the labels by position. Returns an empty list when no row has
     * the id or the detail query fails.
     */
    public ArrayList<Place> getPlaceDetails(int entityId, String tableName) {
        ArrayList<Place> placeList = new ArrayList<Place>();
        ArrayList<String> labelList = new ArrayList<String>();
        String columnsQuery = "select columns from category where table_name = ? collate nocase";
        String columns = "";
        try {
            // The last matching category row wins; without a match columns keeps the empty string
            // set just above.
            Cursor cursor = sharedDatabase.rawQuery(columnsQuery, new String[]{tableName});
            cursor.moveToFirst();
            columns = "";
            while (!cursor.isAfterLast()) {
                columns = cursor.getString(0);
                cursor.moveToNext();
            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder extraColumns = new StringBuilder();
        // columns is null only when the stored value is SQL NULL; then no extra columns are
        // selected and only the city and category labels follow.
        if (columns != null) {
            String[] columnNames = columns.replaceAll("`", "").split(",");
            for (int i = 0; i < columnNames.length; i++) {
                // Example: "`a`,`latitude`,`longitude`,`b`" after backtick stripping keeps a,
                // meets latitude, and the extra i++ also passes over longitude, so only a and b
                // become extra columns, labelled A and B.
                if (!columnNames[i].equalsIgnoreCase("latitude") && !columnNames[i].equalsIgnoreCase("longitude")
                        && !columnNames[i].equalsIgnoreCase("image")) {
                    extraColumns.append(",`" + columnNames[i] + "`");
                    labelList.add(toTitleCase(columnNames[i]));
                } else {
                    // the column following latitude, longitude or image is skipped as well
                    i++;
                }
            }
        }
        // The seven fixed columns feed the Place constructor, so the extra columns start at cursor
        // index 7. City and category are appended after the extras in the same order their labels
        // were added, which keeps labelList aligned with the cursor positions.
        String query = "select id, name, image,latitude,longitude,is_free ,city" + extraColumns;
        if (!AppConfig.hideCityDetail) {
            labelList.add(toTitleCase("city"));
            query += ",city";
        }
        labelList.add(toTitleCase("category"));
        query += ",category";
        // tableName and entityId are placed in the SQL unquoted, so tableName must be a bare table
        // name and entityId selects the row by id.
        query += " from " + tableName + " where id = " + entityId;
        try {
            Cursor cursor = sharedDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Place aPlace = new Place(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6));
                // detail columns start after the seven fixed ones
                int column = 7;
                ArrayList<String> detailValues = new ArrayList<String>();
                ArrayList<String> detailLabels = new ArrayList<String>();
                ArrayList<Integer> detailColors = new ArrayList<Integer>();
                // j walks the labels and column walks the cursor in step. A null or blank value is
                // skipped in all three lists at once, so values, labels and colours stay the same
                // length and index-aligned.
                for (int j = 0; j < labelList.size(); j++) {
                    if (cursor.getString(column) != null && !cursor.getString(column).trim().equalsIgnoreCase("")) {
                        // Stored text marks line breaks with "~~" and list separators with "@#@";
                        // for example "Open~~Daily@#@Free" becomes "Open" and "Daily, Free" on two
                        // lines.
                        detailValues.add(cursor.getString(column).replaceAll("~~", "\n").replaceAll("@#@", ", ")
                                .replaceAll("  ", " ").trim());
                        detailLabels.add(labelList.get(j).trim());
                        detailColors.add(CloudHelper.randomLightColor());
                    }
                    column++;
                }
                // The labels go into the photos field, the values into tags and the colours into
                // ids; readers of the returned Place have to use this same mapping.
                aPlace.setPhotos(detailLabels);
                aPlace.setTags(detailValues);
                aPlace.setIds(detailColors);
                // The source table name is stored in address so later lookups know which table the
                // row came from.
                aPlace.setAddress(tableName);
                placeList.add(aPlace);
                cursor.moveToNext();
            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placeList;
    }

    /**
     * Sorts in place by count, largest first. Comparing rhs with lhs reverses the natural order,
     * so counts 3, 12 and 7 end up as 12, 7, 3; equal counts keep their relative order because
     * Collections.sort is stable.
     */
    private void sortPlacesByRank(List<Place> placesNew) {
        Collections.sort(placesNew, new Comparator<Place>() {
            @Override
            public int compare(Place lhs, Place rhs) {

                return (new Integer(rhs.getCount()).compareTo
                        (new Integer(lhs.getCount())));
            }
        });
    }

    /**
     * The content database shared by every instance. openDatabase and the two-boolean constructor
     * assign it, and getInstance reopens it when it is null; all category, word, city and
     * localization reads go through it.
     */
    private static SQLiteDatabase sharedDatabase = null;
    /**
     * Only SQLiteCantOpenDatabaseException is caught here; any other failure while opening the
     * file propagates to getInstance and on to its caller.
     */
    private static void openDatabase() throws SQLException {
        try {
            File fileDb = new File(dbPath);
            System.out.println("Historial : db path : " + dbPath + " : " +fileDb);
            sharedDatabase = SQLiteDatabase.openOrCreateDatabase(fileDb, null);
        } catch (SQLiteCantOpenDatabaseException e) {
            System.out.println("DataProvider : openDatabase : Exception occurred : " + e);
            e.printStackTrace();
        }
    }
    /**
     * Synchronized so two threads cannot both build an instance at once. A fresh instance is made
     * whenever instance or sharedDatabase is null, and the file is opened only when no open handle
     * exists, so an already open sharedDatabase is reused rather than reopened.
     */
    public synchronized static AppDataStore getInstance(){
       if(instance == null || sharedDatabase == null) {
           instance = new AppDataStore();

            // Reached when instance is null but sharedDatabase was already opened, for example by
            // the two-boolean constructor before the first getInstance call.
            if (sharedDatabase != null && sharedDatabase.isOpen()) {
                System.out.println("DataProvider : getInstance : Database was already open ");
            } else {
                try {
                    System.out.println("Historial : db path : " + dbPath);
                    System.out.println("DataProvider : getInstance : Database was not already open : call to openDatabase ");
                    AppDataStore.openDatabase();
                } catch (SQLiteCantOpenDatabaseException e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }
    /**
     * Writes many feedback rows with multi-row INSERT statements into user_feedback in the user
     * database. Each Track maps as kind to entity_id, artist to user_id, owner to rating, genre to
     * feedback, position to status and label to time. An empty list throws
     * IndexOutOfBoundsException at get, which is not caught here and reaches the caller.
     */
    public void insertFeedbackBatch(ArrayList<Track> crousalEntities) {
        int minLimit = 100;
        int division = (crousalEntities.size() / minLimit) + 1;
        System.out.println("crousalEntities.size()=" + crousalEntities.size() + " portions = " + division);
        int k = 0, h = 0;
        int noOfElementsForInsertion = 50;
        for (int m = 0; m < division; m++) {
            if (m == (division - 1)) {
                h = crousalEntities.size();
            } else
                h = noOfElementsForInsertion;
            // The first tuple of a statement has no leading comma; the loop below prefixes each
            // later tuple with ",(". Single quotes are doubled only in owner, genre and label.
            String Query = "('" + crousalEntities.get(k).getKind() + "',"
                    + "'" + crousalEntities.get(k).getArtist() + "','" + crousalEntities.get(k).getOwner().replaceAll("'", "''") + "','" +
                    crousalEntities.get(k).getGenre().replaceAll("'","''") + "','" + crousalEntities.get(k).getPosition() + "','" + crousalEntities.get(k).getLabel().replaceAll("'","''") + "')";

            k = k + 1;
            while (k < h) {
                Query += ",('" + crousalEntities.get(k).getKind() + "'," + "'" + crousalEntities.get(k).getArtist() + "','" + crousalEntities.get(k).getOwner().replaceAll("'", "''") + "','" +
                        crousalEntities.get(k).getGenre().replaceAll("'","''")+ "','" + crousalEntities.get(k).getPosition() + "','" +
                        crousalEntities.get(k).getLabel().replaceAll("'","''") + "')";
                k++;
            }
            // The column order here must match the getter order inside each tuple: kind, artist,
            // owner, genre, position, label. One statement runs per batch, with no transaction
            // around the batches.
            String insertTrack = "insert into user_feedback( entity_id, user_id, rating, feedback, status, time) values" + Query;
            try {
                database.execSQL(insertTrack);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Removes every stored review. The empty where clause matches all rows; VACUUM afterwards
     * rebuilds the file to give the freed pages back, which SQLite refuses to do inside an open
     * transaction.
     */
    public void clearUserFeedback() {
        try {
            database.delete("user_feedback", "",
                    null);
            database.execSQL("VACUUM;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds places inside a map rectangle across several category tables. Bounds are strict: with
     * north 10 and south 5 a latitude of 7 is kept but 10 and 5 are not, and longitude works the
     * same with east and west. Rows at identical coordinates are merged by the outer GROUP BY, and
     * count(*) becomes the ninth column.
     */
    public ArrayList<Place> getPlacesInBounds(ArrayList<FeedItem> categoryList, float latNorth2,float latSouth2,float longEast2, float longWest2) {
        ArrayList<Place> placeList = new ArrayList<Place>();

        StringBuilder sb = new StringBuilder();

        sb.append( "Select *, count(*) from (");
        // An empty category list leaves the inner select empty, so the query fails inside the try
        // below and an empty list is returned.
        for(int i=0;i<categoryList.size();i++){
            String tableName = categoryList.get(i).getName();
            if (i > 0) sb.append(" union ");
            // Each branch tags its rows with its own table name as a string literal and reads rank
            // as an integer, so the outer query can sort across tables and callers know each row's
            // source. The table name is inserted unquoted.
            sb.append(" SELECT id,name, is_free, latitude, longitude, description, '"+ tableName +"' as tableName, cast(rank as INTEGER) as rank from  "+  tableName
                    +" WHERE CAST (latitude as FLOAT) < "+latNorth2
                    +" AND CAST (latitude as FLOAT) >"+latSouth2
                    +" AND CAST (longitude as FLOAT) < "+longEast2
                    +" AND CAST (longitude as FLOAT) > "+longWest2);

        }

        // For rows merged by GROUP BY, the id, name and other plain columns come from one row of
        // the group chosen by SQLite, while count(*) counts them all.
        sb.append(") GROUP BY latitude,longitude ORDER BY cast(rank as INTEGER) desc");

        System.out.println("Sql Query " + sb.toString());


        try {
            Cursor cv = sharedDatabase.rawQuery(
                    sb.toString(),
                    null);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {
                // The constructor gets id, name, free flag, latitude, longitude, description,
                // table name, rank and the per-coordinate count, in select order.
                placeList.add(new Place(
                        cv.getInt(0),
                        cv.getString(1),
                        cv.getInt(2), //free flag
                        cv.getString(3), //lat
                        cv.getString(4),//long
                        cv.getString(5),
                        cv.getString(6),
                        cv.getInt(7),
                        cv.getInt(8)));
                cv.moveToNext();
            }

            if (cv != null) {
                cv.close();
            }
        } catch (Exception e){
            e.printStackTrace();

        }
        return placeList;
    }


    /**
     * Probes for a column by selecting it. An unknown column makes rawQuery throw, which is
     * caught, leaving false. The result also needs at least one row: a known column on an empty
     * ld_word table gives false as well.
     */
    public boolean hasWordColumn(String columnName) {
        Cursor cursor=null;
        boolean hasColumn = false;

            String query = "select ["+columnName+"]  from ld_word";
            try {
                cursor = sharedDatabase.rawQuery(query,
                        null);
                if (cursor != null && cursor.getCount() >0) {
                    hasColumn = true;
                }
                if(cursor!=null) cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return hasColumn;
    }

    /**
     * month 0 means every month; any other value keeps only events whose month casts to that
     * integer. DISTINCT with collate nocase folds types that differ only in case, returning one
     * spelling for each.
     */
    public ArrayList<String>getEventTypes(int month){
        ArrayList<String> eventTypeList=new ArrayList<String>();

        String query = "select DISTINCT type collate nocase from [event]";
        if (month != 0) query += " where cast(month as INTEGER) = " + month;

        query += " order by type";


        try {
            Cursor cursor = sharedDatabase.rawQuery(
                    query,
                    null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                eventTypeList.add(cursor.getString(0));
                cursor.moveToNext();
            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventTypeList;
    }
    /**
     * A LIMIT 0 select returns no rows but still carries the column names, so getColumnIndex can
     * report -1 for a missing column. The new column is INTEGER NOT NULL DEFAULT 0, so rows that
     * already exist read 0 in it. Table and column names go into the SQL unquoted.
     */
    public void addColumnIfMissing(String tableName, String columnName) {
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM "+tableName+" LIMIT 0", null);

            if ( cursor.getColumnIndex(columnName) == -1 ) {
                try {
                    database.execSQL("ALTER TABLE "+ tableName +" ADD COLUMN " + columnName + " INTEGER NOT NULL DEFAULT 0");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("existsColumnInTable",
                    "When checking whether a column exists in the table, : "
                            + e.getMessage());

        }
    }


    /**
     * The event type is bound and month 0 skips the month filter. Rows sort by year, newest first,
     * then by day ascending. Columns 1 to 5 of select * are passed in order, so column 0 is
     * skipped and the event table's column order decides what each Event field receives.
     */
    public ArrayList<Event> getEventsByType(String eventType, int month){
        ArrayList<Event> eventList=new ArrayList<Event>();
        String query = "select * from [event] where [type]=?";
        if (month != 0) query += " and cast(month as INTEGER)=" + month;
        query += " order by cast(year as INTEGER) desc, cast(day as INTEGER)";
        try {
            Cursor cursor = sharedDatabase.rawQuery(
                    query,
                    new String[]{String.valueOf(eventType)});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                eventList.add(new Event(
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)));
                cursor.moveToNext();
            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventList;
    }

    /**
     * Drops and rebuilds cross_promotion, so every stored promotion is lost and the table ends up
     * with the appCategory and kidsFlag columns. The two steps sit in separate try blocks: if the
     * drop fails the create still runs, and 'if not exists' then leaves the old table as it was.
     */
    public void recreateCrossPromotionTable() {
        try {
            database.execSQL("drop table if exists [cross_promotion] ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {

            String crossPromotionTableQuery = "CREATE TABLE if not exists "
                    + "cross_promotion (" +
                    "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "[appName] varchar(255)," +
                    "[imageUrl] VARCHAR(255)," +
                    "[storeUrl] VARCHAR(255)," +
                    "[description] VARCHAR(255)," +
                    "[featuredApp] INTEGER," +
                    "[downloads] VARCHAR(255),"+
                    "[ratings] VARCHAR(255), "+
                    "[productLine] VARCHAR(255), "+
                    "[status] INTEGER,"+
                    "[appCategory] VARCHAR(255), "+
                    "[kidsFlag] INTEGER)";

            database.execSQL(crossPromotionTableQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * ids is a comma-separated id list placed in the IN clause without binding, for example "3,7".
     * ld_word rows are keyed by key_id, other tables by id. The delete runs on sharedDatabase, the
     * content database, not on the user database.
     */
    public void deleteRows(String tableName, String ids) {

          String where = " id in ( "+ids+" )";
          if ("ld_word".equalsIgnoreCase(tableName)){
              where = " key_id in ( "+ids+" )";
          }

          try {
              sharedDatabase.delete(tableName,where,null);
          } catch (Exception e){
              e.printStackTrace();
          }
    }


    /**
     * Countries are ordered by how many facts each has, largest first, with ties in alphabetical
     * order; facts without a country are left out.
     */
    public ArrayList<String> getFactCountries() {
        ArrayList<String> factList = new ArrayList<String>();

        String query = "select country from fact where country is not null " +
                " group by country order by count(*) desc, country";
        System.out.println("getFactCountryList : " + query);
        try {
            Cursor cv = sharedDatabase.rawQuery(query, null);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {

                factList.add(cv.getString(0));

                cv.moveToNext();
            }
            if (null != cv)
                cv.close();
        } catch (Exception e) {
            System.out.println("Dataprovider getAllFacts null exception");
            e.printStackTrace();
        }
        return factList;
    }

    //id, category, name, image, country, city, is_free

    public ArrayList<Place> searchPlaces(String text, String category, boolean searchByWord,ArrayList<FeedItem> bigFeeds, int limit, int offSet) {
        // Pages through a name or soundex search of AppConstants.searchTable. With "All" every
        // category is searched; any other category adds a bound LIKE filter. Returns an empty list
        // when the query fails.
        ArrayList<Place> placesList = new ArrayList<Place>();
        StringBuilder sb = new StringBuilder();
        getCategories();
        String query = "";
        String[] queryArgs = null;
        if (category != null) {
            if (category.equalsIgnoreCase("All")) {

                sb.append("select id, category, name, image, country, city");
                sb.append(", is_free");
                sb.append(" from " + AppConstants.searchTable + " where ");

                if (text != null || !text.equalsIgnoreCase("")) {
                    if (searchByWord) {
                        // Putting a space before the column and searching for '% key' finds the
                        // key at the start of any word: "par" matches "Le Parc" and "Paris" but
                        // not "Spare". In soundex mode the same pattern runs over the stored
                        // soundex codes, using the code of the typed text.
                        sb.append(" ' '||soundex Like '% " + Soundex.soundex(text.replaceAll("'", "''")) + "%'");
                    } else {
                        sb.append(" ' '||name Like '% "+ text.replaceAll("'", "''") +"%'");
                    }
                }

                // limit and offSet page through the name-ordered results: limit 20 with offSet 40
                // returns rows 41 to 60.
                sb.append(" order by name LIMIT " + limit + " OFFSET " + offSet);
                query =  sb.toString();
            } else{

                sb.append("select id, category, name, image, country, city");
                // When bigFeeds has any entries, every row is reported as free by selecting the
                // literal '1' in place of is_free.
                sb.append(bigFeeds!=null && bigFeeds.size()>0? ", '1' as is_free":", is_free");
                sb.append(" from " + AppConstants.searchTable+ " where ");

                if (text != null || !text.equalsIgnoreCase("")) {
                    if (searchByWord) {
                        sb.append(" ' '||soundex Like '% " + Soundex.soundex(text.replaceAll("'", "''")) + "%'");
                    } else {
                        sb.append(" ' '||name Like '% "+ text.replaceAll("'", "''") +"%'");
                    }
                }



                // The category is bound with % on both sides, so any category containing that text
                // matches; "food" also matches "Street Food".
                sb.append(" and category Like ?");
                queryArgs = new String[]{"%" + category + "%"};

                sb.append(" order by name LIMIT " + limit + " OFFSET " + offSet);
                query =  sb.toString();
            }
        }
        try {
            Cursor cv = sharedDatabase.rawQuery(query, queryArgs);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {
                // Rows whose category column is null are skipped, so a page can hold fewer rows
                // than limit.
                if (cv.getString(1) != null) {
                    Place eachPlace = new Place();
                    // The setters do not follow the column names: id goes to rank, category to
                    // city, image to label, country to imageUrl and city to note; code reading
                    // these places must use the same mapping.
                    eachPlace.setRank(cv.getInt(0));
                    eachPlace.setCity(cv.getString(1));
                    eachPlace.setName(cv.getString(2));
                    eachPlace.setLabel(cv.getString(3));
                    eachPlace.setImageUrl(cv.getString(4));
                    eachPlace.setNote(cv.getString(5));
                    if (cv.getInt(6) == 1) {
                        eachPlace.setOpen(true);
                    } else {
                        eachPlace.setOpen(false);
                    }


                    placesList.add(eachPlace);
                }
                cv.moveToNext();
            }
            if (null != cv)
                cv.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placesList;
    }

    /**
     * Collects the image of each listed id; ld_word rows are matched by key_id. ids is a
     * comma-separated list placed unbound inside the IN clause, and images come back in the order
     * SQLite returns them, not in the order of ids.
     */
    public ArrayList<String> getImages(String tableName, String ids) {
        ArrayList<String> imagesList = new ArrayList<String>();

        String where = " where id in ( ";
        if ("ld_word".equalsIgnoreCase(tableName)){
            where = " where key_id in ( ";
        }



          String query = " select image from "+tableName+ where +ids+" )";

        try {
            Cursor cv = sharedDatabase.rawQuery(query,
                    null);
            cv.moveToFirst();
            while (!cv.isAfterLast()) {
                imagesList.add(cv.getString(0));
                cv.moveToNext();
            }
            if (cv != null)
                cv.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagesList;
    }

    /**
     * A null country returns every fact; otherwise the country must match ignoring case, with
     * single quotes doubled. With isKid set, facts whose volatile column is 1 get a trailing '*'.
     * Each Fact is given a random light colour.
     */
    public ArrayList<Fact> getFacts(String countryName, boolean isKid) {
        ArrayList<Fact> factList = new ArrayList<Fact>();
        String query = "select id,country,facts,volatile from fact ";
        if (countryName != null) {
            query = "select id,country,facts,volatile from fact " + " where country = '"
                    + countryName.replaceAll("'", "''") + "' collate nocase";
            System.out.println("getFactsList : " + query);
        }
        try {
            Cursor cv = sharedDatabase.rawQuery(query, null);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {
                // A null facts value makes the StringBuilder constructor throw
                // NullPointerException; the catch below then returns only the facts read before
                // that row.
                StringBuilder factText = new StringBuilder(cv.getString(2));
                if (isKid && cv.getInt(3) == 1)
                    factText.append( "*" );
                factList.add(new Fact(
                        cv.getInt(0),
                        factText.toString(),
                        cv.getString(1),
                        CloudHelper.randomLightColor()));
                cv.moveToNext();
            }
            if (null != cv)
                cv.close();
        } catch (Exception e) {
            System.out.println("Dataprovider getAllFacts null exception");
            e.printStackTrace();
        }
        return factList;
    }

    /**
     * Stores one local contribution in firebase_contribution. The table is created first, so the
     * insert also works on a fresh user database. videoPath is not set and stays null.
     */
    public void insertContribution(String postText, int entityId, String category, String timestamp, String tableName, String imagePath, String audioPath) {

        createContributionTable();
        ContentValues newPost = new ContentValues();
        newPost.put("entity_id", entityId);
        newPost.put("category", category);
        newPost.put("imagePath", imagePath);
        newPost.put("audioPath", audioPath);
        newPost.put("post_details", postText);
        newPost.put("timestamp", timestamp);
        newPost.put("table_name", tableName);
        // New contributions start with status 0. A failed insert does not throw; it returns -1, so
        // the row is simply missing.
        newPost.put("status", 0);
        try {
            database.insert("firebase_contribution",
                    null, newPost);
        } catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Sets one column of one row to the trimmed value. The row is matched by id, or by key_id for
     * ld_word; id and the table name go into the SQL unquoted. A null value throws at trim, is
     * caught, and nothing is updated.
     */
    public void updateRow(String tableName, String id, String cName,String cvalue ) {
        ContentValues cValue = new ContentValues();
        String where = " id = "+id;
        if ("ld_word".equalsIgnoreCase(tableName)){
            where = " key_id = "+id;
        }

        try {
            cValue.put(cName, cvalue.trim());
            sharedDatabase.update(tableName, cValue, where, null);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * LIKE with the bound table name and no wildcards matches entity_tableName ignoring ASCII
     * case. Columns 0 to 2 of select * are read by position, so they rely on the Favorites column
     * order from createFavoritesTable: entity_id, entity_name, entity_image.
     */
    public ArrayList<Place> getFavorites(String tableName){
        ArrayList<Place> favoritesList=new ArrayList<Place>();
        String query1 = "select * from [Favorites] where entity_tableName like ?";

        try {
            Cursor cursor = database.rawQuery(
                    query1,
                    new String[]{String.valueOf(tableName)});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Place aPlace= new Place(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        1);
                // detail_view_type is looked up by name; in a table without it getColumnIndex
                // gives -1, getString throws, and the catch returns the favorites read so far.
                aPlace.setWebsite(cursor.getString(cursor.getColumnIndex("detail_view_type")));

                favoritesList.add(aPlace);
                cursor.moveToNext();
            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return favoritesList;
    }

    /**
     * Reassigns the static sharedDatabase, the handle every instance and getInstance use, to the
     * content file. With attachUserDb, user.db is attached as user_db, which getFeedbackByUser and
     * getFeedbacks need for their user_db.user_feedback joins. This instance's database field
     * stays null.
     */
    public AppDataStore(boolean isUser, boolean attachUserDb) {
        try {
            sharedDatabase =  SQLiteDatabase.openOrCreateDatabase(
                    new File(AppConstants.dataPath + "ed_variant/ed_variant.db")
                            ,null);

            if (attachUserDb) sharedDatabase.execSQL("ATTACH '" + AppConstants.userDbPath + "user.db' AS user_db");
        } catch (Exception e){
            e.printStackTrace();
        }
    }


	
	
	/**
	 * Searches names or soundex codes across category tables. With "All" it unions one select per
	 * table; otherwise it finds the first category whose title matches selCategory and queries
	 * only that table, optionally narrowed to one sub-category.
	 */
	public ArrayList<Place> searchItemsInCategories(String searchKey,
			String selCategory, String srchSubCat, boolean isSoundex, ArrayList<FeedItem> userFreeCatList) {
		ArrayList<Place> searchPlaceData = new ArrayList<Place>();
		StringBuilder sqlBuilderCat = new StringBuilder();
		
		ArrayList<FeedItem> allCategories = getCategoryList(null);
		
		String allcatsql;
		
		if (selCategory != null){
		if (selCategory.equalsIgnoreCase("All")) {
			for (int i = 0; i < allCategories.size(); i++) {
				if (i > 0) {
					sqlBuilderCat.append(" union ");
				}
				sqlBuilderCat.append("select id,category,name,image");
				
				// A table is reported free when userFreeCatList has an enabled entry with the same
				// name. The inner loop stops at the first name match, so a matching but disabled
				// entry leaves the table's own is_free in place.
				boolean isCategoryFree = false;
				 if(userFreeCatList != null){
					 for(int j=0; j< userFreeCatList.size(); j++){
						 if(allCategories.get(i).getName().equalsIgnoreCase(userFreeCatList.get(j).getName())){
							if(userFreeCatList.get(j).isEnabled()){
								isCategoryFree = true;
							}
							break;
						 }
					 }
				 }
				 if(isCategoryFree){
					 sqlBuilderCat.append(", '1' as is_free");	
				 }else{
					 sqlBuilderCat.append(", is_free");
				 }
				
				sqlBuilderCat.append(", '"
						+ allCategories.get(i).getName().replaceAll("'", "''")
						+ "' as table_name ,'"
						+ allCategories.get(i).getTitle().replaceAll(
								"'", "''") + "' as name_show ,'"
						+ allCategories.get(i).getDescription().replaceAll(
								"'", "''") + "' as detail_view from "
						+ allCategories.get(i).getName() + " where ");
				// matches any word of the column that starts with the search key
				if (isSoundex)
					sqlBuilderCat.append(" ' '||soundex Like '% "
							+ Soundex.soundex(searchKey.replaceAll(
									"'", "''")) + "%'");
				else
					sqlBuilderCat.append(" ' '||name Like '% "
							+ searchKey.replaceAll("'", "''")
							+ "%'");
			}
			// This ORDER BY follows the last branch of the union, and SQLite applies it to the
			// whole union, so rows from all tables are sorted together by name.
			sqlBuilderCat.append(" order by name");
			allcatsql = sqlBuilderCat.toString();
			
			System.out.println("Search LoadDataAsync : SQL : " + allcatsql);
		} else {
			for (int i = 0; i < allCategories.size(); i++) {
				if (allCategories.get(i).getTitle()
						.equalsIgnoreCase(selCategory)) {
					
					sqlBuilderCat.append("select id,category,name,image");
					
					boolean isCategoryFree = false;
					 if(userFreeCatList != null){
						 for(int j=0; j< userFreeCatList.size(); j++){
							 if(allCategories.get(i).getName().equalsIgnoreCase(userFreeCatList.get(j).getName())){
								if(userFreeCatList.get(j).isEnabled()){
									isCategoryFree = true;
								}
								break;
							 }
						 }
					 }
					 if(isCategoryFree){
						 sqlBuilderCat.append(", '1' as is_free");	
					 }else{
						 sqlBuilderCat.append(", is_free");
					 }
					
					sqlBuilderCat.append(", '"
							+ allCategories.get(i).getName().replaceAll(
									"'", "''")
							+ "' as table_name ,'"
							+ allCategories.get(i).getTitle().replaceAll(
									"'", "''")
							+ "' as name_show ,'"
							+ allCategories.get(i).getDescription().replaceAll(
									"'", "''") + "' as detail_view from "
							+ allCategories.get(i).getName() + " where ");
					if (isSoundex)
						sqlBuilderCat.append(" ' '||soundex Like '% "
								+ Soundex.soundex(searchKey
										.replaceAll("'", "''"))
								+ "%'");
					else
						sqlBuilderCat.append(" ' '||name Like '% "
								+ searchKey.replaceAll("'", "''")
								+ "%'");

					// A null or "All" sub-category adds no filter; anything else must equal the
					// row's category ignoring case, compared in lower case with quotes doubled.
					if (srchSubCat != null) {
						if (!srchSubCat.equalsIgnoreCase("All")) {
							sqlBuilderCat
									.append(" and lower(category) = '"
											+ srchSubCat.toLowerCase()
													.replaceAll("'", "''")
											+ "'");
						}
					}
					sqlBuilderCat.append(" order by name ");
					// Stops at the first category whose title matches, so only one table is
					// searched even if titles repeat.
					break;
				}
			}
			allcatsql = sqlBuilderCat.toString();
		}
		}else{
			allcatsql = "";
		}
		try {

			Cursor c = sharedDatabase.rawQuery(allcatsql, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Rows with a null category are skipped. The Place gets id, category, name, image,
				// is_free, table name, display title and detail view, followed by an empty string.
				if (c.getString(1) != null) {
					Place place = new Place(c.getInt(0), c.getString(1),
							c.getString(2), c.getString(3), c.getInt(4), c.getString(5), 
							c.getString(6), c.getString(7), "");
					searchPlaceData.add(place);
				}
				c.moveToNext();
			}

			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return searchPlaceData;
	}
	
	/**
	 * Upper-cases only the first character and leaves the rest alone, so "new york" becomes "New
	 * york". An empty string throws StringIndexOutOfBoundsException and null throws
	 * NullPointerException.
	 */
	public String capitalize(String str) {
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
	
	/**
	 * Table and category are both bound and compared with collate nocase. The Place is built from
	 * columns 0 to 2 by position, as in getFavorites, plus detail_view_type by name.
	 */
	public ArrayList<Place> getFavoritesByTableAndCategory(String tablename,
			String categoryName) {
		ArrayList<Place> favs = new ArrayList<Place>();

		String sqlFavs = "select * from [Favorites] where entity_tableName = ?"
				+ " collate nocase and entity_category = ?"
				+ " collate nocase ";
		
		try {
			Cursor c = database.rawQuery(sqlFavs, new String[] { tablename, categoryName });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place place = new Place(c.getInt(0), c.getString(1),
						c.getString(2), 1);
				place.setWebsite(c.getString(c.getColumnIndex("detail_view_type")));
				favs.add(place);
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return favs;
	}
	
	/**
	 * Searches AppConstants.placesTableName, whereas searchPlaces reads AppConstants.searchTable.
	 * lmit 0 means no LIMIT clause at all; any other value caps the number of rows.
	 */
	public ArrayList<Place> searchItemsWithLimit(String searchKey,
			String selCategory, boolean isSoundex, ArrayList<FeedItem> userFreeCatList, int lmit){
		
		ArrayList<Place> searchPlaceData = new ArrayList<Place>();
		
		StringBuilder sqlBuilderCat = new StringBuilder();
		
		getCategories();
		
		String sql = "";
		
		if (selCategory != null){
		      boolean istrue = selCategory.equalsIgnoreCase("All");
			
			// Country and city follow image so the row layout matches searchPlaces and the same
			// setter mapping can read it.
			sqlBuilderCat.append("select id, category, name, image, country, city");
			
			if(istrue){
				sqlBuilderCat.append(", is_free");
				sqlBuilderCat.append(" from " + AppConstants.placesTableName + " where ");
				
				if (searchKey != null || !searchKey.equalsIgnoreCase("")) {
					if (isSoundex)
						sqlBuilderCat.append(" ' '||soundex Like '% "
								+ Soundex.soundex(searchKey.replaceAll("'",
										"''"))
								+ "%'");
					else
						sqlBuilderCat.append(" ' '||name Like '% "
								+ searchKey.replaceAll("'", "''") + "%'");
				}
	
				if (lmit == 0) {
					sql = sqlBuilderCat.toString() + " order by name";
				} else {
					sql = sqlBuilderCat.toString() + " order by name"
							+ " LIMIT " + lmit;
				}
				
			}else{
				
				// Any non-empty userFreeCatList marks every row free, whichever category is
				// selected; the entries themselves are not compared.
				boolean iscat = false;
				if(userFreeCatList != null){
					if(userFreeCatList.size() > 0){
						iscat = true;
					}
				}
				if(iscat){
					sqlBuilderCat.append(", '1' as is_free");	
				}else{
					sqlBuilderCat.append(", is_free");
				}
				sqlBuilderCat.append(" from " + AppConstants.placesTableName + " where ");
				
				if (searchKey != null || !searchKey.equalsIgnoreCase("")) {
					if (isSoundex)
						sqlBuilderCat.append(" ' '||soundex Like '% "
								+ Soundex.soundex(searchKey.replaceAll("'",
										"''"))
								+ "%'");
					else
						sqlBuilderCat.append(" ' '||name Like '% "
								+ searchKey.replaceAll("'", "''") + "%'");
				}
				
				// LIKE without wildcards requires the whole category to match, ignoring ASCII
				// case; quotes are doubled to keep the literal intact.
				sqlBuilderCat.append(" and category Like '" + selCategory.replaceAll("'", "''") + "'");
	
				if (lmit == 0) {
					sql = sqlBuilderCat.toString() + " order by name";
				} else {
					sql = sqlBuilderCat.toString() + " order by name"
							+ " LIMIT " + lmit;
				}
			}

		}
		try {
			
			System.out.println("Search LoadDataAsync : SQL : Final : " + sql);
			Cursor c = sharedDatabase.rawQuery(sql, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Rows with a null category are dropped; the rest use the same setter mapping as
				// searchPlaces, with country in imageUrl and city in note.
				if (c.getString(1) != null) {
					Place place = new Place();
					place.setRank(c.getInt(0));
					place.setCity(c.getString(1));
					place.setName(c.getString(2));
					place.setLabel(c.getString(3));
					place.setImageUrl(c.getString(4));
					place.setNote(c.getString(5));
					if(c.getInt(6) == 1){
						place.setOpen(true);	
					}else{
						place.setOpen(false);	
					}
					searchPlaceData.add(place);
				}
				c.moveToNext();
			}

			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return searchPlaceData;
		
	}
	
	/**
	 * Home categories that have no detail view flag, leaving out the city master table but keeping
	 * rows whose table_name is NULL. GROUP BY table_name gives one entry per table, and all NULL
	 * table names fall into a single group.
	 */
	public ArrayList<FeedItem> getHomeCategories() {
		ArrayList<FeedItem> allData = new ArrayList<FeedItem>();
		try {
			Cursor c = sharedDatabase
					.rawQuery(
							"select cat_id, name_to_show, image, flag_detail_view,table_name, columns,is_free, data_line from category where [show_on_home]=1 and flag_detail_view IS NULL and (table_name not like '%ed_city_master%' or table_name is null) group by table_name order by [sequence_id]",
									null);

			c.moveToFirst();
			while (!c.isAfterLast()) {
				allData.add(new FeedItem(c.getInt(0), c.getString(1), c
						.getString(2), c.getString(3), c.getString(4), c
						.getString(5), c.getInt(6), c.getString(7), CloudHelper.randomLightColor()));
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return allData;
	}
	
	/**
	 * Reads every favorite with its detail view type; the fallback in the catch reads the same
	 * rows without that column.
	 */
	public ArrayList<Place> getFavorites() {
		ArrayList<Place> favs = new ArrayList<Place>();

		try {
			Cursor c = database.rawQuery("select entity_id, entity_tableName, detail_view_type from [Favorites] ", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place f = new Place(c.getInt(0), c.getString(1), c.getString(2));
				favs.add(f);
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// older favorites tables have no detail_view_type column
			try {
				Cursor c = database.rawQuery("select entity_id, entity_tableName from [Favorites] ", null);
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Fallback rows get an empty string as their detail view type.
					Place f = new Place(c.getInt(0), c.getString(1), "");
					favs.add(f);
					c.moveToNext();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
						
		}
		return favs;
	}
	
	/**
	 * Renames the category value "Parks" on every favorite. The = comparison is exact and
	 * case-sensitive, so "parks" is left unchanged.
	 */
	public void updateParksCategoryName(){
		try {
			database.execSQL("update [Favorites] set entity_category = 'Water & Amusement Parks' where entity_category = 'Parks'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns title-cased labels for the columns a user may contribute to a table, leaving out
	 * name and image. For "`name`,`phone_no`" the result is ["Phone No"]. With no matching
	 * category row, contribution stays empty, the split yields one empty name, and one empty label
	 * is returned.
	 */
	public ArrayList<String> getContributionColumns(String tableName){
		
		ArrayList<String> colHead = new ArrayList<String>();
		
		StringBuilder str = new StringBuilder();
		String contribution = "";
		str.append("select contribution from category where lower(table_name) = lower(?)");
		try {
			Cursor cat = sharedDatabase.rawQuery(str.toString(), new String[] { tableName });
			cat.moveToFirst();
			while (!cat.isAfterLast()) {
				contribution = cat.getString(0);
				cat.moveToNext();
			}
			if (cat != null) {
				cat.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(contribution != null){
			StringBuilder strColumns = new StringBuilder();
			String[] arrColumn = contribution.split(",");
			
			for (int i = 0; i < arrColumn.length; i++) {
				String arrColAs = arrColumn[i].replaceAll("`", "");
				
				if(!(arrColAs.equalsIgnoreCase("name")) && !(arrColAs.equalsIgnoreCase("image"))){
					strColumns.append("," + arrColAs);
					colHead.add(toTitleCase(arrColAs));
				}
			}
		}
		
		return colHead;
	}
	
	/**
	 * One Place per table, whose first field holds that table's favorite ids joined by commas,
	 * such as "3,7,12". The order of ids inside each group is left to SQLite.
	 */
	public ArrayList<Place> getFavoritesGroupedByTable() {
		ArrayList<Place> favs = new ArrayList<Place>();

		try {
			Cursor c = database
					.rawQuery(
							"select group_concat(entity_id) as ids, entity_tableName  from [Favorites] group by [entity_tableName] ",
							null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place f = new Place(c.getString(0), c.getString(1), "");
				favs.add(f);
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return favs;
	}
	
	/**
	 * Matches the old name ignoring case by lower-casing both sides; every favorite from that
	 * table gets newName exactly as given.
	 */
	public void renameFavoriteTable(String oldName, String newName) {
		ContentValues c = new ContentValues();
		c.put("entity_tableName", newName);
		try {
			database.update("[Favorites]",c," lower(entity_tableName)= ?", new String[] { oldName.toLowerCase() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Backticks are stripped from colName so a name copied from a columns list can sit in
	 * brackets. The markers are replaced inside SQL before DISTINCT, so values differing only in
	 * markers merge: in "a~~b" the "~~" becomes two spaces and then one, giving "a b", and "@#@"
	 * becomes ", ".
	 */
	public ArrayList<String> getDistinctColumnValues(String tableName, String colName){
		ArrayList<String> values = new ArrayList<String>();
		
		StringBuilder str = new StringBuilder();
		str.append("select Distinct replace(replace(replace([" + colName.replaceAll("`", "") + "], '@#@', ', '), '~~', '  '), '  ',' ') COLLATE NOCASE  from ["+tableName+"] where ["+colName.replaceAll("`", "")+"] IS NOT NULL order by ["+colName.replaceAll("`", "")+"]");
		try{
			Cursor c = sharedDatabase.rawQuery(str.toString(), null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				values.add(c.getString(0));
				c.moveToNext();
			}
			if(c != null){
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return values;
	}
	
	/**
	 * DISTINCT compares names exactly, so "Food" and "food" come back as two entries.
	 */
	public ArrayList<String> getFavoriteTableNames() {
		ArrayList<String> categories = new ArrayList<String>();
		String sql = "select distinct entity_tableName from [Favorites]";
		System.out.println("getFavoriteTable : sql :" + sql);
		try {
			Cursor c = database.rawQuery(sql,
					null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				categories.add(c.getString(0));
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("getFavoriteTable : categories size : " + categories.size());
		return categories;
	}
	
	/**
	 * Sets status_firebase_sync to 1 for the favorite with this id and exact table name, so
	 * getUnsyncedFavorites stops returning it.
	 */
	public void markFavoriteSynced(int entity_id, String entity_table_name) {
		ContentValues c = new ContentValues();
		c.put("status_firebase_sync", 1);
		try {
			database.update("[Favorites]", c, " entity_id = " + entity_id
					+ " AND entity_tableName = ?",
					new String[] { entity_table_name });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Without a filter value the column is selected as stored, with no marker replacement and no
	 * brackets around names. With a filter, "~~" and double spaces collapse to one space, "@#@"
	 * becomes ", ", and filterColName must equal the value exactly. Names go into the SQL
	 * unescaped.
	 */
	public ArrayList<String> getDistinctValuesFiltered(String tableName,
			String colName, String filterColName, String filterValue) {
		ArrayList<String> values = new ArrayList<String>();

		StringBuilder str = new StringBuilder();
		if (filterValue == null || filterValue.equalsIgnoreCase("")) {
			str.append("select Distinct " + colName
					+ " COLLATE NOCASE from " + tableName + " where "
					+ colName + " IS NOT NULL order by " + colName);
		} else {
			str.append("select Distinct replace(replace(replace([" + colName
					+ "], '@#@', ', '), '~~', ' '), '  ',' ') COLLATE NOCASE  from ["+tableName+"] where ["
					+ colName + "] IS NOT NULL and [" + filterColName + "] = '"
					+ filterValue.replaceAll("'", "''") + "' order by ["
					+ colName + "]");
		}

		try {
			Cursor c = sharedDatabase
					.rawQuery(str.toString(), null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				values.add(c.getString(0));
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return values;
	}
	
	/**
	 * The Place fields carry the favorite's columns: id in rank, entity_name in name, image in
	 * label, table in address, detail view in website and the sync flag in type, which is always 0
	 * here because of the where clause.
	 */
	public ArrayList<Place> getUnsyncedFavorites() {
		ArrayList<Place> favs = new ArrayList<Place>();

		try {
			Cursor c = database
					.rawQuery(
							"select entity_id, entity_name, entity_image, entity_tableName, detail_view_type, status_firebase_sync from [Favorites] where status_firebase_sync = 0",
							null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place place = new Place();
				place.setRank(c.getInt(0));
				place.setName(c.getString(1));
				place.setLabel(c.getString(2));
				place.setAddress(c.getString(3));
				place.setWebsite(c.getString(4));
				place.setType(c.getInt(5));
				favs.add(place);
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return favs;
	}
	
	/**
	 * A null zip name is ignored. Every package whose zip_name matches ignoring case is marked
	 * downloaded, so hasInappPackageToDownload stops counting it.
	 */
	public void markPackageDownloaded(String zipName) {
		if (zipName != null) {
			ContentValues c = new ContentValues();
			c.put("is_downloaded", "1");
			try {
				sharedDatabase.update("inapp_pkg", c,
						" lower(zip_name) = '"
								+ zipName.replaceAll("'", "''").toLowerCase()
								+ "' ", null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Like getHomeCategories but keeps rows that have a detail view flag and does not group, so a
	 * table listed in several category rows appears once for each.
	 */
	public ArrayList<FeedItem> getAllHomeCategories() {
		ArrayList<FeedItem> allData = new ArrayList<FeedItem>();
		try {
			Cursor c = sharedDatabase
					.rawQuery(
							"select cat_id, name_to_show, image, flag_detail_view,table_name, columns,is_free, data_line  from category where [show_on_home]=1 and (table_name not like '%ed_city_master%' or table_name is null) order by [sequence_id]",
							null);
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				allData.add(new FeedItem(c.getInt(0), c.getString(1), c
						.getString(2), c.getString(3), c.getString(4), c
						.getString(5), c.getInt(6), c.getString(7), CloudHelper.randomLightColor()));
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return allData;
	}
	
	/**
	 * Counts new and total rows of every category table in one UNION query, keeps categories with
	 * more than 10 new rows, and sorts them by new count, largest first. Example: a table with 12
	 * new of 40 rows is kept; one with 10 new is not.
	 */
	public ArrayList<Place> getNewItemCounts() {

		ArrayList<Place> newItemCounts = new ArrayList<Place>();
		ArrayList<FeedItem> allCategories = getCategoryList(null);
		StringBuilder strUnionCounts = new StringBuilder("");
		for (int i = 0; i < allCategories.size(); i++) {
			if (i > 0) {
				strUnionCounts.append(" union ");
			}
			strUnionCounts.append("SELECT '"
					+ allCategories.get(i).getTitle().replaceAll("'", "''")
					+ "' as name, sum(is_new), count(*), '"
					+ allCategories.get(i).getName().replaceAll("'", "''")
					+ "'" + " tableName" + " from "
					+ allCategories.get(i).getName());
		}
		try {
			Cursor c = sharedDatabase.rawQuery(strUnionCounts.toString(),
					null);
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Column 1 is sum(is_new). A table with no rows sums to NULL, which getInt reads
				// as 0, so it is filtered out.
				if (c.getInt(1) > 10) {
					Place place = new Place(c.getString(0), "");
					// The new count goes to count, the total to level and the table name to
					// address; sortPlacesByRank then orders by count.
					place.setCount(c.getInt(1));
					place.setLevel(c.getInt(2));
					place.setAddress(c.getString(3));
					newItemCounts.add(place);
				}
				c.moveToNext();
			}
			if(newItemCounts.size() > 0){
				sortPlacesByRank(newItemCounts);
			}
			if (c != null) {
				c.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return newItemCounts;
	}
	
	/**
	 * Unlocks the listed items. ld_word items are unlocked by setting is_sample on every word of
	 * the given set_ids; other tables set is_free on rows with the given ids. itemIds is a
	 * comma-separated list placed in the IN clause without binding.
	 */
	public void markItemsFree(String itemIds, String tableName) {
		try {
			ContentValues c = new ContentValues();
			String paidCol = "is_free";
			String idCol = "id";
			if (tableName.equalsIgnoreCase("ld_word")) {
				paidCol = "is_sample";
				idCol = "set_id";
			}
			c.put(paidCol, 1);
			try {
				sharedDatabase.update("`" + tableName + "`", c, " " + idCol
						+ " in (" + itemIds + ")", null);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Lists active cities, those whose status is neither empty nor 0, optionally limited to the
	 * countries given. Each country's subtitle is lower-cased and quoted into the IN list and
	 * compared with lower(country).
	 */
	public ArrayList<FeedItem> getCities(ArrayList<FeedItem> countries, int sortBy) {

		StringBuilder strCountries = new StringBuilder("");
		
		boolean isCountryFiltered = false;
		
		ArrayList<FeedItem> cities = new ArrayList<FeedItem>();
		
		if(countries != null){
			if(countries.size() > 0){
				isCountryFiltered = true;
				for(int i = 0; i< countries.size(); i++){
					if (i > 0) {
						strCountries.append(", ");
					}
					strCountries.append("'"
							+ countries.get(i)
									.getSubtitle().replaceAll("'", "''").toLowerCase() + "'");
				}
			}
		}
		
		String sql = "select id, name,image, country from ed_city_master where status != \"\" and status != 0";
		
		if(isCountryFiltered){
			sql = "select id, name,image, country from ed_city_master where status != \"\" and status != 0" + " and lower(country) in (" + strCountries.toString() + ")";
		}
		
		// sortBy 2 orders by name; every other value, including 1, orders by status, highest
		// first.
		if (sortBy != 1) {
			if (sortBy == 2) {
				sql = sql + " order by name";
			} else {
				sql = sql + " order by status desc";
			}
		} else {
			sql = sql + " order by status desc";
		}
		
		try {
			Cursor c = sharedDatabase.rawQuery(sql, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// The image is lower-cased and the last argument is the country plus ".jpg", so
				// "France" gives "france.jpg"; a null image or country stays null.
				FeedItem city = new FeedItem(c.getInt(0), c.getString(1), (c
						.getString(2) == null ? null : c.getString(2)
						.toLowerCase()), c.getString(3), (c.getString(3) == null ? null
						: c.getString(3).toLowerCase() + ".jpg"));
				cities.add(city);
				c.moveToNext();
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities;
	}
	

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
        // Setting is_new to 0 takes the row out of the is_new sums used by getNewItemCounts,
        // getCategoryGroups and the city and country counts.
        values.put("is_new", 0);
        try {
            sharedDatabase.update(categoryID, values, clause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Home categories with a detail view other than route_view, matched by NOT LIKE so case is
     * ignored. Each FeedItem gets the display name and table, and the view flag goes into
     * description.
     */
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




    /**
     * Every in-app package in id order; is_downloaded is passed as the last int argument.
     */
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
                // getName fills table_name, getUrl data_line, getTitle name_to_show and
                // getCategory flag_detail_view; getRewardedVideos reads these back in a different
                // column order.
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

                    // Each item gets a random light colour, so colours change on every call.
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
        // The != "" test also drops rows whose flag_detail_view is NULL, because comparing NULL
        // with anything yields NULL and the row fails the where clause.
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
        // Reads the words of one category in set_order. Column 2 is the requested audio column and
        // column 3 the hindi column; both are expected to hold text split by '|' into at least
        // three key=value parts.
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
                    // contains boxes the int and compares Integer values, so set_id 7 matches an
                    // entry 7 in setIdsList.
                    isFav = true;
                }
                // is_sample and image pass through as stored, while the titles, the second part of
                // the hindi text and the uid come from the parsing above.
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
        // A null feedback text is stored as an empty string, as saveFeedback also does.
        values.put("feedback", feedback.getGenre() != null
                ? feedback.getGenre() : "");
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
     * Renames the user on every review with that exact user id, so the new name shows on all of
     * that user's reviews.
     */
    public void updateUserName(String userId, String userName) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName);

        try {
            database.update("user_feedback", values, " user_id = ?",
                    new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands one user's reviews to another (a guest's reviews to the account it moved to), under that account's name. */
    public void moveFeedback(String fromUserId, String toUserId, String userName) {
        ContentValues values = new ContentValues();
        values.put("user_id", toUserId);
        values.put("user_name", userName);
        try {
            database.update("user_feedback", values, " user_id = ?", new String[]{fromUserId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display name of the category whose table_name matches; LIKE without wildcards
     * ignores ASCII case, the last matching row wins, and "" means no match.
     */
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
            // Example: "English,French" is lower-cased and split into english and french, giving
            // titles English and French, and then Hindi is added.
            String[] sp_cols = columnName.split(",");

            for (int i = 0; i < sp_cols.length; i++) {
                pack.add(new AudioPackage(toTitleCase(sp_cols[i])));
            }
            pack.add(new AudioPackage(toTitleCase("hindi")));
        }
        return pack;
    }


    /**
     * Returns the last matching row's flag_detail_view: "" when no row matches and null when the
     * stored flag is NULL.
     */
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



    /**
     * Only rows with status 1 are read; insertContribution(Profile) always writes that status, so
     * every locally inserted contribution is included.
     */
    public ArrayList<Profile> getApprovedContributions() {
        ArrayList<Profile> data = new ArrayList<>();
        String sql = "select * from contribution where status=1";
        try {
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                // Columns 1 to 7 of select * are mapped by position, so this depends on the
                // contribution table's column order from createExtraTables.
                Profile event = new Profile(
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


    /**
     * Each distinct ld_word category becomes a Place with an icon name built from it: "animals"
     * gives "key_cat_animals.png", and a NULL category gives "key_cat_null.png".
     */
    public ArrayList<Place> getWordCategories() {
        ArrayList<Place> place = new ArrayList<>();
        String sql = "select distinct category from ld_word order by category";
        try {
            Cursor c = sharedDatabase.rawQuery(sql, null);
            c.moveToFirst();

            while (c.isAfterLast() == false) {
                Place temp = new Place(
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


    /**
     * Countries marked for home, ordered by name ignoring case. The cursor is closed after the
     * try, so it is also released when reading a row throws.
     */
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




    public ArrayList<Place> getCityCoordinates() {
        ArrayList<Place> data = new ArrayList<Place>();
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
                    Place place = new Place(c.getString(0), c.getString(1), "", "");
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
                        Place place = new Place(c.getString(0), c.getString(1), "", "");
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
                        Place place = new Place(c.getString(0), c.getString(1), "", "");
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

    /**
     * Distinct countries of active cities, with case-only differences folded. Each FeedItem holds
     * the country and a lower-cased ".jpg" name, so "Spain" gives "spain.jpg"; a NULL country
     * throws at toLowerCase and ends the list early.
     */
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
                // A key that appears twice keeps the value of the last row read.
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

    /**
     * Returns one translation of a word category: the row whose english value matches the bound
     * category, by LIKE with no wildcards so ASCII case is ignored, supplies the value of
     * columnName. Returns null when no row matches or the value is NULL.
     */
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




    /**
     * Only apps with isFactfile = 1; resetCrossAppFlags clears that flag and so removes an app
     * from this list.
     */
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




	public ArrayList<String> getCategoryTypeTranslations() {

		ArrayList<String> categoryTypeTranslations = new ArrayList<String>();

		// Takes the languages named in the category's columns list, except hindi, and returns
		// their translations in lower case.
		String categoryTypeTranslationsQuery = "select key_type_translation from [category]a,[ctrl_language]b"
				+ " where a.columns like '%'||b.key_type_name||'%' and b.key_type_name not like 'hindi' "
				+ "order by key_type_name";

		Cursor cCategory = null;

		try {

			cCategory = sharedDatabase.rawQuery(categoryTypeTranslationsQuery, null);

			// looping through all rows and adding to list
			if (cCategory.moveToFirst()) {
				do {

					// A NULL translation throws at toLowerCase; the catch keeps the entries
					// already added.
					categoryTypeTranslations.add(cCategory.getString(0).toLowerCase());

				} while (cCategory.moveToNext());
			}

			if (cCategory != null)
				cCategory.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categoryTypeTranslations;
	}

	/**
	 * Each cross_app_used row becomes FactRecord(appId, appName, appStoreUrl), following the
	 * column order in createCrossAppTables.
	 */
	public List<FactRecord> getCrossAppUsed() {

		List<FactRecord> crossAppTemp = new ArrayList<FactRecord>();
		try {
			String query = "select * from cross_app_used ";
			Cursor c = database.rawQuery(query, null);

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					crossAppTemp.add(new FactRecord(c.getInt(0),
							c.getString(1), c.getString(2)));
				} while (c.moveToNext());
			}

			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crossAppTemp;
	}

	public ArrayList<Place> getCategoryItems(String tableName) {

		ArrayList<Place> categories = new ArrayList<Place>();

		// The column name comes from tableName, quoted in backticks and not escaped. The icon file
		// name is derived from each value, for example "food" gives "key_cat_food.png".
		String categoryQuery = "select `" + tableName + "` from ld_word_category"
				+ " where type like 'category' order by english";

		Cursor cCategory = null;

		try {
			cCategory = sharedDatabase.rawQuery(categoryQuery, null);

			// looping through all rows and adding to list
			if (cCategory.moveToFirst()) {
				do {

					Place category = new Place(cCategory.getString(0), "key_cat_"
							+ cCategory.getString(0) + ".png");
					categories.add(category);

				} while (cCategory.moveToNext());
			}

			if (cCategory != null)
				cCategory.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;
	}

	public void insertContribution(Profile contribution) {
		ContentValues cv = new ContentValues();
		cv.put("title", contribution.getFirstName());
		cv.put("imagePath", contribution.getCountry());
		cv.put("audioPath", contribution.getPhone());
		cv.put("post_details", contribution.getEmail());
		cv.put("c_date", contribution.getAddress());
		// New contributions are stored with status 1. The columns are filled from the Profile
		// getters in the order shown.
		cv.put("status", 1);
		// This insert has no try around it; insert itself returns -1 on most SQL failures, but a
		// null database field throws to the caller.
		database.insert("contribution", null, cv);
	}

	/**
	 * featuredApp is compared as an integer written into the SQL; an empty or null productLine
	 * adds no product filter.
	 */
	public ArrayList<CrossPromoApp> getCrossPromotionApps(int featuredApp,
			String productLine) {

		ArrayList<CrossPromoApp> crossPromoApps = new ArrayList<CrossPromoApp>();

		String crossPromoAppsQuery = "select appName, imageUrl, storeUrl, description, featuredApp, downloads, "
				+ "ratings,  productLine, status, appCategory, kidsFlag from cross_promotion where featuredApp = "
				+ featuredApp;

		if (productLine != null && !productLine.equalsIgnoreCase("")) {

			// Single quotes are doubled so that the value stays inside the SQL literal. LIKE with
			// no wildcards matches case-insensitively for ASCII.
			crossPromoAppsQuery += " and productLine like '" + productLine.replaceAll("'", "''") + "'";
		}

		Cursor cCrossPromoApps = null;

		try {

			cCrossPromoApps = database.rawQuery(crossPromoAppsQuery, null);

			// looping through all rows and adding to list
			if (cCrossPromoApps.moveToFirst()) {
				do {

					// Column 8, status, is not passed: the constructor gets columns 0 to 7, then
					// appCategory at 9 and kidsFlag at 10.
					CrossPromoApp crossPromoApp = new CrossPromoApp(
							cCrossPromoApps.getString(0),
							cCrossPromoApps.getString(1),
							cCrossPromoApps.getString(2),
							cCrossPromoApps.getString(3),
							cCrossPromoApps.getInt(4),
							cCrossPromoApps.getString(5),
							cCrossPromoApps.getString(6),
							cCrossPromoApps.getString(7),
							cCrossPromoApps.getString(9),
							cCrossPromoApps.getInt(10));

					crossPromoApps.add(crossPromoApp);

				} while (cCrossPromoApps.moveToNext());
			}

			if (cCrossPromoApps != null)
				cCrossPromoApps.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return crossPromoApps;
	}

	/**
	 * Home categories whose data_line is "places" ignoring case, in sequence order, as
	 * FeedItem(display name, table name).
	 */
	public ArrayList<FeedItem> getPlaceCategories() {
		ArrayList<FeedItem> categories = new ArrayList<FeedItem>();
		String categoryQuery = "select name_to_show,table_name from category "
				+ " where [show_on_home]=1 and lower(data_line) = lower('"
				+ "places" + "') order by [sequence_id]";
		Cursor cCategory = null;
		try {
			cCategory = sharedDatabase.rawQuery(categoryQuery, null);
			// looping through all rows and adding to list
			if (cCategory.moveToFirst()) {
				do {
					FeedItem category = new FeedItem(cCategory.getString(0),
							cCategory.getString(1));
					categories.add(category);
				} while (cCategory.moveToNext());
			}
			if (cCategory != null)
				cCategory.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	/**
	 * 'IF NOT EXISTS' lets insertContribution and getContributions call this every time without
	 * failing once the table exists.
	 */
	public void createContributionTable() {
		try {
			String contribution = "CREATE TABLE IF NOT EXISTS `firebase_contribution` ( " + "`c_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
					+ "`entity_id` INTEGER NOT NULL, "
					+ "`category` varchar(255), "
					+ "`imagePath` VARCHAR(255), "
					+ "`videoPath` VARCHAR(255), "
					+ "`audioPath` VARCHAR(255), "
					+ "`post_details` VARCHAR(255), "
					+ "`timestamp` VARCHAR(255), "
					+ "`table_name` VARCHAR(255), "
					+ "`status` INTEGER)";

			database.execSQL(contribution);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * simple picks product lines of apps whose appCategory is POWER; otherwise every other
	 * category. Only rows with featuredApp 0 and a non-NULL productLine count.
	 */
	public ArrayList<String> getProductLines(boolean simple) {

		ArrayList<String> productLines = new ArrayList<String>();

		String productLinesQuery = "";

		if (simple) {

			productLinesQuery = "select productLine from cross_promotion where featuredApp = 0 and productLine NOT NULL"
					+ " and appCategory like '" + "POWER".replaceAll("'", "''") + "'";
		} else {

			productLinesQuery = "select productLine from cross_promotion where featuredApp = 0 and productLine NOT NULL"
					+ " and appCategory not like '" + "POWER".replaceAll("'", "''") + "'";
		}

		// Groups product lines case-insensitively, with the most common first.
		productLinesQuery += " group by lower(productLine) order by count(*) desc ";

		Cursor cProductLines = null;

		try {

			cProductLines = database.rawQuery(productLinesQuery, null);

			// looping through all rows and adding to list
			if (cProductLines.moveToFirst()) {
				do {

					productLines.add(cProductLines.getString(0));
				} while (cProductLines.moveToNext());
			}

			if (cProductLines != null)
				cProductLines.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return productLines;
	}

	public Placemark getOfflineNotificationMessage(String tags) {

		Placemark message = null;
		// Only the message-of-day key with a positive kount is considered, and messages containing
		// the quoted template text are left out.
		String notificationQuery = "select id,`key`,`type`, message, product_line, col_name, separator_key " +
				" from [word_of_the_day] " +
				" where lower(`key`) = lower('" + "msgEduMsgOfDay".replaceAll("'", "''") + "') "
				+ "and kount > 0 and lower(`Message`) not like \"%If you're a @subcat, you'll love @name.%\"";

		// An empty or null tag means no product-line filter is applied.
		if (tags != null && !tags.equalsIgnoreCase("")) {

			notificationQuery += " and lower(product_line) = '" + tags.toLowerCase().replaceAll("'", "''") + "'";
		}

		// At most one message is chosen at random, so the loop keeps that single row. If none
		// match, null is returned.
		notificationQuery += " order by random() limit 1";

		System.out.println("Notification query offline : " + notificationQuery);

		Cursor cNotification = null;

		try {

			cNotification = sharedDatabase.rawQuery(notificationQuery, null);

			// looping through all rows and adding to list
			if (cNotification.moveToFirst()) {
				do {

					message = new Placemark(cNotification.getInt(0),
							cNotification.getString(1), cNotification.getString(2),
							cNotification.getString(3), cNotification.getString(4),
							cNotification.getString(5), cNotification.getString(6));

				} while (cNotification.moveToNext());

			}

			if (cNotification != null)
				cNotification.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	/**
	 * _id is the primary key, so a second row with the same id cannot be inserted.
	 */
	public void createCountryGuideFavoritesTable() { // for Country Guide
		try {
			String wordfile = "CREATE TABLE IF NOT EXISTS `"
					+ "Country_Guide_favorites" + "` ( `_id` INTEGER PRIMARY KEY, `category` INTEGER, `title` varchar(255), `description` VARCHAR(255), `description_type` VARCHAR(255))";

			database.execSQL(wordfile);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public String getDatasetCode(String detailTag) {

		String datasetCode = "";

		// If several dataset codes match, the last one read is returned. With no match, "" is
		// returned.
		String datasetCodeQuery = "select distinct dataset_code from category where flag_detail_view "
				+ "like '" + detailTag.trim().replaceAll("'", "''") + "'";

		Cursor cDatasetCode = null;

		try {

			cDatasetCode = sharedDatabase.rawQuery(datasetCodeQuery, null);

			// looping through all rows and adding to list
			if (cDatasetCode.moveToFirst()) {
				do {

					datasetCode = cDatasetCode.getString(0);

				} while (cDatasetCode.moveToNext());
			}

			if (cDatasetCode != null)
				cDatasetCode.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return datasetCode;
	}

	/**
	 * Distinct country names, with case-only differences folded, in name order.
	 */
	public ArrayList<String> getCountryNames() {
		ArrayList<String> countryNames = new ArrayList<String>();
		String countryNamesQuery = "select distinct Country_Name collate nocase from "
				+ "country_detail" + " order by Country_Name";

		Cursor cCountryNames = null;

		try {
			cCountryNames = sharedDatabase.rawQuery(countryNamesQuery, null);

			// looping through all rows and adding to list
			if (cCountryNames.moveToFirst()) {
				do {
					countryNames.add(cCountryNames.getString(0));
				} while (cCountryNames.moveToNext());
			}

			if (cCountryNames != null)
				cCountryNames.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return countryNames;
	}

	/**
	 * Each table holds one row per appId. A second insert of the same id fails on the primary key
	 * and insert returns -1, so the old row has to be removed first: removeFactRecord does that
	 * for cross_app_used, clearCrossApps for cross_app.
	 */
	public void createCrossAppTables() {
		try {
			String appTable = "CREATE TABLE IF NOT EXISTS `cross_app` ( `appId` INTEGER NOT NULL, "
					+ " `appName` TEXT, "
					+ " `appLogoUrl` TEXT, "
					+ " `factfileUrl` TEXT, "
					+ " `featuredUrl` TEXT, "
					+ "`flyerUrl` TEXT, "
					+ "`appStoreUrl` TEXT, "
					+ "`isFactfile` INTEGER NOT NULL, "
					+ "`isFeatured` INTEGER NOT NULL, "
					+ "`isFlyer` INTEGER NOT NULL, "
					+ "`factfileInverval` INTEGER NOT NULL, "
					+ "`featuredInterval` INTEGER NOT NULL, "
					+ "`flyerInterval` INTEGER NOT NULL, "
					+ " PRIMARY KEY(`appId`))";

			database.execSQL(appTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			String userNeeworkTable = "CREATE TABLE IF NOT EXISTS `cross_app_used` ( `appId` INTEGER NOT NULL, "
					+ "`appName` TEXT, "
					+ "`appStoreUrl` TEXT, "
					+ "PRIMARY KEY(`appId`))";

			database.execSQL(userNeeworkTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<String> getCategoryNames(String tableName) {

		ArrayList<String> categoryNames = new ArrayList<String>();

		// "All" is always the first entry, ahead of the category names from the table.
		categoryNames.add("All");

		// The table name is used inside brackets without escaping. Distinct names are compared
		// case-insensitively and then capitalised.
		String categoryNamesQuery = "select Distinct [category] COLLATE NOCASE from [" + tableName
				+ "] where category is not null";

		Cursor cCategoryNames = null;

		try {

			cCategoryNames = sharedDatabase.rawQuery(categoryNamesQuery, null);

			// looping through all rows and adding to list
			if (cCategoryNames.moveToFirst()) {
				do {

					categoryNames.add(CloudHelper.capitalizeWords(cCategoryNames.getString(0)));

				} while (cCategoryNames.moveToNext());
			}

			if (cCategoryNames != null)
				cCategoryNames.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryNames;
	}

	public TagBundle getCountryDetails(String name) {

		// The tags, names and counts lists are set on the bundle only when the column list is
		// non-null and the detail query runs; otherwise the TagBundle comes back as constructed.
		TagBundle countryDetails = new TagBundle();

		ArrayList<String> countryTags = new ArrayList<String>();

		ArrayList<String> countryDetailNames = new ArrayList<String>();

		ArrayList<Integer> countryImages = new ArrayList<Integer>();

		ArrayList<String> excludedTags = new ArrayList<String>();

		StringBuilder columnList = new StringBuilder("");

		// Looks up the comma-separated column list registered for country_detail in the category
		// table.
		String allTagsQuery = "select columns from [category] where lower(table_name) = '"
				+ "country_detail".toLowerCase() + "'";

		String columnNames = "";

		Cursor cAllTags = null;

		try {

			cAllTags = sharedDatabase.rawQuery(allTagsQuery, null);

			// looping through all rows and adding to list
			if (cAllTags.moveToFirst()) {
				do {

					// Only the last matching row's column list is kept.
					columnNames = cAllTags.getString(0);

				} while (cAllTags.moveToNext());
			}

			if (cAllTags != null)
				cAllTags.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (columnNames != null) {

			String[] columns = columnNames.split(",");

			for (int i = 0; i < columns.length; i++) {

				// The Country_Name column, with or without backticks, is left out of the selected
				// list. The comma check is on i, not on the number of columns already added, so a
				// skipped first column would leave a leading comma.
				if (columns[i] != null && !columns[i].replace("`", "").equalsIgnoreCase("Country_Name")) {

					if (i != 0) {

						columnList.append(",");
					}

					columnList.append(columns[i]);

					countryTags.add(columns[i]);
				}
			}

			String countryDetailQuery = "select " + columnList.toString()
					+ " from country_detail where lower(Country_Name) = lower(?)";

			Cursor cCountryDetails = null;

			try {

				// The country name is bound as a parameter and compared case-insensitively.
				cCountryDetails = sharedDatabase.rawQuery(countryDetailQuery,
						new String[] { String.valueOf(name) });

				// looping through all rows and adding to list
				if (cCountryDetails.moveToFirst()) {
					do {

						// The loop starts at 1, so the first selected column is never shown. Tags,
						// names and colours are only added for non-blank values, which keeps the
						// three lists the same length and index-aligned.
						for (int i = 1; i < countryTags.size(); i++) {

							String details = cCountryDetails.getString(i);

							if (details != null
									&& !details.trim().equalsIgnoreCase(
											"")) {

								excludedTags.add(toTitleCase(countryTags.get(i)
										.replaceAll("`", "")));

								// "~~" becomes a line break and "@#@" becomes ", ". Double spaces
								// are then collapsed once, and the result is trimmed.
								countryDetailNames.add(details.replaceAll("~~",
										"\n").replaceAll("@#@",
										", ").replaceAll("  ", " ").trim());

								countryImages
										.add(CloudHelper.randomColor());
							}
						}

					} while (cCountryDetails.moveToNext());
				}

				countryDetails.setTags(excludedTags);

				countryDetails.setNames(countryDetailNames);

				countryDetails.setCounts(countryImages);

				if (cCountryDetails != null)
					cCountryDetails.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return countryDetails;
	}

	public void insertCrossPromotions(ArrayList<CrossPromoApp> crousalEntities) {

		// A null or empty list writes nothing.
		if (crousalEntities != null && crousalEntities.size() > 0) {

			StringBuilder query = new StringBuilder("");

			// Rows go out in batches of up to 100 per INSERT, so each statement stays within
			// SQLite's limits on statement length and row count. For 250 entries, portions = 3 and
			// the ranges are 0-99, 100-199 and 200-249.
			int end = 100;

			int start = 0;

			// Integer division plus one always adds a batch. When the size is an exact multiple of
			// 100, the last batch starts at the end of the list and the start check below breaks
			// out of the loop.
			int portions = (crousalEntities.size() / 100) + 1;

			System.out.println("crousalEntities.size()="
					+ crousalEntities.size() + " portions=" + portions);

			for (int i = 0; i < portions; i++) {

				// Only the last batch has its end cut to the list size. Earlier batches rely on
				// end, which grows by 100 as each batch finishes because start is pre-incremented
				// to it.
				if (i == portions - 1) {

					end = crousalEntities.size();
				}

				if (start >= crousalEntities.size()) {
					break;
				}

				try {

					// Building query
					query = new StringBuilder(
							"('"
									+ crousalEntities.get(start)
											.getAppName().replaceAll("'",
													"''")
									+ "','"
									+ crousalEntities.get(start).getImageUrl().replaceAll("'", "''")
									+ "','"
									+ crousalEntities.get(start).getStoreUrl().replaceAll("'", "''")
									+ "','"
									+ crousalEntities.get(start).getDescription().replaceAll("'", "''")
									+ "',"
									+ crousalEntities.get(start).getFeaturedApp()
									+ ",'"
									+ crousalEntities.get(start).getDownloads().replaceAll("'", "''")
									+ "','"
									+ crousalEntities.get(start).getRatings().replaceAll("'", "''")
									+ "','"
									+ crousalEntities.get(start).getProductLine().replaceAll("'", "''")
									+ "',1,'"
									+ crousalEntities.get(start).getAppCategory().replaceAll("'", "''")
									+ "',"
									+ crousalEntities.get(start).getKidsFlag()
									+ ")");

				} catch (Exception e) {
					e.printStackTrace();
				}

				// a row that fails to build is skipped, the rest are still inserted
				while (++start < end) {

					try {

						CrossPromoApp crouselApp = crousalEntities.get(start);

						query.append(",('" + crouselApp.getAppName().replaceAll("'", "''")
								+ "','" + crouselApp.getImageUrl().replaceAll("'", "''")
								+ "','"
								+ crouselApp.getStoreUrl().replaceAll("'", "''")
								+ "','"
								+ crouselApp.getDescription().replaceAll("'", "''")
								+ "',"
								+ crouselApp.getFeaturedApp() + ",'"
								+ crouselApp.getDownloads().replaceAll("'", "''") + "','"
								+ crouselApp.getRatings().replaceAll("'", "''") + "','"
								+ crouselApp.getProductLine().replaceAll("'", "''")
								+ "',1,'" + crouselApp.getAppCategory().replaceAll("'", "''")
								+ "'," + crouselApp.getKidsFlag()
								+ ")");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// status is always written as the literal 1. Text fields are quoted with single
				// quotes doubled, and featuredApp and kidsFlag are put in as bare numbers.
				String query_string = "insert into cross_promotion"
						+ " (appName,imageUrl,storeUrl,description,featuredApp,downloads,"
						+ "ratings, productLine,status, appCategory, kidsFlag)"
						+ " values" + query;

				try {

					// A failed batch is logged and skipped, and the other batches are still
					// inserted. Nothing here wraps the batches in a transaction.
					database.execSQL(query_string);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<FeedItem> getFavoritesMapCategories() {
		ArrayList<FeedItem> categories = new ArrayList<FeedItem>();
		// In the inner query, rows with an image sort first. group_concat in each lower-cased
		// category group should then put a real image ahead of any nulls, and only the text before
		// the first "##" is used. The constants 'map_view', '' and 1 fill the detail type, slug
		// and position.
		String cursorQuery = "select entity_id, entity_category, group_concat(entity_image, '##')as entity_image, 'map_view', entity_tableName, '', 1 from ( select entity_id, entity_category, entity_image, entity_tableName "
				+ "from [" + "Favorites"
				+ "] order by case when entity_image is null then 1 else 0 end ) a group "
				+ "by lower(entity_category) order by [entity_category]";

		Cursor cCursor = null;

		try {
			cCursor = database.rawQuery(cursorQuery, null);

			// looping through all rows and adding to list
			if (cCursor.moveToFirst()) {
				do {
					String image = cCursor.getString(2);
					// With no "##" present, the whole value is kept, which may be a single image
					// or null.
					if (image != null && image.trim().length()>0 && image.contains("##")) {
						image = image.substring(0,image.indexOf("##"));
					}
					FeedItem category = new FeedItem();
					category.setTypeId(cCursor.getInt(0));
					category.setTitle(cCursor.getString(1));
					category.setCode(image);
					category.setCategory(cCursor.getString(3));
					category.setName(cCursor.getString(4));
					category.setSlug(cCursor.getString(5));
					category.setPosition(cCursor.getInt(6));

					categories.add(category);
				} while (cCursor.moveToNext());
			}

			if (cCursor != null)
				cCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	/**
	 * Creates the table first, so the select works on a new install.
	 */
	public List<Profile> getContributions() { // for Firebase Contribution

		createContributionTable();

		List<Profile> contributions = new ArrayList<Profile>();

		try {

			String categoryYouLike = "select c_id, entity_id, category, post_details, timestamp, table_name, imagePath, audioPath, videoPath" +
					" from firebase_contribution";
			Cursor c = database.rawQuery(categoryYouLike, null);

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					// The Profile gets c_id, entity_id, category, post details, timestamp, table
					// name, image path, audio path and video path, in select order.
					contributions.add(new Profile(c.getInt(0), c
							.getInt(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8)));
				} while (c.moveToNext());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contributions;
	}

	/**
	 * The like column is quoted with backticks because LIKE is an SQL keyword.
	 */
	public void createEntityCommentsTable()  {
		try {
			String entityComTemp = "CREATE TABLE IF NOT EXISTS `"
					+ "entity_comments"
					+ "` ( `id` INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, `entityId` INTEGER, "
					+ "`comments` VARCHAR, `feedback_request` VARCHAR, `like` INTEGER, `email` VARCHAR)";
			database.execSQL(entityComTemp);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public String getCategoryName() {

		String categoryName = "";

		// The current table name is not escaped. The last matching cat_name wins, and "" is
		// returned if none match.
		String categoryNameQuery = "select distinct cat_name from category where table_name  = '" + AppConstants.currentTableName
				+ "' ";

		Cursor cCategoryName = null;

		try {

			cCategoryName = sharedDatabase.rawQuery(categoryNameQuery, null);

			// looping through all rows and adding to list
			if (cCategoryName.moveToFirst()) {
				do {

					categoryName = cCategoryName.getString(0);
				} while (cCategoryName.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cCategoryName != null)
			cCategoryName.close();

		return categoryName;
	}

	public ArrayList<FeedItem> getMapViewCategories() {
		ArrayList<FeedItem> categories = new ArrayList<FeedItem>();
		// Grouping by table_name gives one entry per table, and each entry gets a random light
		// colour.
		String categoryQuery = "select cat_id, name_to_show, image, flag_detail_view,table_name, columns,is_free, data_line  from category "
				+ "where [show_on_home]=1 and flag_detail_view == \"map_view\" group by table_name order by [sequence_id]";
		Cursor cCategory = null;
		try {
			cCategory = sharedDatabase.rawQuery(categoryQuery, null);
			// looping through all rows and adding to list
			if (cCategory.moveToFirst()) {
				do {
					FeedItem category = new FeedItem(
							cCategory.getInt(0),
							cCategory.getString(1), cCategory.getString(2),
							cCategory.getString(3),cCategory.getString(4), cCategory.getString(5), cCategory.getInt(6), cCategory.getString(7),
							CloudHelper.randomLightColor());
					categories.add(category);
				} while (cCategory.moveToNext());
			}
			if (cCategory != null)
				cCategory.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	public void addFavorite(int catid, String name, String img, String tableName, String cat_name, String detail_view_type, int firebase_sync_request) {

		// Makes sure the sync column exists before it is written, because older Favorites tables
		// may not have it.
		addColumnIfMissing("Favorites","status_firebase_sync");

		ContentValues cv = new ContentValues();
		cv.put("entity_id", catid);
		cv.put("entity_name", name);
		cv.put("entity_image", img);
		cv.put("entity_tableName", tableName);
		cv.put("entity_category", cat_name);
		cv.put("detail_view_type", detail_view_type);
		// status is always 1, and firebase_sync_request becomes status_firebase_sync, so passing 0
		// leaves the row for getUnsyncedFavorites to pick up.
		cv.put("status", 1);
		cv.put("status_firebase_sync", firebase_sync_request);

		// entity_id is written here as a quoted string; SQLite converts '5' to a number when
		// comparing it with the INTEGER column, so it still finds row 5.
		String where = " entity_id = '" + catid + "'";
		System.out.println("addEntityToFav : " + name);
		try {
			// A constraint failure, or any other SQL error, falls back to updating the row with
			// the same entity_id, which gives an upsert on the entity id.
			database.insertOrThrow("Favorites", null, cv);

		} catch (SQLiteConstraintException e) {

			database.update("Favorites", cv,
					where, null);
			e.printStackTrace();
		} catch (SQLException e) {
			database.update("Favorites", cv,
					where, null);
			e.printStackTrace();
		}

	}

	public ArrayList<Place> getCitiesOfCountry(String countryName, String filter) {

		// Counts each city's rows and new rows in the current table for this country, then joins
		// to active cities (status 1) of the same country by name, ignoring case. The city row
		// supplies id, name and image.
		String citiesQueryForCountry = "select b.id,b.name,b.image,a.total_count,a.new_count "
				+ " from("
				+ " select city, count(*) as total_count, sum(is_new) as new_count "
				+ " from "
				+ AppConstants.currentTableName
				+ " where country = '"
				+ countryName.replaceAll("'", "''")
				+ "' collate nocase "
				+ " group by city collate nocase) a, "
				+ "city"
				+ " b "
				+ " where b.status=1 and b.country"
				+ " = '"
				+ countryName.replaceAll("'", "''")
				+ "' collate nocase "
				+ " and a.city=b.name collate nocase ";

		if (filter != null
				&& !filter.equalsIgnoreCase("")) {

			// Putting a space before the name and the pattern "% filter" matches the filter at the
			// start of any word in the city name. For example, "york" matches "New York".
			citiesQueryForCountry += " and ' '||b.name like '% "
					+ filter.replaceAll("'", "''") + "%'";
		}

		citiesQueryForCountry += " order by b.name collate nocase ";

		System.out
				.println("ED CG Merge : SubCat : getEDCitiesOfCountry : "
						+ citiesQueryForCountry);

		ArrayList<Place> citiesList = new ArrayList<Place>();

		Cursor cCitiesList = null;
		try {
			cCitiesList = sharedDatabase.rawQuery(citiesQueryForCountry, null);

			// looping through all rows and adding to list
			if (cCitiesList.moveToFirst()) {
				do {
					Place city = new Place();

					city.setRank(cCitiesList.getInt(0));
					city.setName(cCitiesList.getString(1));
					city.setLabel(cCitiesList.getString(2));
					city.setLevel(cCitiesList.getInt(3));
					city.setCount(cCitiesList.getInt(4));

					// A city whose rows are all flagged is_new is marked as featured.
					if (cCitiesList.getInt(3) == cCitiesList.getInt(4))
						city.setFeatured(true);

					citiesList.add(city);
				} while (cCitiesList.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cCitiesList != null)
			cCitiesList.close();

		System.out.println("ED CG Merge : SubCat : getEDCitiesOfCountry : " + citiesList);

		return citiesList;
	}

	public String getRewardedVideoAddedDate(String tableName) {

		String addedDate = null;

		// A null or empty table name gives null without running a query.
		if (tableName != null && !tableName.equalsIgnoreCase("")) {

			String rewardedVideoQuery = "select added_date from rewarded_video where"
					+ " lower(table_name) = '"
					+ tableName.toLowerCase().replaceAll("'", "''") + "'";

			try {

				Cursor cRewardedVideo = database.rawQuery(rewardedVideoQuery,
						null);

				// With no rows, isAfterLast is true at once, so the loop is skipped. A blank date
				// is turned into null.
				cRewardedVideo.moveToFirst();

				while (!cRewardedVideo.isAfterLast()) {

					addedDate = cRewardedVideo.getString(0);

					cRewardedVideo.moveToNext();
				}

				if (addedDate == null || addedDate.trim().equalsIgnoreCase("")) {
					addedDate = null;
				}

				if (cRewardedVideo != null) {
					cRewardedVideo.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return addedDate;
	}


	/**
	 * entity_id alone is the primary key, so one id can hold only one favorite whatever its table;
	 * addFavorite relies on that constraint to switch to an update.
	 */
	public  void createFavoritesTable() {
		try {
			StringBuilder builder = new StringBuilder("");

			builder.append("CREATE TABLE IF NOT EXISTS");
			builder.append(" `Favorites` (");
			builder.append(" `entity_id` INTEGER PRIMARY KEY,");
			builder.append(" `entity_name` varchar(255),");
			builder.append(" `entity_image` varchar(255),");
			builder.append(" `entity_tableName` varchar(255),");
			builder.append(" `entity_category` VARCHAR(255),");
			builder.append(" `detail_view_type` VARCHAR(255),");
			builder.append(" `status` INTEGER,");
			builder.append(" `status_firebase_sync` INTEGER)");


			database.execSQL(builder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	

	/*
	Entities of a category in a country, optionally filtered by name.
	state: 0 = by rank, 1 = by name, 2 = free first
	*/
	public ArrayList<Place> getEntitiesByCategory(String countryName
			, String name, String search, int state){

		ArrayList<Place> listEntity = new ArrayList<Place>();
		Place newEntity;

		List<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(name);
		selectionArgs.add(countryName);

		// DatabaseConfig.entityTable is read at call time and inserted unquoted; category and
		// country are bound in that order, matching selectionArgs.
		String SQL_GET_ENTITIES =
				"select id"+
				",name"+
				",image"+
				",is_free "+
					"from "+DatabaseConfig.entityTable+
					" where lower(category) = lower(?)"+
					" and lower(country) = lower(?)";
		
		if(search != null && !(search.equalsIgnoreCase(""))) {
			// The search text is bound inside the pattern '% ' || ? || '%', so it matches the
			// start of any word of the trimmed name.
			SQL_GET_ENTITIES += " and lower(' '||trim(name))"
					+ " like lower('% ' || ? || '%')";
			selectionArgs.add(search);
		}
		
		// A state outside 0 to 2 adds no ORDER BY.
		switch (state) {
			case 0:
				SQL_GET_ENTITIES +=
						" order by cast(rank as INTEGER) desc, lower(name)";
				break;

			case 1:
				SQL_GET_ENTITIES += " order by lower(name) ";
				break;

			case 2:
				SQL_GET_ENTITIES += " order by is_free desc, cast(rank as INTEGER) desc";
				break;
		}

		System.out.println("Check : "+SQL_GET_ENTITIES);

		Cursor cursor = null;
		try{
			cursor = sharedDatabase.rawQuery(SQL_GET_ENTITIES.toString(),
					selectionArgs.toArray(new String[0]));
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int i = 0;

				newEntity = new Place(
						cursor.getInt(i++),//ID
						cursor.getString(i++),//NAME
						cursor.getString(i++),//IMAGE
						cursor.getInt(i++)//is free
				);

				listEntity.add(newEntity);
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
 		return listEntity;
	}

	/*
	Rewarded videos; each is accessible for one hour after its added date.
	*/
	public ArrayList<FeedItem> getRewardedVideos(){

		ArrayList<FeedItem> mRewardedVideos = new ArrayList<>();

		//Current System time
		long mCurrentSystemTime = System.currentTimeMillis();

		String QUERY_GET_REWARDED_VIDEOS =
				"select name_to_show, flag_detail_view, data_line, table_name, added_date"+
				" from rewarded_video";

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(QUERY_GET_REWARDED_VIDEOS, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int i = 0;
				// Name to show
				// Type
				// Data Line
				// Table name
				// Added Date

				String mAddedDate = cursor.getString(4);
				boolean mIsAccessible = false;
				if(mAddedDate != null && !(mAddedDate.equalsIgnoreCase(""))){
					// added_date is read as epoch milliseconds. A non-numeric value throws
					// NumberFormatException, which the outer catch takes, ending the list at that
					// row. Example: added at 1,000,000 ms stays accessible until 4,600,000 ms.
					long mAddedTime = Long.parseLong(mAddedDate);
					// one hour
					if(mCurrentSystemTime <= (mAddedTime + 3600000L)){
						mIsAccessible = true;
					}
				}

				// The FeedItem receives name_to_show, flag_detail_view, data_line and table_name
				// in column order, then the raw date and the access flag.
				FeedItem rewardedVideo =
						new FeedItem(
								cursor.getString(i++),
								cursor.getString(i++),
								cursor.getString(i++),
								cursor.getString(i++),
								mAddedDate,
								mIsAccessible
								);
				mRewardedVideos.add(rewardedVideo);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return mRewardedVideos;
	}

	/*
	Column Name : Type Used
	===========================
	product_id : VARCHAR
	type : VARCHAR
	name : VARCHAR
	description : VARCHAR
	icon_image : VARCHAR
	version : VARCHAR
	zip_name : VARCHAR
	installed : BOOLEAN
	latest_version : VARCHAR
	is_package : BOOLEAN
	*/
	public void createInstalledAudioPackageTable(){
		try {
			// creating installed audio package
			StringBuilder sql = new StringBuilder("");

			sql.append("CREATE TABLE IF NOT EXISTS");
			sql.append(" `installed_audio_package` (");
			sql.append(" `product_id` VARCHAR,");
			sql.append(" `type` VARCHAR,");
			sql.append(" `name` VARCHAR,");
			sql.append(" `description` VARCHAR,");
			sql.append(" `icon_image` VARCHAR,");
			sql.append(" `version` VARCHAR,");
			sql.append("  `zip_name` VARCHAR,");
			sql.append(" `installed` BOOLEAN,");
			sql.append(" `latest_version` VARCHAR,");
			sql.append(" `is_package` BOOLEAN)");

			database.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	Entities of a city in a country, optionally filtered by name.
	state: 0 = by rank, 1 = by name, 2 = free first
	*/
	public ArrayList<Place> getEntitiesByCity(String countryName
			, String name, String search, int state){

		ArrayList<Place> listEntity = new ArrayList<>();
		Place newEntity;

		name.replace("'", "");

		List<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(name);
		selectionArgs.add(countryName);

		String SQL_GET_ENTITIES =
				"select id"+
						",name"+
						",image"+
						",is_free "+
						"from "+DatabaseConfig.entityTable+
						" where lower(city) = lower(?)"+
						" and lower(country) = lower(?)";
		
		if(search != null && !(search.equalsIgnoreCase(""))) {
			SQL_GET_ENTITIES += " and lower(' '||trim(name)) like lower('% ' || ? || '%') ";
			selectionArgs.add(search);
		}

		System.out.println("Query:"+SQL_GET_ENTITIES);
		
		switch (state) {
		
			case 0:
				SQL_GET_ENTITIES +=
						" order by cast(rank as INTEGER) desc, lower(name"+
								")";
				break;

			case 1:
				SQL_GET_ENTITIES += " order by lower(name) ";
				break;

			case 2:
				SQL_GET_ENTITIES += " order by is_free desc, cast(rank as INTEGER) desc";
				break;
		}

		System.out.println("Check : "+SQL_GET_ENTITIES);

		Cursor cursor = null;
 		try {
			cursor = sharedDatabase.rawQuery(SQL_GET_ENTITIES,
					selectionArgs.toArray(new String[0]));
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int i = 0;

				newEntity = new Place(
						cursor.getInt(i++),//ID
						cursor.getString(i++),//NAME
						cursor.getString(i++),//IMAGE
						cursor.getInt(i++)//is free
				);

				listEntity.add(newEntity);
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}
 		return listEntity;
	}

	/*
	Up to 8 points of the named route.
	*/
	public List<RoutePoint> getRoutePoints(String routeName){

		RoutePoint newRoutePoint;
		List<RoutePoint> listRoutePoint = new ArrayList<>();

		// Columns are read by name, so their order in routepoint does not matter. Coordinates are
		// stored as text and parsed here; only NumberFormatException is caught, so a NULL
		// coordinate or an SQL error reaches the caller.
		String SQL_GET_ROUTE_POINTS =
				"SELECT * " +
				"from [routepoint]" +
				" where lower([rte_name])"+
				" = '"+routeName.toLowerCase().replaceAll("'", "''")+"'"+
					" LIMIT 8";

		Cursor cursor = null;
 		try {
			cursor = sharedDatabase.rawQuery(SQL_GET_ROUTE_POINTS, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				newRoutePoint = new RoutePoint(cursor.getString(cursor.getColumnIndex("rte_name")),
						cursor.getInt(cursor.getColumnIndex("rtept_id")),
						cursor.getString(cursor.getColumnIndex("rtept_name")),
						cursor.getString(cursor.getColumnIndex("rtept_longdesc")),
						cursor.getString(cursor.getColumnIndex("rtept_shortdesc")),
						Double.parseDouble(cursor.getString(cursor.getColumnIndex("rtept_coord_1"))),
						Double.parseDouble(cursor.getString(cursor.getColumnIndex("rtept_coord_2"))),
						cursor.getString(cursor.getColumnIndex("rtept_region")),
						cursor.getString(cursor.getColumnIndex("rtept_country")),
						cursor.getString(cursor.getColumnIndex("rtept_city")),
						cursor.getString(cursor.getColumnIndex("wikipedia")),
						cursor.getString(cursor.getColumnIndex("youtube")),
						cursor.getString(cursor.getColumnIndex("picasa")),
						false);

				listRoutePoint.add(newRoutePoint);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return listRoutePoint;
	}

	/*
	Adds the packages not listed yet; all but hindi are marked installed.
	*/
	public void insertAudioPackages(List<AudioPackage> audioPackages){

		for(int i = 0; i < audioPackages.size(); i++){
			int mCount = 0;
			AudioPackage mAudioPackage = audioPackages.get(i);
			try {
				// LIKE with the bound name and no wildcards finds an existing package ignoring
				// ASCII case. If the count query fails, mCount stays 0 and the package is inserted
				// anyway.
				Cursor cursor =
			database.rawQuery("select count(*) from installed_audio_package where name like ?",
						new String[]{mAudioPackage.getKey()});
				cursor.moveToFirst();
				mCount = cursor.getInt(0);

				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(mCount <= 0){
				ContentValues cv = new ContentValues();
				cv.put("name", mAudioPackage.getKey());
				// Every new package except hindi is recorded as installed; ContentValues stores
				// the boolean as 1 or 0.
				if (mAudioPackage.getKey().equalsIgnoreCase("hindi")) {
					cv.put("installed", false);
				} else {
					cv.put("installed", true);
				}
				try {
					database.insert("installed_audio_package", null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	Countries shown on home that have entities of the category,
	with their total and new entity counts.
	*/
	public ArrayList<Place> getCountriesForCategory(String categoryName, String search){

		Place item;
		ArrayList<Place> countries = new ArrayList<>();

		StringBuilder queryUsedOnLoad = new StringBuilder();
		// Counts rows and new rows per country in the entity table for the category, then joins to
		// the Country table so only countries shown on home remain, matching names ignoring case.
		queryUsedOnLoad.append("select country, b.image, total_count, new_count" +
				" from(" +

				" select country, count(*) as total_count, sum(is_new) as new_count"
				+ " from "+DatabaseConfig.entityTable+" where lower(category) = lower('"+
						categoryName.replaceAll("'", "''")+"')");

		if(search != null && !(search.equalsIgnoreCase(""))){
			queryUsedOnLoad.append(" and lower(' '||trim(country)) like "+
					"lower('% "+search.replaceAll("'", "''")+"%')");
		}

		queryUsedOnLoad.append(
						" group by lower(country)" +
						" order by lower(country)" +
						")a," +
								" [country] b "+
						" where lower(a.[country]) = lower(b.[name])" +
						" and b.[show_on_home] = 1 ");

		System.out.println("ED CG Merge : SubCat : "+
				"getEDEntitiesCategory : "+queryUsedOnLoad.toString());

		Cursor cursor = null;
		try {
			cursor = sharedDatabase.rawQuery(queryUsedOnLoad.toString(), null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){

				//Country
				item = new Place(cursor.getString(0), cursor.getString(1));
				//Total count
				item.setLevel(cursor.getInt(2));

				//New count
				item.setCount(cursor.getInt(3));

				//Every entity is new
				if(cursor.getInt(2) == cursor.getInt(3)){
					item.setFeatured(true);
				}

				countries.add(item);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}
		return countries;
	}

	/*
	Categories shown on home, optionally limited to one data line.
	*/
	public ArrayList<FeedItem> getHomeCategories(String cuisineType){
		// Only the four view types listed are returned. With a cuisineType, data_line must equal
		// it exactly, with quotes doubled.
		ArrayList<FeedItem> listCategory = new ArrayList<>();
		String query;
		if (cuisineType!=null && !cuisineType.equalsIgnoreCase("")) {
			query="Select name_to_show,table_name,flag_detail_view from category " +
					" where flag_detail_view in ('map_view','list_view','route_view','food_view') " +
					"and show_on_home=1 and data_line= '"+
					cuisineType.replaceAll("'", "''")+"'";
		}else {
			query = "Select name_to_show,table_name,flag_detail_view from category " +
					" where flag_detail_view in ('map_view','list_view','route_view','food_view') " +
					"and show_on_home=1";
		}
 		Cursor cursor = null;
		try {
			cursor = sharedDatabase.rawQuery(query, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				FeedItem mFeedItem = new FeedItem(cursor.getString(0),cursor.getString(1),"",cursor.getString(2));
				listCategory.add(mFeedItem);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listCategory;
	}

	//Translations
	/*
	Replaces the stored translations with the given ones.
	*/
	public void replaceTranslations(ArrayList<HashMap<String, String>> result) {

		Cursor cursor = null;
		try{
			cursor = database.rawQuery("SELECT * FROM translatedValues", null);
		} catch (Exception e){
   	 		e.printStackTrace();
   	 	}

   	 	// One ContentValues is reused; each pair overwrites both keys before its insert.
   	 	ContentValues cv = new ContentValues();
   	 	// If the select failed, cursor is null and getCount throws to the caller.
   	 	if(cursor.getCount() > 0){
			try{
				database.delete("translatedValues", null, null);
			}catch(Exception e){
				e.printStackTrace();
			}
   	 	}

   	 	//Insert the new translations
		for(HashMap<String, String> hashMap : result) {
			for (Map.Entry<String, String> entry : hashMap.entrySet()) {
				
				cv.put("key", entry.getKey());
				cv.put("value", entry.getValue());
		
				try{
					// If two maps carry the same key, the UNIQUE constraint rejects the second
					// insert, which returns -1, so the first value stored wins.
					database.insert("translatedValues", null, cv);
				}catch(Exception e){
					e.printStackTrace();
				}	
			}
		}
	}

	/*
	Entities with the given ids from the table named by the first item.
	*/
	public ArrayList<Place> getEntitiesByIds(ArrayList<Place> listEntities) {

		ArrayList<Place> foodSpots = new ArrayList<>();
		
		try {
			
			// All entities must come from one table; the first entry's address names it. An empty
			// list throws IndexOutOfBoundsException here, which is caught, and an empty list is
			// returned.
			String tableName = listEntities.get(0).getAddress();
			StringBuilder idCombined = new StringBuilder();

			for (int i = 0; i < listEntities.size(); i++) {

				if (i == 0) {
					// getRank holds each entity's id; the ids join as "3, 7, 12" for the IN
					// clause.
					idCombined.append(listEntities.get(i).getRank());
				} else {
					idCombined.append(", " + listEntities.get(i).getRank());
				}
			}
			
			// The sub-select looks up the table's detail view flag once and repeats it on every
			// row; the table name sits in a literal and after FROM without escaping.
			String SQL_GET_FOOD_SPOTS_BY_IDS =
					"select id, name, image, category, ( select flag_detail_view" +
							" from category where lower(table_name) = " +
							"lower('" + tableName + "' )) from " +
							tableName +
					" where id in ("+idCombined+")";

			Cursor cursor = sharedDatabase.rawQuery(SQL_GET_FOOD_SPOTS_BY_IDS, null);
			cursor.moveToFirst();

			while(!cursor.isAfterLast()){

				int _id = cursor.getInt(0);
				String _name = cursor.getString(1);
				String _image = cursor.getString(2);
				String _category = cursor.getString(3);
				String _detailView = cursor.getString(4);

				Place mEntity =
						new Place(_id, _name, _image, _category, _detailView);

				foodSpots.add(mEntity);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		
		} catch (IndexOutOfBoundsException iobe) {
			iobe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return foodSpots;

	}

	/*
	Entities at exactly the given coordinates, across the given category tables.
	*/
	public ArrayList<Place> getEntitiesNearLocation(Place positionLatLng,
			ArrayList<FeedItem> listHomeCategory) {

		ArrayList<Place> nearbyEntities = new ArrayList<>();
		StringBuilder builder = new StringBuilder("");
		
		for (int i = 0; i < listHomeCategory.size(); i++) {
			if (i > 0)
				builder.append(" union ");
			// Coordinates are compared for exact equality after casting to FLOAT, so only places
			// stored at the same point match; the latitude and longitude text goes straight into
			// the SQL.
			builder.append(" SELECT "+
					"id,"+
					"name, is_free, "+
					"latitude, "+
					"longitude, '"+
					listHomeCategory.get(i).getName()+"' as tableName"
					+ " from  "+
					listHomeCategory.get(i).getName()+
					" WHERE CAST ("+
						"latitude as FLOAT)="+positionLatLng.getLatitude() +
					" and CAST ("+
						"longitude as FLOAT)="+ positionLatLng.getLongitude());
		
		}

		Place item = null;

		Cursor cursor = null;
		try {
			cursor = sharedDatabase.rawQuery(builder.toString(), null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				item = new Place(
						cursor.getInt(0),//id
						cursor.getString(1),//name
						cursor.getInt(2),//is_free
						cursor.getString(3),//latitude
						cursor.getString(4),//longitude
						cursor.getString(5),//table name
						0
				);
				nearbyEntities.add(item);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nearbyEntities;
	}

	/*
	Turns an underscore separated name into space separated words,
	capitalising words that start with a letter or digit.
	*/
	public String toTitleCase(String givenString) {
		if(null != givenString) {
			String result = "";
			// Splits only on underscores. "born_on" gives "Born On". "_x" splits into an empty
			// part and "x"; the empty part throws at substring, is caught and skipped, leaving
			// "X". Spaces are not split on, so "le parc" becomes "Le parc".
			String[] arrayString = givenString.trim().split("_");
			if(arrayString.length > 0){
				for (String name : arrayString) {
					try {
						String firstCharacter = name.substring(0, 1);
						// For a single character the second pattern means an ASCII letter, so only
						// ASCII letters and digits go through toUpperCase, and digits stay as they
						// are; "éclair" keeps its lower-case first letter.
						if (firstCharacter.matches("[0-9]") || firstCharacter.matches(".*[a-zA-Z]+.*")) {
							result += " " + Character.toUpperCase(name.charAt(0)) + name.substring(1);
						} else {
							result += " " + name.charAt(0) + name.substring(1);
						}
					} catch (StringIndexOutOfBoundsException iobe) {
						iobe.printStackTrace();
					}
				}
			}
			return result.trim();
		}
		return null;
	}

	/*
	Entities of a category in a country with their new flag, optionally filtered by name.
	state: 0 = by rank, 1 = by name, 2 = free first
	*/
	public ArrayList<Place> getNewEntitiesByCategory(String categoryName
			, String countryName, String search, int state){

		ArrayList<Place> listEntity = new ArrayList<>();
		Place newEntity;

		List<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(categoryName);
		selectionArgs.add(countryName);

		String SQL_GET_ENTITIES =
				"select id"+
						",name"+
						",image"+
						",is_free, is_new"+
						" from "+DatabaseConfig.entityTable+
						" where lower(category) = lower(?)"+
						" and lower(country) = lower(?)";

		if(search != null && !(search.equalsIgnoreCase(""))) {
			SQL_GET_ENTITIES += " and lower(' '||trim(name)) like lower('% ' || ? || '%')";
			selectionArgs.add(search);
		}

		switch (state) {

			case 0:
				SQL_GET_ENTITIES +=
						" order by cast(rank as INTEGER) desc, lower(name)";
				break;

			case 1:
				SQL_GET_ENTITIES += " order by lower(name) ";
				break;

			case 2:
				SQL_GET_ENTITIES += " order by is_free desc, cast(rank as INTEGER) desc";
				break;
		}

		System.out.println("Check : "+SQL_GET_ENTITIES);

		Cursor cursor = null;
		try{

			cursor = sharedDatabase.rawQuery(SQL_GET_ENTITIES,
					selectionArgs.toArray(new String[0]));
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){

				int i = 0;
				// After the four reads i is 4, the index of is_new, which is read next.
				newEntity = new Place(
						cursor.getInt(i++),//ID
						cursor.getString(i++),//NAME
						cursor.getString(i++),//IMAGE
						cursor.getInt(i++)//is free
				);

				//is new
				if (cursor.getInt(i) == 1) {
					newEntity.setFeatured(true);
				} else {
					newEntity.setFeatured(false);
				}

				listEntity.add(newEntity);
				cursor.moveToNext();

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
 		return listEntity;
	}

	/*
	A random fact; volatile facts get a trailing "*" when asked for.
	*/
	public Fact getRandomFact(boolean checkVolatileFlag ) {

		String queryGetRandomFact = "select " +
				"id, country, facts, volatile " +
				"from fact " +
				"order by random() limit 1";

		System.out.println("getSingleFactRandom : "+queryGetRandomFact);

		Fact mFact = null;

		try{

			Cursor cursor = sharedDatabase.rawQuery(queryGetRandomFact, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				StringBuilder volatileBuilder = new StringBuilder(cursor.getString(2));
				if(checkVolatileFlag){
					if(cursor.getInt(3) == 1){
						volatileBuilder.append("*");
					}
				}
				// The colour argument is 0, whereas getFacts gives each fact a random light
				// colour. With an empty fact table the loop never runs and null is returned.
				mFact = new Fact(
						cursor.getInt(0),
						volatileBuilder.toString(),
						cursor.getString(1),
						0
				);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch(Exception e){
			System.out.println("Dataprovider getAllFacts null exception");
			e.printStackTrace();
		}

		return mFact;
	}

	/*
	Clears the factfile and flyer flags of a cross app.
	*/
	public void resetCrossAppFlags(int appId ) {
		
		ContentValues values = new ContentValues();
		// After this the app no longer appears in getFactfileCrossApps; isFeatured is left
		// unchanged.
		values.put("`isFactfile`", 0);
		values.put("`isFlyer`",0);
	     
		try {
			database.update("`cross_app`", values,
				"`appId` = " + appId, null );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/*
	Entities of a city in a country with their new flag, optionally filtered by name.
	state: 0 = by rank, 1 = by name, 2 = free first
	*/
	public ArrayList<Place> getEntitiesByCityAndCountry(String countryName
			, String cityName, String search, int state){

		ArrayList<Place> listEntity = new ArrayList<>();
		Place newEntity;

		List<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(cityName);
		selectionArgs.add(countryName);
		
		String SQL_GET_ENTITIES =
				"select id"+
						",name"+
						",image"+
						",is_free, is_new"+
						" from "+DatabaseConfig.entityTable+
						" where lower(city) = lower(?)"+
						" and lower(country) = lower(?)";

		if(search != null && !(search.equalsIgnoreCase(""))) {
			SQL_GET_ENTITIES += " and lower(' '||trim(name))"+
					" like lower('% ' || ? || '%')";
			selectionArgs.add(search);
		}

		// GROUP BY country, city, name returns one row per name, so rows sharing a name collapse
		// and SQLite picks which row supplies id, image and flags.
		SQL_GET_ENTITIES +=
				" group by country, city, name ";


		switch (state) {
		
			case 0:
				SQL_GET_ENTITIES +=
						" order by cast(rank as INTEGER) desc, lower(name)";
				break;

			case 1:
				SQL_GET_ENTITIES += " order by lower(name) ";
				break;

			case 2:
				SQL_GET_ENTITIES += " order by is_free desc, cast(rank as INTEGER) desc";
				break;
		}

		System.out.println("Check : "+SQL_GET_ENTITIES);

		Cursor cursor = null;
		try {

			cursor = sharedDatabase.rawQuery(SQL_GET_ENTITIES,
					selectionArgs.toArray(new String[0]));
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){

				int i = 0;
				newEntity = new Place(
						cursor.getInt(i++),//ID
						cursor.getString(i++),//NAME
						cursor.getString(i++),//IMAGE
						cursor.getInt(i++)//is free
				);

				//is new
				if (cursor.getInt(i) == 1) {
					newEntity.setFeatured(true);
				} else {
					newEntity.setFeatured(false);
				}
				listEntity.add(newEntity);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cursor.close();
		}
 		return listEntity;
	}

	/*
	Category of the entity with the given id in the given table.
	*/
	public String getCategoryName(int id, String tableName){

		// Returns null when no row matches, while the no-argument getCategoryName returns "".
		String categoryName = null;
		String SQL_GET_ENTITIES =
				"select category from "+
						tableName+" where id = "+id;

		try {

			Cursor cursor = sharedDatabase.rawQuery(SQL_GET_ENTITIES, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){

				// CATEGORY
				categoryName = cursor.getString(0);
				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 		return categoryName;
	}

	/*
	Whether the entity is a favorite; the table name is only checked
	when the config flag is off.
	*/
	public Boolean isFavorite(int entityId, String tableName){

		Boolean favorite = Boolean.FALSE;
		Cursor cursor = null;

		// entity_id is the Favorites primary key, so at most one row can match either query, and a
		// count above 0 is a plain yes.
		String SQL_GET_IS_FAVORITE =
				ConfigConstants.TRUE_FLAG ?
						"SELECT entity_id,entity_tableName from [Favorites] where "
						+ "entity_id=" + entityId : "SELECT entity_id,entity_tableName from [Favorites] where "
						+ "entity_id=" + entityId + " and entity_tableName like ?";
		String[] selectionArgs =
				ConfigConstants.TRUE_FLAG ? null : new String[]{tableName};

		try {
			cursor = database.rawQuery(SQL_GET_IS_FAVORITE, selectionArgs);

			if(!(null == cursor) && cursor.getCount() > 0){
				favorite = Boolean.TRUE;
			}

			if(null != cursor) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return favorite;
	}

    // Loads the entity with the given id together with its non-empty dynamic columns.
    public ArrayList<Place> getEntities(int id) {
        final ArrayList<Place> places = new ArrayList<Place>();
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

            // Unlike getPlaceDetails, backticks are not stripped here, so the names are used in
            // the select exactly as stored.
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

            // The row is read from AppConstants.tableName, while the column list above came from
            // whichever category row was read last.
            selectQuery += " from " + AppConstants.tableName + " where id=" + id;
            Cursor entityCursor = null;
            try {

                entityCursor = sharedDatabase.rawQuery(selectQuery, null);
                entityCursor.moveToFirst();
                while (!entityCursor.isAfterLast()) {
                    Place place = new Place();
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


    /**
     * Returns the table_name of the last category row read; null when the category table is empty
     * or the query fails.
     */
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
        // The premium flags come from the myPref preferences and default to false. Example: a row
        // with is_free 0 viewed in map_view stays locked unless is_premium_all or is_premium_place
        // is true.
        SharedPreferences preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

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

    /**
     * Each distinct category of AppConstants.tableName becomes a FeedItem with the category as
     * title and the table as name.
     */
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
    public Place getNotificationItem(Context context, String city) {
        // The city argument is passed on as the product-line tag. A null placemark means no stored
        // message matched, and null is returned without building a query.
        Placemark placemark = getOfflineNotificationMessage(city);
        Place notificationEntity = null;

        if (placemark != null) {

            String delimeter = placemark.getPhone();
            // The placemark's state is passed as the app label, and that overload returns at most
            // one random home category, so the union below has at most one branch. With none, the
            // inner select is empty and the query fails inside the try, returning null.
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
                                    mesage.replaceAll("(?i)\\@name", CloudHelper.capitalizeWords(cursor.getString(2)))
                                            .replaceAll("(?i)\\@" + placemark.getZip(), CloudHelper.capitalizeWords(description))
                                            .replaceAll("(?i)\\@THEME", "Art Galleries");
                            notificationEntity = new Place(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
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

        // A null response skips the copy, but the table above is still created.
        if (response != null) {
            ArrayList<HashMap<String, String>> translations = new ArrayList<HashMap<String, String>>();
            // response names a language column read from message_localization in the shared
            // content database; the resulting key and value pairs are then copied into
            // translatedValues in the user database.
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
                // Because the match ignores case, one requested key can match several stored keys;
                // each goes into the map under its stored spelling.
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

    /**
     * user_id is declared INTEGER while other methods bind it as text; under that affinity a
     * numeric string such as "42" is stored as 42 and still matches a bound "42".
     */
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

    /**
     * The join reads user_db.user_feedback, so sharedDatabase must have user.db attached as
     * user_db, which only the two-boolean constructor does with attachUserDb set; otherwise the
     * query fails and an empty list is returned. Each review is joined by id to its entity in
     * AppConstants.tableName and reported as free.
     */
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

                // Track gets entity id, entity name, user id, user name, rating, feedback, raw
                // time, parsed milliseconds, status and the literal is_free 1; the entity image
                // goes to album.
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

            // userId goes through String.valueOf, so a null id is bound as the text "null" rather
            // than as SQL NULL.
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
                // This Track has an empty entity name and is_free fixed at 1, since there is no
                // join to an entity table.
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

    public ArrayList<Place> getCategoryGroups(String table, String selectedCity) {
        final ArrayList<Place> categories = new ArrayList<Place>();
        Cursor cursor = null;
        // For each category of the table this collects every image, the number of rows and the
        // number of new rows; table is inserted unquoted, and empty or NULL categories are
        // excluded.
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


                // The Place gets the category and the chosen image; total count goes to level and
                // new count to count.
                Place entity = new Place(cursor.getString(0), imgUrl);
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

    /**
     * All users' reviews of one entity, read from the user database directly; entityId is written
     * into the SQL as a number.
     */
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

    /**
     * Removes one local contribution by its c_id, the first value getContributions reports for
     * each row.
     */
    public void deleteFirebaseContribution(int firebase_c_id) {

        String updateQuery = "DELETE from firebase_contribution where c_id = " + firebase_c_id;

        try {
            database.execSQL(updateQuery);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<Place> getHomePlaces(String state, String country) {
        // Gathers the display names, tables and icons of place categories first, then builds one
        // UNION query that takes one image from each table, optionally narrowed to a city and
        // country.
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

            // Each branch reports the category's display name in a column named data_line, one
            // image and the table name; names are quoted as literals, but the table after FROM is
            // not bracketed.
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
        ArrayList<Place> homePLaces = new ArrayList<Place>();
        Cursor cursor = null;
        try {
            // When no home tables were found the query text is empty, so rawQuery throws. The
            // exception is caught and an empty list is returned.
            cursor = sharedDatabase.rawQuery(query.toString(), null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // The Place gets the display name and image; the table name goes into address.
                Place feedItem = new Place(cursor.getString(0), cursor.getString(1));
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



	/**
	 * Wraps an identifier in backticks and doubles any backtick inside it, so a table name such as
	 * a`b becomes `a``b`. Returns null for null input, which then appears in the SQL as the word
	 * "null".
	 */
	private static String quoteIdentifier(String name) {
		if (name == null) {
			return null;
		}
		return "`" + name.replace("`", "``") + "`";
	}
	
	
	/**
	 * Joins user_db.user_feedback to a UNION of every category table from getCategoryList(null).
	 * Each row is tagged with its table's name, title and description. A null or empty entityType
	 * keeps the feedback of all users. If the category list is empty, the subquery is empty and
	 * the query fails inside the try, so an empty list is returned.
	 */
	public ArrayList<Track> getFeedbacks(String entityType) {
		ArrayList<Track> list = new ArrayList<Track>();
		ArrayList<FeedItem> table_list = getCategoryList(null);
		StringBuilder builder1 = new StringBuilder("");
		for (int i = 0; i < table_list.size(); i++) {
			if (i > 0) {
				builder1.append(" Union ");
			}
			// The category values are embedded as SQL string literals, so each single quote is
			// doubled. The table name after "from" is used without quoting.
			builder1.append("select id, name, '1' as is_free, image, '"
					+ table_list.get(i).getName().replaceAll("'", "''") + "' as table_name, '"
					+ table_list.get(i).getTitle().replaceAll("'", "''") + "' as name_show, '"
					+ table_list.get(i).getDescription().replaceAll("'", "''") + "' as detail_view from "
					+ table_list.get(i).getName());
		}

        String query = "select DISTINCT a.entity_id, b.name, a.user_id, a.user_name, a.rating, a.feedback, a.time, a.status, b.is_free, b.image, b.table_name, b.name_show, b.detail_view  from user_db.user_feedback a, ("
                + builder1.toString() + ") b  where a.entity_id = b.id ";
		if (entityType != null && !entityType.equalsIgnoreCase("")) {
			query += " and a.user_id = '" + entityType.replaceAll("'", "''") + "'";
		}
		try {
			Cursor cursor = sharedDatabase.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// longVal stays 0 when the time column is null or does not match "yyyy-MM-dd
				// HH:mm:ss". The raw string is still passed to Track.
				long longVal = 0;
				try {
					if (cursor.getString(6) != null) {
						longVal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(cursor.getString(6)).getTime();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Columns 10 to 12, the table name, title and detail view, go to url, ignoreValue
				// and summary; the entity image goes to album.
				Track obj = new Track(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5),
						cursor.getString(6), longVal, cursor.getInt(7),
						cursor.getInt(8));
				obj.setAlbum(cursor.getString(9));
				obj.setUrl(cursor.getString(10));
				obj.ignoreValue(cursor.getString(11));
				obj.setSummary(cursor.getString(12));
				list.add(obj);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Empties cross_app but keeps the table and its columns.
	 */
	public void clearCrossApps(){
		try
		{
			database.execSQL("delete from cross_app");	
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lists the active cities (status != 0) that have at least one row of the given category in
	 * the table. Name and country are matched case-insensitively as "name-country". category must
	 * not be null, because replaceAll runs on it before the try.
	 */
	public ArrayList<Place> getCitiesForCategory(String table, String category) {
		ArrayList<Place> list = new ArrayList<Place>();
        String sql = "SELECT name, image from ed_city_master where status != 0  " +
                "and lower(name||'-'||country) in (select lower(city||'-'||country) from " + quoteIdentifier(table) +
                " where lower(category) = '" + category.replaceAll("'", "''").toLowerCase() + "') ORDER BY status desc";
        try {
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                // The image column is lower-cased. A null image throws here, and the rows already
                // collected are returned.
                Place obj = new Place(cursor.getString(0), cursor.getString(1).toLowerCase());
                obj.setAddress(table);
				list.add(obj);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return list;
	}

	/**
	 * Picks at most one random home category. 'route_view' is allowed only while the network check
	 * passes, so the result depends on connectivity at call time.
	 */
	public ArrayList<FeedItem> getHomeCategories(Context context, String appLabel) {
		ArrayList<FeedItem> home_categories = new ArrayList<FeedItem>();
		StringBuilder sql = new StringBuilder();
		sql.append("Select name_to_show,table_name,flag_detail_view from category "
				+ " where flag_detail_view in ('map_view','list_view','food_view'");

		if (CloudHelper.checkNetworkWithToast(context, false, null)) {
			sql.append(",'route_view'");
		}
		sql.append(") and show_on_home=1");
		
		if (appLabel != null && !appLabel.equalsIgnoreCase("")) {
			sql.append(" and lower(data_line) = lower('"
					+ appLabel.replaceAll("'", "''") + "')");
		}
		sql.append(" order by random() limit 1 ");
		String query = sql.toString();
		try {
			Cursor cursor = sharedDatabase.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FeedItem obj = new FeedItem(cursor.getString(0),
						cursor.getString(1), "", cursor.getString(2));
				home_categories.add(obj);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return home_categories;
	}

	/**
	 * Deletes all promotion rows but keeps the table; recreateCrossPromotionTable is the one that
	 * also rebuilds its columns.
	 */
	public void clearCrossPromotions(){
		
		try{
			database.execSQL("DELETE from cross_promotion");
		}catch (SQLException e){			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 if the query fails. If the cursor has no row, getInt throws and the 0 is kept.
	 */
	public int countRows() {
		int count = 0;
		String sql = "Select count(*) from " + AppConstants.ENTITY_TABLE;
		try {
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns true when at least one in-app package row has is_downloaded = 0.
	 */
	public boolean hasInappPackageToDownload() {
		boolean hasNotDownloadedPackage = false;
		try {
			Cursor cursor = sharedDatabase.rawQuery("Select id from inapp_pkg where is_downloaded = 0", null);
			if (cursor != null && cursor.getCount() > 0) {
				System.out.println("haveInappPackageToDownload : true");
				hasNotDownloadedPackage = true;
			} else {
				System.out.println("haveInappPackageToDownload : false");
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("haveInappPackageToDownload : Result : " + hasNotDownloadedPackage);
		return hasNotDownloadedPackage;
	}
	
	public void clearFavorites() {
		try {
			// An empty where clause deletes every row. VACUUM then shrinks the file, and it must
			// run outside a transaction.
			database.delete("Favorites", "", null);
			database.execSQL("VACUUM;");
			System.out.println("Logout check : deleted edubank");
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("Logout check : delete edubank error : " + e);
		}
		
	}
	
	/**
	 * Each filter adds "where" if it comes first and "and" otherwise. This depends on checking
	 * categories, then plainSearch, then city, in that order. country is applied only together
	 * with city. A sortType other than 0, 1 or 2 leaves the rows unordered.
	 */
	public ArrayList<Place> queryEntities(String tableName, ArrayList<String> categories, String city,
			String country, String plainSearch, int sortType) {
		
		ArrayList<Place> list = new ArrayList<Place>();
		try {			
			
			// The table name is quoted through quoteIdentifier, so names with spaces or backticks
			// still form one identifier.
			String sql = "select id,name,image, is_free, is_new from "	+ quoteIdentifier(tableName);
			
			if (categories != null && categories.size() > 0) {
				StringBuilder builder2 = new StringBuilder("");
				for (int i = 0; i < categories.size(); i++) {
					if (i > 0) {
						builder2.append(",");
					}
					builder2.append("lower('"
							+ categories.get(i).replaceAll("'", "''") + "')");
				}
				
				sql += " where lower(category) in (" + builder2.toString()
						+ ")";
			}
			
			if(plainSearch != null && !plainSearch.equalsIgnoreCase("")){
				if (categories != null && categories.size() > 0) {
					sql += " and ";
				} else {
					sql += " where ";
				}
				// Matches names where the text starts the whole name or starts any later word, the
				// word being preceded by a space. For "par" this matches "Paris" and "Le Parc".
				sql += " (lower(name) like lower('" + plainSearch.replaceAll("'", "''") + "%') OR "
						+ "lower(name) like lower('% " + plainSearch.replaceAll("'", "''") + "%'))";
			}
			if (city != null && !city.equalsIgnoreCase("")) {
				if (categories != null && categories.size() > 0 || plainSearch != null && plainSearch.length() > 0) {
					sql += " and ";
				} else {
					sql += " where ";
				}
				sql += " lower(city) = lower('" + city.replaceAll("'", "''") + "')";
				if (country != null && !country.equalsIgnoreCase("")) {
					sql += " and lower(country) = lower('" + country.replaceAll("'", "''") + "')"; 
				}
			} 
			
			switch (sortType){
			case 0:
			{
				sql = sql + " order by cast(rank as INTEGER) desc, lower(name)";
				break;				
			}			
			case 1:
			{
				sql = sql + " order by lower(name) ";
				break;				
			}
			case 2:
			{
				// This last case has no break. None is needed, since nothing follows it.
				sql = sql + " order by is_free desc, cast(rank as INTEGER) desc";
			}
			}
		
			System.out.println("sql: " + sql);
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                // Names go through toTitleCase, which only splits on underscores, so "new_york"
                // shows as "New York". is_new 1 marks the place featured.
                Place placemark = new Place(cursor.getInt(0), toTitleCase(cursor.getString(1)),
						cursor.getString(2), cursor.getInt(3));
                placemark.setFeatured(cursor.getInt(4) == 1);
				list.add(placemark);				
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * The item's booleans are stored as 1 or 0. If a row with this appId exists, the primary key
	 * rejects the insert, insert returns -1, and the old row is kept.
	 */
	public void insertCrossApp(FactItem factItem) {
		ContentValues values = new ContentValues();
		values.put("`appId`", factItem.getAppId());
		values.put("`appName`", factItem.getAppName());
		values.put("`appLogoUrl`", factItem.getAppLogoUrl());
		values.put("`factfileUrl`", factItem.getFactfileUrl());
		values.put("`featuredUrl`", factItem.getFeaturedUrl());
		values.put("`flyerUrl`", factItem.getFlyerUrl());
		values.put("`appStoreUrl`", factItem.getAppStoreUrl());
		values.put("`isFactfile`",factItem.isFactfile());
		values.put("`isFeatured`",factItem.isFeatured());
		values.put("`isFlyer`",factItem.isFlyer());
		values.put("`factfileInverval`",factItem.getFactfileInterval());
		values.put("`featuredInterval`",factItem.getFeaturedInterval());
		values.put("`flyerInterval`",factItem.getFlyerInterval());
		try {
			database.insert("`cross_app`", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * id_str is a comma-separated list of ids. Each id gets its own placeholder, and the
     * lower-cased table is bound last. For "3, 7" the args are ["3", "7", table].
     */
    public void removeFavorites(String table, String id_str) {
        try {
            String[] ids = id_str.split(",");
            StringBuilder placeholders = new StringBuilder();
            Object[] args = new Object[ids.length + 1];
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                args[i] = ids[i].trim();
            }
            // The table is lower-cased here and compared with lower(entity_tableName), so the
            // match ignores case.
            args[ids.length] = table.toLowerCase();
            String query = "delete from [Favorites] where entity_id in ( " + placeholders
                    + " ) AND lower(entity_tableName) = ?";
            database.execSQL(query, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First reads the category tables matching flag_detail_view, then queries all of them in one
     * UNION. The city, country, search and category conditions are appended to each SELECT. The
     * ORDER BY is added once at the end, so it sorts the whole union.
     */
    public ArrayList<Place> searchPlaces(String defaultCityLabel,
			String defaultCountryLabel, String appLabel, String searchText, String category, String flag_detail_view, int currentSortOrder) {
		Boolean bSearchText = false;
		
		if(searchText!=null && !searchText.equalsIgnoreCase(""))
		{
			bSearchText = true;
		}
        ArrayList<Place> list = new ArrayList<Place>();
		try {
			String sql = "select [name_to_show], table_name,columns,flag_detail_view"
					+ " from [category] " + " where lower(data_line) like lower('places')"
					+ " and lower(flag_detail_view) like lower(?)";
			
			ArrayList<FeedItem> table_list = new ArrayList<FeedItem>();
						        
			if (appLabel != null && !appLabel.equalsIgnoreCase("")) {
				// appLabel narrows the categories to the one table with that name, ignoring case.
				sql = sql + " and lower([table_name]) = '" + appLabel.replaceAll("'", "''").toLowerCase() + "' ";
			}
			// String.valueOf turns a null flag into the text "null" instead of binding null.
			Cursor cursor = sharedDatabase.rawQuery(sql, new String[] { String.valueOf(flag_detail_view) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String name = cursor.getString(0);
				String area = cursor.getString(1);
				String id = cursor.getString(2);
				String type = cursor.getString(3);
				// Each category row becomes a FeedItem built from display name, table name,
				// columns text and detail view; the union below reads it back through getName,
				// getSlug and getDescription.
				table_list.add(new FeedItem(name, area, id, type));
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			StringBuilder builder1 = new StringBuilder("");
			for (int i = 0; i < table_list.size(); i++) {
				if (i > 0) {
					builder1.append(" union ");
				}
				builder1.append("select id,name,image,'"
						+ table_list.get(i).getName().replaceAll("'", "''")
						+ "' as table_name,'"
						+ table_list.get(i).getSlug().replaceAll("'", "''")
						+ "' as table_col,'"
						+ table_list.get(i).getDescription().replaceAll("'", "''")
						+ "' as detailtype,is_free" 
						+ " from " + table_list.get(i).getName());

				if (defaultCityLabel != null && !defaultCityLabel.equalsIgnoreCase("")) {
						builder1.append(" where lower(city)='" + defaultCityLabel.replaceAll("'", "''").toLowerCase() + "'");
						if (defaultCountryLabel != null && !defaultCountryLabel.equalsIgnoreCase("")) {
							builder1.append(" and lower(country)='"
									+ defaultCountryLabel.replaceAll("'", "''").toLowerCase() + "'");
						}
				}
				
				// The search and category conditions start with "and". This yields valid SQL only
				// when defaultCityLabel has already added a "where".
				if(bSearchText)
				{
					builder1.append(" and (lower(name) like lower('" + searchText.replaceAll("'", "''") + "%') OR "
							+ "lower(name) like lower('% " + searchText.replaceAll("'", "''") + "%'))");
				}
				if (category != null && category.length() > 0) {
					builder1.append(" and category = '"
							+ category.replaceAll("'", "''") + "'");
				}
			}
			
			switch (currentSortOrder)
			{
	 			case 0:
				{
					builder1.append(" order by cast(rank as INTEGER) desc, lower(name)");					
					break;				
				}			
				case 1:
				{
					builder1.append(" order by lower(name) ");
					break;				
				}
				case 2:
				{
					// Sort 2 puts free rows first and then orders by name, whereas the other
					// searches order free rows by rank.
					builder1.append(" order by is_free desc,lower(name)");
					break;				
				}				
			}

            System.out.println("Sql : " + builder1.toString());
			Cursor cursor2 = sharedDatabase.rawQuery(builder1.toString(), null);
			cursor2.moveToFirst();

			while (!cursor2.isAfterLast()) {
				int id = cursor2.getInt(0);
				String name = cursor2.getString(1);
				String image = cursor2.getString(2);
				String area = cursor2.getString(3);
				String type = cursor2.getString(4);
                String detailType = cursor2.getString(5);
                int isFree = cursor2.getInt(6);

				// The Place gets id, name, image, table name, the table_col value, the detail type
				// and is_free, in select order.
				Place placemark = new Place(id, name, image, area, type,
						detailType, isFree);
				list.add(placemark);
				cursor2.moveToNext();
			}
			if (cursor2 != null) {
				cursor2.close();
				cursor2 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * appId is the primary key of cross_app_used, so inserting an app already listed makes insert
	 * return -1 and keeps the earlier row.
	 */
	public void insertCrossAppUsed(FactRecord factItem) {
		ContentValues values = new ContentValues();
		values.put("`appId`", factItem.getAppId());
		values.put("`appName`", factItem.getAppName());
		values.put("`appStoreUrl`", factItem.getAppStoreUrl());
		try {
			database.insert("`cross_app_used`", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If tableName is null, query stays null and the first execSQL fails. The fallback then
	 * deletes the id from every table.
	 */
	public void removeFavorite(int id, String tableName) {
		String query = null;
		Object[] args = null;
		try {
			args = new Object[] { tableName.toLowerCase() };
			query = "delete from [Favorites] where entity_id = " + id
					+ " AND lower(entity_tableName) = ?";
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		try {
			database.execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
			query = "delete from [Favorites] where entity_id = " + id;
			try {
				database.execSQL(query);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * If the delete fails, the user database is closed, reopened from DB_FOLDER/user.db and all
	 * favorites are deleted. A toast is then posted on the UI thread. On success, query holds the
	 * statement that ran. On failure it holds the clear statement, or the original statement plus
	 * the error if reopening failed.
	 */
	public void removeFavoriteWithRecovery(final Activity activity, int id, String entityName) {
		String query = "delete from [Favorites] where entity_id = " + id
				+ " AND lower(entity_tableName) = ?";
		try {
			database.execSQL(query, new Object[] { entityName.toLowerCase() });
		} catch (Exception e) {
			query += " : " + e;
			if (database.isOpen())
				database.close();
			// Reopen the user database and clear all favorites
			String dbPath = AppConstants.DB_FOLDER + "user.db";
			try {
				database = SQLiteDatabase.openOrCreateDatabase(new File(dbPath), null);
				query = "delete from [Favorites]";
				database.execSQL(query);

				// Toasts must be shown from the UI thread, so the message is posted there through
				// the activity.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Upgraded Favorites to Edubank. You may lose saved info!", Toast.LENGTH_LONG).show();
	                }
	            });
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		System.out.println("" + query);
	}

	/**
	 * Returns "" when entity is null or no row matches. With duplicate ids, the last row read
	 * wins.
	 */
	public String getCountry(int id, String entity) {
		
		String city = "";
		
		if (entity == null) {
			return "";
		}
		String sql = "select country from " + quoteIdentifier(entity) + " where id = " + id;
		try {
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				city = cursor.getString(0);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}
	
	/**
	 * Replaces every favorite with the given list. The old rows are deleted and vacuumed first, so
	 * a null or empty list leaves the table empty.
	 */
	public void replaceFavorites(ArrayList<Place> favoritePlacemarks){
		clearFavorites();
		if(favoritePlacemarks!= null && favoritePlacemarks.size() > 0){			
			// Insert in batches of 25 rows
			int temp = favoritePlacemarks.size()/25 + 1;
			// Example: 60 favorites give 60 / 25 + 1 = 3 batches, holding 25, 25 and 10 rows.
			int index_favroite = 0;
			for (int i = 0; i < temp; i++) {
				int temp_i = 0;
				StringBuilder builder1 = new StringBuilder("");
				ArrayList<Object> bindArgs = new ArrayList<Object>();
				// index_favroite is not reset between batches, so each batch resumes where the
				// last one stopped. The break at 25 rows leaves the index on the first row of the
				// next batch.
				for (; index_favroite < favoritePlacemarks.size(); index_favroite++) {
					if(temp_i < 25){
						Place favorite = favoritePlacemarks.get(index_favroite);
						// A comma goes before each tuple except the first of its batch. The first
						// tuple of every batch has temp_i == 0, so each INSERT starts with "(" and
						// never with ", (".
						builder1.append(((index_favroite!=0 && temp_i != 0)?", (":"(") + "?,?,?,?,?,?,'1','1')");
						// String.valueOf turns a null field into the text "null", which is what
						// gets stored for it. getCity supplies entity_category and getWebsite the
						// detail view type.
						bindArgs.add(String.valueOf(favorite.getRank()));
						bindArgs.add(String.valueOf(favorite.getName()));
						bindArgs.add(String.valueOf(favorite.getLabel()));
						bindArgs.add(String.valueOf(favorite.getAddress()));
						bindArgs.add(String.valueOf(favorite.getCity()));
						bindArgs.add(String.valueOf(favorite.getWebsite()));
						temp_i++;
					}else{
						break;
					}
				}
				// Each tuple binds six values, so a full batch of 25 uses 150 bind arguments. The
				// status columns are written as the literal '1' rather than bound.
				String sql = "Insert into "+ "Favorites" + "("
						+ "entity_id, entity_name, entity_image," + " entity_tableName" + ", entity_category"
						+ ", detail_view_type" + ", status, status_firebase_sync) values " + builder1;
				
				// A failed batch is only logged. The rows of later batches are still attempted,
				// and the favorites cleared by clearFavorites() at the start are not restored.
				try {				
					database.execSQL(sql, bindArgs.toArray());
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Syncc check : exception : " + e);
				}
			}
			System.out.println("Rev Check : Edubank added");
		}
		System.out.println("Rev Check : Edubank added");
	}

	public Place getItemDetails(int id,String tableName) {
        ArrayList<String> tags = new ArrayList<String>();
        // The category's columns field is a comma-separated list. name and image are skipped
        // because they are already selected. Each remaining column adds one label in tags, in the
        // same order.
        String columnQuery = "select columns from category where table_name = ?";
		String columnStr = "";
		try {
			Cursor cursor = sharedDatabase.rawQuery(columnQuery, new String[] { String.valueOf(tableName) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				columnStr = cursor.getString(0);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		StringBuilder builder1 = new StringBuilder();
		
		String[] columns = columnStr.split(",");
		  
		for (int i = 0; i < columns.length; i++) {
		    String column = columns[i].replaceAll("`", "");
		    if(!column.equalsIgnoreCase("name") && !column.equalsIgnoreCase("image"))
		    {
		        builder1.append(",`"+column+"`");
	            tags.add(toTitleCase(column));
            }
		}
        String sql = "select id,name,image,is_free" + builder1 + " from " + quoteIdentifier(tableName)
				+ " where id=" + id;
        Place placemark = null;
		try {
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                placemark = new Place(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                ArrayList<String> tagValues = new ArrayList<>(), keys = new ArrayList<>();
                // Columns 0 to 3 are id, name, image and is_free, so the tagged columns start at
                // index 4. col_pos advances even for empty values, so it stays aligned with tags.
                int col_pos = 4;
                for (int i = 0; i < tags.size(); i++) {
                    if(cursor.getString(col_pos)!=null && ! cursor.getString(col_pos).trim().equalsIgnoreCase("")) {
                        cursor.getString(col_pos);
                        // The three date labels are formatted as dates. Other values have "~~"
                        // turned into a newline and "@#@" into ", ", and double spaces collapsed.
                        tagValues.add((tags.get(i).trim().equalsIgnoreCase("born on") ||
                                tags.get(i).trim().equalsIgnoreCase("died on") ||
                                tags.get(i).trim().equalsIgnoreCase("released on"))
                                ? CloudHelper.formatDate(cursor.getString(col_pos))
                                : cursor.getString(col_pos).replaceAll("~~", "\n")
                                .replaceAll("@#@", ", ").replaceAll("  ", " ").trim());
                        keys.add(tags.get(i).trim());
                    }
                    col_pos = col_pos + 1;
				}
                placemark.setTags(keys);
                placemark.setPhotos(tagValues);
                cursor.moveToNext();
            }
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Returns null when no row has the id; with duplicate ids the last row read wins.
        return placemark;
    }
	
	/**
	 * Inserts or updates the feedback row keyed by entity_id and user_id. If the
	 * insert fails it falls back to an update, and if the update fails it falls back to an insert.
	 */
	public void saveFeedback(Track obj) {
		// Checks first whether the user already reviewed the entity; the entity id is inlined as a
		// number and the user id is bound.
		String sql = "select * from user_feedback where entity_id = " + obj.getKind() + " and user_id = ?";
		boolean dataExists = false;
		try {
			Cursor cursor = database.rawQuery(sql, new String[]{obj.getArtist()});
			
			if (cursor.getCount() > 0) {
				dataExists = true;
			}
			
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		System.out.println("Review check : Favourite table : Data Exists : "
				+ dataExists);

		ContentValues entityFeedback = new ContentValues();
		entityFeedback.put("entity_id", obj.getKind());
		entityFeedback.put("user_id", obj.getArtist());
        // getTitle supplies user_name, which updateFeedback does not write, so this is the method
        // that records the reviewer's name with the review.
        entityFeedback.put("user_name", obj.getTitle());
        entityFeedback.put("rating", obj.getOwner());
        entityFeedback.put("feedback",	(obj.getGenre() != null) ? obj.getGenre() : "");
        entityFeedback.put("status", obj.getPosition());
        entityFeedback.put("time", obj.getLabel());
		
		if (!dataExists) {
			try {
				database.insert("user_feedback", null, entityFeedback);

				System.out
						.println("Review check : insert : success");
			} catch (Exception e) {

				e.printStackTrace();
				System.out
						.println("Review check : insert : exception");

				String where = "entity_id"
						+ " = " + obj.getKind() + " and user_id = ?";
				try {
					database.update("user_feedback",
							entityFeedback, where, new String[]{obj.getArtist()});

				} catch (SQLException ee) {
					ee.printStackTrace();
				}
			}
		} else {
			String where = "entity_id"
					+ " = " + obj.getKind() + " and user_id = ?";
			try {
				database.update("user_feedback",
						entityFeedback, where, new String[]{obj.getArtist()});
				System.out
						.println("Review check : update : success");
			} catch (SQLException e) {

				e.printStackTrace();
				System.out
						.println("Review check : update : exception");

				try {
					database.insert("user_feedback", null,
							entityFeedback);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
	}

	// One FeedItem(name_to_show, table_name, columns, flag_detail_view) per entity table; null view = all of them.
	private ArrayList<FeedItem> getCategoryList(String detailView) {
		ArrayList<FeedItem> list = new ArrayList<FeedItem>();
		String sql = "select name_to_show, table_name, columns, flag_detail_view from category where "
				+ (detailView == null ? "flag_detail_view in ('map_view','list_view','food_view','route_view')" : "flag_detail_view = ?") + " group by table_name";
		// try-with-resources closes the cursor; moveToNext starts from before the first row, so
		// the loop visits every row.
		try (Cursor c = sharedDatabase.rawQuery(sql, detailView == null ? null : new String[]{detailView})) {
			while (c.moveToNext()) list.add(new FeedItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// The city that home's Cities tab opened (SubCatGridViewActivity passes its name), with its total and new counts;
	// its address is the entity table that EntityGridViewActivity lists the city's entities from.
	public ArrayList<Place> searchCities(String cityName, String search) {
		ArrayList<Place> cities = new ArrayList<>();
		String sql = "select a.city, b.image, a.total_count, a.new_count from (select city, country, count(*) as total_count,"
				+ " sum(is_new) as new_count from " + DatabaseConfig.entityTable + " where lower(city) = lower(?)"
				+ " group by lower(city), lower(country)) a, city b where b.status = 1 and lower(a.city) = lower(b.name)"
				+ " and lower(a.country) = lower(b.country) and lower(' '||trim(a.city)) like lower('% ' || ? || '%')"
				+ " order by lower(a.city)";
		// A null search is bound as an empty string. ' '||trim(city) always starts with a space,
		// so the pattern '% %' then matches every city.
		try (Cursor c = sharedDatabase.rawQuery(sql, new String[]{cityName, search == null ? "" : search})) {
			while (c.moveToNext()) {
				Place item = new Place(c.getString(0), c.getString(1));
				item.setLevel(c.getInt(2));
				item.setCount(c.getInt(3));
				// A city is featured when all its rows are new, that is, when the total count
				// equals the new count.
				item.setFeatured(c.getInt(2) == c.getInt(3));
				item.setAddress(DatabaseConfig.entityTable);
				cities.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cities;
	}

	// Drops the cross_app_used row of an app, so a following insertCrossAppUsed can replace it.
	public void removeFactRecord(int appId) {
		try {
			database.delete("`cross_app_used`", "`appId` = ?", new String[]{String.valueOf(appId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
