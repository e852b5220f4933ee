/*
 * Abstract data-binding base that exposes fourteen views of an entity detail screen, including a
 * map container and an expandable term list, as final fields set once by the constructor.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.databinding.ViewDataBinding;


/** Entity detail (map) views. */
public abstract class EntityDetailBinding extends ViewDataBinding {
  public final ImageView createImage;
  public final LinearLayout detailLayout;
  public final ImageView eduBankImage;
  public final ImageView entityImage;
  public final TextView entityNameText;
  public final ImageView factImage;
  public final LinearLayout factLayout;
  public final ImageView googleMapButton;
  public final ImageView gotoMapButton;
  public final FrameLayout mapLayout;
  public final LinearLayout shareLayout;
  /**
   * This is an ExpandableListView, so it needs an ExpandableListAdapter rather than a plain
   * adapter to show groups and children.
   */
  public final ExpandableListView termDetailList;
  public final Toolbar toolbar;
  public final ImageView writeReviewImage;

  /**
   * Parameters are positional and seven are ImageViews, so a subclass that swaps two of them
   * compiles yet binds, say, factImage to the view meant for createImage. Keep the argument order
   * matching the field list.
   */
  protected EntityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView createImage, LinearLayout detailLayout, ImageView eduBankImage, ImageView entityImage, TextView entityNameText, ImageView factImage, LinearLayout factLayout, ImageView googleMapButton, ImageView gotoMapButton, FrameLayout mapLayout, LinearLayout shareLayout, ExpandableListView termDetailList, Toolbar toolbar, ImageView writeReviewImage) {
    // ViewDataBinding is initialised with the root and field count before the view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.createImage = createImage;
    this.detailLayout = detailLayout;
    this.eduBankImage = eduBankImage;
    this.entityImage = entityImage;
    this.entityNameText = entityNameText;
    this.factImage = factImage;
    this.factLayout = factLayout;
    this.googleMapButton = googleMapButton;
    this.gotoMapButton = gotoMapButton;
    this.mapLayout = mapLayout;
    this.shareLayout = shareLayout;
    this.termDetailList = termDetailList;
    this.toolbar = toolbar;
    this.writeReviewImage = writeReviewImage;
  }
}
