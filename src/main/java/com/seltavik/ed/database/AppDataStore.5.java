package com.seltavik.ed.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.model.Fact;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.Place3;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDataStore {

	private static SQLiteDatabase sharedDatabase;
	private SQLiteDatabase database;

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
	public ArrayList<Place2> getEntitiesByCategory(String countryName
			, String name, String search, int state){

		ArrayList<Place2> listEntity = new ArrayList<Place2>();
		Place2 newEntity;

		List<String> selectionArgs = new ArrayList<>();
		selectionArgs.add(name);
		selectionArgs.add(countryName);

		String SQL_GET_ENTITIES =
				"select id"+
				",name"+
				",image"+
				",is_free "+
					"from "+DatabaseConfig.entityTable+
					" where lower(category) = lower(?)"+
					" and lower(country) = lower(?)";
		
		if(search != null && !(search.equalsIgnoreCase(""))) {
			SQL_GET_ENTITIES += " and lower(' '||trim(name))"
					+ " like lower('% ' || ? || '%')";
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
			cursor = sharedDatabase.rawQuery(SQL_GET_ENTITIES.toString(),
					selectionArgs.toArray(new String[0]));
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				int i = 0;

				newEntity = new Place2(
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
					long mAddedTime = Long.parseLong(mAddedDate);
					// one hour
					if(mCurrentSystemTime <= (mAddedTime + 3600000L)){
						mIsAccessible = true;
					}
				}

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
	public ArrayList<Place2> getEntitiesByCity(String countryName
			, String name, String search, int state){

		ArrayList<Place2> listEntity = new ArrayList<>();
		Place2 newEntity;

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

				newEntity = new Place2(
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
	public List<Place3> getRoutePoints(String routeName){

		Place3 newRoutePoint;
		List<Place3> listRoutePoint = new ArrayList<>();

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
				newRoutePoint = new Place3(cursor.getString(cursor.getColumnIndex("rte_name")),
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
				Cursor cursor =
			database.rawQuery("select count(*) from installed_audio_package where name like ?",
						new String[]{mAudioPackage.getName()});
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
				cv.put("name", mAudioPackage.getName());
				if (mAudioPackage.getName().equalsIgnoreCase("hindi")) {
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
	public ArrayList<Place2> getCountriesForCategory(String categoryName, String search){

		Place2 item;
		ArrayList<Place2> countries = new ArrayList<>();

		StringBuilder queryUsedOnLoad = new StringBuilder();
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
				item = new Place2(cursor.getString(0), cursor.getString(1));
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

   	 	ContentValues cv = new ContentValues();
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
	public ArrayList<Place2> getEntitiesByIds(ArrayList<Place2> listEntities) {

		ArrayList<Place2> foodSpots = new ArrayList<>();
		
		try {
			
			String tableName = listEntities.get(0).getAddress();
			StringBuilder idCombined = new StringBuilder();

			for (int i = 0; i < listEntities.size(); i++) {

				if (i == 0) {
					idCombined.append(listEntities.get(i).getRank());
				} else {
					idCombined.append(", " + listEntities.get(i).getRank());
				}
			}
			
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

				Place2 mEntity =
						new Place2(_id, _name, _image, _category, _detailView);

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
	public ArrayList<Place2> getEntitiesNearLocation(Place2 positionLatLng,
			ArrayList<FeedItem> listHomeCategory) {

		ArrayList<Place2> nearbyEntities = new ArrayList<>();
		StringBuilder builder = new StringBuilder("");
		
		for (int i = 0; i < listHomeCategory.size(); i++) {
			if (i > 0)
				builder.append(" union ");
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

		Place2 item = null;

		Cursor cursor = null;
		try {
			cursor = sharedDatabase.rawQuery(builder.toString(), null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				item = new Place2(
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
			String[] arrayString = givenString.trim().split("_");
			if(arrayString.length > 0){
				for (String name : arrayString) {
					try {
						String firstCharacter = name.substring(0, 1);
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
	public ArrayList<Place2> getNewEntitiesByCategory(String categoryName
			, String countryName, String search, int state){

		ArrayList<Place2> listEntity = new ArrayList<>();
		Place2 newEntity;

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
				newEntity = new Place2(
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
	public ArrayList<Place2> getEntitiesByCityAndCountry(String countryName
			, String cityName, String search, int state){

		ArrayList<Place2> listEntity = new ArrayList<>();
		Place2 newEntity;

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
				newEntity = new Place2(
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
}
