/*
 * Binds a list of recipe ingredients to RecyclerView rows, showing each ingredient's image,
 * capitalized name and quantity with its unit. Each row has two icons. One looks up tips for the
 * ingredient's level in the nutrition database and shows them in a dialog. The other looks up
 * nutrition readings for the ingredient's level and weight, then opens the NutrientValues screen.
 * The context is cast to both RecipeDetailViewActivity and NavigationActivity, so it must be an
 * instance of both; it also serves for database access, dialogs and starting activities.
 */
package com.seltavik.ed.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.activity.NutrientValues;
import com.seltavik.ed.activity.RecipeDetailViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.database.NutritionDatabase;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Reading;

import java.util.ArrayList;
import java.util.List;

public class IngredientAdapter extends RecyclerView.Adapter<IngredientAdapter.IngredientViewHolder> {
    /**
     * Held by reference; getItemCount and every bind read it directly, so later changes by the
     * caller appear only after the adapter is notified.
     */
    private List<Ingredient> ingredients;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Passed through to NutrientValues as the "recipeId" extra.
     */
    private int recipeId;

    public IngredientAdapter(final Context context, final int recipeId, final List<Ingredient> ingredients) {
        this.ingredients = ingredients;
        this.recipeId = recipeId;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself while the parent still
        // supplies layout params.
        final View root = inflater.inflate(R.layout.ingredient_item_adapter, parent, false);
        final IngredientViewHolder ingredientViewHolder = new IngredientViewHolder(root);
        return ingredientViewHolder;
    }

    /**
     * This method will show tips for particular ingredients.
     */
    private void showTips(final int i, final View v) {
        // The ingredient's level is the key used to look up its tips.
        final NutritionDatabase objDatabase = NutritionDatabase.getInstance(context);
        final String tips = objDatabase.getTips(ingredients.get(i).getLevel());

        // Null or empty tips produce a short toast instead of an empty dialog.
        if (tips == null || tips.equalsIgnoreCase("")) {
            CloudHelper.showToastWithDuration(context.getApplicationContext(), "No Tips Found", Toast.LENGTH_SHORT);

        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Each "~~" separator becomes a blank line plus an asterisk, so "Wash~~Peel" displays
            // as "Wash", an empty line, then "*Peel".
            builder.setCancelable(true).setMessage(tips.replaceAll("~~", "\n\n*"));
            final AlertDialog dialog = builder.show();
            // The dialog's message view can only be found once the dialog is shown, which is why
            // show runs before this lookup; left gravity then replaces the default text alignment.
            final TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.LEFT);
            dialog.show();
        }
    }

    /**
     * This method will show nutrition values for particular ingredient.
     */
    private void showNutrition(int i, View v) {
        List<Reading> nutritionData = new ArrayList<Reading>();

        final NutritionDatabase objDatabase = NutritionDatabase.getInstance(context);
        // The ingredient's level and weight select the readings, and the final false flag is
        // passed through to the query.
        nutritionData = objDatabase.getNutritionValues(
                ingredients.get(i).getLevel(),
                ingredients.get(i).getWeight(), false);

            // Null or empty results stop the navigation and show a toast instead.
            if (nutritionData == null || nutritionData.size() == 0) {
                CloudHelper.showToastWithDuration(
                        context.getApplicationContext(),
                        context.getString(R.string.no_nutrition_information_available_for_ingredient_msg),
                        Toast.LENGTH_SHORT);
            } else {
                final Intent intent = new Intent(context, NutrientValues.class);
                final Bundle bundle = new Bundle();
                // These keys carry ingredient data under recipe-style names: recipeName holds the
                // ingredient name, recipeImage its category and baseingredientid its level.
                bundle.putInt("recipeId", recipeId);
                bundle.putString("recipeName", ingredients.get(i).getName());
                bundle.putString("recipeImage", ingredients.get(i).getCategory());
                bundle.putBoolean("isRecipeImageClick", false);
                bundle.putInt("baseingredientid", ingredients.get(i).getLevel());

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
    }

    @Override
    public void onBindViewHolder(final IngredientViewHolder holder, final int i) {
        // The lowercased category names the image file, which is appended to the save directory
        // and a path fragment taken from string resources.
        final String value = ingredients.get(i).getCategory().toLowerCase();
        final String imagePathHeight = AppConstants.imageSaveLocation
                + context.getResources()
                .getString(R.string.imageSaveLocationPart) + value;

        ((RecipeDetailViewActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((NavigationActivity)context).loadImageWithFallback(context,holder.imageView,value,imagePathHeight,true);
            }
        });

        // The same image load runs a second time 700 ms later, posted through a Handler created
        // during binding.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((NavigationActivity)context).loadImageWithFallback(context,holder.imageView,value,imagePathHeight,true);
            }
        }, 700);


        holder.nameView.setText(CloudHelper.capitalizeWords(ingredients.get(i).getName()));

        // A unit of "as required", matched case-insensitively, shows only the unit text. Other
        // units show the description with all whitespace removed followed by the unit, so "1 / 2"
        // with "cup" displays as "1/2 cup".
        if(ingredients.get(i).getUnit().equalsIgnoreCase("as required")){
            holder.quantityView.setText(ingredients.get(i).getUnit());
        }else {
            String quantity = ingredients.get(i).getDescription().replaceAll("\\s", "");
            holder.quantityView.setText(quantity + " " + ingredients.get(i).getUnit());
        }
        // Both listeners capture the position i given at bind time and use it to index the list
        // when clicked.
        holder.tipsImage.setOnClickListener(v -> showTips(i, v));
        holder.nutritionImage.setOnClickListener(v -> showNutrition(i, v));
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    /**
     * Caches the row's text and image views once, so binding does not repeat findViewById calls.
     */
    public class IngredientViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, quantityView;
        ImageView imageView, nutritionImage, tipsImage;

        public IngredientViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ingredient_name);
            quantityView = (TextView) itemView.findViewById(R.id.ingredient_quantity);
            imageView = (ImageView) itemView.findViewById(R.id.ingredient_image);
            nutritionImage = (ImageView) itemView.findViewById(R.id.nutrition_image);
            tipsImage = (ImageView) itemView.findViewById(R.id.tips_image);
        }
    }
}
