/*
 * Binds the recipe detail screen to the view fields declared in CourseDetailBinding, with no data
 * variables. A static table gives forty-six view ids the slots 1 to 46, and mapBindings fills a
 * 47-entry array from the inflated root. The private constructor casts each slot and passes it to
 * the superclass in that class's parameter order. After construction, the only state this class
 * keeps is one dirty flag, set by invalidateAll and cleared by executeBindings.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.widgets.CircleButton;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * The recipe layout's views are exposed under CourseDetailBinding's field names, so each cast here
 * must match the type of that constructor's parameter.
 */
public class RecipeDetailBinding extends CourseDetailBinding {
  // Views With Ids
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each index here must agree with the bindings[n] read in the constructor. For example,
   * recipe_rating is slot 12 and is cast to RatingBar, and user_review_rating is slot 32.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.main_coordinator_layout, 1);
    sViewsWithIds.put(R.id.appBar, 2);
    sViewsWithIds.put(R.id.collapsing_toolbar, 3);
    sViewsWithIds.put(R.id.custom_toolbar, 4);
    sViewsWithIds.put(R.id.toolbar_title, 5);
    sViewsWithIds.put(R.id.share_layout, 6);
    sViewsWithIds.put(R.id.share_image_view, 7);
    sViewsWithIds.put(R.id.share_text, 8);
    sViewsWithIds.put(R.id.recipe_image, 9);
    sViewsWithIds.put(R.id.recipe_name_layout, 10);
    sViewsWithIds.put(R.id.recipe_name, 11);
    sViewsWithIds.put(R.id.recipe_rating, 12);
    sViewsWithIds.put(R.id.nutrition, 13);
    sViewsWithIds.put(R.id.eduBank, 14);
    sViewsWithIds.put(R.id.serving_image, 15);
    sViewsWithIds.put(R.id.title_serving, 16);
    sViewsWithIds.put(R.id.serving_count, 17);
    sViewsWithIds.put(R.id.time_image, 18);
    sViewsWithIds.put(R.id.title_time, 19);
    sViewsWithIds.put(R.id.total_time, 20);
    sViewsWithIds.put(R.id.time_unit, 21);
    sViewsWithIds.put(R.id.ingredients_recycler_view, 22);
    sViewsWithIds.put(R.id.method_title, 23);
    sViewsWithIds.put(R.id.method_text, 24);
    sViewsWithIds.put(R.id.tv_review_heading, 25);
    sViewsWithIds.put(R.id.user_review_detail_layout, 26);
    sViewsWithIds.put(R.id.review_user_image_layout, 27);
    sViewsWithIds.put(R.id.iv_review_user_image, 28);
    sViewsWithIds.put(R.id.review_detail_user_layout, 29);
    sViewsWithIds.put(R.id.tv_review_user_name, 30);
    sViewsWithIds.put(R.id.tv_review_date, 31);
    sViewsWithIds.put(R.id.user_review_rating, 32);
    sViewsWithIds.put(R.id.description_layout_main, 33);
    sViewsWithIds.put(R.id.review_description_layout, 34);
    sViewsWithIds.put(R.id.tv_review_description, 35);
    sViewsWithIds.put(R.id.view_all_reviews_layout, 36);
    sViewsWithIds.put(R.id.tv_view_all_reviews, 37);
    sViewsWithIds.put(R.id.write_review_layout_main, 38);
    sViewsWithIds.put(R.id.write_review_inner_layout, 39);
    sViewsWithIds.put(R.id.tv_write_review, 40);
    sViewsWithIds.put(R.id.login_for_review_layout_main, 41);
    sViewsWithIds.put(R.id.login_for_review_inner_layout, 42);
    sViewsWithIds.put(R.id.tv_login_for_review, 43);
    sViewsWithIds.put(R.id.bannerAdHeightLayout, 44);
    sViewsWithIds.put(R.id.adViewLayout, 45);
    sViewsWithIds.put(R.id.adView, 46);
  }

  /**
   * A value of -1 sets every bit, so the binding reads as dirty from the moment it exists.
   */
  private long mDirtyFlags = -1;

  public RecipeDetailBinding(DataBindingComponent bindingComponent,
      View root) {
    // The array has 47 entries: slots 1 to 46 from the table plus slot 0 for the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
  }

  private RecipeDetailBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot 0, the root RelativeLayout, goes in as the fourteenth argument. It sits between the
    // CoordinatorLayout from slot 1 and the method text from slot 24.
    super(bindingComponent, root, 0
        , (AdView) bindings[46]
        , (LinearLayout) bindings[45]
        , (AppBarLayout) bindings[2]
        , (LinearLayout) bindings[44]
        , (CollapsingToolbarLayout) bindings[3]
        , (Toolbar) bindings[4]
        , (LinearLayout) bindings[33]
        , (CircleButton) bindings[14]
        , (RecyclerView) bindings[22]
        , (ImageView) bindings[28]
        , (LinearLayout) bindings[42]
        , (LinearLayout) bindings[41]
        , (CoordinatorLayout) bindings[1]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[24]
        , (TextView) bindings[23]
        , (ImageView) bindings[13]
        , (ImageView) bindings[9]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[10]
        , (RatingBar) bindings[12]
        , (LinearLayout) bindings[34]
        , (LinearLayout) bindings[29]
        , (RelativeLayout) bindings[27]
        , (TextView) bindings[17]
        , (ImageView) bindings[15]
        , (ImageView) bindings[7]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[8]
        , (ImageView) bindings[18]
        , (TextView) bindings[21]
        , (TextView) bindings[16]
        , (TextView) bindings[19]
        , (TextView) bindings[5]
        , (TextView) bindings[20]
        , (TextView) bindings[43]
        , (TextView) bindings[31]
        , (TextView) bindings[35]
        , (TextView) bindings[25]
        , (TextView) bindings[30]
        , (TextView) bindings[37]
        , (TextView) bindings[40]
        , (LinearLayout) bindings[26]
        , (RatingBar) bindings[32]
        , (LinearLayout) bindings[36]
        , (LinearLayout) bindings[39]
        , (LinearLayout) bindings[38]
        );
    // Clears the tag on the inherited contentLayout view; setRootTag then stores this binding on
    // the root so it can be found from the view.
    this.contentLayout.setTag(null);
    setRootTag(root);
    // Marks the new binding dirty and schedules its first rebind pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    // requestRebind is the ViewDataBinding hook that schedules a pass ending in executeBindings.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value counts as pending: -1 before invalidateAll, 1 after it. The flag is 0
        // only once executeBindings has run.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The layout binds no expressions, so a pass only marks the binding clean.
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables are declared, so every variable id is refused and its value ignored.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed up is 0, so no observable field is watched and none can report
    // a change.
    return false;
  }
}
