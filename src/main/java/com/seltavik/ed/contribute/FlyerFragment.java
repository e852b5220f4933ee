/*
 * Shows a flyer image whose background is picked in onActivityCreated from a config flag and a
 * landscape argument set by the caller.
 */
package com.seltavik.ed.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;

public class FlyerFragment extends Fragment {
	private ImageView visaView;
	private boolean landscape;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_screen_flyer, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Found through the activity, not this fragment's view.
		visaView = (ImageView) getActivity().findViewById(R.id.flyer_orientation);
		// getArguments must be non-null; a missing key reads as false and selects the portrait
		// image.
		landscape = getArguments().getBoolean("bundle_is_landscape");
		if (!ConfigConstants.DEFAULT_FLAG) {
			if (landscape == true) {
				visaView.setBackgroundResource(R.drawable.flyer_landscape_country);
			} else {
				visaView.setBackgroundResource(R.drawable.flyer_potrait_country);

			}
		} else {
			// With the flag set, the city portrait image is used whatever the orientation.
			visaView.setBackgroundResource(R.drawable.flyer_potrait_city);

		}
	}

}
