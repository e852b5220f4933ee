package com.seltavik.ed.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.model.Track;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AppDataStore {

	static public AppDataStore instance = null;
	
	private static SQLiteDatabase sharedDatabase;
	private SQLiteDatabase database;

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
	public ArrayList<Place2> getCitiesForCategory(String table, String category) {
		ArrayList<Place2> list = new ArrayList<Place2>();
        String sql = "SELECT name, image from ed_city_master where status != 0  " +
                "and lower(name||'-'||country) in (select lower(city||'-'||country) from " + quoteIdentifier(table) +
                " where lower(category) = '" + category.replaceAll("'", "''").toLowerCase() + "') ORDER BY status desc";
        try {
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                // The image column is lower-cased. A null image throws here, and the rows already
                // collected are returned.
                Place2 obj = new Place2(cursor.getString(0), cursor.getString(1).toLowerCase());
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
	public ArrayList<Place2> queryEntities(String tableName, ArrayList<String> categories, String city,
			String country, String plainSearch, int sortType) {
		
		ArrayList<Place2> list = new ArrayList<Place2>();
		try {			
			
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
                Place2 placemark = new Place2(cursor.getInt(0), toTitleCase(cursor.getString(1)),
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
    public ArrayList<Place2> searchPlaces(String defaultCityLabel,
			String defaultCountryLabel, String appLabel, String searchText, String category, String flag_detail_view, int currentSortOrder) {
		Boolean bSearchText = false;
		
		if(searchText!=null && !searchText.equalsIgnoreCase(""))
		{
			bSearchText = true;
		}
        ArrayList<Place2> list = new ArrayList<Place2>();
		try {
			String sql = "select [name_to_show], table_name,columns,flag_detail_view"
					+ " from [category] " + " where lower(data_line) like lower('places')"
					+ " and lower(flag_detail_view) like lower(?)";
			
			ArrayList<FeedItem> table_list = new ArrayList<FeedItem>();
						        
			if (appLabel != null && !appLabel.equalsIgnoreCase("")) {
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

				Place2 placemark = new Place2(id, name, image, area, type,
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
	public void replaceFavorites(ArrayList<Place2> favoritePlacemarks){
		clearFavorites();
		if(favoritePlacemarks!= null && favoritePlacemarks.size() > 0){			
			// Insert in batches of 25 rows
			int temp = favoritePlacemarks.size()/25 + 1;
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
						Place2 favorite = favoritePlacemarks.get(index_favroite);
						// A comma goes before each tuple except the first of its batch. The first
						// tuple of every batch has temp_i == 0, so each INSERT starts with "(" and
						// never with ", (".
						builder1.append(((index_favroite!=0 && temp_i != 0)?", (":"(") + "?,?,?,?,?,?,'1','1')");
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

	public Place2 getItemDetails(int id,String tableName) {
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
	            tags.add(getColumnLabel(column));
            }
		}
        String sql = "select id,name,image,is_free" + builder1 + " from " + quoteIdentifier(tableName)
				+ " where id=" + id;
        Place2 placemark = null;
		try {
			Cursor cursor = sharedDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                placemark = new Place2(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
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
        return placemark;
    }
	
	/**
	 * Inserts or updates the feedback row keyed only by entity_id, whatever the user. If the
	 * insert fails it falls back to an update, and if the update fails it falls back to an insert.
	 */
	public void saveFeedback(Track obj) {
		String sql = "select * from user_feedback where entity_id = " + obj.getKind();
		boolean dataExists = false;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			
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
						+ " = " + obj.getKind();
				try {
					database.update("user_feedback",
							entityFeedback, where, null);

				} catch (SQLException ee) {
					ee.printStackTrace();
				}
			}
		} else {
			String where = "entity_id"
					+ " = " + obj.getKind();
			try {
				database.update("user_feedback",
						entityFeedback, where, null);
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
}
