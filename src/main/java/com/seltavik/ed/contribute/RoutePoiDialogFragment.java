/*
 * A dialog that shows the name and long description of a route point of interest passed in the
 * arguments. onCreate reads the arguments and, when the description holds '<<>>' markers, rebuilds
 * it: each line's first letter is capitalised, the markers are removed and the lines are joined
 * with a full stop and a blank line. On dismissal a RouteDetailViewActivity host resumes its
 * animation and a NearByActivity host resumes route playback.
 */
package com.seltavik.ed.contribute;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seltavik.ed.activity.NearByActivity;
import com.seltavik.ed.activity.RouteDetailViewActivity;
import com.seltavik.ed.art.gallery.R;

public class RoutePoiDialogFragment extends DialogFragment{
	
	private Bundle arguments;
	/**
	 * The activity is captured in onCreate so that onDismiss can notify it.
	 */
	private Activity activity;
	String poiName;
	String longDescription;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView tvMainTitle = (TextView) getView().findViewById(R.id.tv_maintitle);
		TextView tvDescription = (TextView) getView().findViewById(R.id.tv_description);
		if(this.poiName != null) {
			tvMainTitle.setText("You are at "+this.poiName);
			tvMainTitle.setSelected(true);
			tvDescription.setText(longDescription);
		}else {
			// With no name the description is not shown, and onDismiss is called directly so the
			// host is still told to resume.
			this.onDismiss(this.getDialog());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.arguments = this.getArguments();
		this.activity = this.getActivity();
		this.poiName = arguments.getString("rt_poiName");
		this.longDescription = arguments.getString("rt_poiLongDesc");
		arguments.getString("rt_poiShortDesc");
		
		if(longDescription != null && longDescription.contains("<<>>")) {
			String[] split = longDescription.split("\n");
			for(int i = 0 ; i<split.length ; i++) {
				// An empty line has no first letter to capitalise, so it is left as it is.
				if(split[i].length() > 0) {
					split[i]=split[i].substring(0,1).toUpperCase()+split[i].substring(1);
				}
			}
			String temresult = null;
			for(int i = 0 ; i<split.length ; i++) {
				String[] subSplit = null;
				System.out.println("Parsing "+split[i]);
				// Example: 'old gate<<>> built early\nmarket' becomes 'Old gate built
				// early.\n\nMarket'.
				subSplit = split[i].split("<<>>");
				for(int j = 0 ; j<subSplit.length ; j++) {
					// The first piece starts the result; later pieces are appended with nothing
					// between them.
					if(temresult == null) {
						temresult  = subSplit[j];
					}else {
						temresult = temresult.concat(subSplit[j]);
						System.out.println("Parsing"+subSplit[j]);
					}
				}
				// No full stop or blank line is added after the last line.
				if(i != split.length-1) { 
					temresult = temresult.concat(".").concat("\n\n");
				}
			}
			longDescription = null;
			longDescription = temresult;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog's content is added, so the title is removed
		// here before the dialog is returned.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_route_poi_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		if(this.activity instanceof RouteDetailViewActivity) {
			((RouteDetailViewActivity)this.activity).resumeAnimation();
		}
		if(this.activity instanceof NearByActivity) {
			((NearByActivity)this.activity).resumeRoutePlayback();
		}
	}
	
	

}
