/*
 * Abstract data-binding base for a detail screen that exposes a chosen set of its views as public
 * final fields. The concrete binding class inflates the layout, looks up each view and passes all
 * of them to the constructor in a fixed order. The constructor hands the root and binding state to
 * ViewDataBinding and keeps the listed views as fields. Readers then use the fields directly
 * instead of looking views up by id.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.widgets.CircleButton;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/** Recipe detail views that RecipeDetailViewActivity reads. */
public abstract class CourseDetailBinding extends ViewDataBinding {
  /**
   * Each field is final and set once in the constructor, and points at a view inside the inflated
   * root; a field is null if the subclass passed null for it.
   */
  public final Toolbar customToolbar;
  public final LinearLayout descriptionLayoutMain;
  public final CircleButton eduBank;
  /**
   * This class attaches no adapter, so the list shows nothing until whoever reads the binding sets
   * one.
   */
  public final RecyclerView ingredientsRecyclerView;
  public final ImageView ivReviewUserImage;
  public final LinearLayout loginForReviewInnerLayout;
  public final LinearLayout loginForReviewLayoutMain;
  public final RelativeLayout contentLayout;
  public final TextView methodText;
  public final ImageView nutrition;
  public final ImageView recipeImage;
  public final TextView recipeName;
  public final RatingBar recipeRating;
  public final LinearLayout reviewDescriptionLayout;
  public final TextView servingCount;
  public final LinearLayout shareLayout;
  public final TextView totalTime;
  public final TextView tvReviewDate;
  public final TextView tvReviewDescription;
  public final TextView tvReviewUserName;
  public final TextView tvViewAllReviews;
  public final LinearLayout userReviewDetailLayout;
  /**
   * userReviewRating and recipeRating are separate RatingBars, so setting one leaves the other
   * unchanged.
   */
  public final RatingBar userReviewRating;
  public final LinearLayout viewAllReviewsLayout;
  public final LinearLayout writeReviewInnerLayout;
  public final LinearLayout writeReviewLayoutMain;

  /**
   * Arguments are positional and many share a type, such as the many LinearLayout and TextView
   * parameters. Swapping two of the same type still compiles but wires each field to the wrong
   * view, so the subclass call must follow this exact order. More views are accepted than are kept
   * as fields.
   */
  protected CourseDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, LinearLayout adViewLayout, AppBarLayout appBar, LinearLayout bannerAdHeightLayout,
      CollapsingToolbarLayout collapsingToolbar, Toolbar customToolbar, LinearLayout descriptionLayoutMain,
      CircleButton eduBank, RecyclerView ingredientsRecyclerView, ImageView ivReviewUserImage,
      LinearLayout loginForReviewInnerLayout, LinearLayout loginForReviewLayoutMain,
      CoordinatorLayout mainCoordinatorLayout, RelativeLayout contentLayout, TextView methodText,
      TextView methodTitle, ImageView nutrition, ImageView recipeImage, TextView recipeName,
      LinearLayout recipeNameLayout, RatingBar recipeRating, LinearLayout reviewDescriptionLayout,
      LinearLayout reviewDetailUserLayout, RelativeLayout reviewUserImageLayout, TextView servingCount,
      ImageView servingImage, ImageView shareImageView, LinearLayout shareLayout, TextView shareText,
      ImageView timeImage, TextView timeUnit, TextView titleServing, TextView titleTime,
      TextView toolbarTitle, TextView totalTime, TextView tvLoginForReview, TextView tvReviewDate,
      TextView tvReviewDescription, TextView tvReviewHeading, TextView tvReviewUserName,
      TextView tvViewAllReviews, TextView tvWriteReview, LinearLayout userReviewDetailLayout,
      RatingBar userReviewRating, LinearLayout viewAllReviewsLayout, LinearLayout writeReviewInnerLayout,
      LinearLayout writeReviewLayoutMain) {
    // ViewDataBinding receives the binding component, root view and local field count before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.customToolbar = customToolbar;
    this.descriptionLayoutMain = descriptionLayoutMain;
    this.eduBank = eduBank;
    this.ingredientsRecyclerView = ingredientsRecyclerView;
    this.ivReviewUserImage = ivReviewUserImage;
    this.loginForReviewInnerLayout = loginForReviewInnerLayout;
    this.loginForReviewLayoutMain = loginForReviewLayoutMain;
    this.contentLayout = contentLayout;
    this.methodText = methodText;
    this.nutrition = nutrition;
    this.recipeImage = recipeImage;
    this.recipeName = recipeName;
    this.recipeRating = recipeRating;
    this.reviewDescriptionLayout = reviewDescriptionLayout;
    this.servingCount = servingCount;
    this.shareLayout = shareLayout;
    this.totalTime = totalTime;
    this.tvReviewDate = tvReviewDate;
    this.tvReviewDescription = tvReviewDescription;
    this.tvReviewUserName = tvReviewUserName;
    this.tvViewAllReviews = tvViewAllReviews;
    this.userReviewDetailLayout = userReviewDetailLayout;
    this.userReviewRating = userReviewRating;
    this.viewAllReviewsLayout = viewAllReviewsLayout;
    this.writeReviewInnerLayout = writeReviewInnerLayout;
    this.writeReviewLayoutMain = writeReviewLayoutMain;
  }
}
