/*
 * Abstract data-binding base for a list screen, keeping a toolbar, a RecyclerView, and a loading
 * indicator with its label as final fields.
 */
package com.seltavik.ed.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;


/** Premium package list views. */
public abstract class ListBinding extends ViewDataBinding {
  public final ProgressBar loadingIndicator;
  public final TextView loadingLabel;
  public final RecyclerView recyclerView;
  public final Toolbar toolbar;

  /**
   * Order matters: the subclass passes the ProgressBar, the label TextView, the RecyclerView and
   * the Toolbar in exactly this sequence.
   */
  protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar loadingIndicator, TextView loadingLabel, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingIndicator = loadingIndicator;
    this.loadingLabel = loadingLabel;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }
}
