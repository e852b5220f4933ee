package com.seltavik.ed.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.model.Fact;
import com.seltavik.ed.model.Event;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.utils.Soundex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppDataStore {
    private SQLiteDatabase database;
    public static AppDataStore instance = null;

    public static String dbPath = AppConstants.dataPath + "ed_variant/ed_variant.db";

    public AppDataStore(){
    }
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

    public ArrayList<Place2> getPlaceDetails(int entityId, String tableName) {
        ArrayList<Place2> placeList = new ArrayList<Place2>();
        ArrayList<String> labelList = new ArrayList<String>();
        String columnsQuery = "select columns from category where table_name = ? collate nocase";
        String columns = "";
        try {
            Cursor cursor = dbTemp.rawQuery(columnsQuery, new String[]{tableName});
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
        if (columns != null) {
            String[] columnNames = columns.replaceAll("`", "").split(",");
            for (int i = 0; i < columnNames.length; i++) {
                if (!columnNames[i].equalsIgnoreCase("latitude") && !columnNames[i].equalsIgnoreCase("longitude")
                        && !columnNames[i].equalsIgnoreCase("image")) {
                    extraColumns.append(",`" + columnNames[i] + "`");
                    labelList.add(getColumnLabel(columnNames[i]));
                } else {
                    // the column following latitude, longitude or image is skipped as well
                    i++;
                }
            }
        }
        String query = "select id, name, image,latitude,longitude,is_free ,city" + extraColumns;
        if (!AppConfig.hideCityDetail) {
            labelList.add(getColumnLabel("city"));
            query += ",city";
        }
        labelList.add(getColumnLabel("category"));
        query += ",category";
        query += " from " + tableName + " where id = " + entityId;
        try {
            Cursor cursor = dbTemp.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Place2 aPlace = new Place2(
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
                for (int j = 0; j < labelList.size(); j++) {
                    if (cursor.getString(column) != null && !cursor.getString(column).trim().equalsIgnoreCase("")) {
                        detailValues.add(cursor.getString(column).replaceAll("~~", "\n").replaceAll("@#@", ", ")
                                .replaceAll("  ", " ").trim());
                        detailLabels.add(labelList.get(j).trim());
                        detailColors.add(CloudHelper.randomLightColor());
                    }
                    column++;
                }
                aPlace.setDetailLabels(detailLabels);
                aPlace.setDetailValues(detailValues);
                aPlace.setDetailColors(detailColors);
                aPlace.setTableName(tableName);
                placeList.add(aPlace);
                cursor.moveToNext();
            }
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placeList;
    }

    private void sortPlacesByRank(List<Place2> placesNew) {
        Collections.sort(placesNew, new Comparator<Place2>() {
            @Override
            public int compare(Place2 lhs, Place2 rhs) {

                return (new Integer(rhs.getSortValue()).compareTo
                        (new Integer(lhs.getSortValue())));
            }
        });
    }

    private static SQLiteDatabase dbTemp = null;
    private static void openDatabase() throws SQLException {
        try {
            File fileDb = new File(dbPath);
            System.out.println("Historial : db path : " + dbPath + " : " +fileDb);
            dbTemp = SQLiteDatabase.openOrCreateDatabase(fileDb, null);
        } catch (SQLiteCantOpenDatabaseException e) {
            System.out.println("DataProvider : openDatabase : Exception occurred : " + e);
            e.printStackTrace();
        }
    }
    public synchronized static AppDataStore getInstance(){
       if(instance == null || dbTemp == null) {
           instance = new AppDataStore();

            if (dbTemp != null && dbTemp.isOpen()) {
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
            String Query = "('" + crousalEntities.get(k).getEntityId() + "',"
                    + "'" + crousalEntities.get(k).getUserId() + "','" + crousalEntities.get(k).getRating().replaceAll("'", "''") + "','" +
                    crousalEntities.get(k).getFeedback().replaceAll("'","''") + "','" + crousalEntities.get(k).getStatus() + "','" + crousalEntities.get(k).getTime().replaceAll("'","''") + "')";

            k = k + 1;
            while (k < h) {
                Query += ",('" + crousalEntities.get(k).getEntityId() + "'," + "'" + crousalEntities.get(k).getUserId() + "','" + crousalEntities.get(k).getRating().replaceAll("'", "''") + "','" +
                        crousalEntities.get(k).getFeedback().replaceAll("'","''")+ "','" + crousalEntities.get(k).getStatus() + "','" +
                        crousalEntities.get(k).getTime().replaceAll("'","''") + "')";
                k++;
            }
            String insertTrack = "insert into user_feedback( entity_id, user_id, rating, feedback, status, time) values" + Query;
            try {
                database.execSQL(insertTrack);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    }

    public void clearUserFeedback() {
        try {
            database.delete("user_feedback", "",
                    null);
            database.execSQL("VACUUM;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Place2> getPlacesInBounds(ArrayList<FeedItem> categoryList, float latNorth2,float latSouth2,float longEast2, float longWest2) {
        ArrayList<Place2> placeList = new ArrayList<Place2>();

        StringBuilder sb = new StringBuilder();

        sb.append( "Select *, count(*) from (");
        for(int i=0;i<categoryList.size();i++){
            String tableName = categoryList.get(i).getTableName();
            if (i > 0) sb.append(" union ");
            sb.append(" SELECT id,name, is_free, latitude, longitude, description, '"+ tableName +"' as tableName, cast(rank as INTEGER) as rank from  "+  tableName
                    +" WHERE CAST (latitude as FLOAT) < "+latNorth2
                    +" AND CAST (latitude as FLOAT) >"+latSouth2
                    +" AND CAST (longitude as FLOAT) < "+longEast2
                    +" AND CAST (longitude as FLOAT) > "+longWest2);

        }

        sb.append(") GROUP BY latitude,longitude ORDER BY cast(rank as INTEGER) desc");

        System.out.println("Sql Query " + sb.toString());


        try {
            Cursor cv = dbTemp.rawQuery(
                    sb.toString(),
                    null);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {
                placeList.add(new Place2(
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


    public boolean hasWordColumn(String columnName) {
        Cursor cursor=null;
        boolean hasColumn = false;

            String query = "select ["+columnName+"]  from ld_word";
            try {
                cursor = dbTemp.rawQuery(query,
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

    public ArrayList<String>getEventTypes(int month){
        ArrayList<String> eventTypeList=new ArrayList<String>();

        String query = "select DISTINCT type collate nocase from [event]";
        if (month != 0) query += " where cast(month as INTEGER) = " + month;

        query += " order by type";


        try {
            Cursor cursor = dbTemp.rawQuery(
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


    public ArrayList<Event> getEventsByType(String eventType, int month){
        ArrayList<Event> eventList=new ArrayList<Event>();
        String query = "select * from [event] where [type]=?";
        if (month != 0) query += " and cast(month as INTEGER)=" + month;
        query += " order by cast(year as INTEGER) desc, cast(day as INTEGER)";
        try {
            Cursor cursor = dbTemp.rawQuery(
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



    public void deleteRows(String tableName, String ids) {

          String where = " id in ( "+ids+" )";
          if ("ld_word".equalsIgnoreCase(tableName)){
              where = " key_id in ( "+ids+" )";
          }

          try {
              dbTemp.delete(tableName,where,null);
          } catch (Exception e){
              e.printStackTrace();
          }
    }


    public ArrayList<String> getFactCountries() {
        ArrayList<String> factList = new ArrayList<String>();

        String query = "select country from fact where country is not null " +
                " group by country order by count(*) desc, country";
        System.out.println("getFactCountryList : " + query);
        try {
            Cursor cv = dbTemp.rawQuery(query, null);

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

    public ArrayList<Place2> searchPlaces(String text, String category, boolean searchByWord,ArrayList<FeedItem> bigFeeds, int limit, int offSet) {
        ArrayList<Place2> placesList = new ArrayList<Place2>();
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
                        sb.append(" ' '||soundex Like '% " + Soundex.soundex(text.replaceAll("'", "''")) + "%'");
                    } else {
                        sb.append(" ' '||name Like '% "+ text.replaceAll("'", "''") +"%'");
                    }
                }

                sb.append(" order by name LIMIT " + limit + " OFFSET " + offSet);
                query =  sb.toString();
            } else{

                sb.append("select id, category, name, image, country, city");
                sb.append(bigFeeds!=null && bigFeeds.size()>0? ", '1' as is_free":", is_free");
                sb.append(" from " + AppConstants.searchTable+ " where ");

                if (text != null || !text.equalsIgnoreCase("")) {
                    if (searchByWord) {
                        sb.append(" ' '||soundex Like '% " + Soundex.soundex(text.replaceAll("'", "''")) + "%'");
                    } else {
                        sb.append(" ' '||name Like '% "+ text.replaceAll("'", "''") +"%'");
                    }
                }



                sb.append(" and category Like ?");
                queryArgs = new String[]{"%" + category + "%"};

                sb.append(" order by name LIMIT " + limit + " OFFSET " + offSet);
                query =  sb.toString();
            }
        }
        try {
            Cursor cv = dbTemp.rawQuery(query, queryArgs);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {
                if (cv.getString(1) != null) {
                    Place2 eachPlace = new Place2();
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

    public ArrayList<String> getImages(String tableName, String ids) {
        ArrayList<String> imagesList = new ArrayList<String>();

        String where = " where id in ( ";
        if ("ld_word".equalsIgnoreCase(tableName)){
            where = " where key_id in ( ";
        }



          String query = " select image from "+tableName+ where +ids+" )";

        try {
            Cursor cv = dbTemp.rawQuery(query,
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

    public ArrayList<Fact> getFacts(String countryName, boolean isKid) {
        ArrayList<Fact> factList = new ArrayList<Fact>();
        String query = "select id,country,facts,volatile from fact ";
        if (countryName != null) {
            query = "select id,country,facts,volatile from fact " + " where country = '"
                    + countryName.replaceAll("'", "''") + "' collate nocase";
            System.out.println("getFactsList : " + query);
        }
        try {
            Cursor cv = dbTemp.rawQuery(query, null);

            cv.moveToFirst();
            while (!cv.isAfterLast()) {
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
        newPost.put("status", 0);
        try {
            database.insert("firebase_contribution",
                    null, newPost);
        } catch (Exception e){
            e.printStackTrace();
        }


    }
    public void updateRow(String tableName, String id, String cName,String cvalue ) {
        ContentValues cValue = new ContentValues();
        String where = " id = "+id;
        if ("ld_word".equalsIgnoreCase(tableName)){
            where = " key_id = "+id;
        }

        try {
            cValue.put(cName, cvalue.replaceAll("'", "''").trim());
            dbTemp.update(tableName, cValue, where, null);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public ArrayList<Place2> getFavorites(String tableName){
        ArrayList<Place2> favoritesList=new ArrayList<Place2>();
        String query1 = "select * from [Favorites] where entity_tableName like ?";

        try {
            Cursor cursor = database.rawQuery(
                    query1,
                    new String[]{String.valueOf(tableName)});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Place2 aPlace= new Place2(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        1);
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

    public AppDataStore(boolean isUser, boolean attachUserDb) {
        try {
            dbTemp =  SQLiteDatabase.openOrCreateDatabase(
                    new File(AppConstants.dataPath + "ed_variant/ed_variant.db")
                            ,null);

            if (attachUserDb) dbTemp.execSQL("ATTACH '" + AppConstants.userDbPath + "user.db' AS user_db");
        } catch (Exception e){
            e.printStackTrace();
        }
    }



}
