/*
 * Concrete binding for a layout with no variables or expressions. It maps the layout's views into
 * an indexed array, passes them to EntityDetailBinding and keeps only a dirty flag. Construction
 * ends in invalidateAll, which schedules a rebind; executeBindings just clears the flag, because
 * there is nothing to write into the views.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;

/** Binds activity_map_detail_view (no variables). */
public class EntityDetailBindingImpl extends EntityDetailBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so the
   * ids start at 1.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.map_layout, 2);
    sViewsWithIds.put(R.id.entity_image, 3);
    sViewsWithIds.put(R.id.detail_layout, 4);
    sViewsWithIds.put(R.id.entity_name_text, 5);
    sViewsWithIds.put(R.id.edu_bank_image, 6);
    sViewsWithIds.put(R.id.google_map_button, 7);
    sViewsWithIds.put(R.id.goto_map_button, 8);
    sViewsWithIds.put(R.id.create_image, 9);
    sViewsWithIds.put(R.id.write_review_image, 10);
    sViewsWithIds.put(R.id.share_layout, 11);
    sViewsWithIds.put(R.id.fact_layout, 12);
    sViewsWithIds.put(R.id.fact_image, 13);
    sViewsWithIds.put(R.id.term_detail_list, 14);
  }

  private final LinearLayout mboundView0;
  /**
   * Starts with every bit set; the constructor's invalidateAll then narrows it to 1.
   */
  private long mDirtyFlags = -1;

  public EntityDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 15 is the array length: root slot 0 plus the fourteen id slots 1 to 14. Adding an id means
    // raising this by one.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private EntityDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast picks a slot from the table above; for example, bindings[9] is create_image and
    // fills the first parameter, createImage.
    super(bindingComponent, root, 0
        , (ImageView) bindings[9]
        , (LinearLayout) bindings[4]
        , (ImageView) bindings[6]
        , (ImageView) bindings[3]
        , (TextView) bindings[5]
        , (ImageView) bindings[13]
        , (LinearLayout) bindings[12]
        , (ImageView) bindings[7]
        , (ImageView) bindings[8]
        , (FrameLayout) bindings[2]
        , (LinearLayout) bindings[11]
        , (ExpandableListView) bindings[14]
        , (Toolbar) bindings[1]
        , (ImageView) bindings[10]
        );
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
        // Pending stays true from invalidateAll until executeBindings resets the flag to 0.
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
    // No variable is accepted, so every id is reported as unhandled.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
