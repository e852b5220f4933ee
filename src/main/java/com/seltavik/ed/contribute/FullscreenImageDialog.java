/*
 * Shows a list of image URLs full screen in a swipeable pager, opening at a given index, and
 * closes when the base layout is tapped. Arguments supply the position, the URL list and a source
 * string passed to the adapter.
 */
package com.seltavik.ed.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.adapter.FullscreenImagePagerAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.helper.CustomViewPager;

import java.util.ArrayList;

public class FullscreenImageDialog extends DialogFragment {

    private ArrayList<String> imageUrls;
    private CustomViewPager viewPager;
    private FullscreenImagePagerAdapter adapter;
    private int position;
    private View layout;
    private String source;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewPager = (CustomViewPager) getView().findViewById(R.id.pager);
		layout = (View) getView().findViewById(R.id.layoutImageBase);
		
		// Arguments are required: a null bundle or a missing "imagesurls" list fails with
		// NullPointerException at size().
		Bundle bundle = getArguments();
		position =  bundle.getInt("position");
		imageUrls = bundle.getStringArrayList("imagesurls");
		source=bundle.getString("fromTravelogue");
		
		int size = imageUrls.size();
		
		adapter = new FullscreenImagePagerAdapter(getActivity(), imageUrls,source, viewPager);
		viewPager.setAdapter(adapter);
		// Set after the adapter so the index falls within the adapter's pages; a missing
		// "position" reads as 0, the first image.
		viewPager.setCurrentItem(position);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			

			@Override
			public void onPageSelected(int selectedPosition) {
				System.out.println("onPageSelected "+selectedPosition);
			}

			@Override
			public void onPageScrolled(int scrolledPosition, float offset, int offsetPixels) {
				// position follows the leftmost visible page during scrolling rather than the
				// settled selection.
				position = scrolledPosition;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println("onPageScrollStateChanged "+state);
			}
		});
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the layout is added to the window, since the window rejects feature
		// requests after content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view=inflater.inflate(R.layout.activity_fullscreen_view, null);
		return view;
	}

}
