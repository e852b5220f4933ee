/*
 * Inflates each data-bound layout the screens use and checks that the generated binding exposes
 * the views those screens reach by field, such as lists, labels, buttons and a menu item. One
 * Robolectric activity per inflation supplies the LayoutInflater. DataBindingUtil.inflate picks
 * the binding class from the layout, and the generic return lets each assignment name the class it
 * expects.
 */
package com.seltavik.ed.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.Robolectric;

import com.seltavik.ed.art.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {
    /**
     * The type parameter is inferred from the assignment, so a layout whose generated binding
     * differs from the declared variable fails with a ClassCastException at that assignment, not
     * inside this method.
     */
    private <T extends ViewDataBinding> T inflate(int layout) {
        // a fragment host, as the screens that inflate these layouts are
        LayoutInflater inflater = Robolectric.buildActivity(FragmentActivity.class).setup().get().getLayoutInflater();
        // A null parent with attachToRoot false returns a binding whose root view is detached, so
        // nothing is laid out or shown.
        return DataBindingUtil.inflate(inflater, layout, null, false);
    }

    @Test
    public void mappedLayoutsBindTheirViews() {
        ListBinding list = inflate(R.layout.activity_premium_new);
        assertNotNull(list.recyclerView);
        assertNotNull(list.loadingLabel);
        HomeDrawerBinding home = inflate(R.layout.activity_home_new);
        // Looks up a menu item inside the bottom navigation, not just the view, so the menu linked
        // from this layout must carry that id.
        assertNotNull(home.bottomNavigationView.getMenu().findItem(R.id.action_eduBank));
        assertNotNull(home.fastScroller);
        EntityDetailBinding detail = inflate(R.layout.activity_map_detail_view);
        assertNotNull(detail.termDetailList);
        SearchListBinding search = inflate(R.layout.activity_global_search_new);
        assertNotNull(search.searchView);
        RecipeDetailBinding recipe = inflate(R.layout.activity_recipe_detail);
        assertNotNull(recipe.ingredientsRecyclerView);
        // The content layout must be the root view itself, so code that holds either reference
        // reaches the same view.
        assertTrue(recipe.getRoot() == recipe.contentLayout);
        LoginBinding login = inflate(R.layout.login_activity);
        assertNotNull(login.buttonLoginNow);
        UserListBinding user = inflate(R.layout.activity_user);
        assertNotNull(user.userRecycler);
        ReviewEntityBinding review = inflate(R.layout.user_activity_feedback_edit);
        assertNotNull(review.submit);
    }
}
