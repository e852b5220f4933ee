/*
 * Shows a nutrient list either for one ingredient of a recipe or for the whole recipe, reading the
 * recipe id, names and options from the launching intent's extras. onCreate loads the recipe's
 * pages from NutritionDatabase and shows a blocking progress dialog. It then either sorts and
 * displays the selected page's readings directly, or starts NutrientLoadTask, which combines
 * readings over every page off the main thread and fills the list when it finishes. Either path
 * cancels the dialog once the adapter is set, and onStart and onStop report page events through
 * CloudHelper.
 */
package com.seltavik.ed.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.adapter.NutrientAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.database.NutritionDatabase;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Reading;
import com.seltavik.ed.model.Story;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NutrientValues extends NavigationActivity {
	private List<Reading> nutrients;
	private ListView listView;
	private NutrientAdapter adapter;
	Bundle extras;
	private TextView ingredientText, driText, quantityTitle;
	private ImageView ingredientImage;
	private String ingredientName,pageName;
	private int recipeId;
	private Story recipe;
	private int baseIngredientId;
	private float gramEquivalentQuantity;
	private int selectedIngredientPos;
	private boolean isRecipeImageClick;
	private ArrayList<Float> quantities;
	private List<Integer> ingredientIds;
	private ProgressDialog progressDialog;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is not cancelable, so the screen stays blocked until one of the two loading
		// paths calls cancel after setting its adapter.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		pageName = "Nutrition";
		extras = getIntent().getExtras();
		recipe = new Story();
		recipeId=extras.getInt("recipeId");
		// Pages come from the database by recipe id; the single-ingredient branch indexes into
		// this list, so selected_ingredient_pos must be a valid position in it whenever
		// isRecipeImageClick is false.
		recipe.setPages(NutritionDatabase.getInstance(this)
				.getIngredients(recipeId));
		recipe.setTitle(extras.getString("recipeName"));
		// The recipeImage extra is stored as the author and later lowercased to form the image
		// name, so a missing extra fails at that lowercase call.
		recipe.setAuthor(extras.getString("recipeImage"));
		
		
		selectedIngredientPos = extras.getInt("selected_ingredient_pos");

		setContentView(R.layout.nutrition_footer_layout);
	    hasDrawerToggle = false;
		toolbar=(Toolbar)findViewById(R.id.custom_toolbar);
		setupToolbar(true,toolbar);
		setToolbarTitle("Nutritional Value");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		setupNavigation();
		ingredientImage = (ImageView) findViewById(R.id.ingredient_image_textview);
		ingredientText = (TextView) findViewById(R.id.ingredient_textview);
		driText = (TextView) findViewById(R.id.textview_dri);

		listView = (ListView) findViewById(android.R.id.list);
		// On press the parent is told not to intercept touches and on release interception is
		// allowed again, so the list can scroll inside a scrolling parent; the event is still
		// forwarded to the list itself before returning true.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					view.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					view.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				view.onTouchEvent(motionEvent);
				return true;
			}
		});

		this.quantityTitle = (TextView) findViewById(R.id.quantity_title);

		ingredientIds = new ArrayList<Integer>();
		quantities = new ArrayList<Float>();

		nutrients = new ArrayList<Reading>();

		baseIngredientId = extras.getInt("baseingredientid");
		gramEquivalentQuantity = extras.getFloat("GramEquavalentQuantity");
		isRecipeImageClick = extras.getBoolean("isRecipeImageClick", false);
		// In recipe-image mode the totals for all ingredients are built in the background;
		// otherwise only the chosen ingredient is shown, using its base id and gram-equivalent
		// quantity.
		if (isRecipeImageClick) {
			((TextView) findViewById(R.id.quantity_title))
					.setText(R.string.qty);
			((TextView) findViewById(R.id.tv_dri))
					.setText(R.string.dri_title_forRecipe_Nutiriton);

			NutrientLoadTask nutrientLoaderTask = new NutrientLoadTask();
			// From API 11 the task runs on the shared thread pool instead of queuing behind other
			// AsyncTasks on the serial executor.
			if (Build.VERSION.SDK_INT >= 11)
				nutrientLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				nutrientLoaderTask.execute();

		} else {
			ingredientIds.add(baseIngredientId);
			quantities.add(gramEquivalentQuantity);

			// Readings are fetched only when the page has none cached, and with the final flag
			// false, unlike the true the recipe-wide task passes.
			if (recipe.getPages().get(selectedIngredientPos).getReadings() == null || recipe.getPages().get(selectedIngredientPos).getReadings().size() == 0) {
				recipe.getPages().get(selectedIngredientPos).setReadings((NutritionDatabase.getInstance(getApplicationContext())).
						getNutritionValues(ingredientIds.get(0),quantities.get(0), false));
			}

			// Sorts by value text ignoring case and then reverses, giving descending text order;
			// since values compare as strings, "10" sorts before "9" ascending, so after the
			// reverse "9" is listed first.
			Collections.sort(recipe.getPages().get(selectedIngredientPos).getReadings(), new Comparator() {
				@Override
				public int compare(Object reading1, Object t1) {
					return ((Reading) reading1).getValue()
							.compareToIgnoreCase(((Reading) t1).getValue());
				}

			});

			Collections.reverse(recipe.getPages().get(selectedIngredientPos).getReadings());

			if (recipe.getPages().get(selectedIngredientPos).getReadings() != null && recipe.getPages().get(selectedIngredientPos).getReadings().size() != 0) {
				recipe.getPages().get(selectedIngredientPos).getReadings().size();
			}



			adapter = new NutrientAdapter(this, this, recipe.getPages().get(
					selectedIngredientPos).getReadings());
			listView.setAdapter(adapter);
			progressDialog.cancel();
		}
		// Title and image are set in both modes, right after loading has been started or finished.
		ingredientText.setText(CloudHelper.capitalizeWords(recipe.getTitle()));
		ingredientName = recipe.getAuthor().toLowerCase();

		// The saved path is the shared image base path, a resource path part and the lowercased
		// name, passed with that name to loadImageWithFallback.
		String pathTobeSaved = AppConstants.imageBasePath
				+ getString(R.string.imageSaveLocationPart) + ingredientName;

		loadImageWithFallback(this, ingredientImage, ingredientName,
				pathTobeSaved, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}
	
	protected void onStart(){
		try {
			CloudHelper.getInstance(this).onPrepare(this);
			CloudHelper.getInstance(this).logCustomEvent(pageName+" page");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}
	
	protected void onStop(){
		try
		{
			CloudHelper.getInstance(this).logScreenView(pageName+" page");
			CloudHelper.getInstance(this).onInitialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Holds the readings fetched in the current loop pass and the ingredients lacking usable data,
	 * whose names become the notice in the DRI text.
	 */
	class NutrientLoadTask extends AsyncTask<Void, Void, String> {
		private List<Ingredient> missingRecipes;
		private List<Reading> nutrients;
		private String missingNames;

		public NutrientLoadTask() {
			this.missingRecipes = new ArrayList<Ingredient>();
			nutrients = new ArrayList<Reading>();
			missingNames = new String();
		}


		@Override
		protected String doInBackground(Void... strings) {

			// Each page's readings are fetched by its level and weight; a page with zero weight or
			// no readings is recorded as missing. The first page's list starts the running total
			// in the activity's field, and each later list is combined into it with
			// Reading.mergeLists.
			for (int i = 0; i < recipe.getPages().size(); i++) {
				nutrients = (NutritionDatabase.getInstance(NutrientValues.this)).getNutritionValues(
								recipe.getPages().get(i).getLevel(),recipe.getPages().get(i).getWeight(), true);
				if ((recipe.getPages().get((i)).getWeight() == 0) || nutrients == null || nutrients.size() == 0) {
					missingRecipes.add(recipe.getPages().get((i)));
				}
				NutrientValues.this.nutrients = i == 0 ? nutrients : Reading.mergeLists(
						NutrientValues.this.nutrients, nutrients);
			}
			return null;
		}


		@Override
		protected void onPostExecute(String s) {
			// Joins names with commas and " and " before the last: for missing items A, B and C
			// the separators added are "", ", " and " and ", giving "A, B and C".
			for (int i = 0; i < missingRecipes.size(); i++) {
				missingNames += i == 0 ? "" : (i == missingRecipes.size() - 1 ? " and " : ", ");
				missingNames += CloudHelper.capitalizeWords(missingRecipes.get(i).getName());
			}

			// One missing ingredient uses the second message suffix and several use the third;
			// with none the text view is collapsed to zero height.
			if (missingRecipes.size() == 1) {
				driText.setText(getString(R.string.nutrition_not_used_msg1)
						+ " "
						+ missingNames
						+ " "
						+ getString(R.string.nutrition_not_used_msg2));

			} else if (missingRecipes.size() > 1) {

				driText.setText(getString(R.string.nutrition_not_used_msg1)
						+ " "
						+ missingNames
						+ " "
						+ getString(R.string.nutrition_not_used_msg3));

			} else {
				driText.setHeight(0);
			}

			quantityTitle.setText(R.string.qty);
			
			// Null-tolerant value sort: non-null values compare ignoring case, a reading with a
			// value sorts before one without, and any other pair counts as equal, so after the
			// reverse readings without a value come first.
			Collections.sort(NutrientValues.this.nutrients,new Comparator()
			{
				@Override
				public int compare(Object o1, Object o2){	
					if(o1 !=null && o2 !=null && ((Reading)o1).getValue() !=null && ((Reading)o2).getValue()!=null) 						 	
						return  ((Reading)o1).getValue().compareToIgnoreCase( ((Reading)o2).getValue());
					else if(o1 !=null && o2 != null ? ((Reading)o1).getValue()!=null && ((Reading)o2).getValue()==null: false)
						return -1;
					else if(o1 !=null && o2 != null ? ((Reading)o1).getValue()==null && ((Reading)o2).getValue()!=null: false)
						return 1;
					else
						return 0;							
				}

			});


			Collections.reverse(NutrientValues.this.nutrients);
			
			adapter = new NutrientAdapter(NutrientValues.this,
					NutrientValues.this, NutrientValues.this.nutrients);
			listView.setAdapter(adapter);
			
			progressDialog.cancel();
			super.onPostExecute(s);
		}
	}
}
