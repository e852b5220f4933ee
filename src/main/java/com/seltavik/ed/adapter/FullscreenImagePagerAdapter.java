/*
 * Supplies full-screen, zoomable image pages for a custom ViewPager, one page per path in the
 * list. For a source of "fromTravelogue" each path is read as a local file and decoded at a
 * reduced sample size. For any other source only the file-name part of the path is passed to
 * NavigationActivity's loader, together with a category URL built from AppConstants. Pages are
 * RelativeLayout roots that serve as their own keys in instantiateItem, destroyItem and
 * isViewFromObject.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.helper.CustomViewPager;
import com.seltavik.ed.helper.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The Class FullscreenImagePagerAdapter.
 */
public class FullscreenImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Image paths in page order; their count is the page count.
     */
    ArrayList<String> paths;
    String source;
    CustomViewPager viewPager;

    /**
     * Instantiates a new fullscreen image paper adapter.
     *
     * @param context   the context
     */
    public FullscreenImagePagerAdapter(Context context, ArrayList<String> imagePaths, String source, CustomViewPager customViewPager) {
        // The context must be an Activity; the non-travelogue branch of instantiateItem further
        // casts it to NavigationActivity.
        this.activity = (Activity) context;
        this.viewPager = customViewPager;
        this.paths = imagePaths;
        this.source = source;
    }

    /**
     * Returns the text after the last slash, so "img/cat/a.jpg" gives "a.jpg"; with no slash
     * lastIndexOf gives -1, and the whole path is returned.
     */
    private String fileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Decodes a local image in two passes to limit memory: the first reads only the size, and the
     * second decodes with a power-of-two sample size. Returns null if the file is missing.
     */
    private Bitmap decodeScaledBitmap(File photoFile) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(photoFile), null, options);

            // Now we see if we need to scale it down
            int scale = 1;
            // Doubles the scale while one more halving still leaves both sides at least 550. For
            // 3000x2000, scale 1 gives 1500 and 1000, so scale becomes 2; then 750 and 500 fails,
            // which leaves inSampleSize 2 and a 1500x1000 bitmap. If the bounds pass can't decode
            // the file, outWidth is -1 and the scale stays 1.
            while (options.outWidth / scale / 2 >= 550 &&
                    options.outHeight / scale / 2 >= 550) {
                scale *= 2;
            }

            // Scale it down by that ratio
            options.inSampleSize = scale;
            // Must be cleared, or the second decode would again return only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;

            // Decode and return it
            return BitmapFactory.decodeStream(new FileInputStream(photoFile), null, options);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passes the pager to TouchImageView through a static field before the image view is
        // inflated, so all TouchImageViews share the pager of the most recently built page.
        TouchImageView.viewPager = viewPager;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The layout root must be a RelativeLayout, because destroyItem and isViewFromObject cast
        // the page object to one.
        View layout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        TouchImageView image = (TouchImageView) layout.findViewById(R.id.imgDisplay);
        // Matched without regard to case; any other source value, including a different spelling,
        // goes to the network loader.
        if (source.equalsIgnoreCase("fromTravelogue")) {
            try {
                // If decoding runs out of memory, the page keeps no image and only the stack trace
                // is printed.
                image.setImageBitmap(decodeScaledBitmap(new File(paths.get(position))));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            ((NavigationActivity) activity).loadImageWithFallback(activity, image, fileName(paths.get(position)), AppConstants.IMAGE_BASE_URL + "category/" + fileName(paths.get(position)), false);
        }

        ((ViewPager) container).addView(layout);
        return layout;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

}
