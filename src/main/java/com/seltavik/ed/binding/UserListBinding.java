/*
 * Binds the user list layout without data variables. Nine view ids map to slots 1 to 9,
 * mapBindings fills a ten-entry array from the root, and the private constructor casts those views
 * and passes them to UserListBaseBinding. The root itself, in slot 0, becomes the mainLayout
 * field. A single dirty flag then tracks whether a rebind pass is still owed.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.google.android.gms.ads.AdView;

public class UserListBinding extends UserListBaseBinding {
  // Views With Ids
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * For example, userRecycler is slot 6 and emptxt is slot 7; each must match the index read in
   * the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.custom_toolbar, 1);
    sViewsWithIds.put(R.id.toolbar_title, 2);
    sViewsWithIds.put(R.id.rr_sub_main_layout, 3);
    sViewsWithIds.put(R.id.progress_layout, 4);
    sViewsWithIds.put(R.id.progress_bar, 5);
    sViewsWithIds.put(R.id.userRecycler, 6);
    sViewsWithIds.put(R.id.emptxt, 7);
    sViewsWithIds.put(R.id.adViewLayout, 8);
    sViewsWithIds.put(R.id.adView, 9);
  }

  private long mDirtyFlags = -1;

  public UserListBinding(DataBindingComponent bindingComponent, View root) {
    // Ten entries: slots 1 to 9 from the table plus slot 0 for the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private UserListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AdView) bindings[9]
        , (LinearLayout) bindings[8]
        , (Toolbar) bindings[1]
        , (TextView) bindings[7]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[5]
        , (LinearLayout) bindings[4]
        , (RelativeLayout) bindings[3]
        , (TextView) bindings[2]
        , (RecyclerView) bindings[6]
        );
    // mainLayout is the root from slot 0. Its tag is cleared, then setRootTag stores this binding
    // on the root view.
    this.mainLayout.setTag(null);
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
        // Nonzero from construction until executeBindings clears it: -1 at first, then 1 after
        // invalidateAll.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing is bound from data, so the pass only marks the binding clean.
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the count passed up is 0, so there is never a change
    // to handle.
    return false;
  }
}
