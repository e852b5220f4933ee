package com.seltavik.ed.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.q;

import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.FactItem;

import java.util.ArrayList;

public class EntityListViewModel extends AndroidViewModel {

  private q<ArrayList<FactItem>> entities;

  public EntityListViewModel(Application application) {
    super(application);
    if (entities == null) {
      entities = new q<ArrayList<FactItem>>();
    }
  }

  public q<ArrayList<FactItem>> loadEntities() {
    new LoadEntitiesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    return entities;
  }

  private class LoadEntitiesTask extends AsyncTask {

    @Override protected Object doInBackground(Object[] objects) {
      try {
        ArrayList<FactItem> factItemArrayList = new AppDataStore(true).getFactfileCrossApps();
        entities.l(factItemArrayList);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }
}
