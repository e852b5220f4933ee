/*
 * Loads cross-app FactItem entries from AppDataStore on a background task and posts them to one
 * LiveData, which loadEntities returns at once.
 */
package com.seltavik.ed.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.FactItem;

import java.util.ArrayList;

public class EntityListViewModel extends AndroidViewModel {

  private MutableLiveData<ArrayList<FactItem>> entities;

  public EntityListViewModel(Application application) {
    super(application);
    if (entities == null) {
      entities = new MutableLiveData<ArrayList<FactItem>>();
    }
  }

  public MutableLiveData<ArrayList<FactItem>> loadEntities() {
    // THREAD_POOL_EXECUTOR runs this load in parallel instead of queueing it behind serial
    // AsyncTasks.
    new LoadEntitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    return entities;
  }

  private class LoadEntitiesTask extends AsyncTask {

    @Override protected Object doInBackground(Object[] objects) {
      try {
        ArrayList<FactItem> factItemArrayList = new AppDataStore(true).getFactfileCrossApps();
        // If the fetch throws, nothing is posted and observers keep the previous value.
        entities.postValue(factItemArrayList);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }
}
