/*
 * Reads other users' reviews of one entity from Firestore at
 * user_contribution/{collection}/entity_collection/{subcat_id}/user_list and turns each one into a
 * Track. The accumulated list is posted to reviewsLiveData. The task's constructor picks the
 * collection from entityType and subCatName. The query runs asynchronously, so the list is posted
 * once when the task finishes and again when Firestore answers.
 */
package com.seltavik.ed.viewmodel;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Track;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class UserReviewsViewModel extends AndroidViewModel {

  private MutableLiveData<Track> entityLiveData;
  private MutableLiveData<ArrayList<Track>> reviewsLiveData;
  /**
   * One list lives for the whole ViewModel and is never cleared here, so each loadReviews call
   * appends to the results of earlier calls.
   */
  private ArrayList<Track> reviews = new ArrayList<>();

  public UserReviewsViewModel(Application application) {
    super(application);
    if (entityLiveData == null) {
      entityLiveData = new MutableLiveData<Track>();
    }

    if (reviewsLiveData == null) {
      reviewsLiveData = new MutableLiveData<ArrayList<Track>>();
    }
  }

  public MutableLiveData<ArrayList<Track>> loadReviews(int entityId, String tableName, String entityType, String subCatName) {
    new FetchReviewsTask(entityId, tableName, entityType, subCatName)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    return reviewsLiveData;
  }

  private class FetchReviewsTask extends AsyncTask {

    String collection;
    String subCatName;
    int entityId;

    public FetchReviewsTask(int entityId, String tableName, String entityType,
        String subCatName) {
      this.entityId = entityId;
      this.subCatName = subCatName;
      // Switching on a null String throws NullPointerException, so entityType must be non-null. A
      // list_view with an unlisted subCatName, or any other entityType, leaves collection null.
      switch (entityType) {
        case "list_view":
          if (subCatName.equalsIgnoreCase("movie")) {
            collection = "movie";
          } else if (subCatName.equalsIgnoreCase("flora")) {
            collection = "flora";
          } else if (subCatName.equalsIgnoreCase("animal")) {
            collection = "animal";
          } else if (subCatName.equalsIgnoreCase("Celebrity_Cells")) {
            collection = "Celebrity_Cells";
          }
          break;
        case "route_view": {
          collection = "route";
          break;
        }
        case "food_view": {
          collection = "food";
          break;
        }
        case "map_view": {
          collection = "places";
          break;
        }
        case "language_view": {
          collection = "language";
          break;
        }
        default:
          break;
      }
    }

    @Override protected Object doInBackground(Object[] objects) {
      String userId = CloudHelper.getUserId();
      // The document id is the lower-cased sub-category plus the entity id; for example "Movie"
      // and 12 give "movie_12".
      String refEntityId = subCatName.toLowerCase() + "_" + entityId;
      // get() returns at once, so doInBackground finishes before any results exist; the listener
      // fills and posts the list later, on the main thread by default.
      FirebaseFirestore.getInstance().collection("user_contribution")
          .document(collection).collection("entity_collection")
          .document(refEntityId).collection("user_list")
          .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
        @Override public void onComplete(Task<QuerySnapshot> task) {
          addReviews(userId, task);
          reviewsLiveData.postValue(reviews);
        }
      });
      return null;
    }

    @Override protected void onPostExecute(Object o) {
      // This first post usually carries the list as it was before the query, often empty, and the
      // completion listener posts again with the new reviews.
      reviewsLiveData.postValue(reviews);
    }

    /**
     * A failed query adds nothing. Each document is wrapped in its own try, so one with unexpected
     * field types is skipped and the rest are still read.
     */
    private void addReviews(String userId, Task<QuerySnapshot> task) {
      String otherUserId;
      if (task.isSuccessful()) {
        for (QueryDocumentSnapshot doc : task.getResult()) {
          try {
          otherUserId = (String) doc.getData().get("user_id");

          String user_name = (String) doc.getData().get("user_name");

          if (user_name == null) {
            user_name = "";
          }

          if (user_name.equals("")) {
            // A missing or empty user_name is shown as "Guest".
            user_name = "Guest";
          }

          // Reviews written by the current user are left out. String.valueOf turns a missing image
          // URL or rating into the text "null".
          if (!userId.equalsIgnoreCase(otherUserId)) {
            Uri image = Uri.parse(String.valueOf(doc.getData().get("user_image_url")));
            String rating = String.valueOf(doc.getData().get("entity_rating"));
            String feedback = (String) doc.getData().get("entity_feedback");
            String date = (String) doc.getData().get("entity_rate_timeStamp");

            Track track = new Track(user_name, image, rating, feedback, date);

            reviews.add(track);
          }
        } catch (Exception e) {
          System.out.println("fetching users reviews : fetching : exception caught");
          e.printStackTrace();
          }
        }
      }
    }

  }
}
