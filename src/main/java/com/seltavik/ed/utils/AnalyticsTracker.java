package com.seltavik.ed.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

	private static AnalyticsTracker instance;

	private static FirebaseAnalytics firebaseAnalytics;

	private AnalyticsTracker() {

	 }

	/**
	 * Lazy singleton, with no synchronisation. The FirebaseAnalytics instance is bound to the
	 * context from the first call.
	 */
	public static AnalyticsTracker getInstance(Context context) {

		if (instance == null) {

			instance = new AnalyticsTracker();
			firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		}

		return instance;
	}

	public void logSelection(String eventId, String contentType, String itemId) {

		// Nothing is logged when contentType is null; itemId may still be null.
		if (contentType != null) {
			
			try {
			
				Bundle params = new Bundle();

				params.putString("content_type", contentType);
				params.putString("item_id", itemId);
				params.putString("item_name", itemId);

				firebaseAnalytics.logEvent("select_content", params);

	            // Example: "Art Work" becomes "art_work", which is used as the parameter key of
	            // the custom event.
	            String contentTypeAsEvent = contentType.replaceAll(" ", "_").toLowerCase();

				Bundle params2 = new Bundle();

				params2.putString(contentTypeAsEvent, itemId);

				firebaseAnalytics.logEvent(eventId, params2);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
}
