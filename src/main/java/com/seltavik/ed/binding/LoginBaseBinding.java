/*
 * Gives the login layout's views typed handles that a concrete subclass fills with views it has
 * looked up in the inflated tree. The constructor passes the binding component, root and
 * observed-field count to ViewDataBinding first. It then copies the views into final public
 * fields, so callers can read them directly once construction returns.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Holds only view references; rebinding, dirty tracking and variable handling are left to the
 * subclass.
 */
public abstract class LoginBaseBinding extends ViewDataBinding {
  public final Button buttonGuestLogin;
  public final Button buttonLoginNow;
  public final ImageView ivEdubankSynced;
  public final ImageView ivReviewsSynced;
  public final LinearLayout llGuestLoginSync;
  public final LinearLayout llSyncLayout;
  public final ProgressBar pbEdubank;
  public final ProgressBar pbReviews;
  public final TextView tvDummyText;
  public final TextView tvSyncEdubank;
  public final TextView tvSyncReview;
  public final TextView tvWelcomeNote;
  /**
   * Parameters come in alphabetical order, not layout order, so a subclass must match each
   * argument to its parameter name rather than to its position in the tree.
   */
  protected LoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonGuestLogin, Button buttonLoginNow, ImageView ivEdubankSynced,
      ImageView ivLoginIcon, ImageView ivReviewsSynced, LinearLayout llGuestLoginSync,
      LinearLayout llSyncLayout, ProgressBar pbEdubank, ProgressBar pbGuestLoginSync,
      ProgressBar pbReviews, CircularProgressIndicator progressBar, TextView tvDummyText,
      TextView tvOr, TextView tvSyncEdubank, TextView tvSyncReview, TextView tvWelcomeNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonGuestLogin = buttonGuestLogin;
    this.buttonLoginNow = buttonLoginNow;
    this.ivEdubankSynced = ivEdubankSynced;
    this.ivReviewsSynced = ivReviewsSynced;
    this.llGuestLoginSync = llGuestLoginSync;
    this.llSyncLayout = llSyncLayout;
    this.pbEdubank = pbEdubank;
    this.pbReviews = pbReviews;
    this.tvDummyText = tvDummyText;
    this.tvSyncEdubank = tvSyncEdubank;
    this.tvSyncReview = tvSyncReview;
    this.tvWelcomeNote = tvWelcomeNote;
  }
}
