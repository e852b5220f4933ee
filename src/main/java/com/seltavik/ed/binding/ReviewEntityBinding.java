/*
 * Binds the review entry layout with no data variables. View ids take slots 1 to 8, mapBindings
 * fills a nine-entry array from the root, and the private constructor casts each slot into
 * ReviewEntityBaseBinding. A single dirty flag, set by invalidateAll and cleared by
 * executeBindings, decides what hasPendingBindings reports.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;

public class ReviewEntityBinding extends ReviewEntityBaseBinding {
  // Views With Ids
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers the constructor relies on; for example, rateBar is slot 5 and is cast to
   * RatingBar below.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.main_layout, 1);
    sViewsWithIds.put(R.id.entity_name, 2);
    sViewsWithIds.put(R.id.card_layout, 3);
    sViewsWithIds.put(R.id.entity_image, 4);
    sViewsWithIds.put(R.id.rateBar, 5);
    sViewsWithIds.put(R.id.description, 6);
    sViewsWithIds.put(R.id.cancel_edit, 7);
    sViewsWithIds.put(R.id.submit, 8);
  }

  // views
  private final LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public ReviewEntityBinding(DataBindingComponent bindingComponent, View root) {
    // Nine slots: the eight ids above plus slot 0 for the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ReviewEntityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[7]
        , (CardView) bindings[3]
        , (EditText) bindings[6]
        , (ImageView) bindings[4]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[1]
        , (RatingBar) bindings[5]
        , (TextView) bindings[8]
        );
    // The root LinearLayout sits in slot 0, separate from the main_layout LinearLayout in slot 1.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True from construction until the first executeBindings: the flag starts at -1, and
        // invalidateAll sets it to 1.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
