/*
 * Binds the login layout without any data. Each view id maps to a slot in a bindings array, and
 * the slotted views are passed up to LoginBaseBinding. A single dirty flag is set by invalidateAll
 * at the end of construction and cleared by executeBindings, so hasPendingBindings reports true
 * from construction until the first rebind pass.
 */
package com.seltavik.ed.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public class LoginBinding extends LoginBaseBinding {
  // Views With Ids
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot table for mapBindings: each view id gets a fixed index from 1 to 16, and index 0 holds
   * the root, so the array needs 17 entries.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.progress_bar, 1);
    sViewsWithIds.put(R.id.iv_login_icon, 2);
    sViewsWithIds.put(R.id.tv_welcome_note, 3);
    sViewsWithIds.put(R.id.tv_dummy_text, 4);
    sViewsWithIds.put(R.id.button_login_now, 5);
    sViewsWithIds.put(R.id.tv_or, 6);
    sViewsWithIds.put(R.id.button_guest_login, 7);
    sViewsWithIds.put(R.id.ll_sync_layout, 8);
    sViewsWithIds.put(R.id.pb_edubank, 9);
    sViewsWithIds.put(R.id.iv_edubank_synced, 10);
    sViewsWithIds.put(R.id.tv_sync_edubank, 11);
    sViewsWithIds.put(R.id.pb_reviews, 12);
    sViewsWithIds.put(R.id.iv_reviews_synced, 13);
    sViewsWithIds.put(R.id.tv_sync_review, 14);
    sViewsWithIds.put(R.id.ll_guest_login_sync, 15);
    sViewsWithIds.put(R.id.pb_guest_login_sync, 16);
  }

  // views
  private final RelativeLayout mboundView0;
  /**
   * Starts at -1, with every bit set, so the binding counts as dirty even before invalidateAll
   * runs.
   */
  private long mDirtyFlags = -1;

  public LoginBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  /**
   * Arguments are picked by slot, not in sequence. For example, the first parameter,
   * buttonGuestLogin, reads slot 7 because button_guest_login was put at 7 in the table.
   */
  private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[7]
        , (Button) bindings[5]
        , (ImageView) bindings[10]
        , (ImageView) bindings[2]
        , (ImageView) bindings[13]
        , (LinearLayout) bindings[15]
        , (LinearLayout) bindings[8]
        , (ProgressBar) bindings[9]
        , (ProgressBar) bindings[16]
        , (ProgressBar) bindings[12]
        , (CircularProgressIndicator) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[11]
        , (TextView) bindings[14]
        , (TextView) bindings[3]
        );
    // Slot 0 is the root RelativeLayout, which has no entry in the id table.
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can be retrieved from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used; with no variables, one flag covers the whole binding.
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
