/*
 * Holds typed handles for the user list layout, including the toolbar, recycler, progress area and
 * empty-state text. The root and binding component are handed to ViewDataBinding before any view
 * is stored.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

public abstract class UserListBaseBinding extends ViewDataBinding {
  public final Toolbar customToolbar;
  public final TextView emptxt;
  public final RelativeLayout mainLayout;
  public final LinearLayout progressLayout;
  public final RelativeLayout rrSubMainLayout;
  public final RecyclerView userRecycler;
  /**
   * Parameters are in alphabetical order rather than layout order, so a subclass must match each
   * view to its parameter name.
   */
  protected UserListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, LinearLayout adViewLayout, Toolbar customToolbar, TextView emptxt,
      RelativeLayout mainLayout, ProgressBar progressBar, LinearLayout progressLayout,
      RelativeLayout rrSubMainLayout, TextView toolbarTitle, RecyclerView userRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customToolbar = customToolbar;
    this.emptxt = emptxt;
    this.mainLayout = mainLayout;
    this.progressLayout = progressLayout;
    this.rrSubMainLayout = rrSubMainLayout;
    this.userRecycler = userRecycler;
  }
}
