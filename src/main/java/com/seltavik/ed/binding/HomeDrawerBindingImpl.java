/*
 * Concrete binding for the home drawer layout, which declares no variables. It collects eighteen
 * views by id into slots 1 to 18, with the DrawerLayout root at slot 0, and casts each slot to its
 * type for HomeDrawerBinding. It tracks a single dirty flag, and rebinds do nothing but clear that
 * flag.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.seltavik.ed.utils.FastScroller;

/** Binds activity_home_new (no variables). */
public class HomeDrawerBindingImpl extends HomeDrawerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * The slot numbers in this table decide which bindings index each cast below reads; a renumbered
   * entry must be matched there.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.sorting_layout, 2);
    sViewsWithIds.put(R.id.popularity_sort_text, 3);
    sViewsWithIds.put(R.id.popularity_sort_icon, 4);
    sViewsWithIds.put(R.id.alphabet_sort_text, 5);
    sViewsWithIds.put(R.id.alphabet_sort_icon, 6);
    sViewsWithIds.put(R.id.recycler_view, 7);
    sViewsWithIds.put(R.id.grid_view, 8);
    sViewsWithIds.put(R.id.fast_scroller, 9);
    sViewsWithIds.put(R.id.bottom_navigation_view, 10);
    sViewsWithIds.put(R.id.transparent_view, 11);
    sViewsWithIds.put(R.id.nearby_button, 12);
    sViewsWithIds.put(R.id.options_menu, 13);
    sViewsWithIds.put(R.id.menu_user, 14);
    sViewsWithIds.put(R.id.menu_contribute, 15);
    sViewsWithIds.put(R.id.menu_settings, 16);
    sViewsWithIds.put(R.id.menu_more_apps, 17);
    sViewsWithIds.put(R.id.progress_layout, 18);
  }

  private final DrawerLayout mboundView0;
  /**
   * All bits stay set until the constructor's invalidateAll sets the flag to 1.
   */
  private long mDirtyFlags = -1;

  public HomeDrawerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 19 slots: the root at 0 plus the ids numbered 1 to 18.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private HomeDrawerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order; for example, alphabetSortIcon
    // comes first but reads slot 6.
    super(bindingComponent, root, 0
        , (ImageView) bindings[6]
        , (TextView) bindings[5]
        , (BottomNavigationView) bindings[10]
        , (FastScroller) bindings[9]
        , (LinearLayout) bindings[8]
        , (TextView) bindings[15]
        , (TextView) bindings[17]
        , (TextView) bindings[16]
        , (TextView) bindings[14]
        , (ImageView) bindings[12]
        , (LinearLayout) bindings[13]
        , (ImageView) bindings[4]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[18]
        , (RecyclerView) bindings[7]
        , (LinearLayout) bindings[2]
        , (Toolbar) bindings[1]
        , (View) bindings[11]
        );
    // The cast requires the layout's root view to be a DrawerLayout; any other root type would
    // throw ClassCastException here.
    this.mboundView0 = (DrawerLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    // Schedules executeBindings after the flag is set, so hasPendingBindings reports true until it
    // runs.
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
        // Only the flag is reset; no view is touched, because the layout binds no expressions.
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
