/*
 * Lists a recipe's ingredients. The recipe id from the fragment arguments selects the ingredients
 * from NutritionDatabase once the activity is created, and an inner adapter binds each row. A row
 * shows name, quantity and unit, an image loaded through the host NavigationActivity, and two
 * buttons: one shows the ingredient's tips in a dialog, the other opens NutrientValues when
 * nutrition readings exist. An empty list shows a no-result message instead.
 */
package com.seltavik.ed.contribute;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.activity.NutrientValues;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.database.NutritionDatabase;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Reading;

import java.util.ArrayList;
import java.util.List;

public class RecipeIngredientFragment extends Fragment {
	
	private IngredientAdapter ingredientAdapter;
	private ListView ingredientList;
	private List<Ingredient> ingredients;
	private int recipeId;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Defaults to 0 when the 'recipeId' argument is absent; the arguments bundle itself must
		// be set because it is dereferenced here.
		recipeId = getArguments().getInt("recipeId", 0);
		
		// The same list object is handed to the adapter, so the empty check below and the rows see
		// the same data.
		ingredients = NutritionDatabase.getInstance(getActivity()).getIngredients(recipeId);
		ingredientAdapter = new IngredientAdapter(ingredients);
		ingredientList = (ListView) getView().findViewById(R.id.list_ingredients);
		ingredientList.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
		ingredientList.setAdapter(ingredientAdapter);
		
