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

/** Recipe detail views under the short field names RecipeDetailViewActivity reads. */
public abstract class CourseDetailBinding extends ViewDataBinding {
  public final Toolbar r;
  public final LinearLayout s;
  public final CircleButton t;
  public final RecyclerView u;
  public final ImageView v;
  public final LinearLayout w;
  public final LinearLayout x;
  public final RelativeLayout contentLayout;
  public final TextView z;
  public final ImageView A;
  public final ImageView B;
  public final TextView C;
  public final RatingBar D;
  public final LinearLayout E;
  public final TextView F;
  public final LinearLayout G;
  public final TextView H;
  public final TextView I;
  public final TextView J;
  public final TextView K;
  public final TextView L;
  public final LinearLayout M;
  public final RatingBar N;
  public final LinearLayout O;
  public final LinearLayout P;
  public final LinearLayout Q;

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
    super(_bindingComponent, _root, _localFieldCount);
    this.r = customToolbar;
    this.s = descriptionLayoutMain;
    this.t = eduBank;
    this.u = ingredientsRecyclerView;
    this.v = ivReviewUserImage;
    this.w = loginForReviewInnerLayout;
    this.x = loginForReviewLayoutMain;
    this.contentLayout = contentLayout;
    this.z = methodText;
    this.A = nutrition;
    this.B = recipeImage;
    this.C = recipeName;
    this.D = recipeRating;
    this.E = reviewDescriptionLayout;
    this.F = servingCount;
    this.G = shareLayout;
    this.H = totalTime;
    this.I = tvReviewDate;
    this.J = tvReviewDescription;
    this.K = tvReviewUserName;
    this.L = tvViewAllReviews;
    this.M = userReviewDetailLayout;
    this.N = userReviewRating;
    this.O = viewAllReviewsLayout;
    this.P = writeReviewInnerLayout;
    this.Q = writeReviewLayoutMain;
  }
}
