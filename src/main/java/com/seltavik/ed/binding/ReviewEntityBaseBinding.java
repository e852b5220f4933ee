/*
 * Holds typed handles for the review entry layout, such as the rating bar, description field,
 * entity name, and submit and cancel views. They are copied into final public fields after
 * ViewDataBinding has been set up with the root.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class ReviewEntityBaseBinding extends ViewDataBinding {
  public final TextView cancelEdit;
  public final CardView cardLayout;
  public final EditText description;
  public final TextView entityName;
  public final LinearLayout mainLayout;
  public final RatingBar rateBar;
  public final TextView submit;
  /**
   * Views must be passed in this parameter order, which is alphabetical rather than the order of
   * the layout.
   */
  protected ReviewEntityBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelEdit, CardView cardLayout, EditText description, ImageView entityImage,
      TextView entityName, LinearLayout mainLayout, RatingBar rateBar, TextView submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelEdit = cancelEdit;
    this.cardLayout = cardLayout;
    this.description = description;
    this.entityName = entityName;
    this.mainLayout = mainLayout;
    this.rateBar = rateBar;
    this.submit = submit;
  }
}
