/*
 * Abstract data-binding base for a search screen, keeping its views as final fields. These are a
 * SearchView, category and subcategory spinners in their layouts, the result list with a fast
 * scroller, an empty-state text and a progress bar.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.utils.FastScroller;

/** Global search views. */
public abstract class SearchListBinding extends ViewDataBinding {
  public final LinearLayout catSubcatLayout;
  public final Spinner categorySpinner;
  public final TextView emptyText;
  public final FastScroller fastScroller;
  public final ProgressBar progressBar;
  public final RecyclerView recyclerView;
  public final SearchView searchView;
  public final LinearLayout subcatLayout;
  public final Spinner subcatSpinner;
  public final Toolbar toolbar;

  /**
   * Two Spinners and two LinearLayouts fill matching-type slots here. Swapping a pair still
   * compiles but connects categorySpinner to the subcategory view, so keep this exact order.
   */
  protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout catSubcatLayout, Spinner categorySpinner, TextView emptyText, FastScroller fastScroller, ProgressBar progressBar, RecyclerView recyclerView, SearchView searchView, LinearLayout subcatLayout, Spinner subcatSpinner, Toolbar toolbar) {
    // Parent state is initialised before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.catSubcatLayout = catSubcatLayout;
    this.categorySpinner = categorySpinner;
    this.emptyText = emptyText;
    this.fastScroller = fastScroller;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.subcatLayout = subcatLayout;
    this.subcatSpinner = subcatSpinner;
    this.toolbar = toolbar;
  }
}
