/*
 * Picks the data-binding class to build for a view inflated from one of eight layouts. A static
 * table turns each layout resource id into a local index from 1 to 8. The single-view
 * getDataBinder looks up that index, checks that the root view's tag is the exact
 * "layout/<name>_0" string for that layout, and builds the matching binding. collectDependencies
 * hands back one other mapper. The array overload, getLayoutId and convertBrIdToString resolve
 * nothing: they return null or 0, or throw when a view has no tag.
 */
package com.seltavik.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.EntityDetailBindingImpl;
import com.seltavik.ed.binding.HomeDrawerBindingImpl;
import com.seltavik.ed.binding.ListBindingImpl;
import com.seltavik.ed.binding.LoginBinding;
import com.seltavik.ed.binding.RecipeDetailBinding;
import com.seltavik.ed.binding.ReviewEntityBinding;
import com.seltavik.ed.binding.SearchListBindingImpl;
import com.seltavik.ed.binding.UserListBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for a missing key, and the local indices start at 1, so 0 always
   * means the layout does not belong to this mapper.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(8);

  static {
    layoutIds.put(R.layout.activity_global_search_new, 1);
    layoutIds.put(R.layout.activity_home_new, 2);
    layoutIds.put(R.layout.activity_map_detail_view, 3);
    layoutIds.put(R.layout.activity_premium_new, 4);
    layoutIds.put(R.layout.activity_recipe_detail, 5);
    layoutIds.put(R.layout.activity_user, 6);
    layoutIds.put(R.layout.login_activity, 7);
    layoutIds.put(R.layout.user_activity_feedback_edit, 8);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one entry, the base adapters mapper from the data-binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id not put into the table in the static block gives 0 here, which skips the switch
    // and falls through to the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tag is required for any layout this mapper knows. An untagged view fails at once rather
      // than being bound to the wrong class.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For example, R.layout.activity_user was stored as 6, so a view tagged
      // "layout/activity_user_0" yields a UserListBinding. The same layout with any other tag
      // throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_global_search_new_0".equals(tag)) {
            return new SearchListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_global_search_new is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_home_new_0".equals(tag)) {
            return new HomeDrawerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_new is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_map_detail_view_0".equals(tag)) {
            return new EntityDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_map_detail_view is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_premium_new_0".equals(tag)) {
            return new ListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_premium_new is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_recipe_detail_0".equals(tag)) {
            return new RecipeDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recipe_detail is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_user_0".equals(tag)) {
            return new UserListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/login_activity_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/user_activity_feedback_edit_0".equals(tag)) {
            return new ReviewEntityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for user_activity_feedback_edit is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the given layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No case in this method builds a binding, so it
      // returns null or throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for every tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id.
    return null;
  }
}
