/*
 * Shows cross-promotion apps as a carousel in which the selected page has full opacity and its
 * neighbours are dimmed to 0.6 alpha with their upper and lower overlays shown. instantiateItem
 * builds each page and tags it with its position. It loads the page image with Picasso, from a
 * local file under AppConstants.basePath + "category/" when one exists and from the image URL
 * otherwise, and wires the install button to a market intent. selectPage later uses those tags to
 * undim the chosen page and dim its neighbours through the container captured at page 0. Each page
 * view doubles as its own page key.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.CrossPromoApp;

import java.io.File;
import java.util.ArrayList;

public class CrousalPagerAdapter  extends PagerAdapter {
    private Context context;
    private ArrayList<CrossPromoApp> items;
    /**
     * Shared by dimPage and resetPage to look pages up by tag; set only in instantiateItem.
     */
    private ViewGroup container;

    public CrousalPagerAdapter(Context context, ArrayList<CrossPromoApp> items) {
        this.context = context;
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        this.items = items;
    }

    /**
     * Keeps the text after the last slash, e.g. "a/b/c.png" gives "c.png"; with no slash,
     * lastIndexOf returns -1 and the whole string is returned.
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Dims a page and shows its upper and lower overlays; needs container set by instantiateItem
     * and the page at position, otherwise it throws.
     */
    public void dimPage(int position) {
        View page = container.findViewWithTag(position);
        LinearLayout upperView = (LinearLayout) page.findViewById(R.id.upperView);
        LinearLayout lowerView = (LinearLayout) page.findViewById(R.id.lowerView);
        LinearLayout pageLayout = (LinearLayout) page.findViewById(R.id.main_parent1_layout);
        lowerView.setVisibility(View.VISIBLE);
        upperView.setVisibility(View.VISIBLE);
        pageLayout.setAlpha(0.6f);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((ViewGroup) obj);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (position == 0) {
            // The container is captured only when page 0 is instantiated; dimPage and
            // resetPage throw a NullPointerException before that.
            this.container = container;
        }
        View crouselPagerItem = ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.crousal_item_new, container, false);
        TextView appName = (TextView) crouselPagerItem.findViewById(R.id.label_appName);
        TextView label_appDesc = (TextView) crouselPagerItem.findViewById(R.id.label_appDesc);
        TextView installButton = (TextView) crouselPagerItem.findViewById(R.id.installCrosspormotion);
        LinearLayout pageLayout = (LinearLayout) crouselPagerItem.findViewById(R.id.main_parent1_layout);
        LinearLayout upperView = (LinearLayout) crouselPagerItem.findViewById(R.id.upperView);
        LinearLayout lowerView = (LinearLayout) crouselPagerItem.findViewById(R.id.lowerView);
        float pageAlpha = 0.6f;
        // The initial look assumes page 0 is current: only it starts undimmed with the overlays
        // gone.
        if (position == 0) {
            lowerView.setVisibility(View.GONE);
            upperView.setVisibility(View.GONE);
            pageAlpha = 1.0f;
        } else {
            lowerView.setVisibility(View.VISIBLE);
            upperView.setVisibility(View.VISIBLE);
        }
        pageLayout.setAlpha(pageAlpha);
        final ImageView imageView = (ImageView) crouselPagerItem.findViewById(R.id.image);
        label_appDesc.setMovementMethod(new ScrollingMovementMethod());
        appName.setMovementMethod(new ScrollingMovementMethod());
        appName.setText(this.items.get(position).getAppName());
        label_appDesc.setText(this.items.get(position).getDescription());
        // The local copy is looked up under the same last path segment as the URL, e.g. basePath +
        // "category/c.png".
        String fileName = getFileName(this.items.get(position).getImageUrl());
        File file = new File(AppConstants.basePath + "category/" + fileName);
        RequestCreator request; Callback callback;
        // Prefer the locally stored image, otherwise load it from its URL
        if (file.exists()) {
            request = Picasso.get().load(file);
            request.resize(200, 200);
            request.centerCrop();
            request.error(R.drawable.ic_default_image_logo);
            // Local files bypass Picasso's memory cache for both reading and storing, whereas URL
            // loads below keep the default caching.
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            callback = new Callback() {

                @Override
                public void onSuccess() {
                    // The image view is enabled only after a successful load; on failure the
                    // default logo is shown and the view is disabled.
                    imageView.setEnabled(true);
                }

                @Override
                public void onError(Exception e) {
                    imageView.setImageResource(R.drawable.ic_default_image_logo);
                    imageView.setEnabled(false);
                }
            };
        } else {
            // Only spaces are encoded, e.g. "app one.png" becomes "app%20one.png"; other
            // characters are passed through unchanged.
            String imageUrl = this.items.get(position).getImageUrl().replaceAll(" ", "%20");
            System.out.println("************ URL **************** CrousalAdapterImageDownloaderViaPicasso *************"+imageUrl);
            request = Picasso.get().load(imageUrl);
            request.resize(200, 200);
            request.centerCrop();
            request.error(R.drawable.ic_default_image_logo);
            callback = new Callback() {

                @Override
                public void onSuccess() {
                    imageView.setEnabled(true);
                }

                @Override
                public void onError(Exception e) {
                    imageView.setImageResource(R.drawable.ic_default_image_logo);
                    imageView.setEnabled(false);
                }
            };
        }
        request.into(imageView, callback);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getStoreUrl is used as the package id appended to the market details URI.
                intent.setData(Uri.parse("market://details?id=" + items.get(position).getStoreUrl()));
                // The selection is logged before the store is opened.
                CloudHelper.getInstance(context).logSelectItem("Cross Promotion-Featured Apps App Selected", items.get(position).getAppName());
                context.startActivity(intent);
            }
        });
        // The tag is the boxed position; findViewWithTag matches tags with equals, so dimPage(2)
        // finds the page tagged 2.
        crouselPagerItem.setTag(position);
        container.addView(crouselPagerItem);
        return crouselPagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception from removing the page is swallowed.
        try {
            ((ViewPager) container).removeView((ViewGroup) object);
        } catch (Exception e) {
        }
    }

    public void selectPage(int position) {
        // Pages are found by their position tag: the pager keeps only the pages next to the current one.
        resetPage(position);
        // With 5 pages: selecting 0 resets 0 and dims 1, selecting 4 resets 4 and dims 3, and
        // selecting 2 resets 2 and dims 1 and 3.
        if (position == 0) {
            dimPage(position + 1);
        } else if (position == getCount() - 1) {
            dimPage(position - 1);
        } else {
            dimPage(position - 1);
            dimPage(position + 1);
        }
        // getItemPosition is not overridden here, so the pager keeps the existing page views and
        // their new alpha and overlay state.
        notifyDataSetChanged();
    }

    /**
     * Undoes dimPage by hiding both overlays and restoring full opacity; it needs the same
     * captured container and an instantiated page at position.
     */
    public void resetPage(int position) {
        View page = container.findViewWithTag(position);
        LinearLayout upperView = (LinearLayout) page.findViewById(R.id.upperView);
        LinearLayout lowerView = (LinearLayout) page.findViewById(R.id.lowerView);
        LinearLayout pageLayout = (LinearLayout) page.findViewById(R.id.main_parent1_layout);
        lowerView.setVisibility(View.GONE);
        upperView.setVisibility(View.GONE);
        pageLayout.setAlpha(1.0f);
    }
}
