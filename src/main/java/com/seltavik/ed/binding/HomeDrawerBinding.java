/*
 * Abstract data-binding base for the home screen, holding eighteen views as final fields. These
 * cover the sort controls, the item list with its fast scroller, bottom navigation, an options
 * menu of text entries and a progress layout. The subclass finds the views and passes them in, and
 * readers then use the fields directly.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.seltavik.ed.utils.FastScroller;

/** Home screen views. */
public abstract class HomeDrawerBinding extends ViewDataBinding {
  public final ImageView alphabetSortIcon;
  public final TextView alphabetSortText;
  public final BottomNavigationView bottomNavigationView;
  public final FastScroller fastScroller;
  public final LinearLayout gridView;
  public final TextView menuContribute;
  public final TextView menuMoreApps;
  public final TextView menuSettings;
  public final TextView menuUser;
  public final ImageView nearbyButton;
  public final LinearLayout optionsMenu;
  public final ImageView popularitySortIcon;
  public final TextView popularitySortText;
  public final LinearLayout progressLayout;
  public final RecyclerView recyclerView;
  public final LinearLayout sortingLayout;
  public final Toolbar toolbar;
  /**
   * transparentView is typed as a plain View, so any view class fits this slot, and only View
   * methods are available on it.
   */
  public final View transparentView;

  /**
   * Four TextView parameters and several LinearLayout and ImageView parameters sit in a fixed
   * order. Swapping two of one type still compiles but cross-wires the fields, so callers must
   * keep this sequence.
   */
  protected HomeDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView alphabetSortIcon, TextView alphabetSortText, BottomNavigationView bottomNavigationView, FastScroller fastScroller, LinearLayout gridView, TextView menuContribute, TextView menuMoreApps, TextView menuSettings, TextView menuUser, ImageView nearbyButton, LinearLayout optionsMenu, ImageView popularitySortIcon, TextView popularitySortText, LinearLayout progressLayout, RecyclerView recyclerView, LinearLayout sortingLayout, Toolbar toolbar, View transparentView) {
    // Base ViewDataBinding state is set up before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.alphabetSortIcon = alphabetSortIcon;
    this.alphabetSortText = alphabetSortText;
    this.bottomNavigationView = bottomNavigationView;
    this.fastScroller = fastScroller;
    this.gridView = gridView;
    this.menuContribute = menuContribute;
    this.menuMoreApps = menuMoreApps;
    this.menuSettings = menuSettings;
    this.menuUser = menuUser;
    this.nearbyButton = nearbyButton;
    this.optionsMenu = optionsMenu;
    this.popularitySortIcon = popularitySortIcon;
    this.popularitySortText = popularitySortText;
    this.progressLayout = progressLayout;
    this.recyclerView = recyclerView;
    this.sortingLayout = sortingLayout;
    this.toolbar = toolbar;
    this.transparentView = transparentView;
  }
}
