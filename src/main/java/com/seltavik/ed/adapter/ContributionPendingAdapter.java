/*
 * Lists the contributions returned by AppDataStore.getApprovedContributions, with one row per
 * Profile showing a 1-based number, the first name and send and delete buttons. Send runs a
 * network check with a toast, then starts a SubmitContributionTask with the email saved in
 * "myPref". Delete removes the entry by its address, reloads the whole list from the store and
 * calls notifyDataSetChanged, so the count and numbering follow the store.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Profile;
import com.seltavik.ed.utils.SubmitContributionTask;

public class ContributionPendingAdapter extends BaseAdapter {
    private java.util.ArrayList<Profile> items;
    private LayoutInflater inflater;
    private Activity activity;
    private SharedPreferences prefs;

    public ContributionPendingAdapter(Activity activity) {
        this.activity = activity;
        AppDataStore appDataStore = new AppDataStore(true);
        items = appDataStore.getApprovedContributions();
        // Read only when a send button is pressed, so the latest stored email is used at that
        // moment.
        prefs = this.activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // If getLayoutInflater throws, the stack trace is printed and inflater stays unset.
        try {
            inflater = activity.getLayoutInflater();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row's
        // listeners always capture the profile at its current position.
        View row = inflater.inflate(R.layout.contribution_pending_list_item, null, false);

        TextView txtId = (TextView) row.findViewById(R.id.rowId);
        TextView txtName = (TextView) row.findViewById(R.id.rowname);
        ImageView btnSend = (ImageView) row.findViewById(R.id.rowsend);
        ImageView btnDel = (ImageView) row.findViewById(R.id.rowdelete);

        final Profile p = items.get(position);
        // Numbering is 1-based: position 0 shows "1.".
        txtId.setText(position + 1 + ".");

        txtName.setText(p.getFirstName());

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CloudHelper.checkNetworkWithToast(activity, true, null)) {
                    // When no email has been saved, the literal default is passed to the task
                    // instead.
                    String userMail = prefs.getString("userEmailId", "abcd");
                    SubmitContributionTask contributionTask = new SubmitContributionTask(activity, p, userMail, true, false);
                    contributionTask.execute();
                }
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDataStore appDataStore = new AppDataStore(true);
                appDataStore.deleteContribution(p.getAddress());
                AppDataStore appDataStore1 = new AppDataStore(true);
                // The list reference is replaced by a fresh query rather than having one element
                // removed, so positions and getCount match the stored data after the delete.
                items = appDataStore1.getApprovedContributions();
                notifyDataSetChanged();
            }
        });

        return row;
    }

}
