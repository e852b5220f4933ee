/*
 * Concrete binding for a list layout without variables. It maps four ids into slots 1 to 4 under a
 * RelativeLayout root at slot 0 and hands the typed views to ListBinding. It keeps one dirty flag,
 * which rebinding merely clears.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;

/** Binds activity_premium_new (no variables). */
public class ListBindingImpl extends ListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.recycler_view, 2);
    sViewsWithIds.put(R.id.loading_indicator, 3);
    sViewsWithIds.put(R.id.loading_label, 4);
  }

  private final RelativeLayout mboundView0;
  private long mDirtyFlags = -1;

  public ListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 5 is the slot count, the root plus four ids; it must track the highest index in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in the parent's parameter order; for example, loading_indicator at slot 3 is
    // passed first.
    super(bindingComponent, root, 0
        , (ProgressBar) bindings[3]
        , (TextView) bindings[4]
        , (RecyclerView) bindings[2]
        , (Toolbar) bindings[1]
        );
    // The root must be a RelativeLayout, or this cast throws.
    this.mboundView0 = (RelativeLayout) bindings[0];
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
        // True from construction until executeBindings has run once.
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
    // The layout has no variables, so nothing is ever set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
