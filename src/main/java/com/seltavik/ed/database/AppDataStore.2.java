package com.seltavik.ed.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.utils.Soundex;
import java.util.ArrayList;

public class AppDataStore {

	private static SQLiteDatabase sharedDatabase;

	private SQLiteDatabase database;
	
	
	public ArrayList<Place2> searchItemsInCategories(String searchKey,
			String selCategory, String srchSubCat, boolean isSoundex, ArrayList<FeedItem> userFreeCatList) {
		ArrayList<Place2> searchPlaceData = new ArrayList<Place2>();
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
				
				boolean isCategoryFree = false;
				 if(userFreeCatList != null){
					 for(int j=0; j< userFreeCatList.size(); j++){
						 if(allCategories.get(i).getTableName().equalsIgnoreCase(userFreeCatList.get(j).getTableName())){
							if(userFreeCatList.get(j).isFree()){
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
						+ allCategories.get(i).getTableName().replaceAll("'", "''")
						+ "' as table_name ,'"
						+ allCategories.get(i).getDisplayName().replaceAll(
								"'", "''") + "' as name_show ,'"
						+ allCategories.get(i).getDetailView().replaceAll(
								"'", "''") + "' as detail_view from "
						+ allCategories.get(i).getTableName() + " where ");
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
			sqlBuilderCat.append(" order by name");
			allcatsql = sqlBuilderCat.toString();
			
			System.out.println("Search LoadDataAsync : SQL : " + allcatsql);
		} else {
			for (int i = 0; i < allCategories.size(); i++) {
				if (allCategories.get(i).getDisplayName()
						.equalsIgnoreCase(selCategory)) {
					
					sqlBuilderCat.append("select id,category,name,image");
					
					boolean isCategoryFree = false;
					 if(userFreeCatList != null){
						 for(int j=0; j< userFreeCatList.size(); j++){
							 if(allCategories.get(i).getTableName().equalsIgnoreCase(userFreeCatList.get(j).getTableName())){
								if(userFreeCatList.get(j).isFree()){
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
							+ allCategories.get(i).getTableName().replaceAll(
									"'", "''")
							+ "' as table_name ,'"
							+ allCategories.get(i).getDisplayName().replaceAll(
									"'", "''")
							+ "' as name_show ,'"
							+ allCategories.get(i).getDetailView().replaceAll(
									"'", "''") + "' as detail_view from "
							+ allCategories.get(i).getTableName() + " where ");
					if (isSoundex)
						sqlBuilderCat.append(" ' '||soundex Like '% "
								+ Soundex.soundex(searchKey
										.replaceAll("'", "''"))
								+ "%'");
					else
						sqlBuilderCat.append(" ' '||name Like '% "
								+ searchKey.replaceAll("'", "''")
								+ "%'");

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
				if (c.getString(1) != null) {
					Place2 place = new Place2(c.getInt(0), c.getString(1),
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
	
	public String capitalize(String str) {
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
	
	public ArrayList<Place2> getFavoritesByTableAndCategory(String tablename,
			String categoryName) {
		ArrayList<Place2> favs = new ArrayList<Place2>();

		String sqlFavs = "select * from [Favorites] where entity_tableName = ?"
				+ " collate nocase and entity_category = ?"
				+ " collate nocase ";
		
		try {
			Cursor c = database.rawQuery(sqlFavs, new String[] { tablename, categoryName });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place2 place = new Place2(c.getInt(0), c.getString(1),
						c.getString(2), 1);
				place.setDetailViewType(c.getString(c.getColumnIndex("detail_view_type")));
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
	
	public ArrayList<Place2> searchItemsWithLimit(String searchKey,
			String selCategory, boolean isSoundex, ArrayList<FeedItem> userFreeCatList, int lmit){
		
		ArrayList<Place2> searchPlaceData = new ArrayList<Place2>();
		
		StringBuilder sqlBuilderCat = new StringBuilder();
		
		getCategories();
		
		String sql = "";
		
		if (selCategory != null){
		      boolean istrue = selCategory.equalsIgnoreCase("All");
			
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
				if (c.getString(1) != null) {
					Place2 place = new Place2();
					place.setId(c.getInt(0));
					place.setCategory(c.getString(1));
					place.setName(c.getString(2));
					place.setImage(c.getString(3));
					place.setCountry(c.getString(4));
					place.setCity(c.getString(5));
					if(c.getInt(6) == 1){
						place.setFree(true);	
					}else{
						place.setFree(false);	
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
	
	public ArrayList<Place2> getFavorites() {
		ArrayList<Place2> favs = new ArrayList<Place2>();

		try {
			Cursor c = database.rawQuery("select entity_id, entity_tableName, detail_view_type from [Favorites] ", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place2 f = new Place2(c.getInt(0), c.getString(1), c.getString(2));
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
					Place2 f = new Place2(c.getInt(0), c.getString(1), "");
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
	
	public void updateParksCategoryName(){
		try {
			Cursor cat = sharedDatabase.rawQuery("update [Favorites] set entity_category = 'Water & Amusement Parks' where entity_category = 'Parks'", null);
			if(cat != null){
				cat.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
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
	
	public ArrayList<Place2> getFavoritesGroupedByTable() {
		ArrayList<Place2> favs = new ArrayList<Place2>();

		try {
			Cursor c = database
					.rawQuery(
							"select group_concat(entity_id) as ids, entity_tableName  from [Favorites] group by [entity_tableName] ",
							null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place2 f = new Place2(c.getString(0), c.getString(1), "");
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
	
	public void renameFavoriteTable(String oldName, String newName) {
		ContentValues c = new ContentValues();
		c.put("entity_tableName", newName);
		try {
			database.update("[Favorites]",c," lower(entity_tableName)= ?", new String[] { oldName.toLowerCase() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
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
	
	public ArrayList<Place2> getUnsyncedFavorites() {
		ArrayList<Place2> favs = new ArrayList<Place2>();

		try {
			Cursor c = database
					.rawQuery(
							"select entity_id, entity_name, entity_image, entity_tableName, detail_view_type, status_firebase_sync from [Favorites] where status_firebase_sync = 0",
							null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Place2 place = new Place2();
				place.setId(c.getInt(0));
				place.setName(c.getString(1));
				place.setImage(c.getString(2));
				place.setTableName(c.getString(3));
				place.setDetailViewType(c.getString(4));
				place.setFirebaseSyncStatus(c.getInt(5));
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
	
	public ArrayList<Place2> getNewItemCounts() {

		ArrayList<Place2> newItemCounts = new ArrayList<Place2>();
		ArrayList<FeedItem> allCategories = getCategoryList(null);
		StringBuilder strUnionCounts = new StringBuilder("");
		for (int i = 0; i < allCategories.size(); i++) {
			if (i > 0) {
				strUnionCounts.append(" union ");
			}
			strUnionCounts.append("SELECT '"
					+ allCategories.get(i).getDisplayName().replaceAll("'", "''")
					+ "' as name, sum(is_new), count(*), '"
					+ allCategories.get(i).getTableName().replaceAll("'", "''")
					+ "'" + " tableName" + " from "
					+ allCategories.get(i).getTableName());
		}
		try {
			Cursor c = sharedDatabase.rawQuery(strUnionCounts.toString(),
					null);
			
			c.moveToFirst();
			while (!c.isAfterLast()) {
				if (c.getInt(1) > 10) {
					Place2 place = new Place2(c.getString(0), "");
					place.setNewCount(c.getInt(1));
					place.setTotalCount(c.getInt(2));
					place.setTableName(c.getString(3));
					newItemCounts.add(place);
				}
				c.moveToNext();
			}
			if(newItemCounts.size() > 0){
				sortByNewCount(newItemCounts);
			}
			if (c != null) {
				c.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return newItemCounts;
	}
	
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
									.getCountry().replaceAll("'", "''").toLowerCase() + "'");
				}
			}
		}
		
		String sql = "select id, name,image, country from ed_city_master where status != \"\" and status != 0";
		
		if(isCountryFiltered){
			sql = "select id, name,image, country from ed_city_master where status != \"\" and status != 0" + " and lower(country) in (" + strCountries.toString() + ")";
		}
		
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
	
}
