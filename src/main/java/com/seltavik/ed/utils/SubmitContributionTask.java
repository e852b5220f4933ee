/*
 * Submits a contribution in the background while a non-cancelable progress dialog blocks the
 * screen, then reports the outcome on the UI thread. The constructor copies fields from a Profile
 * and sets pendingMode, which makes doInBackground pass the profile's email to setFormHeaders. The
 * other branch wraps each attribute in a numbered key/value CDATA element of a crowdsourcing XML
 * document and builds a form body around it. When no network is available, that branch stores a
 * new timestamped Profile in AppDataStore instead. onPreExecute creates the dialog that
 * onPostExecute dismisses, so the two depend on running in that order.
 */
package com.seltavik.ed.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.ed.activity.ContributionPendingActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Profile;

import java.util.ArrayList;
import java.util.HashMap;

public class SubmitContributionTask extends AsyncTask<Void, Void, String> {
	
	/**
	 * Held for the whole task and used for the dialog, resources, shared preferences and the final
	 * callback.
	 */
	protected Activity activity;
	private String xmlData, category, userName, prodLine, appId, appKey, datasetCode, email;
	/**
	 * pendingMode picks the branch in doInBackground and the follow-up in onPostExecute, and
	 * showResult gates all feedback after completion.
	 */
	private boolean pendingMode = false, showResult = false;
	private ArrayList<String> attributes;
	private Profile contribution;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Maps profile getters onto submission fields: last name to category, phone to appKey, role to
	 * prodLine and country to appId, while isTest becomes showResult.
	 */
	public SubmitContributionTask(Activity activity, Profile contribution, String emailId, boolean isTest, boolean fromPending) {
		super();
		pendingMode = true;
		this.activity = activity;
		this.category = contribution.getLastName();
		this.appKey = contribution.getPhone();
		this.contribution = contribution;
		this.email = emailId;
		this.prodLine = contribution.getRole();
		this.appId = contribution.getCountry();
		this.showResult = isTest;
	}

	private void setFormHeaders(String xmlData2) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("Content-Type", "application/x-www-form-urlencoded");
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		if (!pendingMode) {
			StringBuilder dataXml = new StringBuilder(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			dataXml.append("\t<crowdsourcing>");
			// Keys are 1-based, so three attributes produce attribute1, attribute2 and attribute3.
			for (int i = 0; i < attributes.size(); i++) {
				dataXml.append("<data><key>attribute" + (i + 1) + "</key>"
						+ "<value><![CDATA[" + attributes.get(i)
						+ "]]></value></data>");
			}
			dataXml.append("</crowdsourcing>");
			this.xmlData = dataXml.toString();
			
			String formData = "format=xml&platform=android&token=YOUR_API_TOKEN&action=crowdsourcingdata&email="
					+ email
					+ "&app_id=YOUR_APP_ID&prod_line="
					+ prodLine
					+ "&dataset_code="
					+ datasetCode
					+ "&app_name=Art Galleries&xmlstring=" + xmlData;
			
			try {
				if (CloudHelper.isNetworkConnected(activity)) {
					setFormHeaders(xmlData);
				} else {
					// No connection: store the contribution locally
					String time = "" + System.currentTimeMillis();
					// The XML payload and the current epoch milliseconds are stored with the other
					// fields, so the saved contribution keeps its content and its time of capture.
					Profile contribution = new Profile(userName, category, appKey, xmlData, time, prodLine, appId);
					System.out.println("Contribution adding to DB:" + contribution.getAddress());
					
					AppDataStore dataStore = new AppDataStore(true);
					dataStore.insertContribution(contribution);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				setFormHeaders(contribution.getEmail());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		// Dismissed before any branch, so the dialog is removed even when showResult is false.
		progressDialog.dismiss();
		if(showResult) {
			if(!pendingMode) {
				SharedPreferences sp = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
				Toast toast=Toast.makeText(activity, activity.getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
				int backGroundColor = 0,textColor=0;
				// Dark colours apply in two cases: the stored preference is DARKMODE, or the
				// preference is anything other than LIGHTMODE (the SYSTEMDEFAULT default included)
				// and the system UI is in night mode; otherwise light colours are used.
				if(sp.getString("SYSTEMDEFAULT","SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || (!(sp.getString("SYSTEMDEFAULT","SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")) && ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
					backGroundColor = activity.getResources().getColor(R.color.black);
					textColor = activity.getResources().getColor(R.color.white);
				}
				else {
					backGroundColor = activity.getResources().getColor(R.color.white);
					textColor = activity.getResources().getColor(R.color.black);
				}
				View toastView = toast.getView();

				// Toast.getView can return null, or a view without a message TextView; either
				// surfaces here as a NullPointerException, and the toast is then shown unstyled.
				try{
					toastView.getBackground().setColorFilter(backGroundColor, PorterDuff.Mode.SRC_IN);
					TextView text = (TextView) toastView.findViewById(android.R.id.message);
					text.setTextColor(textColor);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				}catch(NullPointerException e) {
					e.printStackTrace();
				}
				toast.show();
				// The toast is queued before the activity finishes, so it is still displayed after
				// the screen closes.
				activity.finish(); 
			}else {
				((ContributionPendingActivity)activity).showPendingList();
			}
			System.out.println("Contribution Post Execution");
		}

	}
	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		// show can throw BadTokenException when the activity's window is no longer valid; the
		// exception is ignored and the message and cancel flag are still set.
		try {
			progressDialog.show();
		}
		catch(WindowManager.BadTokenException b) {
			
		}
		progressDialog.setMessage(activity.getString(R.string.processing_data));
		progressDialog.setCancelable(false);

	}

}
