package com.seltavik.ed.database;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.model.Profile;
import com.seltavik.ed.model.CrossPromoApp;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place2;
import com.seltavik.ed.model.Placemark;
import com.seltavik.ed.model.TagBundle;
import java.util.ArrayList;
import java.util.List;

// Database queries and table creation for categories, cross-promotion apps, contributions,
// favorites and city data.
public class AppDataStore {

	public static String dbPath = AppConstants.baseDirectory+"ed_variant/ed_variant.db";

	private SQLiteDatabase database;
	public static AppDataStore instance;
	private static SQLiteDatabase sharedDatabase;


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

	public ArrayList<Place2> getCategoryItems(String tableName) {

		ArrayList<Place2> categories = new ArrayList<Place2>();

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

					Place2 category = new Place2(cCategory.getString(0), "key_cat_"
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
		database.insert("contribution", null, cv);
	}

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

					CrossPromoApp crossPromoApp = new CrossPromoApp(
							cCrossPromoApps.getString(0),
							cCrossPromoApps.getString(1),
							cCrossPromoApps.getString(2),
							cCrossPromoApps.getString(3),
							cCrossPromoApps.getInt(4),
							cCrossPromoApps.getString(5),
							cCrossPromoApps.getString(6),
							cCrossPromoApps.getString(7),
							cCrossPromoApps.getString(8),
							cCrossPromoApps.getInt(9));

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
		cv.put("status", 1);
		cv.put("status_firebase_sync", firebase_sync_request);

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

	public ArrayList<Place2> getCitiesOfCountry(String countryName, String filter) {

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

		ArrayList<Place2> citiesList = new ArrayList<Place2>();

		Cursor cCitiesList = null;
		try {
			cCitiesList = sharedDatabase.rawQuery(citiesQueryForCountry, null);

			// looping through all rows and adding to list
			if (cCitiesList.moveToFirst()) {
				do {
					Place2 city = new Place2();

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

}
