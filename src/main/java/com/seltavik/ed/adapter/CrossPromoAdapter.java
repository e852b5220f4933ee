/*
 * Shows a list of promoted apps as cards, each with a name and an image, sized from the base width
 * given to the constructor. Binding loads each image through Picasso, preferring a copy stored
 * under the category folder of the base path and falling back to the app's image URL. A tap logs
 * the selection and then opens that app's store page through a market details URI built from its
 * store id.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.CrossPromoApp;

import java.io.File;
import java.util.ArrayList;

public class CrossPromoAdapter extends RecyclerView.Adapter<CrossPromoAdapter.CrossAppViewHolder>
{
    public class CrossAppViewHolder extends RecyclerView.ViewHolder
    {
        public View card;
        public TextView name;
        public ImageView image;

        public CrossAppViewHolder(View view) {
            super(view);
            this.name = ((TextView)view.findViewById(R.id.crousalEntity_name));
            this.card = view.findViewById(R.id.crousalLayout);
            card.measure(0,0);
            this.image = ((ImageView)view.findViewById(R.id.crousalEntity_image));
        }
    }

    private Context context;

    /**
     * Width in pixels from which each card's height and width are derived in onBindViewHolder.
     */
    private int baseWidth;

    private LayoutInflater inflater;

    private final ArrayList<CrossPromoApp> apps;

    public CrossPromoAdapter(ArrayList<CrossPromoApp> paramArrayList, Context paramContext, int baseWidth)
    {
        this.apps = paramArrayList;
        this.context = paramContext;
        this.inflater = LayoutInflater.from(paramContext);
        this.baseWidth = baseWidth;
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/icon.png" gives "icon.png"; with no slash,
     * lastIndexOf gives -1 and the whole string is returned.
     */
    private String fileName(String paramString)
    {
        return paramString.substring(1 + paramString.lastIndexOf("/"));
    }

    // Loads the app image from the local cache if present, otherwise from its URL
    private void loadImage(ImageView view , int position)
    {
        com.squareup.picasso.RequestCreator js ;
        String name = fileName(this.apps.get(position).getImageUrl());
        // The local file name is only the last segment of the image URL, so two apps whose URLs
        // end in the same name look up one and the same file.
        File file = new File(AppConstants.BASE_PATH + "category/" + name);
        if(file.exists()) {
            js = com.squareup.picasso.Picasso.get().load(file);
        }else{
            js = com.squareup.picasso.Picasso.get().load(this.apps.get(position).getImageUrl());
        }
        // Both the placeholder and the error image are the default logo, so a missing file or a
        // failed download still leaves an image in the card.
        js.placeholder(R.drawable.ic_default_image_logo);
        js.error(R.drawable.ic_default_image_logo);
        js.into(view);
    }

    public void onBindViewHolder(CrossPromoAdapter.CrossAppViewHolder holderView ,final int position)
    {
        // The listener captures the bound position, so a tap reads the app at that index of the
        // list when it happens.
        holderView.itemView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent =  new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(new StringBuilder().append("market://details?id=").append(apps.get(position).getStoreUrl()).toString()));

                CloudHelper.getInstance(context).logSelectItem("Cross Promotion-All Apps App Selected" , apps.get(position).getAppName());

                context.startActivity(intent);
            }
        });
        if(position < this.apps.size()) {
            try {
                loadImage(holderView.image, position);
            } catch (Exception e) {
                e.printStackTrace();
                loadImage(holderView.image, position);
            }
            holderView.name.setText(apps.get(position).getAppName());
        }

        // Height is one and a half times the base width and width is 95% of it, e.g. baseWidth 200
        // gives a card 300 high and 190 wide; the int casts drop any fraction.
        int cardHeight = baseWidth+ (int)(baseWidth*0.5);
        holderView.card.getLayoutParams().height = cardHeight;
        holderView.card.getLayoutParams().width = (int)(baseWidth*.95);
    }

    public CrossPromoAdapter.CrossAppViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
        return new CrossAppViewHolder(this.inflater.inflate(R.layout.crousal_all_apps_card_item, paramViewGroup, false));
    }

    public int getItemCount()
    {
        if (this.apps != null)
            return this.apps.size();
        return 0;
    }
}