		TextView noResultFoundTv = (TextView) getView().findViewById(R.id.tv_no_result_found); 
		if(ingredients.size() == 0) {
			noResultFoundTv.setVisibility(View.VISIBLE);
		}else {
			noResultFoundTv.setVisibility(View.GONE);
		}
		
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recipe_ingredient_fragment, container, false);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume already runs on the UI thread, so the runnable runs straight away; it returns
		// the list to the first row on each resume.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ingredientList.smoothScrollToPosition(0);
			}
		});
	}

	/**
	 * Adapter over the ingredient list; each item id is just its row position.
	 */
	private class IngredientAdapter extends BaseAdapter {

		private LayoutInflater	inflater;
		private List<Ingredient> ingredients;	
		
		
		
		public IngredientAdapter(List<Ingredient> ingredients) {
			this.ingredients = ingredients;
			// Needs the fragment attached to an activity when the adapter is built.
			inflater = getActivity().getLayoutInflater();
		}
		

		@Override
		public Ingredient getItem(int position) {
			return ingredients.get(position);
		}

		@Override
		public int getCount() {
			return ingredients.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			IngredientViewHolder ingredientViewHolder;
			// Recycled rows reuse the holder stored in the view's tag, so the findViewById lookups
			// run only when a row is first inflated.
			if(convertView == null) {
				ingredientViewHolder = new IngredientViewHolder();
				convertView = inflater.inflate(R.layout.one_item_ingredient_recipe_detail, parent, false);
				ingredientViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ingredient_name);
				ingredientViewHolder.quantityView = (TextView) convertView.findViewById(R.id.tv_ingredient_quant);
				ingredientViewHolder.unitView = (TextView) convertView.findViewById(R.id.tv_ingredient_unit);
				ingredientViewHolder.ingredientImage = (ImageView) convertView.findViewById(R.id.ingredient_image);
				ingredientViewHolder.nutriImage = (ImageView) convertView.findViewById(R.id.nutri_image);
				ingredientViewHolder.tipsImage = (ImageView) convertView.findViewById(R.id.tips_image);
				
				convertView.setTag(ingredientViewHolder);
			}else {
				ingredientViewHolder = (IngredientViewHolder) convertView.getTag();
			}
			ingredientViewHolder.nameView.setText(CloudHelper.capitalizeWords(ingredients.get(position).getName()));
			// A unit of 'as required', in any case, has no quantity: the unit text goes in the
			// quantity slot and the unit view is hidden, with INVISIBLE keeping its space in the
			// row.
			if(ingredients.get(position).getUnit().equalsIgnoreCase("as required")) {
				ingredientViewHolder.quantityView.setText("Qty:  "+ingredients.get(position).getUnit());
				ingredientViewHolder.unitView.setVisibility(View.INVISIBLE);
			}else {	
				// All whitespace is removed from the quantity text, e.g. '250 g' becomes '250g'.
				ingredientViewHolder.quantityView.setText("Qty:  "+ingredients.get(position).getDescription().replaceAll("\\s",""));
				ingredientViewHolder.unitView.setText("Unit:  "+ingredients.get(position).getUnit());
				// Visibility is set in both branches because a recycled row may come from a row of
				// the other kind.
				ingredientViewHolder.unitView.setVisibility(View.VISIBLE);
			}
			ingredientViewHolder.tipsImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Tips are looked up by the ingredient's level at click time, using the
					// position captured when the row was bound.
					String ingredientTips = NutritionDatabase.getInstance(getActivity()).getTips(ingredients.get(position).getLevel());
					if(ingredientTips != null && !ingredientTips.equalsIgnoreCase("")) {
						final AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(getActivity());
						// Each '~~' becomes a blank line followed by '*', so the tips read as a
						// starred list.
						alertDialogBuilder.setCancelable(true)
							.setMessage(ingredientTips.replaceAll("~~", "\n\n*"));

					    // create alert dialog
					    final AlertDialog alertDialog = alertDialogBuilder.show();

					    // The message view exists only after the dialog has been shown, which is
					    // why show() comes before this lookup.
					    final TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
					    messageView.setGravity(Gravity.LEFT);
					    alertDialog.show();
					}else {
						// 0 is the value of Toast.LENGTH_SHORT.
						CloudHelper.showToastWithDuration(getActivity().getApplicationContext(), "No Tips Found", 0);
					}
				}
			});
			
			ingredientViewHolder.nutriImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					List<Reading> readings = new ArrayList<Reading>();
					// Readings fetched from the ingredient's level and weight only decide whether
					// to open the detail screen; they are not passed on.
					readings = NutritionDatabase.getInstance(getActivity()).getNutritionValues(ingredients.get(position).getLevel(), ingredients.get(position).getWeight(), false);
					if(readings != null && readings.size() != 0) {
						Intent intent = new Intent(getActivity(), NutrientValues.class);
						Bundle extras = new Bundle();
						// NutrientValues gets the ingredient under recipe keys: its name as
						// recipeName, its category as recipeImage, its level as baseingredientid,
						// with isRecipeImageClick false.
						extras.putInt("recipeId", recipeId);
						extras.putString("recipeName", ingredients.get(position).getName());
						extras.putString("recipeImage", ingredients.get(position).getCategory());
						extras.putBoolean("isRecipeImageClick", false);
						extras.putInt("baseingredientid", ingredients.get(position).getLevel());
						intent.putExtras(extras);
						startActivity(intent);
					}else {
						CloudHelper.showToastWithDuration(getActivity().getApplicationContext(), getActivity().getString(R.string.no_nutrition_information_available_for_ingredient_msg), Toast.LENGTH_SHORT);
					}
				}
			});
			// The lower-cased image name is used both as the name handed to loadImageWithFallback and as
			// the last part of the saved image path.
			String language = ingredients.get(position).getCategory().toLowerCase();
			String englishValuename = language;
			// The saved path joins the image directory, the string resource part and the category
			// name with no separator added here; the cast below needs the host to be a
			// NavigationActivity.
			String savedImageLoc = AppConstants.imageDirectory + getString(R.string.imageSaveLocationPart) + language;
			((NavigationActivity) getActivity()).loadImageWithFallback(getActivity(), ingredientViewHolder.ingredientImage, englishValuename, savedImageLoc, true);
			
			return convertView;
		}

		/**
		 * Holds a row's views so a recycled row can be rebound without looking them up again.
		 */
		private class IngredientViewHolder {
			TextView nameView;
			TextView quantityView;
			TextView unitView;
			ImageView nutriImage;
			ImageView tipsImage;
			ImageView ingredientImage;
		}
	}
}
