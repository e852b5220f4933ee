/*
 * Loads one Story and its Ingredient list by id from NutritionDatabase, each on its own AsyncTask.
 * Each task posts into its own LiveData, and the load methods return that LiveData immediately, so
 * callers observe it for the result. The application context is kept so the database lookup does
 * not hold on to an Activity.
 */
package com.seltavik.ed.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seltavik.ed.database.NutritionDatabase;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Story;

import java.util.List;

public class EntityDetailViewModel extends AndroidViewModel {

  private MutableLiveData<Story> entityLiveData;
  private MutableLiveData<List<Ingredient>> itemsLiveData;

  private Context appContext;

  public EntityDetailViewModel(Application application) {
    super(application);
    this.appContext = application.getApplicationContext();
    entityLiveData = new MutableLiveData<Story>();
    itemsLiveData = new MutableLiveData<List<Ingredient>>();
  }

  public MutableLiveData<Story> loadEntity(int entityId) {
    // execute() uses AsyncTask's serial executor, so an entity load and an items load queue behind
    // each other rather than running in parallel.
    new LoadEntityTask(entityId).execute();
    return entityLiveData;
  }

  public MutableLiveData<List<Ingredient>> loadItems(int entityId) {
    new LoadItemsTask(entityId).execute();
    return itemsLiveData;
  }

  class LoadEntityTask extends AsyncTask<Void, Void, Void> {

    int entityId = 0;

    public LoadEntityTask(int entityId) {
      this.entityId = entityId;
    }

    @Override protected Void doInBackground(Void... voids) {
      try {
        List<Story> stories =
            NutritionDatabase.getInstance(appContext).getRecipeDetails(entityId);
        // Only the first row is used. An empty result throws, the exception is caught, and
        // entityLiveData keeps its previous value or stays unset.
        Story mStory = stories.get(0);
        entityLiveData.postValue(mStory);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }

  class LoadItemsTask extends AsyncTask<Void, Void, Void> {

    int itemId = 0;

    public LoadItemsTask(int entityId) {
      this.itemId = entityId;
    }

    @Override protected Void doInBackground(Void... voids) {
      try {
        List<Ingredient> listIngr = NutritionDatabase.getInstance(appContext).getIngredients(itemId);
        // Whatever list the database returns is posted, including an empty one.
        itemsLiveData.postValue(listIngr);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }
}
