/*
 * Concrete binding for a search layout without variables. Ten ids map to slots 1 to 10, with the
 * LinearLayout root in slot 0. The constructor casts each slot to the type SearchListBinding
 * expects, then invalidates, so one pass of executeBindings runs and clears the dirty flag.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.utils.FastScroller;

/** Binds activity_global_search_new (no variables). */
public class SearchListBindingImpl extends SearchListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id-to-slot table read by mapBindings; the slot numbers here are the indexes the private
   * constructor casts.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.search_view, 2);
    sViewsWithIds.put(R.id.cat_subcat_layout, 3);
    sViewsWithIds.put(R.id.category_spinner, 4);
    sViewsWithIds.put(R.id.subcat_layout, 5);
    sViewsWithIds.put(R.id.subcat_spinner, 6);
    sViewsWithIds.put(R.id.recycler_view, 7);
    sViewsWithIds.put(R.id.fast_scroller, 8);
    sViewsWithIds.put(R.id.empty_text, 9);
    sViewsWithIds.put(R.id.progress_bar, 10);
  }

  private final LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public SearchListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 11 covers root slot 0 plus slots 1 to 10.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private SearchListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The first argument, catSubcatLayout, reads slot 3, matching cat_subcat_layout in the table;
    // each later cast follows the same lookup.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (Spinner) bindings[4]
        , (TextView) bindings[9]
        , (FastScroller) bindings[8]
        , (ProgressBar) bindings[10]
        , (RecyclerView) bindings[7]
        , (SearchView) bindings[2]
        , (LinearLayout) bindings[5]
        , (Spinner) bindings[6]
        , (Toolbar) bindings[1]
        );
    // The root must be a LinearLayout for this cast to succeed.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting 1 marks the single binding state as stale before requesting a rebind.
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With no expressions, executing bindings only records that nothing is pending.
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
