/*
 * Loads the category list from AppDataStore on an AsyncTask, drops entries whose titles repeat
 * (ignoring case), and posts the result to one LiveData. Every loadCategories call returns that
 * same LiveData at once, and the value arrives later.
 */
package com.seltavik.ed.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewModel extends AndroidViewModel {

  private MutableLiveData<List<FeedItem>> categories;

  public CategoryViewModel(Application application) {
    super(application);
    categories = new MutableLiveData<List<FeedItem>>();
  }

  public MutableLiveData<List<FeedItem>> loadCategories(String from) {
    new RemoveDuplicateCategoriesTask(from).execute();
    return categories;
  }

  private class RemoveDuplicateCategoriesTask extends AsyncTask<Void, Void, Void> {

    RemoveDuplicateCategoriesTask(String from) {
    }

    @Override protected Void doInBackground(Void... voids) {
      AppDataStore appDataStore = new AppDataStore();
      ArrayList<FeedItem> categoryList = appDataStore.getCategories();
      ArrayList<FeedItem> removeDuplicatesList = new ArrayList<>();
      // When item i matches a later title, item i is removed, so the last copy survives. i--
      // followed by the loop's i++ re-checks the item that moved into slot i. Example: [A, b, a]
      // loses A, leaving [b, a].
      for (int i = 0; i < categoryList.size() - 1; i++) {
        for (int j = i + 1; j < categoryList.size(); j++) {
          if (categoryList.get(i).getTitle().equalsIgnoreCase(categoryList.get(j).getTitle())) {
            System.out.println(
                "Global search categories : j : " + categoryList.get(j).getTitle());
            categoryList.remove(i);
            // another item now sits at index i, so check it again
            i--;
            break;
          }
        }
      }
      // postValue is needed because this runs on a background thread.
      categories.postValue(categoryList);
      return null;
    }
  }
}
